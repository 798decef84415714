/*
 * Obtains the security token as a raw string, returning VisaNet.securityToken directly when it is
 * non-empty and otherwise requesting one with a Basic-authorized GET. The reply, or a
 * VisaNetError, goes to a string handler.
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
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetSecurityAPI;
import lib.visanet.com.pe.visanetlib.util.VisaNetLog;

/**
 * Clase que consume el servicio para generar el token de seguridad.
 */
public class VisaNetSecurityRestImpl implements VisaNetSecurityAPI {


    /**
     * Obtiene el token de seguridad.
     *
     * @param handler Manejador de respuesta para control de flujo.
     */
    @Override
    public void security(VisaNetStringResponseHandler handler) {
        String dominio="https://apitestenv.vnforapps.com/";

        //dominio de endpoint personalizado
        if(!VisaNet.endPointURL.equals("")){
            dominio=VisaNet.endPointURL;
        }
        // A cached token makes onSuccess run synchronously before any request exists, so cancel
        // has nothing to stop in that case.
        if(!VisaNet.securityToken.equals("")){
            handler.onSuccess(VisaNet.securityToken);
            return;
        }

        // NO_WRAP keeps the encoded credentials on one line, as a line break would break the
        // header.
        String authCredentials = "Basic " + Base64.encodeToString("auth".getBytes(), Base64.NO_WRAP);
        AndroidNetworking.get(dominio+"api.security/v1/security")
                .addHeaders("Authorization", authCredentials)
                .setTag(this)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The token is handed over unchanged and is not written to
                        // VisaNet.securityToken here.
                        handler.onSuccess(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        VisaNetError error;
                        // Non-zero codes are HTTP replies passed on with their body; zero means no
                        // reply, reported as a fixed 404 carrying the error detail.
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
        // Cancels only the requests tagged with this instance.
        AndroidNetworking.cancel(this);
    }

}
