/*
 * Merchant settings where every field except the logo has only a getter, so the values come from
 * whatever fills the object, and setCommerceLogo is the single way to change one afterwards. Pay
 * and subscribe button texts each come in two variants.
 */
package lib.visanet.com.pe.visanetlib.data.model;

/**
 * Configuración del comercio.
 */
public class Merchant {

    private String name;
    private String mcc;
    private String currency;
    private String currencySymbol;
    private String payButtonEs;
    private String payButtonEn;
    private String subscribeButtonEs;
    private String subscribeButtonEn;
    private boolean recurrencyEnabled;
    /**
     * Boxed Boolean unlike the other flags: getCashPayment returns null when unset, and assigning
     * that to a boolean throws NullPointerException, so check for null first.
     */
    private Boolean cashPayment;
    private int cashPaymentExpirationHours;
    private boolean multimarca;
    /**
     * getBrands returns this same array, not a copy, so changes a caller makes to its elements
     * change the merchant's list; it is null when unset.
     */
    private String[] brands;
    private boolean showFirstNameLastNameEnabled;
    /**
     * Primitive flags like these read false when unset, which cannot be told apart from an
     * explicit false.
     */
    private boolean tokenizationEnabled;
    private boolean cvv2Required;
    private boolean installments;
    private String commerceLogo;

    public String getName() {
        return name;
    }

    public String getMcc() {
        return mcc;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getPayButtonEs() {
        return payButtonEs;
    }

    public String getPayButtonEn() {
        return payButtonEn;
    }

    public String getSubscribeButtonEs() {
        return subscribeButtonEs;
    }

    public String getSubscribeButtonEn() {
        return subscribeButtonEn;
    }

    public boolean getRecurrencyEnabled() {
        return recurrencyEnabled;
    }

    public Boolean getCashPayment() {
        return cashPayment;
    }

    public int getCashPaymentExpirationHours() {
        return cashPaymentExpirationHours;
    }

    public boolean getMultimarca() {
        return multimarca;
    }

    public String[] getBrands() {
        return brands;
    }

    public boolean getShowFirstNameLastNameEnabled() {
        return showFirstNameLastNameEnabled;
    }

    public boolean getTokenizationEnabled() {
        return tokenizationEnabled;
    }

    public boolean getCvv2Required() {
        return cvv2Required;
    }

    public boolean getInstallments() {
        return installments;
    }

    public String getCommerceLogo() {
        return commerceLogo;
    }

    public void setCommerceLogo(String commerceLogo) {
        this.commerceLogo = commerceLogo;
    }
}
