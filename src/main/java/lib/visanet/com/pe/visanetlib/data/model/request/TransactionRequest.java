/*
 * Top-level request that ties merchant, channel and client IP to nested order, alias, card,
 * customer and recurrence objects. Getters exist only for order, card and customer, which lets
 * code read back or adjust those nested objects after the request is built.
 */
package lib.visanet.com.pe.visanetlib.data.model.request;

import lib.visanet.com.pe.visanetlib.data.model.Alias;
import lib.visanet.com.pe.visanetlib.data.model.CardTransaction;
import lib.visanet.com.pe.visanetlib.data.model.Customer;
import lib.visanet.com.pe.visanetlib.data.model.OrderTransaction;
import lib.visanet.com.pe.visanetlib.data.model.RecurrenceWithoutMaxAmount;

/**
 * Solicitud de creación de la transacción.
 */
public class TransactionRequest {

    private String channel;
    private String merchantId;
    private String clientIp;
    private String userBlockId;
    /**
     * Typed as the base class, so a Recurrence instance with maxAmount can be stored as well.
     */
    private RecurrenceWithoutMaxAmount recurrence;
    private OrderTransaction order;
    /**
     * Alias and CardTransaction each hold their own CVV2 field; this class does not keep them in
     * step.
     */
    private Alias alias;
    private CardTransaction card;
    private Customer customer;
    private String callbackUrl;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setUserBlockId(String userBlockId) {
        this.userBlockId = userBlockId;
    }

    /**
     * Returns the stored OrderTransaction itself, so setting fields on it changes this request.
     */
    public OrderTransaction getOrder() {
        return order;
    }

    public void setOrder(OrderTransaction order) {
        this.order = order;
    }

    public void setAlias(Alias alias) {
        this.alias = alias;
    }

    public CardTransaction getCard() {
        return card;
    }

    public void setCard(CardTransaction card) {
        this.card = card;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setRecurrence(RecurrenceWithoutMaxAmount recurrence) {
        this.recurrence = recurrence;
    }
}
