package lib.visanet.com.pe.visanetlib.data.rest;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import lib.visanet.com.pe.visanetlib.VisaNet;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.CurrencyConversionRequest;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetCurrencyConversion;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;
import lib.visanet.com.pe.visanetlib.util.VisaNetLog;

/**
 * Clase que consume el servicio para consultar la conversión de moneda.
 */
public class VisaNetCurrencyConversionImpl implements VisaNetCurrencyConversion {

    private static final String TAG = "VisaNetCurrencyConversi";

    /**
     * Consulta la conversión del monto a la moneda de la tarjeta. La respuesta se entrega en texto.
     *
     * @param context                   Contexto para manejo de recursos
     * @param currencyConversionRequest Estructura con información para la operación
     * @param handler                   Manejador de respuesta para control de flujo
     */
    @Override
    public void conversion(Context context, CurrencyConversionRequest currencyConversionRequest, final VisaNetObjectResponseHandler<String> handler) {
        String dominio="https://apitestenv.vnforapps.com/";

        //dominio de endpoint personalizado
        if(!VisaNet.endPointURL.equals("")){
            dominio=VisaNet.endPointURL;
        }
        AndroidNetworking.post(dominio+"api.conversion/v1/conversion/"+VisaNet.merchantID)
                .setTag(this)
                .addHeaders("Authorization", VisaNetStorage.getToken(context))
                .addHeaders("Content-Type", "application/json")
                .addApplicationJsonBody(currencyConversionRequest)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        handler.onSuccess(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        VisaNetError error;
                        if(anError.getErrorCode()!=0){
                            //Rest API contestó con error
                            VisaNetLog.log("onError errorCode : " + anError.getErrorCode());
                            VisaNetLog.log("onError errorBody : " + anError.getErrorBody());
                            VisaNetLog.log("onError errorDetail : " + anError.getErrorDetail());
                            error = new VisaNetError(anError.getErrorCode(), anError.getErrorBody());
                        }else{
                            //No se pudo conectar con RestAPI
                            VisaNetLog.log("onError  : " + anError);
                            error = new VisaNetError(404, anError.getErrorDetail());
                        }
                        handler.onError(error);
                    }
                });
    }

    /**
     * Cancela el consumo del servicio que consulta la conversión de moneda.
     */
    @Override
    public void cancel() {
        AndroidNetworking.cancel(this);
    }
}
