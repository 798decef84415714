package lib.visanet.com.pe.visanetlib.util.custom;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Detecta un toque sobre el icono izquierdo o derecho (compound drawable) de un campo y avisa al
 * DrawableClickListener. El toque cuenta al levantar el dedo (ACTION_UP) dentro de la zona del
 * icono; otros toques siguen su curso normal.
 */
public class VisaNetCustomOnTouchListener implements View.OnTouchListener {

    private static final int DRAWABLE_LEFT = 0;
    private static final int DRAWABLE_RIGHT = 2;

    private final TextView field;
    private final DrawableClickListener listener;

    public VisaNetCustomOnTouchListener(TextView field, DrawableClickListener listener) {
        this.field = field;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        Drawable[] drawables = field.getCompoundDrawables();
        float x = event.getX();
        if (drawables[DRAWABLE_LEFT] != null && x <= field.getCompoundPaddingLeft()) {
            listener.onLeftItemClickListener();
            return true;
        }
        if (drawables[DRAWABLE_RIGHT] != null && x >= field.getWidth() - field.getCompoundPaddingRight()) {
            listener.onRightItemClickListener();
            return true;
        }
        return false;
    }

    /**
     * Acciones de los iconos izquierdo y derecho del campo.
     */
    public interface DrawableClickListener {
        void onLeftItemClickListener();

        void onRightItemClickListener();
    }
}
