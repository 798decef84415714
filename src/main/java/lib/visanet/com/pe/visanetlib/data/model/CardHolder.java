/*
 * Collects identity document and contact data of the card holder; AuthorizationRequest and
 * ValidationRequest embed it.
 */
package lib.visanet.com.pe.visanetlib.data.model;

/**
 * Titular de la tarjeta.
 */
public class CardHolder {

    /**
     * All six fields are strings left null until their setter runs; nothing here checks format or
     * emptiness, so validation has to happen before the setters are called.
     */
    private String documentType;
    private String documentNumber;
    private String firstName;
    private String lastName;
    private String email;
    private String phoneNumber;

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
