/*
 * Guards the AesCipher and Rc4Cipher calls: null or empty key or content returns null at once, and
 * any throwable is logged instead of rethrown. Data from encryptSafe carries the MD5 tail, so
 * decryptSafe must be used to read it back.
 */
package com.baidu.mshield.security;

import com.baidu.mshield.core.log.ErrorLogger;

public class SafeCrypto {
	public static byte[] encryptSafe(byte[] content, byte[] key) {
		byte[] enResult = null;
		try {
			if (key != null && key.length > 0 && content != null
					&& content.length > 0) {
				enResult = AesCipher.encryptWithMd5(key, content);
				// A null or empty result falls through and is returned as it is.
				if (enResult != null && enResult.length > 0) {
					return enResult;
				}
			}
		} catch (Throwable t) {
			ErrorLogger.log(t);
		}
		return enResult;
	}

	public static byte[] decryptSafe(byte[] content, byte[] key) {
		byte[] deResult = null;
		try {
			if (key != null && key.length > 0 && content != null
					&& content.length > 0) {
				deResult = AesCipher.decryptStripMd5(key, content);
				if (deResult != null && deResult.length > 0) {
					return deResult;
				}
			}
		} catch (Throwable t) {
			ErrorLogger.log(t);
		}
		return deResult;
	}
	
	public static byte[] rc4EncryptSafe(byte[] content, byte[] key) {
		byte[] enResult = null;
		try {
			if (key != null && key.length > 0 && content != null
					&& content.length > 0) {
				// rc4Decrypt and rc4Encrypt run the same rc4Process, so this gives the same bytes
				// either way; the same holds for the call in rc4DecryptSafe.
				enResult = Rc4Cipher.rc4Decrypt(content, key);
				if (enResult != null && enResult.length > 0) {
					return enResult;
				}
			}
		} catch (Throwable t) {
			ErrorLogger.log(t);
		}
		return enResult;
	}
	
	public static byte[] rc4DecryptSafe(byte[] content, byte[] key) {
		byte[] deResult = null;
		try {
			if (key != null && key.length > 0 && content != null
					&& content.length > 0) {
				deResult = Rc4Cipher.rc4Encrypt(content, key);
				if (deResult != null && deResult.length > 0) {
					return deResult;
				}
			}
		} catch (Throwable t) {
			ErrorLogger.log(t);
		}
		return deResult;
	}
}
