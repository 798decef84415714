package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.CurrencyConversionRequest;

/**
 * API responsable de consultar la conversión de moneda.
 */
public interface VisaNetCurrencyConversion extends VisaNetBaseAPI{

    /**
     * Consulta la conversión del monto a la moneda de la tarjeta.
     * @param context   Contexto para manejo de recursos
     * @param currencyConversionRequest Estructura con información para la operación
     * @param handler   Manejador de respuesta para control de flujo, recibe la respuesta en texto
     */
    void conversion(Context context, CurrencyConversionRequest currencyConversionRequest, final VisaNetObjectResponseHandler<String> handler);

}
