package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.RemoveByTokenRequest;

/**
 * API responsable de eliminar una tarjeta guardada.
 */
public interface VisaNetRemoveByTokenAPI extends VisaNetBaseAPI{

    /**
     * Elimina la tarjeta guardada indicada por su token.
     * @param context   Contexto para manejo de recursos
     * @param removeByTokenRequest  Estructura con información para la operación
     * @param handler   Manejador de respuesta para control de flujo, recibe la respuesta en texto
     */
    void removeByToken(Context context, RemoveByTokenRequest removeByTokenRequest, final VisaNetObjectResponseHandler<String> handler);

}
