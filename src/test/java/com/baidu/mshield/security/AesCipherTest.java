/*
 * Checks that AesCipher's output ends with the 16-byte MD5 of the plain text and decrypts back to
 * it. It also checks that cut input, too-short input and an empty key each give null rather than
 * an exception.
 */
package com.baidu.mshield.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// "AES/CBC/PKCS7Padding" comes from the platform's providers, so these run on Robolectric.
@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {
   /**
    * 16 ASCII bytes, the key length of AES-128.
    */
   private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
   private static final byte[] TEXT = "consignment 42 left the depot".getBytes(StandardCharsets.UTF_8);

   @Test
   public void roundTripCarriesMd5OfPlainTextAtTheEnd() throws Exception {
      byte[] sealed = AesCipher.encrypt(TEXT, KEY);
      // The 29-byte text pads to two 16-byte blocks (32 bytes), and the 16 MD5 bytes follow: 48 in
      // all.
      assertEquals(32 + 16, sealed.length);
      assertArrayEquals(MessageDigest.getInstance("MD5").digest(TEXT),
            Arrays.copyOfRange(sealed, sealed.length - 16, sealed.length));
      assertArrayEquals(TEXT, AesCipher.decrypt(sealed, KEY));
   }

   @Test
   public void tamperedOrShortInputGivesNull() {
      byte[] sealed = AesCipher.encrypt(TEXT, KEY);
      // Removing one byte from the end must make decrypt return null.
      assertNull(AesCipher.decrypt(Arrays.copyOf(sealed, sealed.length - 1), KEY));
      assertNull(AesCipher.decrypt(new byte[8], KEY));
      assertNull(SafeCrypto.decryptSafe(sealed, new byte[0]));
   }
}
