package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;

/**
 * API responsable de obtener las tarjetas guardadas del usuario.
 */
public interface VisaNetRetrieveTokenListAPI extends VisaNetBaseAPI{

    /**
     * Obtiene la lista de tarjetas guardadas del usuario VisaNet.userTokenID.
     * @param context   Contexto para manejo de recursos
     * @param handler   Manejador de respuesta para control de flujo
     */
    <T> void retrieveTokenList(Context context, final VisaNetObjectResponseHandler<T> handler);

}
