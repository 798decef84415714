package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;

/**
 * API responsable de obtener la configuración del comercio.
 */
public interface VisaNetConfigurationAPI extends VisaNetBaseAPI{

    /**
     * Obtiene los datos del comercio.
     * @param context   Contexto para manejo de recursos
     * @param handler   Manejador de respuesta para control de flujo
     */
    <T> void configurationMerchant(Context context, VisaNetObjectResponseHandler<T> handler);

}
