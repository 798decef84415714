package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.PagoEfectivoRequest;

/**
 * API responsable de consumir el servicio de obtención de códigos de pagoefectivo.
 */
public interface VisaNetPagoEfectivoCipAPI extends VisaNetBaseAPI{

    /**
     * Obtiene el CIP del método de pago pagoefectivo.
     *
     * @param context    Contexto para manejo de recursos.
     * @param pagoEfectivoRequest Estructura para envío de información para la operación.
     * @param handler    Manejador de respuesta para control de flujo.
     */
    <T> void createPagoEfectivo(final Context context, final PagoEfectivoRequest pagoEfectivoRequest, final VisaNetObjectResponseHandler<T> handler);
}
