/*
 * Hashes a byte array with MessageDigest, returning null for null or empty input or when the
 * digest cannot be computed.
 */
package com.baidu.sec.privacy.util;

import java.security.MessageDigest;

public final class DigestUtil {
   public static byte[] digest(byte[] data) {
      byte[] result = null;
      if (data != null && data.length > 0) {
         try {
            result = MessageDigest.getInstance("").digest(data);
         } catch (Throwable e) {
            ForegroundChecker.logError(e);
         }
      }
      return result;
   }
}
