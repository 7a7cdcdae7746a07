/*
 * Encrypts and decrypts raw bytes with DES in ECB mode without padding, building a fresh key and
 * cipher on every call from the given key bytes or password string. encrypt reports any failure by
 * printing the stack trace and returning null, while decrypt passes the checked exceptions on to
 * its caller.
 */
package com.renmevex.sipc.util.encryption;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DES {
    /**
     * 用密钥加密源数据
     * @param src 源数据
     * @param key 加密密钥
     * @return 加密后的数据，出错时返回 null
     */
    public static byte[] encrypt(byte[] src, byte[] key){
        try {
            SecureRandom sr = new SecureRandom();
            // DESKeySpec reads the first 8 key bytes; a shorter key throws InvalidKeyException,
            // which here ends in the null result.
            DESKeySpec dks = new DESKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey sk = keyFactory.generateSecret(dks);
            // With NoPadding the source length must be a multiple of 8, e.g. 16 bytes encrypt to
            // 16 bytes while 10 bytes fail with IllegalBlockSizeException.
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, sk, sr);
            return cipher.doFinal(src);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
    public static byte[] encrypt(byte[] src, String password){
        // getBytes uses the platform default charset, so the same password may give different key
        // bytes on platforms with different defaults.
        return encrypt(src, password.getBytes());
    }

    /**
     * 用正确的密钥解密到源字符串
     * @param src 加密字符串
     * @param key 解密密钥
     * @return 源字符串
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */

    public static byte[] decrypt(byte[] src, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
        SecureRandom sr = new SecureRandom();
        // 创建一个DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key);
        // 创建一个密匙工程
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // 将DESKeySpec对象转换为SecretKey对象
        SecretKey sk = keyFactory.generateSecret(dks);
        // create cipher object with secret key
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        // initialize cipher object
        cipher.init(Cipher.DECRYPT_MODE, sk, sr);
        // No padding is removed, so the result has the same length as src.
        return cipher.doFinal(src);
    }
    public static byte[] decrypt(byte[] src, String password) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
        return decrypt(src, password.getBytes());
    }
}
