/*
 * Describes the card used when creating a transaction, carrying a token id and alias, a raw number
 * and expiry, CVV2 and two flags; TransactionRequest holds it and exposes it through getCard.
 */
package lib.visanet.com.pe.visanetlib.data.model;

/**
 * Tarjeta enviada al crear la transacción.
 */
public class CardTransaction {

    private String tokenId;
    private String alias;
    private String cvv2;
    /**
     * encrypted and verify are primitives and default to false when their setters are never
     * called.
     */
    private boolean encrypted;
    private String cardNumber;
    /**
     * Only number and expiry have getters, so they are the only fields other code can read back;
     * an unset expiry reads as 0.
     */
    private int expirationMonth;
    private int expirationYear;
    private boolean verify;

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setCvv2(String cvv2) {
        this.cvv2 = cvv2;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public int getExpirationMonth() {
        return expirationMonth;
    }

    public void setExpirationMonth(int expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public int getExpirationYear() {
        return expirationYear;
    }

    public void setExpirationYear(int expirationYear) {
        this.expirationYear = expirationYear;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }
}
