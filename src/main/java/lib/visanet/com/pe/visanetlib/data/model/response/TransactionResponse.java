/*
 * Holds the reply to transaction creation: a token id, an mpi flag and a nested DataMap with jwt,
 * order id and card type. It has no setters or constructors, so its values can only be filled
 * reflectively, as by JSON parsing.
 */
package lib.visanet.com.pe.visanetlib.data.model.response;

/**
 * Respuesta de la creación de la transacción.
 */
public class TransactionResponse {

    private String tokenId;
    private boolean mpi;
    private DataMap dataMap;

    public String getTokenId() {
        return tokenId;
    }

    public boolean isMpi() {
        return mpi;
    }

    public DataMap getDataMap() {
        return dataMap;
    }

    /**
     * Datos para la autenticación 3-D Secure.
     */
    public static class DataMap {

        private String jwt;
        private String orderId;
        private String cardType;

        public String getJwt() {
            return jwt;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getCardType() {
            return cardType;
        }
    }
}
