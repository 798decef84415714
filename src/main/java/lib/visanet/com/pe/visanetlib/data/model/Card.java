/*
 * Holds card number, expiry and CVV2 for ValidationRequest; only setters exist.
 */
package lib.visanet.com.pe.visanetlib.data.model;

/**
 * Tarjeta enviada en la validación de tarjeta.
 */
public class Card {

    private String cardNumber;
    /**
     * Month and year are ints that default to 0 when unset, while CheckRequest and ValidateRequest
     * carry expiry as strings.
     */
    private int expirationMonth;
    private int expirationYear;
    private String cvv2;

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setExpirationMonth(int expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public void setExpirationYear(int expirationYear) {
        this.expirationYear = expirationYear;
    }

    public void setCvv2(String cvv2) {
        this.cvv2 = cvv2;
    }
}
