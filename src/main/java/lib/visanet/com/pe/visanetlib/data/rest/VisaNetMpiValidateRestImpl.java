package lib.visanet.com.pe.visanetlib.data.rest;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;

import lib.visanet.com.pe.visanetlib.VisaNet;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.ValidateRequest;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetMpiValidateAPI;
import lib.visanet.com.pe.visanetlib.util.VisaNetLog;

/**
 * Clase que consume el servicio para validar el intento cancelado en el mpi.
 */
public class VisaNetMpiValidateRestImpl implements VisaNetMpiValidateAPI{

    private static final String TAG="VisaNetMpiInitRestImpl";

    /**
     * Cancela el consumo del servicio que valida el intento cancelado en el mpi.
     */
    @Override
    public void cancel() {
        // Cancels only requests this instance tagged in mpiValidate.
        AndroidNetworking.cancel(this);
    }


    /**
     * Valida el intento cancelado después que ha pasado un tiempo.
     *
     * @param context   Contexto para manejo de recursos
     * @param validateRequest Estructura con información para la operación
     * @param handler   Manejador de respuesta para control del flujo
     */
    @Override
    public <T> void mpiValidate(final Context context, final ValidateRequest validateRequest, final VisaNetObjectResponseHandler<T> handler) {
        // Default base URL. A non-null, non-empty VisaNet.endPointURL overrides it and needs a
        // trailing "/" because the path is joined without a separator.
        String dominio="https://apitestenv.vnforapps.com/";

        //dominio de endpoint personalizado
        if(!VisaNet.endPointURL.equals("")){
            dominio=VisaNet.endPointURL;
        }
        // Sends validateRequest as JSON with no Authorization or session header. The reply is
        // parsed into handler.getResponseClass(), which must match T.
        AndroidNetworking.post(dominio+"api.mpi/api/v1/validate")
                .addHeaders("Content-Type","application/json")
                .addApplicationJsonBody(validateRequest)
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
                                // The server answered with a status, and its code and body go to
                                // the handler without extra logging.
                                if(anError.getErrorCode()!=0){
                                    //Rest API contestó con error
                                    error = new VisaNetError(anError.getErrorCode(), anError.getErrorBody());
                                }else{
                                    //No se pudo conectar con RestAPI
                                    VisaNetLog.log("onError  : " + anError);
                                    // With no HTTP response the error code is 0, and it is
                                    // reported as 404 with the library's detail message.
                                    error = new VisaNetError(404, anError.getErrorDetail());
                                }
                                handler.onError(error);
                            }
                        });
    }
}
