/*
 * Wraps a channel, a terminal id, a CardConversion with BIN and last four digits, and an
 * OrderConversion with currency and amount.
 */
package lib.visanet.com.pe.visanetlib.data.model.request;

import lib.visanet.com.pe.visanetlib.data.model.CardConversion;
import lib.visanet.com.pe.visanetlib.data.model.OrderConversion;

/**
 * Solicitud de conversión de moneda.
 */
public class CurrencyConversionRequest {

    private String channel;
    private String terminalId;
    /**
     * Nested objects are stored by reference, so changing them after setCard or setOrder changes
     * this request too.
     */
    private CardConversion card;
    private OrderConversion order;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setCard(CardConversion card) {
        this.card = card;
    }

    public void setOrder(OrderConversion order) {
        this.order = order;
    }
}
