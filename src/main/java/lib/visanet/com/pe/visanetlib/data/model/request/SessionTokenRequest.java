package lib.visanet.com.pe.visanetlib.data.model.request;

/**
 * Solicitud del token de sesión, con monto máximo de recurrencia.
 */
public class SessionTokenRequest extends SessionTokenWithoutMaxAmountRequest {

    private Double recurrenceMaxAmount;

    public void setRecurrenceMaxAmount(Double recurrenceMaxAmount) {
        this.recurrenceMaxAmount = recurrenceMaxAmount;
    }
}
