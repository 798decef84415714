package lib.visanet.com.pe.visanetlib.data.repository;

import lib.visanet.com.pe.visanetlib.data.config.VisaNetStringResponseHandler;

/**
 * API responsable de generar el token de seguridad.
 */
public interface VisaNetSecurityAPI extends VisaNetBaseAPI{

    /**
     * Obtiene el token de seguridad.
     * @param handler   Manejador de respuesta para control de flujo
     */
    void security(VisaNetStringResponseHandler handler);

}
