/*
 * Posts a TransactionRequest to the transaction endpoint and reports the parsed reply or a
 * VisaNetError through the handler. The domain comes from VisaNet.endPointURL when that is
 * non-empty, else a fixed default, and the session token from VisaNetStorage goes in a header
 * instead of an Authorization token. Error mapping and cancellation follow the same pattern as the
 * other REST classes in this package.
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
import lib.visanet.com.pe.visanetlib.data.model.request.TransactionRequest;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetCreateTransactionAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;
import lib.visanet.com.pe.visanetlib.util.VisaNetLog;

/**
 * Clase que consume el servicio para crear una transaccion
 */
public class VisaNetCreateTransactionRestImpl implements VisaNetCreateTransactionAPI {


    private static final String TAG = "VisaNetCreateTransactio";

    /**
     * Crea una transaccion
     *
     * @param context    Contexto para manejo de recursos
     * @param objPost    Estructura con información para la operación
     * @param handler    Manejador de respuesta para control de flujo
     */
    @Override
    public <T> void createTransaction(Context context, TransactionRequest objPost, final VisaNetObjectResponseHandler<T> handler) {
        // The path is concatenated right after the domain, so a custom endpoint needs its own
        // trailing slash.
        String dominio="https://apitestenv.vnforapps.com/";

        //dominio de endpoint personalizado
        if(!VisaNet.endPointURL.equals("")){
            dominio=VisaNet.endPointURL;
        }
        Map<String, String> mapHeader = new HashMap<>();
        mapHeader.put("Content-Type","application/json");
        // The session key read from VisaNetStorage for this context authorizes the call; unlike
        // session creation, no Authorization header is sent.
        mapHeader.put("VisaNet-Session-Key",VisaNetStorage.getSessionToken(context));
        // Unlike the configuration and session calls, this path carries no merchant id; objPost is
        // serialized to JSON as is and the reply is parsed into the handler's getResponseClass
        // type.
        AndroidNetworking.post(dominio+"api.ecommerce/v2/ecommerce/token/transaction")
                .setTag(this)
                .addHeaders(mapHeader)
                .addApplicationJsonBody(objPost)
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
                                // A non-zero code is an HTTP status forwarded with the reply body;
                                // zero means no reply, reported as a fixed 404 with the error
                                // detail.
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
     * Cancela el consumo del servicio que crea la transaccion.
     */
    @Override
    public void cancel() {
        // Cancels only the requests this instance tagged with itself.
        AndroidNetworking.cancel(this);
    }
}
