package lib.visanet.com.pe.visanetlib.data.model.temp;

/**
 * Conversión de moneda ofrecida para la tarjeta y si el cliente la aceptó.
 */
public class CurrencyConversion {

    private String currencyCodeAlpha;
    private double amount;
    private double exchangeRate;
    private double markup;
    private boolean accepted;

    public String getCurrencyCodeAlpha() {
        return currencyCodeAlpha;
    }

    public double getAmount() {
        return amount;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    public double getMarkup() {
        return markup;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }
}
