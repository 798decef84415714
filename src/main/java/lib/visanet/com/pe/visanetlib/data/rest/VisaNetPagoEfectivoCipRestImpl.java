package lib.visanet.com.pe.visanetlib.data.rest;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;

import lib.visanet.com.pe.visanetlib.VisaNet;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.PagoEfectivoRequest;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetPagoEfectivoCipAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;
import lib.visanet.com.pe.visanetlib.util.VisaNetLog;

/**
 * Clase que consume el servicio para obtener un cip de pagoefectivo.
 */
public class VisaNetPagoEfectivoCipRestImpl implements VisaNetPagoEfectivoCipAPI{

    private static final String TAG="VisaNetPagoEfectivoCipAPI";

    /**
     * Cancela el consumo del servicio que obtiene el cip del método de pagoefectivo.
     */
    @Override
    public void cancel() {
        // Only requests tagged with this instance by createPagoEfectivo are cancelled.
        AndroidNetworking.cancel(this);
    }

    /**
     * Obtiene el CIP del método de pagoefectivo.
     *
     * @param context    Contexto para manejo de recursos.
     * @param objPost Estructura con información para la operación.
     * @param handler    Manejador de respuesta para control de flujo.
     */
    @Override
    public <T> void createPagoEfectivo(final Context context, final PagoEfectivoRequest objPost, final VisaNetObjectResponseHandler<T> handler) {
        // Default base URL. A non-null, non-empty VisaNet.endPointURL ending in "/" takes its
        // place, because "api.pagoefectivo/v1/create" is appended directly.
        String dominio="https://apitestenv.vnforapps.com/";

        //dominio de endpoint personalizado
        if(!VisaNet.endPointURL.equals("")){
            dominio=VisaNet.endPointURL;
        }

        VisaNetLog.log("cips  : " + objPost.toString());
        // Authorized with the stored security token, not the session key used by the transaction
        // call, so getToken must already hold a value. The body is objPost as JSON, parsed back
        // into the handler's response class.
        AndroidNetworking.post(dominio+"api.pagoefectivo/v1/create")
                .addHeaders("Content-Type","application/json")
                .addHeaders("Authorization", VisaNetStorage.getToken(context))
                .setTag(this)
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
                                // A nonzero code is an HTTP reply, forwarded with its body and
                                // without logging.
                                if(anError.getErrorCode()!=0){
                                    //Rest API contestó con error
                                    error = new VisaNetError(anError.getErrorCode(), anError.getErrorBody());
                                }else{
                                    //No se pudo conectar con RestAPI
                                    VisaNetLog.log("onError  : " + anError);
                                    // Code 0 means the request never got a response, and it
                                    // becomes 404 with the detail text.
                                    error = new VisaNetError(404, anError.getErrorDetail());
                                }
                                handler.onError(error);
                            }
                        });
    }
}
