package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;

/**
 * API responsable de consultar el BIN de la tarjeta.
 */
public interface VisaNetQueryBinAPI extends VisaNetBaseAPI{

    /**
     * Consulta el BIN de la tarjeta y las cuotas que admite.
     * @param context   Contexto para manejo de recursos
     * @param bin       BIN de la tarjeta
     * @param handler   Manejador de respuesta para control de flujo
     */
    <T> void queryBin(Context context, String bin, final VisaNetObjectResponseHandler<T> handler);

}
