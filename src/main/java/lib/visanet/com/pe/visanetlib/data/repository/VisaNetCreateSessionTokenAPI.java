package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.SessionTokenRequest;

/**
 * API responsable de crear el token de sesión.
 */
public interface VisaNetCreateSessionTokenAPI extends VisaNetBaseAPI{

    /**
     * Crea el token de sesión.
     * @param context   Contexto para manejo de recursos
     * @param sessionRequest    Estructura con información para la operación
     * @param handler   Manejador de respuesta para control de flujo
     */
    <T> void createSessionToken(Context context, SessionTokenRequest sessionRequest, final VisaNetObjectResponseHandler<T> handler);

}
