package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.ValidateRequest;

/**
 * API responsable de verificar el estado del intento de autenticación de accesos o cancelarlo después de un tiempo de espera preestablecido.
 */
public interface VisaNetMpiValidateAPI extends VisaNetBaseAPI{

    /**
     * Valida el intento cancelado después que ha pasado un tiempo.
     * @param context   Contexto para manejo de recursos
     * @param validateRequest       Estructura con información para la operación
     * @param handler   Manejador de respuesta para control del flujo
     */
    <T> void mpiValidate(final Context context, final ValidateRequest validateRequest, final VisaNetObjectResponseHandler<T> handler);


}
