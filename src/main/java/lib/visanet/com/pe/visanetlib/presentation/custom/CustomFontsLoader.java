package lib.visanet.com.pe.visanetlib.presentation.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import java.util.HashMap;
import java.util.Map;

import lib.visanet.com.pe.visanetlib.util.VisaNetLog;

/**
 * Carga las fuentes (recursos font de la app del comercio) que indican los objetos de
 * personalización, con una caché por id de recurso.
 */
public class CustomFontsLoader {

    private static final Map<Integer, Typeface> fonts = new HashMap<>();

    /**
     * @param context Contexto para manejo de recursos
     * @param fontRes Id de un recurso font (R.font.x); 0 significa "sin fuente"
     * @return la fuente, o null (fuente por defecto) si el id es 0 o no existe
     */
    public static Typeface getTypeface(Context context, int fontRes) {
        if (fontRes == 0) {
            return null;
        }
        synchronized (fonts) {
            if (fonts.containsKey(fontRes)) {
                return fonts.get(fontRes);
            }
            Typeface typeface = null;
            try {
                typeface = ResourcesCompat.getFont(context, fontRes);
            } catch (Resources.NotFoundException e) {
                VisaNetLog.logError(e);
            }
            if (typeface != null) {
                fonts.put(fontRes, typeface);
            }
            return typeface;
        }
    }
}
