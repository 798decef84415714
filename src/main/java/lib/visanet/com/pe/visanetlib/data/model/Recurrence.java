package lib.visanet.com.pe.visanetlib.data.model;

/**
 * Datos del pago recurrente, con monto máximo.
 */
public class Recurrence {

    private String beneficiaryId;
    private String beneficiaryFirstName;
    private String beneficiaryLastName;
    private String type;
    private String frequency;
    private Double maxAmount;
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

    public void setMaxAmount(Double maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }
}
