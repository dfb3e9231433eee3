/*
 * Checks two helpers of this package: that Rc4Cipher's output matches a fixed RC4 vector with
 * every byte XORed by 0x2A, and that HexMd5 gives the lowercase hex digest of a file's bytes, or
 * null for a file that does not exist.
 */
package com.baidu.mshield.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Rc4AndMd5Test {
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   @Test
   public void rc4IsTheStandardStreamXoredWith42AndRoundTrips() {
      byte[] key = "Key".getBytes(StandardCharsets.US_ASCII);
      byte[] text = "Plaintext".getBytes(StandardCharsets.US_ASCII);
      // Standard RC4("Key", "Plaintext") = BB F3 16 E8 D9 40 AF 0A D3; each byte then XOR 0x2A.
      byte[] expected = {(byte) 0x91, (byte) 0xd9, 0x3c, (byte) 0xc2, (byte) 0xf3, 0x6a, (byte) 0x85, 0x20, (byte) 0xf9};
      byte[] sealed = Rc4Cipher.rc4Encrypt(text, key);
      assertArrayEquals(expected, sealed);
      // Decrypting the sealed bytes with the same key must give the plain text back, so the two
      // calls are inverses.
      assertArrayEquals(text, Rc4Cipher.rc4Decrypt(sealed, key));
   }

   @Test
   public void md5OfFileIsLowercaseHex() throws Exception {
      File f = tmp.newFile("waybill.txt");
      Files.write(f.toPath(), "abc".getBytes(StandardCharsets.US_ASCII));
      assertEquals("900150983cd24fb0d6963f7d28e17f72", HexMd5.md5OfFile(f));
      assertEquals(null, HexMd5.md5OfFile(new File(tmp.getRoot(), "missing")));
   }
}
