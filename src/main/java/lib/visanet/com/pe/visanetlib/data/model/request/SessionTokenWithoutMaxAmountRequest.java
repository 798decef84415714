/*
 * Base session-token request with channel, amount and Antifraud data; SessionTokenRequest extends
 * it only with recurrenceMaxAmount.
 */
package lib.visanet.com.pe.visanetlib.data.model.request;

import lib.visanet.com.pe.visanetlib.data.model.Antifraud;

/**
 * Solicitud del token de sesión, sin monto máximo de recurrencia.
 */
public class SessionTokenWithoutMaxAmountRequest {

    private String channel;
    /**
     * Boxed Double, so getAmount returns null when unset; unboxing that into a double throws
     * NullPointerException.
     */
    private Double amount;
    private Antifraud antifraud;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Antifraud getAntifraud() {
        return antifraud;
    }

    public void setAntifraud(Antifraud antifraud) {
        this.antifraud = antifraud;
    }
}
