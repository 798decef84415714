package lib.visanet.com.pe.visanetlib.data.rest;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import lib.visanet.com.pe.visanetlib.VisaNet;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.RemoveByTokenRequest;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetRemoveByTokenAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;
import lib.visanet.com.pe.visanetlib.util.VisaNetLog;

/**
 * Clase que consume el servicio para eliminar una tarjeta guardada.
 */
public class VisaNetRemoveByTokenRestImpl implements VisaNetRemoveByTokenAPI {

    private static final String TAG = "VisaNetRemoveByTokenRes";

    /**
     * Elimina la tarjeta guardada indicada por su token. La respuesta se entrega en texto.
     *
     * @param context              Contexto para manejo de recursos
     * @param removeByTokenRequest Estructura con información para la operación
     * @param handler              Manejador de respuesta para control de flujo
     */
    @Override
    public void removeByToken(Context context, RemoveByTokenRequest removeByTokenRequest, final VisaNetObjectResponseHandler<String> handler) {
        String dominio="https://apitestenv.vnforapps.com/";

        //dominio de endpoint personalizado
        if(!VisaNet.endPointURL.equals("")){
            dominio=VisaNet.endPointURL;
        }
        AndroidNetworking.post(dominio+"api.ecommerce/v2/ecommerce/token/remove/"+VisaNet.merchantID)
                .setTag(this)
                .addHeaders("Authorization", VisaNetStorage.getToken(context))
                .addHeaders("Content-Type", "application/json")
                .addApplicationJsonBody(removeByTokenRequest)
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
     * Cancela el consumo del servicio que elimina la tarjeta guardada.
     */
    @Override
    public void cancel() {
        AndroidNetworking.cancel(this);
    }
}
