/*
 * Holds the paying customer's name, contact and document data for TransactionRequest.
 */
package lib.visanet.com.pe.visanetlib.data.model;

/**
 * Cliente que realiza el pago.
 */
public class Customer {

    private String firstName;
    private String lastName;
    private String email;
    private String phoneNumber;
    /**
     * Document type and number are plain strings with no pairing check, so setting one without the
     * other is allowed.
     */
    private String documentType;
    private String documentNumber;

    /**
     * Only name and email have getters; phone and document fields are write-only, so code that
     * needs them later has to keep its own copy.
     */
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }
}
