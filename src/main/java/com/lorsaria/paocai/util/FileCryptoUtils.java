/*
 * Turns JSON text into Base64 AES ciphertext and back, using one fixed key and transformation for
 * both directions so that Decrypt reverses Jiami exactly.
 */
package com.lorsaria.paocai.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口加解密：AES/ECB/PKCS5Padding，密文为 Base64（不换行）
 */
public class FileCryptoUtils {

    private static final String KEY = "lorsariapaocai16";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    //加密
    public static String Jiami(String json) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key string's UTF-8 bytes are the AES key itself, so their length must be 16, 24 or
        // 32 bytes or init throws.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
        return Base64.encodeToString(cipher.doFinal(json.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    //解密
    public static String Decrypt(String str) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
        // doFinal throws if the decoded length is not a multiple of the block size or the padding
        // does not check out, as with a cut-off string or a different key; nothing is caught here,
        // so the exception reaches the caller.
        return new String(cipher.doFinal(Base64.decode(str, Base64.NO_WRAP)), "UTF-8");
    }
}
