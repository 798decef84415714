package lib.visanet.com.pe.visanetlib.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cifrado del payload de validación con una llave de VisaNetSecurityKeysRestImpl.
 */
public class VisaNetEncryp {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * Cifra con AES/CBC/PKCS5Padding.
     *
     * @param baseKey Llave AES en Base64
     * @param iv      Vector de inicialización en Base64 (16 bytes)
     * @param payload Texto a cifrar (UTF-8)
     * @return el texto cifrado en Base64 sin saltos de línea, o "" si la llave o el IV no sirven
     */
    public static String encrypt(String baseKey, String iv, String payload) {
        try {
            byte[] key = Base64.decode(baseKey, Base64.DEFAULT);
            byte[] vector = Base64.decode(iv, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(vector));
            byte[] encrypted = cipher.doFinal(payload.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            VisaNetLog.logError(e);
            return "";
        }
    }
}
