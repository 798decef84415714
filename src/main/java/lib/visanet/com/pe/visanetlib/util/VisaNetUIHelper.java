package lib.visanet.com.pe.visanetlib.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.core.content.ContextCompat;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Calendar;
import java.util.Collections;
import java.util.regex.Pattern;

import lib.visanet.com.pe.visanetlib.R;

/**
 * Utilidades de las pantallas: validaciones de tarjeta y formulario, colores, dibujables y
 * conversiones de unidades.
 */
public class VisaNetUIHelper {

    private static final Pattern NAME_PATTERN = Pattern.compile("^[\\p{L} ]+$");
    private static final Pattern EMAIL_PATTERN =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern TWO_DIGITS = Pattern.compile("^[0-9]{2}$");
    private static final Pattern EXPIRATION = Pattern.compile("^[0-9]{2}/[0-9]{2}$");

    /**
     * Verifica el dígito de control (Luhn) de un número de tarjeta. Solo acepta dígitos; null, vacío
     * o con otros caracteres da false.
     */
    public static boolean luhnCheck(String cardNumber) {
        if (cardNumber == null || cardNumber.isEmpty()) {
            return false;
        }
        int sum = 0;
        boolean doubleDigit = false;
        for (int i = cardNumber.length() - 1; i >= 0; i--) {
            char c = cardNumber.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            int digit = c - '0';
            if (doubleDigit) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubleDigit = !doubleDigit;
        }
        return sum % 10 == 0;
    }

    /**
     * Primera dirección IP no loopback de las interfaces de red del dispositivo.
     *
     * @param useIPv4 true para IPv4, false para IPv6 (sin el sufijo de zona "%...")
     * @return la dirección, o "" si no hay ninguna
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    if (useIPv4 && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                    if (!useIPv4 && address instanceof Inet6Address) {
                        String host = address.getHostAddress();
                        int zone = host.indexOf('%');
                        return zone < 0 ? host.toUpperCase() : host.substring(0, zone).toUpperCase();
                    }
                }
            }
        } catch (Exception e) {
            VisaNetLog.logError(e);
        }
        return "";
    }

    /**
     * Un recurso de color como texto "#RRGGBB", para Color.parseColor.
     */
    public static String colorResourceString(Context context, int colorRes) {
        int color = ContextCompat.getColor(context, colorRes);
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /**
     * El dibujable redondeado drawableRes (un shape), copiado con mutate() y recoloreado: relleno
     * backgroundColorRes y borde de borderSize píxeles en borderColorRes, ids de recursos de color.
     * Un color 0 no se aplica: el relleno queda el del dibujable y el borde, transparente.
     */
    public static Drawable customDrawable(Context context, int borderColorRes, int backgroundColorRes, int borderSize, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes).mutate();
        if (drawable instanceof GradientDrawable) {
            GradientDrawable shape = (GradientDrawable) drawable;
            if (backgroundColorRes != 0) {
                shape.setColor(ContextCompat.getColor(context, backgroundColorRes));
            }
            if (borderColorRes != 0 || borderSize > 0) {
                int border = borderColorRes != 0 ? ContextCompat.getColor(context, borderColorRes) : Color.TRANSPARENT;
                shape.setStroke(borderSize, border);
            }
        }
        return drawable;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Vencimiento "MM/YY": mes de 01 a 12 y no anterior al mes actual.
     */
    public static boolean isValidExpiration(String date) {
        if (date == null || !EXPIRATION.matcher(date).matches()) {
            return false;
        }
        int month = Integer.parseInt(date.substring(0, 2));
        int year = 2000 + Integer.parseInt(date.substring(3, 5));
        if (month < 1 || month > 12) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        int currentMonth = now.get(Calendar.MONTH) + 1;
        return year > currentYear || (year == currentYear && month >= currentMonth);
    }

    /**
     * Mes de vencimiento "MM", de 01 a 12.
     */
    public static boolean isValidExpirationMount(String month) {
        if (month == null || !TWO_DIGITS.matcher(month).matches()) {
            return false;
        }
        int value = Integer.parseInt(month);
        return value >= 1 && value <= 12;
    }

    /**
     * Año de vencimiento "YY", no anterior al año actual.
     */
    public static boolean isValidExpirationYear(String year) {
        if (year == null || !TWO_DIGITS.matcher(year).matches()) {
            return false;
        }
        return 2000 + Integer.parseInt(year) >= Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Vibra milliseconds milisegundos; no hace nada sin vibrador.
     */
    public static void errorVibrate(Vibrator vibrator, int milliseconds) {
        if (vibrator == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * Nombre o apellido: letras (con tildes y ñ) y espacios, no vacío.
     */
    public static boolean isValidName(String name) {
        return name != null && !name.trim().isEmpty() && NAME_PATTERN.matcher(name).matches();
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * Icono de la marca de una tarjeta guardada ("visa", "mastercard", "amex", "diners").
     */
    public static int logoCard(String brand) {
        String value = (brand != null) ? brand.trim().toLowerCase() : "";
        switch (value) {
            case "visa":
                return R.drawable.ic_vector_visa;
            case "mastercard":
                return R.drawable.ic_vector_mastercard;
            case "amex":
                return R.drawable.ic_vector_amex;
            case "diners":
                return R.drawable.ic_vector_diners;
            default:
                return R.drawable.visanet_ic_card;
        }
    }

    /**
     * Número de cuotas de un texto del menú de cuotas: "3 Cuotas" o "3 Installments" da "3"; el
     * texto sin número ("Sin Cuotas", "No Installments") da "0".
     */
    public static String menuInstallment(String menuText) {
        String text = (menuText != null) ? menuText.trim() : "";
        int end = 0;
        while (end < text.length() && text.charAt(end) >= '0' && text.charAt(end) <= '9') {
            end++;
        }
        return end > 0 ? text.substring(0, end) : "0";
    }
}
