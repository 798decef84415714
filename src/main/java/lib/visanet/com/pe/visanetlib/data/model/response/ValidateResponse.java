package lib.visanet.com.pe.visanetlib.data.model.response;

/**
 * Respuesta de la validación del intento de autenticación en el MPI.
 */
public class ValidateResponse {

    private String status;
}
