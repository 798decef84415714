/*
 * Flat request for the card check: merchant, customer, card and order data as strings, with no
 * nested objects. Each field is set on its own and nothing checks completeness, so a skipped
 * setter leaves null.
 */
package lib.visanet.com.pe.visanetlib.data.model.request;

/**
 * Solicitud de verificación de la tarjeta en el MPI.
 */
public class CheckRequest {

    private String merchantId;
    private String merchantName;
    private String merchantURL;
    private String merchantMCC;
    private String merchantReferenceCode;
    private String customerFirstName;
    private String customerLastName;
    private String customerEmail;
    private String cardNumber;
    /**
     * Expiry year and month are strings here, while Card and CardTransaction use ints, so callers
     * convert; padding of single-digit months is the caller's choice, e.g. 5 could be sent as "5"
     * or "05".
     */
    private String cardExpirationYear;
    private String cardExpirationMonth;
    private String cardType;
    private String orderCurrency;
    /**
     * Amount is text too, so the caller chooses the decimal format; String.valueOf on a double of
     * 10.5 gives "10.5", not "10.50".
     */
    private String orderAmount;
    /**
     * externalReferenceCode and merchantReferenceCode are separate fields, and ValidateRequest
     * carries both as well.
     */
    private String externalReferenceCode;

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMerchantURL(String merchantURL) {
        this.merchantURL = merchantURL;
    }

    public void setMerchantMCC(String merchantMCC) {
        this.merchantMCC = merchantMCC;
    }

    public void setMerchantReferenceCode(String merchantReferenceCode) {
        this.merchantReferenceCode = merchantReferenceCode;
    }

    public void setCustomerFirstName(String customerFirstName) {
        this.customerFirstName = customerFirstName;
    }

    public void setCustomerLastName(String customerLastName) {
        this.customerLastName = customerLastName;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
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

    public void setExternalReferenceCode(String externalReferenceCode) {
        this.externalReferenceCode = externalReferenceCode;
    }
}
