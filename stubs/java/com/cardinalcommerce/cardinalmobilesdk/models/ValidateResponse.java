// A plain stand-in for the 3-D Secure SDK (Cardinal Mobile SDK), written for this project from
// the calls its code makes. It is not the real SDK: it shows no challenge screen.
package com.cardinalcommerce.cardinalmobilesdk.models;

/** The outcome of a validation: its action code and, for errors, a description. */
public class ValidateResponse {

    private final CardinalActionCode actionCode;
    private final String errorDescription;

    public ValidateResponse(CardinalActionCode actionCode, String errorDescription) {
        this.actionCode = actionCode;
        this.errorDescription = errorDescription;
    }

    public CardinalActionCode getActionCode() {
        return actionCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
