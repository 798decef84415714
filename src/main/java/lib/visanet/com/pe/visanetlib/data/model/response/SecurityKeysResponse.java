package lib.visanet.com.pe.visanetlib.data.model.response;

import java.util.List;

/**
 * Respuesta de las llaves de seguridad.
 */
public class SecurityKeysResponse {

    private String accessToken;
    private List<Key> keys;

    public String getAccessToken() {
        return accessToken;
    }

    public List<Key> getKeys() {
        return keys;
    }

    /**
     * Llave de cifrado: token, llave base e IV en Base64.
     */
    public static class Key {

        private String token;
        private String baseKey;
        private String iv;

        public String getToken() {
            return token;
        }

        public String getBaseKey() {
            return baseKey;
        }

        public String getIv() {
            return iv;
        }
    }
}
