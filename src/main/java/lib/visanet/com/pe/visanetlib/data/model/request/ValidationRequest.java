/*
 * Card validation request combining channel, capture type and terminal id with nested
 * OrderTransaction, Card and CardHolder objects.
 */
package lib.visanet.com.pe.visanetlib.data.model.request;

import lib.visanet.com.pe.visanetlib.data.model.Card;
import lib.visanet.com.pe.visanetlib.data.model.CardHolder;
import lib.visanet.com.pe.visanetlib.data.model.OrderTransaction;

/**
 * Solicitud de validación de tarjeta.
 */
public class ValidationRequest {

    private String channel;
    private String captureType;
    private String terminalId;
    private OrderTransaction order;
    /**
     * Card carries expiry as ints, unlike the string expiry in CheckRequest; all nested objects
     * are held by reference and there are no getters.
     */
    private Card card;
    private CardHolder cardHolder;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCaptureType(String captureType) {
        this.captureType = captureType;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setOrder(OrderTransaction order) {
        this.order = order;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public void setCardHolder(CardHolder cardHolder) {
        this.cardHolder = cardHolder;
    }
}
