package lib.visanet.com.pe.visanetlib.data.model.response;

/**
 * Respuesta de la inicialización del MPI.
 */
public class MpiInitResponse {
}
