// A plain stand-in for the 3-D Secure SDK (Cardinal Mobile SDK), written for this project from
// the calls its code makes. It is not the real SDK: it shows no challenge screen.
package com.cardinalcommerce.cardinalmobilesdk;

import android.app.Activity;
import android.content.Context;

import com.cardinalcommerce.cardinalmobilesdk.models.CardinalActionCode;
import com.cardinalcommerce.cardinalmobilesdk.models.CardinalConfigurationParameters;
import com.cardinalcommerce.cardinalmobilesdk.models.ValidateResponse;
import com.cardinalcommerce.cardinalmobilesdk.services.CardinalInitService;
import com.cardinalcommerce.cardinalmobilesdk.services.CardinalProcessBinService;
import com.cardinalcommerce.cardinalmobilesdk.services.CardinalValidateReceiver;

import java.util.UUID;

/**
 * The 3-D Secure session. Every answer is given synchronously, before the call returns:
 * init() sets up a session under a new random id, processBin() completes, and cca_continue()
 * ends with ERROR, since this stand-in cannot show a challenge screen.
 */
public class Cardinal {

    private static final Cardinal INSTANCE = new Cardinal();

    private Context context;
    private CardinalConfigurationParameters parameters;
    private String consumerSessionId;

    private Cardinal() {
    }

    public static Cardinal getInstance() {
        return INSTANCE;
    }

    /** Keeps the context and parameters for this session. */
    public void configure(Context context, CardinalConfigurationParameters parameters) {
        this.context = context;
        this.parameters = parameters;
    }

    /** Sets up a session for the JWT and answers onSetupCompleted with its new id. */
    public void init(String jwt, CardinalInitService service) {
        consumerSessionId = UUID.randomUUID().toString();
        service.onSetupCompleted(consumerSessionId);
    }

    /** Nothing to look up here: completes at once. */
    public void processBin(String cardNumber, CardinalProcessBinService service) {
        service.onComplete();
    }

    /**
     * Would show the issuer's challenge for the transaction; no challenge screen can be shown
     * by this stand-in, so it answers ERROR with a description and no server JWT.
     */
    public void cca_continue(String transactionId, String payload, Activity activity,
                             CardinalValidateReceiver receiver) {
        ValidateResponse response = new ValidateResponse(CardinalActionCode.ERROR,
                "No challenge screen can be shown for transaction " + transactionId);
        receiver.onValidated(activity, response, null);
    }
}
