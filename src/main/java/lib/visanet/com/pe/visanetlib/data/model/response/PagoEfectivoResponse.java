package lib.visanet.com.pe.visanetlib.data.model.response;

/**
 * Respuesta de la creación del código de pago (CIP) de pagoefectivo.
 */
public class PagoEfectivoResponse {

    private String cip;
    private String amount;
    private String currency;
    private String email;
    private String channel;
    private String expirationDate;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
