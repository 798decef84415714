/*
 * Assembles one authorization request from terminal and channel settings plus nested objects: card
 * holder, order, antifraud data as CyberSource, recurrence and a currency conversion. Callers fill
 * it only through setters; there are no getters, so the object is built and then handed on.
 */
package lib.visanet.com.pe.visanetlib.data.model.request;

import lib.visanet.com.pe.visanetlib.data.model.CardHolder;
import lib.visanet.com.pe.visanetlib.data.model.CyberSource;
import lib.visanet.com.pe.visanetlib.data.model.OrderTransaction;
import lib.visanet.com.pe.visanetlib.data.model.RecurrenceWithoutMaxAmount;
import lib.visanet.com.pe.visanetlib.data.model.temp.CurrencyConversion;

/**
 * Solicitud de autorización del pago.
 */
public class AuthorizationRequest {

    private String terminalId;
    private String channel;
    /**
     * terminalUnattended and countable default to false if their setters are not called.
     */
    private boolean terminalUnattended;
    private String captureType;
    private boolean countable;
    private CurrencyConversion currencyConversion;
    /**
     * Declared as RecurrenceWithoutMaxAmount, so a Recurrence subclass instance is also accepted
     * and still carries its maxAmount.
     */
    private RecurrenceWithoutMaxAmount recurrence;
    private CardHolder cardHolder;
    private OrderTransaction order;
    /**
     * Holds a CyberSource, not the Antifraud class used by SessionTokenWithoutMaxAmountRequest.
     */
    private CyberSource antifraud;

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setTerminalUnattended(boolean terminalUnattended) {
        this.terminalUnattended = terminalUnattended;
    }

    public void setCaptureType(String captureType) {
        this.captureType = captureType;
    }

    public void setCountable(boolean countable) {
        this.countable = countable;
    }

    public void setCurrencyConversion(CurrencyConversion currencyConversion) {
        this.currencyConversion = currencyConversion;
    }

    public void setCardHolder(CardHolder cardHolder) {
        this.cardHolder = cardHolder;
    }

    public void setOrder(OrderTransaction order) {
        this.order = order;
    }

    public void setAntifraud(CyberSource antifraud) {
        this.antifraud = antifraud;
    }

    public void setRecurrence(RecurrenceWithoutMaxAmount recurrence) {
        this.recurrence = recurrence;
    }
}
