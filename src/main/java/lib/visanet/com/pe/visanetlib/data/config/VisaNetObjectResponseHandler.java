package lib.visanet.com.pe.visanetlib.data.config;

/**
 * Manejador de respuesta de los servicios cuya respuesta se convierte en un objeto.
 *
 * @param <T> Tipo de la respuesta
 */
public abstract class VisaNetObjectResponseHandler<T> {

    /**
     * Se invoca cuando el servicio respondió correctamente.
     *
     * @param object Respuesta convertida
     */
    public abstract void onSuccess(T object);

    /**
     * Se invoca cuando el servicio respondió con error o no se pudo conectar.
     *
     * @param error Error del servicio
     */
    public abstract void onError(VisaNetError error);

    /**
     * Clase en la que se convierte la respuesta del servicio.
     *
     * @return clase de la respuesta
     */
    public abstract Class getResponseClass();
}
