package lib.visanet.com.pe.visanetlib.data.model.response;

/**
 * Respuesta de la autorización del pago y de la validación de tarjeta.
 */
public class AuthorizationResponse {

    private String purchaseNumber;
    private double amount;
    private String currency;
    private int installment;
    private String authorizationCode;
    private String transactionId;
    private String status;
    private String card;
    private String userToken;
    private String tokenId;
}
