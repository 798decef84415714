package lib.visanet.com.pe.visanetlib.presentation.ui.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Vibrator;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import lib.visanet.com.pe.visanetlib.util.VisaNetUIHelper;

/**
 * Campo con sugerencias (país). showError marca el campo igual que VisaNetInputField: texto y hint
 * en rojo, y los colores previos al desmarcar.
 */
public class VisaNetAutoCompleteInputField extends AppCompatAutoCompleteTextView {

    private static final int ERROR_COLOR = Color.RED;

    private boolean marked;
    private ColorStateList normalTextColors;
    private ColorStateList normalHintColors;

    public VisaNetAutoCompleteInputField(Context context) {
        super(context);
    }

    public VisaNetAutoCompleteInputField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisaNetAutoCompleteInputField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Marca (true) o desmarca (false) el campo.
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
}
