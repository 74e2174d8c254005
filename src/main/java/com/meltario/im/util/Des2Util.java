/*
 * Encrypts a string with DES and returns the ciphertext as single-line Base64 text.
 */
package com.meltario.im.util;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Des2Util {
    /**
     * DES 加密（ECB，PKCS5 填充），密钥取 key 的前 8 个字节，结果为 Base64 文本
     */
    public static String encrypt(String data, String key) {
        try {
            Charset utf8 = Charset.forName("UTF-8");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(utf8))));
            return Base64.encode(cipher.doFinal(data.getBytes(utf8)));
        } catch (Exception e) {
            // Wraps any checked failure, such as a too-short key, in an unchecked exception that
            // keeps the original as its cause.
            throw new RuntimeException(e);
        }
    }
}
