/*
 * Sends a card-validation request for the configured merchant over HTTP. The request is serialized
 * to JSON and encrypted with the first key from the security keys saved in storage. It is then
 * wrapped with that key's token and posted with the stored access token as the Authorization
 * header. The reply is parsed into the class the handler names and passed to its onSuccess, while
 * any failure becomes a VisaNetError for its onError.
 */
package lib.visanet.com.pe.visanetlib.data.rest;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;

import lib.visanet.com.pe.visanetlib.VisaNet;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.PayloadEncrypted;
import lib.visanet.com.pe.visanetlib.data.model.request.ValidationRequest;
import lib.visanet.com.pe.visanetlib.data.model.response.SecurityKeysResponse;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetValidateAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;
import lib.visanet.com.pe.visanetlib.util.VisaNetEncryp;
import lib.visanet.com.pe.visanetlib.util.VisaNetLog;

public class VisaNetValidateRestImpl implements VisaNetValidateAPI {

    private static final String TAG = VisaNetValidateRestImpl.class.getSimpleName();
    /**
     * One Gson instance writes the request body and reads the stored key JSON.
     */
    private Gson GSON = new Gson();

    @Override
    public <T> void validate(Context context, ValidationRequest validationRequest, final VisaNetObjectResponseHandler<T> handler) {
        // This base is used only when VisaNet.endPointURL is empty, and whichever base is chosen
        // must end in a slash because the path is appended to it directly.
        String dominio = "https://api-test.payments.example/";
        if (!VisaNet.endPointURL.equals("")) {
            dominio = VisaNet.endPointURL;
        }
        String payload = GSON.toJson(validationRequest);
        String payloadKeys = VisaNetStorage.getToken(context);
        // The stored token is the JSON of a SecurityKeysResponse saved earlier, and validate needs
        // it to hold an access token and at least one key entry.
        SecurityKeysResponse securityKeysResponse = GSON.fromJson(payloadKeys, SecurityKeysResponse.class);
        final String headerAuthorization = securityKeysResponse.getAccessToken();
        // Only the first key entry is used, and its base key and IV encrypt the serialized
        // request.
        String payloadEncrypt = VisaNetEncryp.encrypt(securityKeysResponse.getKeys().get(0).getBaseKey(), securityKeysResponse.getKeys().get(0).getIv(), payload);

        PayloadEncrypted payloadEncrypted = new PayloadEncrypted();
        // The envelope pairs the ciphertext with that same entry's token.
        payloadEncrypted.setKey(securityKeysResponse.getKeys().get(0).getToken());
        payloadEncrypted.setPayload(payloadEncrypt);
        // The path ends with VisaNet.merchantID, and tagging the request with this instance lets
        // cancel() target it.
        AndroidNetworking.post(dominio + "api.validate/v1/validate/oct/" + VisaNet.merchantID)
                .addHeaders("Authorization", headerAuthorization)
                .addHeaders("Content-Type", "application/json")
                .setTag(this)
                .addApplicationJsonBody(payloadEncrypted)
                .setPriority(Priority.HIGH).build()
                .getAsObject(handler.getResponseClass(), new ParsedRequestListener<T>() {
                    @Override
                    public void onResponse(T value) {
                        handler.onSuccess(value);
                    }


                    @Override
                    public void onError(ANError anError) {
                        VisaNetError visaNetError;
                        // A non-zero code means the server answered with an HTTP status, which is
                        // passed on together with the error body.
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            // anError.getErrorCode() - the error code from server
                            // anError.getErrorBody() - the error body from server
                            // anError.getErrorDetail() - just an error detail

                            VisaNetLog.log("onError errorCode : " + anError.getErrorCode());
                            VisaNetLog.log("onError errorBody : " + anError.getErrorBody());
                            VisaNetLog.log("onError errorDetail : " + anError.getErrorDetail());
                            visaNetError = new VisaNetError(anError.getErrorCode(), anError.getErrorBody());
                        } else {
                            // anError.getErrorDetail() : connectionError, parseError, requestCancelledError
                            VisaNetLog.log("onError  : " + anError);
                            // With no status, as for connection, parse or cancel errors, the
                            // handler gets 404 plus the error detail.
                            visaNetError = new VisaNetError(404, anError.getErrorDetail());
                        }
                        handler.onError(visaNetError);
                    }
                });
    }

    @Override
    public void cancel() {
        // This cancels only the requests tagged with this instance.
        AndroidNetworking.cancel(this);
    }

}
