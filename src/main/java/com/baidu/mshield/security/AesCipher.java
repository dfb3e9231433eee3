/*
 * Encrypts and decrypts bytes with AES in CBC mode. encryptWithMd5 appends the 16-byte MD5 of the
 * plaintext to the ciphertext, and decryptStripMd5 cuts those 16 bytes off before decrypting, so
 * the two work as a pair. Failures are logged and return null, except in
 * decryptWithTransformation, which throws.
 */
package com.baidu.mshield.security;

import com.baidu.mshield.core.log.ErrorLogger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	private static final String TRANSFORMATION = "AES/CBC/PKCS7Padding";
	private static final String ALGORITHM = "AES";

	/**
	 * The public wrappers take content first, but the worker methods take the key first.
	 */
	public static byte[] encrypt(byte[] content, byte[] key) {
		return encryptWithMd5(key, content);
	}

	public static byte[] decrypt(byte[] content, byte[] key) {
		return decryptStripMd5(key, content);
	}

	public static byte[] encryptWithMd5(byte[] key, byte[] content) {
		byte[] result = null;
		try {
			// 1. 制作密钥
			SecretKeySpec keySpec = new SecretKeySpec(key, ALGORITHM);

			// 2. 进行加密
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);

			// 偏移
			byte[] iv = new byte[16];
			// Both directions build the same 16-byte IV, and decryption only works when it matches
			// the IV used to encrypt.
			for (int i = 0; i < 16; i++) {
				iv[i] = (byte) 0;
			}

			cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));

			// 密文
			byte[] bytes = cipher.doFinal(content);

			// md5Bytes returns null for empty content, so the length read below throws and null is
			// returned. For example, 20 content bytes pad to 32 ciphertext bytes, giving a 48-byte
			// result.
			byte[] md5Bytes = HexMd5.md5Bytes(content);

			// 密文+md5
			result = new byte[bytes.length + md5Bytes.length];

			System.arraycopy(bytes, 0, result, 0, bytes.length);
			System.arraycopy(md5Bytes, 0, result, bytes.length, md5Bytes.length);

		} catch (Throwable t) {
			ErrorLogger.log(t);
		}

		return result;
	}

	/**
	 * 解密
	 */
	public static byte[] decryptStripMd5(byte[] key, byte[] content) {
		byte[] result = null;
		try {
			// 1. 制作密钥
			SecretKeySpec keySpec = new SecretKeySpec(key, ALGORITHM);

			// 2. 解密
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);

			// 偏移
			byte[] iv = new byte[16];
			for (int i = 0; i < 16; i++) {
				iv[i] = (byte) 0;
			}

            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));

            // 假设md5在最后
			byte[] content_new = new byte[content.length - 16];
			// Input under 16 bytes fails when the array is sized above, so null is returned. A
			// 48-byte input decrypts its first 32 bytes.
			System.arraycopy(content, 0, content_new, 0, content.length - 16);

			byte[] bytes = cipher.doFinal(content_new);
			result = bytes;

		} catch (Throwable t) {
			ErrorLogger.log(t);
		}

		return result;
	}

    /**
     * Key and IV strings become bytes in the platform default charset, so their encoded lengths
     * must suit the cipher. Errors reach the caller.
     */
    public static byte[] decryptWithTransformation(String iv, String key,
                                                   byte[] data, String transformation) throws Throwable {
        // 1. 制作密钥
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");

        // 2. 解密
        Cipher cipher = Cipher.getInstance(transformation);

        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv.getBytes()));

        return cipher.doFinal(data);
    }

}
