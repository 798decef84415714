/*
 * Base recurring-payment data; Recurrence extends it with maxAmount, and the request classes type
 * their recurrence field as this base, so either object can be stored.
 */
package lib.visanet.com.pe.visanetlib.data.model;

/**
 * Datos del pago recurrente, sin monto máximo.
 */
public class RecurrenceWithoutMaxAmount {

    private String beneficiaryId;
    private String beneficiaryFirstName;
    private String beneficiaryLastName;
    private String type;
    private String frequency;
    /**
     * Boxed Double, so an unset amount stays null, unlike OrderTransaction's primitive amount,
     * which becomes 0.0.
     */
    private Double amount;

    public void setBeneficiaryId(String beneficiaryId) {
        this.beneficiaryId = beneficiaryId;
    }

    public void setBeneficiaryFirstName(String beneficiaryFirstName) {
        this.beneficiaryFirstName = beneficiaryFirstName;
    }

    public void setBeneficiaryLastName(String beneficiaryLastName) {
        this.beneficiaryLastName = beneficiaryLastName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }
}
