package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.TransactionRequest;

/**
 * API responsable de crear la transacción.
 */
public interface VisaNetCreateTransactionAPI extends VisaNetBaseAPI{

    /**
     * Crea una transacción.
     * @param context   Contexto para manejo de recursos
     * @param objPost   Estructura con información para la operación
     * @param handler   Manejador de respuesta para control de flujo
     */
    <T> void createTransaction(Context context, TransactionRequest objPost, final VisaNetObjectResponseHandler<T> handler);

}
