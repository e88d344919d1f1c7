// Stand-in for the native security library's SecurityUtils.nativeAes, in plain Java: AES
// (ECB, PKCS5 padding) with the given 16-byte key; mode 0, the one that is called, encrypts to
// Base64.
package com.mrljdx.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtils {
    public static String nativeAes(String content, String key, int mode) throws Exception {
        if (mode != 0) {
            throw new UnsupportedOperationException("only mode 0 (encrypt) stands in here");
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
