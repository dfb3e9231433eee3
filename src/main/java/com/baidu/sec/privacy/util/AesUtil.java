/*
 * Encrypts bytes with AES in CBC mode and appends a digest of the plain text, and decrypts such
 * output after cutting the trailing 16 bytes. encrypt and decrypt wrap these with Base64 and a key
 * built from a fixed string literal, so text produced by encrypt is meant for decrypt. Failures
 * come back as null rather than as exceptions.
 */
package com.baidu.sec.privacy.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtil {
   // When trimDigest is set, the trailing 16 bytes appended by aesEncrypt are dropped first.
   public static byte[] aesDecrypt(byte[] key, byte[] data, boolean trimDigest) {
      try {
         SecretKeySpec spec = new SecretKeySpec(key, "AES");
         Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
         // Both directions build the same IV of sixteen zero bytes, so decryption needs only the
         // key.
         byte[] iv = new byte[16];
         for (int i = 0; i < 16; i++) {
            iv[i] = 0;
         }
         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, spec, new IvParameterSpec(iv));
         if (trimDigest) {
            // Input shorter than 16 bytes gives a negative array size; the exception is caught and
            // null is returned.
            byte[] trimmed = new byte[data.length - 16];
            System.arraycopy(data, 0, trimmed, 0, data.length - 16);
            data = trimmed;
         }
         return cipher.doFinal(data);
      } catch (Throwable e) {
         return null;
      }
   }

   // Returns the cipher text followed by a digest of the plain text.
   public static byte[] aesEncrypt(byte[] key, byte[] data) {
      try {
         SecretKeySpec spec = new SecretKeySpec(key, "AES");
         Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
         byte[] iv = new byte[16];
         for (int i = 0; i < 16; i++) {
            iv[i] = 0;
         }
         // Mode 1 is Cipher.ENCRYPT_MODE.
         cipher.init(1, spec, new IvParameterSpec(iv));
         byte[] encrypted = cipher.doFinal(data);
         // If the digest comes back null, reading its length below throws, and the method returns
         // null.
         byte[] digest = DigestUtil.digest(data);
         byte[] result = new byte[encrypted.length + digest.length];
         System.arraycopy(encrypted, 0, result, 0, encrypted.length);
         System.arraycopy(digest, 0, result, encrypted.length, digest.length);
         return result;
      } catch (Throwable e) {
         ForegroundChecker.logError(e);
         return null;
      }
   }

   public static String decrypt(String text) {
      if (text == null) {
         return null;
      }
      try {
         byte[] data = Base64.decode(text, 0);
         // The true flag drops the trailing 16 bytes, which assumes the appended digest is that
         // long. If decryption returns null, building the String throws and null is returned.
         byte[] plain = aesDecrypt("".getBytes(), data, true);
         return new String(plain);
      } catch (Throwable e) {
         ForegroundChecker.logError(e);
         return null;
      }
   }

   public static String encrypt(byte[] data) {
      try {
         // Null or empty input returns null without encrypting anything.
         if (data != null && data.length != 0) {
            byte[] encrypted = aesEncrypt("".getBytes(), data);
            if (encrypted != null && encrypted.length > 0) {
               return Base64.encodeToString(encrypted, 0);
            }
            return null;
         }
      } catch (Throwable e) {
         ForegroundChecker.logError(e);
      }
      return null;
   }
}
