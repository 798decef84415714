package lib.visanet.com.pe.visanetlib.data.rest;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;

import lib.visanet.com.pe.visanetlib.VisaNet;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.CheckRequest;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetMpiCheckAPI;
import lib.visanet.com.pe.visanetlib.util.VisaNetLog;

/**
 * Clase que consume el servicio para verificar los datos de la tarjeta en el mpi.
 */
public class VisaNetMpiCheckRestImpl implements VisaNetMpiCheckAPI{
    private static final String TAG="VisaNetMpiInitRestImpl";

    /**
     * Cancela el consumo del servicio que verifica los datos de la tarjeta en el mpi.
     */
    @Override
    public void cancel() {
        // Cancels only requests tagged with this instance in mpiCheck.
        AndroidNetworking.cancel(this);
    }

    /**
     * Verifica si la tarjeta está registrada en el MPI e indica el método de autenticación que se utilizará.
     *
     * @param context  Contexto para manejo de recursos
     * @param checkRequest Estructura con información para la operación
     * @param handler  Manejador de respuesta para control del flujo
     */
    @Override
    public <T> void mpiCheck(Context context, CheckRequest checkRequest, final VisaNetObjectResponseHandler handler) {
        // Default base URL. A non-null, non-empty VisaNet.endPointURL replaces it and must end
        // with "/" since "api.mpi/api/v1/check" is appended directly.
        String dominio="https://apitestenv.vnforapps.com/";

        //dominio de endpoint personalizado
        if(!VisaNet.endPointURL.equals("")){
            dominio=VisaNet.endPointURL;
        }
        // No Authorization or session header is sent; only checkRequest goes as the JSON body. The
        // handler is raw-typed, so the parsed object reaches onSuccess without a type check
        // against T.
        AndroidNetworking.post(dominio+"api.mpi/api/v1/check")
                .addHeaders("Content-Type","application/json")
                .addApplicationJsonBody(checkRequest)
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
                                // An HTTP error is forwarded with its code and body, without the
                                // detailed logging used by the other calls.
                                if(anError.getErrorCode()!=0){
                                    //Rest API contestó con error
                                    error = new VisaNetError(anError.getErrorCode(), anError.getErrorBody());
                                }else{
                                    //No se pudo conectar con RestAPI
                                    VisaNetLog.log("onError  : " + anError);
                                    // Code 0 means no HTTP response arrived, reported as 404 with
                                    // the detail text.
                                    error = new VisaNetError(404, anError.getErrorDetail());
                                }
                                handler.onError(error);
                            }
                        });
    }
}
