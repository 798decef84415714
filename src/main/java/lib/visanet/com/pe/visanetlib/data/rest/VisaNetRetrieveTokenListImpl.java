/*
 * Lists the cards saved for VisaNet.userTokenID under VisaNet.merchantID through a GET request,
 * sending the security token stored by VisaNetStorage as the Authorization header. The JSON reply
 * is parsed into the handler's response class and passed to onSuccess, and any failure becomes a
 * VisaNetError for onError. Requests carry this instance as their tag, which cancel() relies on.
 */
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
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetRetrieveTokenListAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;
import lib.visanet.com.pe.visanetlib.util.VisaNetLog;

/**
 * Clase que consume el servicio para obtener las tarjetas guardadas del usuario.
 */
public class VisaNetRetrieveTokenListImpl implements VisaNetRetrieveTokenListAPI {

    private static final String TAG = "VisaNetRetrieveTokenLis";

    /**
     * Obtiene la lista de tarjetas guardadas del usuario VisaNet.userTokenID.
     *
     * @param context Contexto para manejo de recursos
     * @param handler Manejador de respuesta para control de flujo
     */
    @Override
    public <T> void retrieveTokenList(Context context, final VisaNetObjectResponseHandler<T> handler) {
        // Fallback base domain, used only while VisaNet.endPointURL is empty. The path is
        // concatenated onto it without a separator.
        String dominio="https://apitestenv.vnforapps.com/";

        //dominio de endpoint personalizado
        if(!VisaNet.endPointURL.equals("")){
            dominio=VisaNet.endPointURL;
        }
        // Headers are collected in a map and attached with one addHeaders call. The token is read
        // from storage at call time.
        Map<String, String> mapHeader = new HashMap<>();
        mapHeader.put("Authorization", VisaNetStorage.getToken(context));
        mapHeader.put("Content-Type", "application/json");
        // The merchant and user ids become the last two path segments, e.g. merchant M and user U
        // end the path in token/list/M/U.
        AndroidNetworking.get(dominio+"api.ecommerce/v2/ecommerce/token/list/"+VisaNet.merchantID+"/"+VisaNet.userTokenID)
                .addHeaders(mapHeader)
                .setTag(this)
                .setPriority(Priority.HIGH)
                .build()
                .getAsObject(handler.getResponseClass(),
                        new ParsedRequestListener<T>() {
                            @Override
                            public void onResponse(T response) {
                                // The object arrives already deserialized as
                                // handler.getResponseClass(), so it is forwarded without further
                                // checks.
                                handler.onSuccess(response);
                            }

                            @Override
                            public void onError(ANError anError) {
                                VisaNetError error;
                                // Non-zero means the server replied with an HTTP error status,
                                // which is kept as the error code along with the raw body.
                                if(anError.getErrorCode()!=0){
                                    //Rest API contestó con error
                                    VisaNetLog.log("onError errorCode : " + anError.getErrorCode());
                                    VisaNetLog.log("onError errorBody : " + anError.getErrorBody());
                                    VisaNetLog.log("onError errorDetail : " + anError.getErrorDetail());
                                    error = new VisaNetError(anError.getErrorCode(), anError.getErrorBody());
                                }else{
                                    //No se pudo conectar con RestAPI
                                    VisaNetLog.log("onError  : " + anError);
                                    // Zero means no reply at all, e.g. a failed connection. This
                                    // is reported as 404 with the error detail instead of a body.
                                    error = new VisaNetError(404, anError.getErrorDetail());
                                }
                                handler.onError(error);
                            }
                        });
    }

    /**
     * Cancela el consumo del servicio que obtiene las tarjetas guardadas del usuario.
     */
    @Override
    public void cancel() {
        // Aborts the pending requests whose tag is this instance.
        AndroidNetworking.cancel(this);
    }
}
