/*
 * Card check result: a decision string, an integer reason code and a nested Data object with
 * enrollment reply values, all exposed through getters only.
 */
package lib.visanet.com.pe.visanetlib.data.model.response;

/**
 * Respuesta de la verificación de la tarjeta en el MPI.
 */
public class CheckResponse {

    private String decision;
    /**
     * Primitive, so a reason code never assigned reads as 0.
     */
    private int reasonCode;
    /**
     * Null unless something assigns it, so check getData before using its getters.
     */
    private Data data;

    public String getDecision() {
        return decision;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public Data getData() {
        return data;
    }

    /**
     * Datos de la respuesta de enrolamiento.
     */
    public static class Data {

        private String payerAuthEnrollReplyAcsURL;
        private String payerAuthEnrollReplyPaReq;
        private String payerAuthEnrollReplyAuthenticationTransactionID;

        public String getPayerAuthEnrollReplyAcsURL() {
            return payerAuthEnrollReplyAcsURL;
        }

        public String getPayerAuthEnrollReplyPaReq() {
            return payerAuthEnrollReplyPaReq;
        }

        public String getPayerAuthEnrollReplyAuthenticationTransactionID() {
            return payerAuthEnrollReplyAuthenticationTransactionID;
        }
    }
}
