package lib.visanet.com.pe.visanetlib.data.model.response;

import java.util.List;
import lib.visanet.com.pe.visanetlib.data.model.CardRetrieve;

/**
 * Respuesta de la lista de tarjetas guardadas del usuario.
 */
public class RetrieveListResponse {

    private int responseCode;
    private List<CardRetrieve> cards;

    public int getResponseCode() {
        return responseCode;
    }

    public List<CardRetrieve> getCards() {
        return cards;
    }
}
