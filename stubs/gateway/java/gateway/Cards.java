// A plain stand-in for the payment gateway, written for this project's tests and example; it is not the real service.
package gateway;

import java.security.GeneralSecurityException;
import java.time.YearMonth;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Card rules of the stand-in gateway: number checks, brand, masking, expiry and payload decryption. */
final class Cards {

    private Cards() {
    }

    /** The number without the spaces and dashes a screen may leave in it. */
    static String normalize(String number) {
        return number == null ? "" : number.replace(" ", "").replace("-", "");
    }

    static boolean luhn(String number) {
        if (!number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** "visa", "mastercard", "amex", "diners", or null for a brand the gateway does not take. */
    static String brand(String number) {
        if (number.startsWith("4")) {
            return "visa";
        }
        if (number.startsWith("34") || number.startsWith("37")) {
            return "amex";
        }
        if (number.startsWith("36") || number.startsWith("38") || number.matches("30[0-5].*")) {
            return "diners";
        }
        if (number.length() >= 4) {
            int two = Integer.parseInt(number.substring(0, 2));
            int four = Integer.parseInt(number.substring(0, 4));
            if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720)) {
                return "mastercard";
            }
        }
        return null;
    }

    /** The card-type code the 3-D Secure service uses for a brand. */
    static String cardType(String brand) {
        switch (brand) {
            case "visa": return "001";
            case "mastercard": return "002";
            case "amex": return "003";
            case "diners": return "005";
            default: return "000";
        }
    }

    /** "4111111111111111" gives "411111******1111". */
    static String mask(String number) {
        return number.substring(0, 6) + "*".repeat(number.length() - 10) + number.substring(number.length() - 4);
    }

    /**
     * Checks a new card: number (Luhn, known brand) and expiry (month 1 to 12, year of two or four
     * digits, not before the current month). Returns null when it passes, else the refusal text.
     */
    static String check(String number, int month, int year) {
        if (!luhn(number) || brand(number) == null) {
            return "Invalid card";
        }
        if (month < 1 || month > 12 || year < 0 || (year >= 100 && year < 2000)) {
            return "Invalid expiration date";
        }
        int fullYear = year < 100 ? 2000 + year : year;
        if (YearMonth.of(fullYear, month).isBefore(YearMonth.now())) {
            return "Card expired";
        }
        return null;
    }

    /** True for an empty CVV or three or four digits. */
    static boolean cvvShape(String cvv) {
        return cvv == null || cvv.isEmpty() || cvv.matches("\\d{3,4}");
    }

    /** AES/CBC/PKCS5Padding decryption of a Base64 payload, as the library's VisaNetEncryp encrypts it. */
    static String decrypt(byte[] key, byte[] iv, String base64Payload) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(base64Payload));
        return new String(plain, java.nio.charset.StandardCharsets.UTF_8);
    }
}
