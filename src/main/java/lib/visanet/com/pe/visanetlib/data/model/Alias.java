/*
 * Carries an alias id, alias name, user token and CVV2 as write-only fields set one by one; unset
 * strings remain null.
 */
package lib.visanet.com.pe.visanetlib.data.model;

/**
 * Alias de la tarjeta enviado al crear la transacción.
 */
public class Alias {

    private String aliasId;
    private String aliasName;
    private String userToken;
    private String cvv2;
    /**
     * Primitive flag, so it is false unless setRequestCVV2 is called; unlike the strings it can
     * never be null.
     */
    private boolean requestCVV2;

    public void setAliasId(String aliasId) {
        this.aliasId = aliasId;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setCvv2(String cvv2) {
        this.cvv2 = cvv2;
    }

    public void setRequestCVV2(boolean requestCVV2) {
        this.requestCVV2 = requestCVV2;
    }
}
