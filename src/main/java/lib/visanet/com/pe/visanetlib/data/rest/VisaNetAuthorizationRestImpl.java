/*
 * Sends the payment authorization as a JSON POST for VisaNet.merchantID, authenticated with the
 * security token read from VisaNetStorage. It reports the parsed reply, or a VisaNetError, to the
 * caller's handler. Each request is tagged with this instance so that cancel() can abort it. The
 * token should be saved before calling, because the Authorization header is filled from storage on
 * every call.
 */
package lib.visanet.com.pe.visanetlib.data.rest;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;

import lib.visanet.com.pe.visanetlib.VisaNet;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.AuthorizationRequest;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetAuthorizationAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;
import lib.visanet.com.pe.visanetlib.util.VisaNetLog;

/**
 * Clase que consume el servicio para autorizar el pago.
 */
public class VisaNetAuthorizationRestImpl implements VisaNetAuthorizationAPI {

    private static final String TAG = "VisaNetAuthorizationRes";

    /**
     * Autoriza el pago.
     *
     * @param context              Contexto para manejo de recursos
     * @param authorizationRequest Estructura con información para la operación
     * @param handler              Manejador de respuesta para control de flujo
     */
    @Override
    public <T> void authorization(Context context, AuthorizationRequest authorizationRequest, final VisaNetObjectResponseHandler<T> handler) {
        // Default base domain. The path is appended directly, so any base must end with a slash.
        String dominio="https://apitestenv.vnforapps.com/";

        //dominio de endpoint personalizado
        if(!VisaNet.endPointURL.equals("")){
            // A non-empty VisaNet.endPointURL replaces the default base. It is read on each call,
            // so changing it affects only later requests.
            dominio=VisaNet.endPointURL;
        }
        AndroidNetworking.post(dominio+"api.authorization/v3/authorization/ecommerce/"+VisaNet.merchantID)
                .setTag(this)
                .addHeaders("Authorization", VisaNetStorage.getToken(context))
                .addHeaders("Content-Type", "application/json")
                .addApplicationJsonBody(authorizationRequest)
                .setPriority(Priority.HIGH)
                .build()
                .getAsObject(handler.getResponseClass(),
                        new ParsedRequestListener<T>() {
                            // The body is parsed into handler.getResponseClass(), so that class
                            // must match T for the hand-off to onSuccess.
                            @Override
                            public void onResponse(T response) {
                                handler.onSuccess(response);
                            }

                            @Override
                            public void onError(ANError anError) {
                                VisaNetError error;
                                // A non-zero code is the HTTP status of an error reply from the
                                // server. It and the raw error body pass through unchanged, e.g. a
                                // 401 becomes VisaNetError(401, body).
                                if (anError.getErrorCode() != 0) {
                                    //Rest API contestó con error
                                    VisaNetLog.log("onError errorCode : " + anError.getErrorCode());
                                    VisaNetLog.log("onError errorBody : " + anError.getErrorBody());
                                    VisaNetLog.log("onError errorDetail : " + anError.getErrorDetail());
                                    error = new VisaNetError(anError.getErrorCode(), anError.getErrorBody());
                                } else {
                                    //No se pudo conectar con RestAPI
                                    VisaNetLog.log("onError  : " + anError);
                                    // Code 0 means no response arrived, as when the connection
                                    // fails. It is mapped to 404 with the error detail as the
                                    // message.
                                    error = new VisaNetError(404, anError.getErrorDetail());
                                }
                                handler.onError(error);
                            }
                        });
    }

    /**
     * Cancela el consumo del servicio que autoriza el pago.
     */
    @Override
    public void cancel() {
        // Aborts the pending requests tagged with this instance.
        AndroidNetworking.cancel(this);
    }
}
