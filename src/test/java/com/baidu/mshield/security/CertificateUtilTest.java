/*
 * Checks that CertificateUtil gives the signer's public key both from a signed archive and from a
 * Signature built from the signer's certificate. It also checks that an archive gaining an entry
 * its signature does not cover, or an empty path, gives null. The expected key comes from parsing
 * the signer.cer resource as X.509.
 */
package com.baidu.mshield.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.pm.Signature;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CertificateUtilTest {
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   /**
    * Both resources are resolved next to this test class, in its package folder.
    */
   private final String signedJar = new File(getClass().getResource("signed.jar").getPath()).getPath();

   private byte[] signerCert() throws Exception {
      try (InputStream in = getClass().getResourceAsStream("signer.cer")) {
         return in.readAllBytes();
      }
   }

   @Test
   public void publicKeyOfSignedArchiveAndOfSignatureIsTheSignersKey() throws Exception {
      byte[] cert = signerCert();
      PublicKey expected = CertificateFactory.getInstance("X.509")
            .generateCertificate(new java.io.ByteArrayInputStream(cert)).getPublicKey();
      assertEquals(expected, CertificateUtil.publicKeyFromApk(signedJar));
      assertEquals(expected, CertificateUtil.publicKeyFromSignature(new Signature(cert)));
   }

   @Test
   public void archiveWithAnUnsignedEntryGivesNoKey() throws Exception {
      File copy = tmp.newFile("repacked.jar");
      // Copies every entry by name alone, signature files included, then appends added.txt, which
      // the copied signature does not cover.
      try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(signedJar));
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(copy))) {
         for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            out.putNextEntry(new ZipEntry(e.getName()));
            in.transferTo(out);
         }
         out.putNextEntry(new ZipEntry("added.txt"));
         out.write("not signed".getBytes(StandardCharsets.US_ASCII));
      }
      // One entry outside the signature is enough to make publicKeyFromApk return null for the
      // whole archive.
      assertNull(CertificateUtil.publicKeyFromApk(copy.getPath()));
      assertNull(CertificateUtil.publicKeyFromApk(""));
   }
}
