package hk.com.cyrolia.funtownsdk;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests and the AES encryption of the data sent to the API.
 */
class ApiCrypt {

    /** Lower-case hex MD5 of the text, 32 characters. */
    static String getMD5(String text) {
        return digest("MD5", text);
    }

    /** Lower-case hex SHA-256 of the text. */
    static String getSHA256(String text) {
        return digest("SHA-256", text);
    }

    /** AES-128-CBC with PKCS5 padding; key and iv are 16 characters each. Gives Base64 text. */
    static String encryptDataByAES128(String message, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return Base64.encodeToString(cipher.doFinal(message.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            CyroliaSDK.ftlog(e.toString());
            return "";
        }
    }

    private static String digest(String algorithm, String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
