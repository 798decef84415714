package lib.visanet.com.pe.visanetlib.util;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

/**
 * Diálogo de alerta con setters encadenados:
 * VisaNetDialogBuilder.get(context).setTitle(..).setMessage(..).setPositiveListener(..).show().
 * El contexto debe usar un tema AppCompat.
 */
public class VisaNetDialogBuilder {

    private final Context context;
    private final AlertDialog.Builder builder;

    private VisaNetDialogBuilder(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public static VisaNetDialogBuilder get(Context context) {
        return new VisaNetDialogBuilder(context);
    }

    /**
     * Título del diálogo; se muestra como el título normal.
     */
    public VisaNetDialogBuilder setTitleCenter(String title) {
        builder.setTitle(title);
        return this;
    }

    public VisaNetDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public VisaNetDialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    /**
     * Muestra la imagen drawableRes debajo del mensaje.
     */
    public VisaNetDialogBuilder setImageView(int drawableRes) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(drawableRes);
        imageView.setAdjustViewBounds(true);
        builder.setView(imageView);
        return this;
    }

    public VisaNetDialogBuilder setPositiveListener(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public VisaNetDialogBuilder setNegativeListener(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /**
     * Crea y muestra el diálogo.
     *
     * @return el diálogo mostrado
     */
    public AlertDialog show() {
        return builder.show();
    }
}
