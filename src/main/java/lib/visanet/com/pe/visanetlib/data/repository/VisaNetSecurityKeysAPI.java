package lib.visanet.com.pe.visanetlib.data.repository;

import lib.visanet.com.pe.visanetlib.data.config.VisaNetStringResponseHandler;

/**
 * API responsable de obtener las llaves de seguridad.
 */
public interface VisaNetSecurityKeysAPI extends VisaNetBaseAPI{

    /**
     * Obtiene las llaves de seguridad.
     * @param handler   Manejador de respuesta para control de flujo
     */
    void securityKeys(VisaNetStringResponseHandler handler);

}
