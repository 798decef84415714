package lib.visanet.com.pe.visanetlib.data.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Almacenamiento del token de seguridad y del token de sesión en SharedPreferences.
 */
public class VisaNetStorage {

    private static final String PREFERENCES_NAME = "lib.visanet.com.pe.visanetlib.storage";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_SESSION_TOKEN = "sessionToken";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Guarda el token de seguridad.
     *
     * @param context Contexto para manejo de recursos
     * @param token   Token de seguridad
     */
    public static void saveToken(Context context, String token) {
        getPreferences(context).edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * Obtiene el token de seguridad guardado, o "" si no hay ninguno.
     *
     * @param context Contexto para manejo de recursos
     * @return token de seguridad
     */
    public static String getToken(Context context) {
        return getPreferences(context).getString(KEY_TOKEN, "");
    }

    /**
     * Guarda el token de sesión.
     *
     * @param context      Contexto para manejo de recursos
     * @param sessionToken Token de sesión
     */
    public static void saveSessionToken(Context context, String sessionToken) {
        getPreferences(context).edit().putString(KEY_SESSION_TOKEN, sessionToken).apply();
    }

    /**
     * Obtiene el token de sesión guardado, o "" si no hay ninguno.
     *
     * @param context Contexto para manejo de recursos
     * @return token de sesión
     */
    public static String getSessionToken(Context context) {
        return getPreferences(context).getString(KEY_SESSION_TOKEN, "");
    }
}
