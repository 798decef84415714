package lib.visanet.com.pe.visanetlib.data.config;

/**
 * Error devuelto por los servicios REST: el código HTTP (o 404 cuando no hubo respuesta) y el
 * mensaje tal como llegó.
 */
public class VisaNetError {

    private int code;
    private String message;

    /**
     * @param code    Código del error
     * @param message Cuerpo de la respuesta de error o detalle de la falla
     */
    public VisaNetError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Obtiene el mensaje del error, sin modificar.
     *
     * @return mensaje del error
     */
    public String getMessage() {
        return message;
    }
}
