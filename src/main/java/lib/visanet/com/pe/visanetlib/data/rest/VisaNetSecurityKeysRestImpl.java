/*
 * Obtains the security keys payload as a raw string, using the copy in VisaNet.securityPayload
 * when one is present and otherwise fetching it with a Basic-authorized GET. The result, or a
 * VisaNetError, goes to a string handler rather than being parsed into an object.
 */
package lib.visanet.com.pe.visanetlib.data.rest;

import android.util.Base64;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import lib.visanet.com.pe.visanetlib.VisaNet;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetStringResponseHandler;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetSecurityKeysAPI;
import lib.visanet.com.pe.visanetlib.util.VisaNetLog;

/**
 * Clase que consume el servicio para obtener las llaves de seguridad.
 */
public class VisaNetSecurityKeysRestImpl implements VisaNetSecurityKeysAPI {


    /**
     * Obtiene las llaves de seguridad.
     *
     * @param handler Manejador de respuesta para control de flujo.
     */
    @Override
    public void securityKeys(VisaNetStringResponseHandler handler) {
        String dominio="https://apitestenv.vnforapps.com/";

        //si ya se tiene el payload de seguridad no se consume el servicio
        if(!VisaNet.securityPayload.equals("")){
            handler.onSuccess(VisaNet.securityPayload);
            return;
        }

        //dominio de endpoint personalizado
        if(!VisaNet.endPointURL.equals("")){
            dominio=VisaNet.endPointURL;
        }
        // NO_WRAP keeps the Base64 text on one line, since a trailing line break would corrupt the
        // header value.
        String authCredentials = "Basic " + Base64.encodeToString("auth".getBytes(), Base64.NO_WRAP);
        AndroidNetworking.get(dominio+"api.security/v2/security/keys")
                .addHeaders("Authorization", authCredentials)
                .setTag(this)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The reply is passed on as received; this class does not store it in
                        // VisaNet.securityPayload.
                        handler.onSuccess(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        VisaNetError error;
                        // Non-zero codes are HTTP replies forwarded with their body; zero means no
                        // reply arrived, reported as a fixed 404 with the error detail.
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

    @Override
    public void cancel() {
        AndroidNetworking.cancel(this);
    }

}
