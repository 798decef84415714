package lib.visanet.com.pe.visanetlib.presentation.ui.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Vibrator;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import lib.visanet.com.pe.visanetlib.util.VisaNetUIHelper;

/**
 * Campo de texto de las pantallas. showError(true) marca el campo con el texto y el hint en rojo;
 * showError(false) devuelve los colores que tenía. enable/isEnable guardan si el usuario activó
 * el campo (recordar tarjeta, monto máximo).
 */
public class VisaNetInputField extends AppCompatEditText {

    private static final int ERROR_COLOR = Color.RED;

    private boolean enable;
    private boolean marked;
    private ColorStateList normalTextColors;
    private ColorStateList normalHintColors;

    public VisaNetInputField(Context context) {
        super(context);
    }

    public VisaNetInputField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisaNetInputField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Marca (true) o desmarca (false) el campo. La marca no usa setError, así que sigue visible
     * aunque luego se llame setError(null).
     */
    public void showError(boolean error) {
        if (error) {
            if (!marked) {
                normalTextColors = getTextColors();
                normalHintColors = getHintTextColors();
                marked = true;
            }
            setTextColor(ERROR_COLOR);
            setHintTextColor(ERROR_COLOR);
        } else if (marked) {
            marked = false;
            setTextColor(normalTextColors);
            setHintTextColor(normalHintColors);
        }
    }

    /**
     * Como showError(boolean); al marcar, además vibra milliseconds milisegundos.
     */
    public void showError(boolean error, Vibrator vibrator, int milliseconds) {
        showError(error);
        if (error) {
            VisaNetUIHelper.errorVibrate(vibrator, milliseconds);
        }
    }

    public void enable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }
}
