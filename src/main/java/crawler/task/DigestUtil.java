/*
 * Computes a lowercase hexadecimal MD5 digest of UTF-8 text, with null treated as empty text.
 */
package crawler.task;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要.
 */
public final class DigestUtil {
    private DigestUtil() {
    }

    /** 文本的 MD5 摘要（十六进制）；null 按空文本计算. */
    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5")
                    .digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Each byte becomes two lowercase hex digits, so the 16-byte MD5 hash gives a
                // 32-character string.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this is wrapped unchecked rather
            // than declared.
            throw new IllegalStateException(e);
        }
    }
}
