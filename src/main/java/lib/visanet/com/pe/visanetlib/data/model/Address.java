/*
 * Holds a billing city and country; both stay null until set, and no getter reads them back.
 */
package lib.visanet.com.pe.visanetlib.data.model;

/**
 * Dirección de facturación.
 */
public class Address {

    private String city;
    private String country;

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
