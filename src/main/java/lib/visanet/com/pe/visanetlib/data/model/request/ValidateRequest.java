/*
 * Flat request for validating the authentication attempt, reusing CheckRequest's merchant, card
 * and order fields without the name, URL, MCC or customer data, and adding transactionId.
 */
package lib.visanet.com.pe.visanetlib.data.model.request;

/**
 * Solicitud de validación del intento de autenticación en el MPI.
 */
public class ValidateRequest {

    private String merchantId;
    private String merchantReferenceCode;
    private String cardNumber;
    /**
     * Expiry and amount are strings, as in CheckRequest, so values for one card match those sent
     * in the check only if the caller formats them the same way in both.
     */
    private String cardExpirationYear;
    private String cardExpirationMonth;
    private String cardType;
    private String orderCurrency;
    private String orderAmount;
    /**
     * transactionId is the one field CheckRequest lacks; it stays null unless set.
     */
    private String transactionId;
    private String externalReferenceCode;

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantReferenceCode(String merchantReferenceCode) {
        this.merchantReferenceCode = merchantReferenceCode;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardExpirationYear(String cardExpirationYear) {
        this.cardExpirationYear = cardExpirationYear;
    }

    public void setCardExpirationMonth(String cardExpirationMonth) {
        this.cardExpirationMonth = cardExpirationMonth;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setOrderCurrency(String orderCurrency) {
        this.orderCurrency = orderCurrency;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setExternalReferenceCode(String externalReferenceCode) {
        this.externalReferenceCode = externalReferenceCode;
    }
}
