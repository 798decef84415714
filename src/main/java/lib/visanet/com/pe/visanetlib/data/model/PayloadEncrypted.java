package lib.visanet.com.pe.visanetlib.data.model;

/**
 * Cuerpo cifrado de la validación de tarjeta: token de la llave y contenido cifrado.
 */
public class PayloadEncrypted {

    private String key;
    private String payload;

    public void setKey(String key) {
        this.key = key;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
