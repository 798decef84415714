/*
 * Read-only view of a saved card: the fields only have getters, so their values come from whatever
 * fills the object, and a missing value reads as null or false.
 */
package lib.visanet.com.pe.visanetlib.data.model;

/**
 * Tarjeta guardada del usuario, tal como la devuelve la lista de tokens.
 */
public class CardRetrieve {

    private String tokenId;
    private String alias;
    private boolean requestCVV2;
    private String brand;
    private String cardNumber;
    /**
     * Primitive flags report false, not null, when no value was filled in, so an absent value and
     * an explicit false look the same.
     */
    private boolean hasInstallments;
    private String bin;

    public String getTokenId() {
        return tokenId;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isRequestCVV2() {
        return requestCVV2;
    }

    public String getBrand() {
        return brand;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public boolean isHasInstallments() {
        return hasInstallments;
    }

    public String getBin() {
        return bin;
    }
}
