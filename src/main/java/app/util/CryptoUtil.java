package app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of ids sent to the backend (sign-in tokens, invite links); the backend holds the same key, a setting
 * (system property norvirex.crypto.key, 16/24/32 characters). Same text, same key: same cipher text.
 */
public final class CryptoUtil {
    private static final String KEY = System.getProperty("norvirex.crypto.key", "norvirex-dev-key");

    private CryptoUtil() {
    }

    private static byte[] encryptBytes(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The cipher text in URL-safe Base64 (no padding), fit for a link's path. */
    public static String encrypt(String text) throws Exception {
        return Base64.encodeToString(encryptBytes(text), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /** The cipher text as lower-case hex. */
    public static String encryptToHex(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : encryptBytes(text)) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
