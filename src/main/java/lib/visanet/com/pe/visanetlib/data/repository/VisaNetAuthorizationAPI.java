package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.AuthorizationRequest;

/**
 * API responsable de autorizar el pago.
 */
public interface VisaNetAuthorizationAPI extends VisaNetBaseAPI{

    /**
     * Autoriza el pago.
     * @param context   Contexto para manejo de recursos
     * @param authorizationRequest  Estructura con información para la operación
     * @param handler   Manejador de respuesta para control de flujo
     */
    <T> void authorization(Context context, AuthorizationRequest authorizationRequest, final VisaNetObjectResponseHandler<T> handler);

}
