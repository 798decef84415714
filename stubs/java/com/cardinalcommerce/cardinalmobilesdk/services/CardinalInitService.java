// A plain stand-in for the 3-D Secure SDK (Cardinal Mobile SDK), written for this project from
// the calls its code makes. It is not the real SDK: it shows no challenge screen.
package com.cardinalcommerce.cardinalmobilesdk.services;

import com.cardinalcommerce.cardinalmobilesdk.models.ValidateResponse;

/** Told how Cardinal.init ended. */
public interface CardinalInitService {

    /** The session was set up under this consumer session id. */
    void onSetupCompleted(String consumerSessionId);

    /** Setup ended without a session. */
    void onValidated(ValidateResponse validateResponse, String serverJwt);
}
