/*
 * Base for the library's screens. onCreate resets both stored tokens, sets the layout and HTTP
 * client, runs the subclass hooks, and asks the presenter for a JWT. When onGetSessionTokenSuccess
 * is called, device profiling with the TMX library starts using the stored session token as its
 * session id, and merchant data is requested. Receiving the merchant hands control to the subclass
 * through onActivityReady. Profiling ends asynchronously in CompletionNotifier, and getAntifraud
 * checks its result before filling a fingerprint and billing object. Errors finish the screen with
 * RESULT_CANCELED.
 */
package lib.visanet.com.pe.visanetlib.presentation.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.threatmetrix.TrustDefender.TMXConfig;
import com.threatmetrix.TrustDefender.TMXEndNotifier;
import com.threatmetrix.TrustDefender.TMXProfiling;
import com.threatmetrix.TrustDefender.TMXProfilingHandle;
import com.threatmetrix.TrustDefender.TMXProfilingOptions;
import com.threatmetrix.TrustDefender.TMXStatusCode;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lib.visanet.com.pe.visanetlib.R;
import lib.visanet.com.pe.visanetlib.VisaNet;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetHttpConfiguration;
import lib.visanet.com.pe.visanetlib.data.model.Address;
import lib.visanet.com.pe.visanetlib.data.model.Antifraud;
import lib.visanet.com.pe.visanetlib.data.model.CyberSource;
import lib.visanet.com.pe.visanetlib.data.model.Merchant;
import lib.visanet.com.pe.visanetlib.data.model.request.SessionTokenRequest;
import lib.visanet.com.pe.visanetlib.data.model.response.SessionTokenResponse;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;
import lib.visanet.com.pe.visanetlib.presentation.presenter.VisaNetBaseActivityPresenter;
import lib.visanet.com.pe.visanetlib.presentation.presenter.VisaNetBaseView;
import lib.visanet.com.pe.visanetlib.util.VisaNetLog;
import lib.visanet.com.pe.visanetlib.util.VisaNetUIHelper;

abstract class VisaNetBaseActivity
        extends AppCompatActivity
        implements VisaNetBaseView {

    private static final String TAG              = "VisaNetLib";
    /**
     * These are intent extra keys for results returned to the caller, and KEY_ERROR carries the
     * message given to onError.
     */
    public static final String KEY_SUCCESS      = "keySuccess";
    public static final String KEY_ERROR        = "keyError";
    private VisaNetBaseActivityPresenter presenter;
    /**
     * This is the view with id loading_view, and when a layout lacks it the progress methods do
     * nothing.
     */
    @Nullable
    View loadingView;

    // Security
    private String cyberSourceSessionId;
    /**
     * profileResult stays null until profiling completes, and checkProfile treats null as not
     * ready.
     */
    private TMXProfiling                profile;
    private TMXProfilingHandle.Result   profileResult;

    // Constants
    private static final String  CYBERSOURCE_ORGID_TEST           = "YOUR_ORG_ID_TEST",
            CYBERSOURCE_ORGID_PROD           = "YOUR_ORG_ID_PROD",
            CYBERSOURCE_FP_SERVER            = "fp.payments.example",
            CYBERSOURCE_BILLTO_CITY          = "Mountain View",
            CYBERSOURCE_BILLTO_STREET1       = "1295 Charleston Road",
            CYBERSOURCE_BILLTO_COUNTRY       = "US",
            CYBERSOURCE_BILLTO_STATE         = "CA",
            CYBERSOURCE_BILLTO_POSTAL_CODE   = "94043";

    /**
     * This is the profiling timeout, in seconds.
     */
    private static final int     CYBERSOURCE_TIMEOUT              = 10;

    /**
     * Each start helper applies the same grow-in/grow-out animation pair that finish() uses.
     */
    protected static void startActivityForResultWithAnimation(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.anim_visanet_growing_in, R.anim.anim_visanet_growing_out);
    }

    /**
     * The fragment must be attached, since getActivity() is dereferenced.
     */
    protected static void startActivityForResultWithAnimation(Fragment fragment, Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.anim_visanet_growing_in, R.anim.anim_visanet_growing_out);
    }

    protected static void startActivityWithAnimation(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_visanet_growing_in, R.anim.anim_visanet_growing_out);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both stored tokens are reset to empty on every create, before any request is sent.
        VisaNetStorage.saveToken( this , "" );
        VisaNetStorage.saveSessionToken( this , "" );
        // The layout must be set before findViewById, and the network library must be initialized
        // before the presenter issues requests.
        setContentView(getLayoutResource());
        initializeNetWorkLibrary();
        presenter = new VisaNetBaseActivityPresenter(this);
        loadingView = findViewById(R.id.loading_view);
        // Subclass hooks run after the loading view is looked up and before the JWT request
        // starts.
        onActivityCreated();
        onFindViews();
        Log.i(TAG, "onCreate: CREAR SESSION");
        presenter.actionGetJWT();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public abstract int getLayoutResource();

    /**
     * AndroidNetworking is initialized with the library's custom HTTP client on every create.
     */
    protected void initializeNetWorkLibrary() {
        AndroidNetworking.initialize(getApplicationContext(), VisaNetHttpConfiguration.getInstance(this).buildCustomHttpClient());
    }

    public abstract void onActivityCreated();

    public abstract void onFindViews();

    public abstract void onActivityReady(Merchant merchant);

    public void showProgressIndicator() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgressIndicator() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void hideSoftKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Any error ends the screen, and the caller receives RESULT_CANCELED with the message under
     * KEY_ERROR.
     */
    @Override
    public void onError(String message) {
        Intent intent = new Intent();
        intent.putExtra(KEY_ERROR, message);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Profiling starts with the stored session token, and merchant data is requested right away
     * without waiting for profiling to finish.
     */
    @Override
    public void onGetSessionTokenSuccess(SessionTokenResponse sessionTokenResponse) {
        initProfiling(VisaNetStorage.getSessionToken(this));
        presenter.actionGetMerchantData();
    }

    /**
     * This builds the session-token request from the global VisaNet settings, and the fingerprint
     * id is whatever session token is stored when it is called.
     */
    protected SessionTokenRequest getSessionTokenRequest() {
        String cyberSourceSessionId = VisaNetStorage.getSessionToken(VisaNetBaseActivity.this);
        SessionTokenRequest sessionTokenRequest = new SessionTokenRequest();
        sessionTokenRequest.setChannel(VisaNet.channel.toString());
        sessionTokenRequest.setAmount(VisaNet.amount);
        // A recurrence cap is sent only when recurrence is on and the cap is above zero, so a cap
        // of 0.0 is omitted.
        if (VisaNet.recurrence) {
            if (VisaNet.recurrenceMaxAmount > 0.0) {
                sessionTokenRequest.setRecurrenceMaxAmount(VisaNet.recurrenceMaxAmount);
            }
        }
        Antifraud antifraud = new Antifraud();
        antifraud.setDeviceFingerprintId(cyberSourceSessionId);
        antifraud.setClientIp(VisaNetUIHelper.getIPAddress(true));
        // Merchant-defined data is added only when VisaNet.mdds is set.
        if (VisaNet.mdds != null) {
            HashMap<String, String> tempMDD = new HashMap<>();
            for (Map.Entry<String, String> entry : VisaNet.mdds.entrySet()) {
                // Each key gets a prefix, so an entry with key "4" is sent as "MDD4".
                tempMDD.put("MDD" + entry.getKey(), entry.getValue());
            }
            antifraud.setMerchantDefineData(tempMDD);
        }
        // The billing address is sent with an empty city and an empty country.
        Address address = new Address();
        address.setCity("");
        address.setCountry("");
        antifraud.setBillingAddress(address);
        sessionTokenRequest.setAntifraud(antifraud);
        Log.i(TAG, "getSessionTokenRequest: " + sessionTokenRequest.toString());
        return sessionTokenRequest;
    }

    @Override
    public void onGetMerchant(Merchant merchant) {
        // This hands the loaded merchant to the subclass, which is where each screen starts its
        // own work.
        onActivityReady(merchant);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void finish() {
        super.finish();
        // The same animation pair runs on every finish, including the one triggered by onError.
        overridePendingTransition(R.anim.anim_visanet_growing_in, R.anim.anim_visanet_growing_out);
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only when the loading view is GONE or absent, so it is ignored
        // while a request is shown as running.
        if (loadingView == null || loadingView.getVisibility() == View.GONE)
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is assigned in onCreate, so this relies on onCreate having completed.
        presenter.cancel();
    }

    /**
     * This stores the token as the current session id, configures the shared TMX instance with
     * timeout, context, org id and fingerprint server, and then starts profiling under that same
     * token.
     */
    public void initProfiling(String token) {
        cyberSourceSessionId = token;
        // testing is fixed to false, so the production org id constant is the one chosen.
        boolean testing = false;
        Log.i(TAG, "initProfiling: initial");
        Log.i(TAG, "initProfiling: 6.0-138");
        VisaNetLog.log("VisaNet Version 10.0");
        VisaNetLog.log("CyberSource Version 6.0-138");
        VisaNetLog.log("Starting CyberSource profiling - Timeout " + CYBERSOURCE_TIMEOUT);
        profile = TMXProfiling.getInstance();

        TMXConfig config = new TMXConfig().
                setProfileTimeout(CYBERSOURCE_TIMEOUT, TimeUnit.SECONDS).
                setRegisterForLocationServices(false).
                setContext(this.getApplicationContext()).
                setOrgId(testing ? CYBERSOURCE_ORGID_TEST : CYBERSOURCE_ORGID_PROD).
                setFPServer(CYBERSOURCE_FP_SERVER);
        // The shared instance must be initialized before doProfile calls profile on it.
        profile.init(config);
        doProfile(token);
    }

    /**
     * The profiler calls this when profiling ends; it replaces the session id with the one the
     * result reports and stores the result for checkProfile.
     */
    private class CompletionNotifier implements TMXEndNotifier {

        public void complete(TMXProfilingHandle.Result result) {
            VisaNetLog.log("Result Status => " + result.getStatus());
            VisaNetLog.log("Result ID=> " + result.getSessionID());
            cyberSourceSessionId = result.getSessionID();
            profileResult = result;
        }
    }

    private void doProfile(String cyberSourceSessionId) {
        VisaNetLog.log("Using: 6.0-138");
        // The session id given to the profiler is the token passed in from storage.
        TMXProfilingOptions options = new TMXProfilingOptions().setSessionID(cyberSourceSessionId);


        // Profiling runs asynchronously, and the returned handle is used only to log its session
        // id.
        TMXProfilingHandle handle = TMXProfiling.getInstance().profile(options, new CompletionNotifier());
        VisaNetLog.log("Session Id: " + handle.getSessionID());

    }

    /**
     * True only when the profiler reported TMX_OK. profileResult is set only by
     * CompletionNotifier, so this is false while profiling has not completed.
     */
    private boolean checkProfile() {

        TMXProfilingHandle.Result result = this.profileResult;
        if (result == null) {
            return false;
        }
        if (result.getStatus() == TMXStatusCode.TMX_OK) {
            VisaNetLog.log("Profile sessionId: " + result.getSessionID());
            VisaNetLog.log("CyberSource sessionId: " + cyberSourceSessionId);
            VisaNetLog.log("6.0-138");
            return true;
        } else {
            VisaNetLog.logError("CyberSource Profiling failed:" + result.getStatus().getDesc());
            VisaNetLog.log("Forcing package scan");
            return false;

        }
    }

    @Override
    public CyberSource getAntifraud() {
        // The session id is re-read from storage, replacing any value CompletionNotifier set, so
        // the fingerprint id sent is the stored token.
        cyberSourceSessionId = VisaNetStorage.getSessionToken(VisaNetBaseActivity.this);
        boolean validProfile = checkProfile();
        // The billing fields are filled only when profiling has completed with TMX_OK.
        if (validProfile) {
            CyberSource cyberSource = new CyberSource();
            cyberSource.setDeviceFingerprintId(cyberSourceSessionId);
            cyberSource.setBillTo_city(CYBERSOURCE_BILLTO_CITY);
            cyberSource.setBillTo_street1(CYBERSOURCE_BILLTO_STREET1);
            cyberSource.setBillTo_country(CYBERSOURCE_BILLTO_COUNTRY);
            cyberSource.setBillTo_state(CYBERSOURCE_BILLTO_STATE);
            cyberSource.setBillTo_postalCode(CYBERSOURCE_BILLTO_POSTAL_CODE);
            VisaNetLog.log("CyberSource -----------");
            VisaNetLog.log(cyberSource.toString());
            return cyberSource;
        } else {
            // When profiling did not succeed or has not ended, the returned object has no fingerprint or billing
            // fields set here.
            return new CyberSource();
        }
    }

}
