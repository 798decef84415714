package lib.visanet.com.pe.visanetlib.data.model.response;

/**
 * Respuesta de la creación del token de sesión.
 */
public class SessionTokenResponse {

    private String sessionKey;

    public String getSessionKey() {
        return sessionKey;
    }
}
