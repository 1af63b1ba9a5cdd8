/*
 * Turns hex text into key or IV bytes and decrypts AES/CBC blocks with them. Any cipher or padding
 * failure from the JCE is rethrown as an IOException that carries the cause.
 */
package parseh.com.conference.streamserver;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {

    public static byte[] hexStringToByteArray(String s) {
        // Takes two hex digits per byte, and the integer halving drops an odd last character. For
        // example, "1f" gives (1 << 4) + 15 = 31.
        byte[] data = new byte[s.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) ((Character.digit(s.charAt(2 * i), 16) << 4) + Character.digit(s.charAt(2 * i + 1), 16));
        }
        return data;
    }

    // each stored block is AES/CBC with PKCS5 padding: 63 plain bytes become 64
    public static byte[] decrypt(byte[] data, SecretKeySpec key, byte[] iv) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IOException("decrypt failed", e);
        }
    }
}
