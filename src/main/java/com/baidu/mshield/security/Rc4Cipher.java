/*
 * Both XOR steps undo themselves, so rc4Encrypt and rc4Decrypt share rc4Process. Plaintext byte p
 * with keystream byte k gives p^k^42, and processing that again with the same key gives back p.
 */
package com.baidu.mshield.security;

/**
 * RC4算法（输出额外异或42）
 */
public class Rc4Cipher {

	/**
	 * 将data数据使用key进行RC4算法的加密。
	 */
	public static byte[] rc4Encrypt(byte[] data, byte[] key) {
		if (data == null || key == null)
			return null;
		return rc4Process(data, key);
	}

	/**
	 * 将data数据使用key进行RC4算法的解密。
	 */
	public static byte[] rc4Decrypt(byte[] data, byte[] key) {
		if (data == null || key == null)
			return null;
		return rc4Process(data, key);
	}

	/**
	 * RC4算法的处理函数，可以进行加密或解密处理
	 */
	public static byte[] rc4Process(byte[] data, byte[] pwd) {
		int i = 0, j = 0, t;
		byte[] stream = rc4KeySchedule(pwd);

		byte[] result = new byte[data.length];
		for (int n = 0; n < data.length; n++) {
			// stream is a fresh permutation from rc4KeySchedule, so each call restarts the
			// keystream.
			i = (i + 1) & 0xFF;
			j = (j + (stream[i] & 0xFF)) & 0xFF;
			byte tmp = stream[i];
			stream[i] = stream[j];
			stream[j] = tmp;
			t = ((stream[i] & 0xFF) + (stream[j] & 0xFF)) & 0xFF;
			result[n] = (byte) (stream[t] ^ data[n]);
			// 在标准RC4结果上再异或42
			result[n] ^= 42;
		}
		return result;
	}

	/**
	 * RC4算法的密钥表生成，key为空时返回null
	 */
	public static byte[] rc4KeySchedule(byte[] key) {
		byte[] stream = new byte[256];
		for (int i = 0; i < 256; i++) {
			stream[i] = (byte) i;
		}
		if (key == null || key.length == 0)
			return null;

		int i = 0, j = 0;
		for (i = 0, j = 0; i < 256; i++) {
			// The key repeats over all 256 steps; a 5-byte key is used 51 times, then its first
			// byte once more.
			j = (j + (stream[i] & 0xFF) + (key[i % key.length] & 0xFF)) & 0xFF;
			byte tmp = stream[i];
			stream[i] = stream[j];
			stream[j] = tmp;
		}
		return stream;
	}
}
