/*
 * Bundles a device fingerprint, a client IP, a string-to-string map and a nested Address into one
 * write-only object, which SessionTokenWithoutMaxAmountRequest holds.
 */
package lib.visanet.com.pe.visanetlib.data.model;

import java.util.Map;

/**
 * Datos antifraude enviados al crear el token de sesión.
 */
public class Antifraud {

    private String deviceFingerprintId;
    private String clientIp;
    /**
     * Stores the caller's map reference as given, so later changes to that map show through here.
     */
    private Map<String, String> merchantDefineData;
    private Address billingAddress;

    public void setDeviceFingerprintId(String deviceFingerprintId) {
        this.deviceFingerprintId = deviceFingerprintId;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setMerchantDefineData(Map<String, String> merchantDefineData) {
        this.merchantDefineData = merchantDefineData;
    }

    public void setBillingAddress(Address billingAddress) {
        this.billingAddress = billingAddress;
    }
}
