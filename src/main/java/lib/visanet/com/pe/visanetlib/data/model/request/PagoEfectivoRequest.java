/*
 * Holds merchant id, amount, email and origin as strings for the CIP request.
 */
package lib.visanet.com.pe.visanetlib.data.model.request;

/**
 * Solicitud de código de pago (CIP) de pagoefectivo.
 */
public class PagoEfectivoRequest {

    private String merchantId;
    /**
     * Amount is text, so its decimal format is whatever string the caller passes.
     */
    private String amount;
    private String email;
    private String origin;

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }
}
