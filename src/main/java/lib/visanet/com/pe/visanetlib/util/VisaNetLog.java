package lib.visanet.com.pe.visanetlib.util;

import android.util.Log;

import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;

/**
 * Registro de la librería en el log de Android, con la etiqueta "VisaNetLib".
 */
public class VisaNetLog {

    private static final String TAG = "VisaNetLib";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    /**
     * Registra un objeto, por ejemplo un VisaNetError (se registra su mensaje).
     */
    public static void log(Object object) {
        if (object instanceof VisaNetError) {
            Log.d(TAG, String.valueOf(((VisaNetError) object).getMessage()));
        } else {
            Log.d(TAG, String.valueOf(object));
        }
    }

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void logError(Exception exception) {
        Log.e(TAG, String.valueOf(exception.getMessage()), exception);
    }
}
