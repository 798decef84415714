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
 * ends with SUCCESS for a challenge it was given, since this stand-in shows no challenge screen.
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
     * Would show the issuer's challenge for the transaction. No challenge screen is shown here:
     * a challenge with a transaction id and a payload ends with SUCCESS, as if the cardholder
     * passed it; one without either ends with ERROR. No server JWT is given.
     */
    public void cca_continue(String transactionId, String payload, Activity activity,
                             CardinalValidateReceiver receiver) {
        boolean given = transactionId != null && !transactionId.isEmpty() && payload != null && !payload.isEmpty();
        ValidateResponse response = given
                ? new ValidateResponse(CardinalActionCode.SUCCESS, "")
                : new ValidateResponse(CardinalActionCode.ERROR, "No challenge was given for transaction " + transactionId);
        receiver.onValidated(activity, response, null);
    }
}
