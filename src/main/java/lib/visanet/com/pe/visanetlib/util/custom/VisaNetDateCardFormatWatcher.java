package lib.visanet.com.pe.visanetlib.util.custom;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Da formato "MM/YY" a la fecha de vencimiento mientras se escribe: "0727" queda "07/27". La barra
 * aparece con el tercer dígito, así que al borrar desaparece junto con él. Solo se conservan los
 * cuatro primeros dígitos.
 */
public class VisaNetDateCardFormatWatcher implements TextWatcher {

    private boolean formatting;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < s.length() && digits.length() < 4; i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        String formatted = digits.length() > 2
                ? digits.substring(0, 2) + "/" + digits.substring(2)
                : digits.toString();
        if (!formatted.equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
        }
    }
}
