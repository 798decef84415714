package lib.visanet.com.pe.visanetlib.data.model;

/**
 * Orden enviada en la consulta de conversión de moneda.
 */
public class OrderConversion {

    private String currency;
    private Double amount;

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }
}
