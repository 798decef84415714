package lib.visanet.com.pe.visanetlib.data.model;

/**
 * Datos del pago recurrente, con monto máximo.
 */
public class Recurrence extends RecurrenceWithoutMaxAmount {

    private Double maxAmount;

    public void setMaxAmount(Double maxAmount) {
        this.maxAmount = maxAmount;
    }
}
