/*
 * Computes MD5 digests of byte arrays, strings and files, and encodes bytes as lowercase hex with
 * two characters per byte. md5Hex and md5OfString hash in memory and encode through toHexString
 * and byteToHex. md5OfFile streams the file and uses bytesToHex; both encoders give the same text.
 * The in-memory digests return null for null or empty input, and every digest method returns null
 * on failure.
 */
package com.baidu.mshield.security;

import android.text.TextUtils;

import com.baidu.mshield.core.log.ErrorLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public final class HexMd5 {

	public static String byteToHex(byte b) {
		int n = b;
		// Lifts a signed byte into 0..255. For example, -1 becomes 255, splits into 15 and 15 and
		// gives "ff"; 10 gives "0a".
		if (n < 0) {
			n += 256;
		}
		int l = n / 16;
		int r = n % 16;
		return HEX_DIGITS[l] + HEX_DIGITS[r];
	}

	public static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	/**
	 * 得到16进制字符串形式的md5校验
	 */
	public static String md5Hex(byte[] content) {
		String hex = null;
		try {
			if (content != null && content.length > 0) {
				MessageDigest md = MessageDigest.getInstance("MD5");

				byte digest[] = md.digest(content);

				hex = toHexString(digest);

			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return hex;
	}

	public static String bytesToHex(byte[] bytes) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		char str[] = new char[bytes.length * 2];
		int k = 0;
		for (int i = 0; i < bytes.length; i++) {
			byte b = bytes[i];
			// The byte is sign-extended to int, but the mask keeps only bits 4..7. For -1,
			// 0xFFFFFFFF >>> 4 & 0xf is 15.
			str[k++] = hexDigits[b >>> 4 & 0xf];
			str[k++] = hexDigits[b & 0xf];
		}
		return new String(str);
	}

	/**
	 * 得到字节数组形式的md5校验
	 */
	public static byte[] md5Bytes(byte[] content) {
		byte[] hex = null;
		try {
			if (content != null && content.length > 0) {
				MessageDigest md = MessageDigest.getInstance("MD5");
				hex = md.digest(content);
			}
		} catch (Throwable t) {
			ErrorLogger.log(t);
		}
		return hex;
	}

	/**
	 * 将byte数组转换成16进制字符串
	 */
	public static String toHexString(byte[] byteArray) {
		StringBuffer md5StrBuff = new StringBuffer();
		try {
			// A null array throws here and is caught, so an empty string is returned.
			for (int i = 0; i < byteArray.length; i++) {
				md5StrBuff.append(byteToHex(byteArray[i]));
			}
		} catch (Throwable t) {
			ErrorLogger.log(t);
		}
		return md5StrBuff.toString();
	}

	public static String md5OfString(String text) {
		String md5Hex = null;

		if (TextUtils.isEmpty(text)) {
			return null;
		}

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");

			// getBytes uses the platform default charset, so non-ASCII text hashes according to
			// that charset.
			byte digest[] = md.digest(text.getBytes());

			md5Hex = toHexString(digest);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return md5Hex;
	}

	public static String md5OfFile(File f) {
		if (f != null && f.exists()) {
			FileInputStream fis = null;
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				fis = new FileInputStream(f);
				byte[] buffer = new byte[8192];
				int length = -1;
				// The file is read in 8192-byte chunks. An existing empty file still yields the
				// MD5 of zero bytes.
				while ((length = fis.read(buffer)) != -1) {
					md.update(buffer, 0, length);
				}
				byte[] bytes = md.digest();
				return bytesToHex(bytes);
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}
}
