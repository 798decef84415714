package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.ValidationRequest;

/**
 * API responsable de validar la tarjeta.
 */
public interface VisaNetValidateAPI extends VisaNetBaseAPI{

    /**
     * Valida la tarjeta, enviando la información cifrada con la llave de seguridad guardada.
     * @param context   Contexto para manejo de recursos
     * @param validationRequest Estructura con información para la operación
     * @param handler   Manejador de respuesta para control de flujo
     */
    <T> void validate(Context context, ValidationRequest validationRequest, final VisaNetObjectResponseHandler<T> handler);

}
