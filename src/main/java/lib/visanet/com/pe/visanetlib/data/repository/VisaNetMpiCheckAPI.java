package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.CheckRequest;

/**
 * API responsable de verificar si la tarjeta está registrada en el MPI.
 */
public interface VisaNetMpiCheckAPI extends VisaNetBaseAPI{

    /**
     * Verifica si la tarjeta está registrada en el MPI e indica el método de autenticación que se utilizará.
     * @param context   Contexto para manejo de recursos
     * @param checkRequest  Estructura con información para la operación
     * @param handler   Manejador de respuesta para control del flujo
      */
    <T> void mpiCheck(Context context, CheckRequest checkRequest, final VisaNetObjectResponseHandler handler);

}
