/*
 * Gathers the device fingerprint and billing address parts that AuthorizationRequest stores in its
 * antifraud field.
 */
package lib.visanet.com.pe.visanetlib.data.model;

/**
 * Datos antifraude enviados en la autorización.
 */
public class CyberSource {

    /**
     * Same fingerprint field name as Antifraud, but this class flattens the address into strings
     * instead of nesting an Address.
     */
    private String deviceFingerprintId;
    /**
     * The billTo_ prefix with its underscore is part of the field and setter names; renaming these
     * fields changes the names seen by anything that reads fields by name.
     */
    private String billTo_city;
    private String billTo_street1;
    private String billTo_country;
    private String billTo_state;
    private String billTo_postalCode;

    public void setDeviceFingerprintId(String deviceFingerprintId) {
        this.deviceFingerprintId = deviceFingerprintId;
    }

    public void setBillTo_city(String billTo_city) {
        this.billTo_city = billTo_city;
    }

    public void setBillTo_street1(String billTo_street1) {
        this.billTo_street1 = billTo_street1;
    }

    public void setBillTo_country(String billTo_country) {
        this.billTo_country = billTo_country;
    }

    public void setBillTo_state(String billTo_state) {
        this.billTo_state = billTo_state;
    }

    public void setBillTo_postalCode(String billTo_postalCode) {
        this.billTo_postalCode = billTo_postalCode;
    }
}
