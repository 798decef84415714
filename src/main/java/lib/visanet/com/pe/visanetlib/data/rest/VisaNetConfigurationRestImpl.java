/*
 * Fetches the merchant configuration with a GET request and hands the parsed result, or a
 * VisaNetError, to the caller's handler. The base domain is a fixed default unless
 * VisaNet.endPointURL is non-empty, and VisaNet.merchantID ends the path. Each request is tagged
 * with this instance, so cancel stops only the calls this object started.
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
import lib.visanet.com.pe.visanetlib.data.model.response.SecurityKeysResponse;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetConfigurationAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;
import lib.visanet.com.pe.visanetlib.util.VisaNetLog;

/**
 * Clase que consume el servicio para obtener la configuración del comercio
 */
public class VisaNetConfigurationRestImpl implements VisaNetConfigurationAPI {

    private static final String TAG = "VisaNetConfigurationRes";
    private SecurityKeysResponse response;

    /**
     * Obtiene los datos del comercio.
     *
     * @param context Contexto para manejo de recursos
     * @param handler Manejador de respuesta para control de flujo
     */
    @Override
    public <T> void configurationMerchant(Context context, VisaNetObjectResponseHandler<T> handler){
        // Paths below are appended straight after the domain, so a custom VisaNet.endPointURL must
        // end in a slash to form a valid address.
        String dominio="https://apitestenv.vnforapps.com/";

        //dominio de endpoint personalizado
        if(!VisaNet.endPointURL.equals("")){
            dominio=VisaNet.endPointURL;
        }
        Map<String, String> mapHeader = new HashMap<>();
        // Sends the session token that VisaNetStorage holds for this context, the same header the
        // transaction call uses.
        mapHeader.put("VisaNet-Session-Key",VisaNetStorage.getSessionToken(context));
        // The JSON reply is parsed into the class the handler returns from getResponseClass, so
        // the handler's type parameter decides what onSuccess receives.
        AndroidNetworking.get(dominio+"api.ecommerce/v2/configuration/merchant/"+VisaNet.merchantID)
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
                                // A non-zero code is the HTTP status of a reply, passed on with
                                // the raw body; zero means no reply arrived, which is reported as
                                // a fixed 404 carrying the library's error detail instead.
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
     * Cancela el consumo del servicio que obtiene los datos del comercio.
     */
    @Override
    public void cancel() {
        // Cancels every pending request tagged with this object, so calls started by a separate
        // instance keep running.
        AndroidNetworking.cancel(this);
    }

}
