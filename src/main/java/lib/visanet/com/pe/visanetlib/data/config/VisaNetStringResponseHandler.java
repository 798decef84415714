package lib.visanet.com.pe.visanetlib.data.config;

/**
 * Manejador de respuesta de los servicios cuya respuesta se lee como texto.
 */
public abstract class VisaNetStringResponseHandler {

    /**
     * Se invoca cuando el servicio respondió correctamente.
     *
     * @param response Respuesta en texto
     */
    public abstract void onSuccess(String response);

    /**
     * Se invoca cuando el servicio respondió con error o no se pudo conectar.
     *
     * @param error Error del servicio
     */
    public abstract void onError(VisaNetError error);
}
