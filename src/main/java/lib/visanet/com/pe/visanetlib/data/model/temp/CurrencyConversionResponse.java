package lib.visanet.com.pe.visanetlib.data.model.temp;

/**
 * Respuesta de la consulta de conversión de moneda.
 */
public class CurrencyConversionResponse {

    private CurrencyConversion currencyConversion;

    public CurrencyConversion getCurrencyConversion() {
        return currencyConversion;
    }
}
