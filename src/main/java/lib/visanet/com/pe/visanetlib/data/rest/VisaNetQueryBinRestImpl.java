package lib.visanet.com.pe.visanetlib.data.rest;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;

import java.util.HashMap;
import java.util.Map;

import lib.visanet.com.pe.visanetlib.VisaNet;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetQueryBinAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;
import lib.visanet.com.pe.visanetlib.util.VisaNetLog;

/**
 * Clase que consume el servicio para consultar el BIN de la tarjeta.
 */
public class VisaNetQueryBinRestImpl implements VisaNetQueryBinAPI {

    private static final String TAG = "VisaNetQueryBinRestImpl";

    /**
     * Consulta el BIN de la tarjeta y las cuotas que admite.
     *
     * @param context Contexto para manejo de recursos
     * @param bin     BIN de la tarjeta
     * @param handler Manejador de respuesta para control de flujo
     */
    @Override
    public <T> void queryBin(Context context, String bin, final VisaNetObjectResponseHandler<T> handler) {
        String dominio="https://apitestenv.vnforapps.com/";

        //dominio de endpoint personalizado
        if(!VisaNet.endPointURL.equals("")){
            dominio=VisaNet.endPointURL;
        }
        Map<String, String> mapHeader = new HashMap<>();
        mapHeader.put("Authorization", VisaNetStorage.getToken(context));
        mapHeader.put("Content-Type", "application/json");
        AndroidNetworking.get(dominio+"api.ecommerce/v2/ecommerce/querybin/"+VisaNet.merchantID+"/"+bin)
                .addHeaders(mapHeader)
                .setTag(this)
                .setPriority(Priority.HIGH)
                .build()
                .getAsObject(handler.getResponseClass(),
                        new ParsedRequestListener<T>() {
                            @Override
                            public void onResponse(T response) {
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
     * Cancela el consumo del servicio que consulta el BIN de la tarjeta.
     */
    @Override
    public void cancel() {
        AndroidNetworking.cancel(this);
    }
}
