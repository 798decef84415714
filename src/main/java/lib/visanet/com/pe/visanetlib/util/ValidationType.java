package lib.visanet.com.pe.visanetlib.util;

/**
 * Tipo de validación de tarjeta. ZERO_AMOUNT valida con monto 0.0.
 */
public enum ValidationType {
    MICRO_DEPOSIT("micro_deposit"), ZERO_AMOUNT("zero_amount");
    private final String value;

    ValidationType(String paramsValue) {
        value = paramsValue;
    }

    public String toString() {
        return String.valueOf(value);
    }

    /**
     * "micro_deposit" y "zero_amount", sin distinguir mayúsculas y sin espacios alrededor. Otro
     * texto, o null, devuelve null.
     */
    public static ValidationType parse(String value) {
        if (value != null) {
            value = value.trim().toLowerCase();
            if (value.equals(MICRO_DEPOSIT.toString().toLowerCase())) {
                return MICRO_DEPOSIT;
            }
            if (value.equals(ZERO_AMOUNT.toString().toLowerCase())) {
                return ZERO_AMOUNT;
            }
        }
        return null;
    }
}
