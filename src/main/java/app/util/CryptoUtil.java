package app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES/CBC tokens the server can read back: ids and mobile numbers sent in requests and links. */
public final class CryptoUtil {

    private static final byte[] KEY = "nRx7kQ2pL9vW4tZ1".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "a8F3d6H1j4K7m0P2".getBytes(StandardCharsets.UTF_8);

    private CryptoUtil() {
    }

    private static byte[] encryptBytes(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
    }

    /** The cipher text as lower-case hex. */
    public static String encryptToHex(String plain) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : encryptBytes(plain)) hex.append(String.format("%02x", b & 0xff));
        return hex.toString();
    }

    /** The cipher text as URL-safe Base64, or null when it can't be made. */
    public static String encrypt(String plain) {
        try {
            return Base64.encodeToString(encryptBytes(plain), Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** Reverses encryptToHex. */
    public static String decryptHex(String hex) throws Exception {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }
}
