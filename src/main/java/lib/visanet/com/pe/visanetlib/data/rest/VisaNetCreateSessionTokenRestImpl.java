/*
 * Creates a session token by posting the payment request to the merchant's session endpoint and
 * passes the parsed reply or a VisaNetError to the handler. Before sending, it picks the body: the
 * full SessionTokenRequest when a recurrence maximum amount is set, otherwise a reduced copy. The
 * call authorizes with the token from VisaNetStorage and shares the domain choice and error
 * mapping of the other REST classes.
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
import lib.visanet.com.pe.visanetlib.data.model.request.SessionTokenRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.SessionTokenWithoutMaxAmountRequest;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetCreateSessionTokenAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;
import lib.visanet.com.pe.visanetlib.util.VisaNetLog;

/**
 * Clase que consume el servicio para crear el token de sesion
 */
public class VisaNetCreateSessionTokenRestImpl implements VisaNetCreateSessionTokenAPI {


    private static final String TAG = "VisaNetCreateSessionTok";

    /**
     * Crea el token de sesion.
     *
     * @param context        Contexto para manejo de recursos
     * @param sessionRequest Estructura con información para la operación
     * @param handler        Manejador de respuesta para control de flujo
     */
    @Override
    public <T> void createSessionToken(Context context, SessionTokenRequest sessionRequest, final VisaNetObjectResponseHandler<T> handler) {


        // A non-empty VisaNet.endPointURL replaces this default; it needs a trailing slash because
        // the path is appended directly.
        String dominio="https://apitestenv.vnforapps.com/";

        //dominio de endpoint personalizado
        if(!VisaNet.endPointURL.equals("")){
            dominio=VisaNet.endPointURL;
        }

        // A null maximum is written back to the shared VisaNet field as -1.0, so later calls see
        // -1.0 rather than null and the comparison below never unboxes null.
        if(VisaNet.recurrenceMaxAmount==null){
            VisaNet.recurrenceMaxAmount= -1.0;
        }
        Object objPost;
        // Any value above -1.0, including 0.0, sends the request as given; -1.0 or lower selects
        // the reduced body. For example 150.0 sends sessionRequest unchanged, while a null field,
        // now -1.0, builds the copy.
        if(VisaNet.recurrenceMaxAmount>-1.0){
            objPost=sessionRequest;
        }else{
            // The copy carries only amount, channel and antifraud, so any other fields set on
            // sessionRequest are left out of this body.
            SessionTokenWithoutMaxAmountRequest postSessionRequest = new SessionTokenWithoutMaxAmountRequest();
            postSessionRequest.setAmount(sessionRequest.getAmount());
            postSessionRequest.setChannel(sessionRequest.getChannel());
            postSessionRequest.setAntifraud(sessionRequest.getAntifraud());
            objPost=postSessionRequest;
        }
        // Authorization uses the token VisaNetStorage holds for the context; the JSON reply is
        // parsed into the handler's getResponseClass type.
        AndroidNetworking.post(dominio+"api.ecommerce/v2/ecommerce/token/session/"+VisaNet.merchantID)
                .setTag(this)
                .addHeaders("Authorization", VisaNetStorage.getToken(context))
                .addHeaders("Content-Type", "application/json")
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
                                // Non-zero codes are HTTP replies forwarded with their body; zero
                                // means nothing came back, mapped to a fixed 404 with the error
                                // detail.
                                if (anError.getErrorCode() != 0) {
                                    //Rest API contestó con error
                                    VisaNetLog.log("onError errorCode : " + anError.getErrorCode());
                                    VisaNetLog.log("onError errorBody : " + anError.getErrorBody());
                                    VisaNetLog.log("onError errorDetail : " + anError.getErrorDetail());
                                    error = new VisaNetError(anError.getErrorCode(), anError.getErrorBody());
                                } else {
                                    //No se pudo conectar con RestAPI
                                    VisaNetLog.log("onError  : " + anError);
                                    error = new VisaNetError(404, anError.getErrorDetail());
                                }
                                handler.onError(error);
                            }
                        });
    }

    /**
     * Cancela el consumo del servicio que crea el token de sesion.
     */
    @Override
    public void cancel() {
        // Stops only the requests tagged with this instance.
        AndroidNetworking.cancel(this);
    }
}
