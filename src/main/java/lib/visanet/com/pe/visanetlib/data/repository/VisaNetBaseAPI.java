package lib.visanet.com.pe.visanetlib.data.repository;

/**
 * API base de los servicios REST.
 */
public interface VisaNetBaseAPI {

    /**
     * Cancela el consumo del servicio.
     */
    void cancel();

}
