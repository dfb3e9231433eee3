/*
 * Gets the signing public key of an APK file or of an Android Signature. publicKeyFromApk walks
 * every non-directory entry outside META-INF and has readCertificates read each one to its end.
 * Every such entry must carry the same certificate set, and the first certificate's key is
 * returned. An unsigned entry, a mismatch or an error gives null.
 */
package com.baidu.mshield.security;

import android.content.pm.Signature;
import android.text.TextUtils;

import com.baidu.mshield.core.log.ErrorLogger;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class CertificateUtil {

	public static Certificate[] readCertificates(JarFile jarFile, JarEntry je,
			byte[] readBuffer) {
		BufferedInputStream is = null;
		Certificate[] certs = null;
		try {
			is = new BufferedInputStream(jarFile.getInputStream(je));
			// The data read is discarded; readBuffer is only scratch space, reused for every
			// entry.
			while (true) {
				int count = is.read(readBuffer, 0, readBuffer.length);
				if (count == -1) {
					break;
				}
			}

			if (je != null) {
				certs = je.getCertificates();
			}

		} catch (Throwable t) {
			ErrorLogger.log(t);
			// A read failure yields an empty array, which publicKeyFromApk treats like null: the
			// entry counts as unsigned.
			certs = new Certificate[0];
		} finally {
			try {
				if (is != null) {
					is.close();
					is = null;
				}
			} catch (IOException ex) {
			}
		}
		return certs;
	}

	public static PublicKey publicKeyFromSignature(Signature sig) {
		ByteArrayInputStream is = null;
		PublicKey pub = null;
		try {
			// The signature bytes are parsed as an X.509 certificate. A parse failure is logged
			// and null is returned.
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			byte[] certBytes = sig.toByteArray();
			is = new ByteArrayInputStream(certBytes);
			Certificate cert = cf.generateCertificate(is);

			pub = cert.getPublicKey();
		} catch (Throwable t) {
			ErrorLogger.log(t);
		} finally {
			try {
				if (is != null) {
					is.close();
					is = null;
				}
			} catch (IOException ex) {
			}
		}

		return pub;
	}

	/**
	 * 解析指定APK文件的公钥
	 */
	public static PublicKey publicKeyFromApk(String sourceDir) {
		if (TextUtils.isEmpty(sourceDir))
			return null;

		JarFile jarFile = null;
		Certificate[] certs = null;
		try {

			final byte[] readBuffer = new byte[8192];
			jarFile = new JarFile(sourceDir);
			Enumeration entries = jarFile.entries();

			while (entries.hasMoreElements()) {
				final JarEntry je = (JarEntry) entries.nextElement();
				if (je.isDirectory())
					continue;

				if (je.getName().startsWith("META-INF/"))
					continue;

				// 读完条目内容后才能取得其签名证书
				Certificate[] localCerts = readCertificates(jarFile, je,
						readBuffer);

				if (localCerts == null || localCerts.length == 0) {
					jarFile.close();
					jarFile = null;
					return null;
				} else if (certs == null) {
					certs = localCerts;
				} else {
					for (int i = 0; i < certs.length; i++) {
						boolean found = false;
						for (int j = 0; j < localCerts.length; j++) {
							if (certs[i] != null
									&& certs[i].equals(localCerts[j])) {
								found = true;
								break;
							}
						}

						// Sets match only if every certificate of the first entry appears here and
						// the counts agree. Example: first entry {C1}, this entry {C1, C2}. C1 is
						// found, but 1 != 2, so null is returned.
						if (!found || certs.length != localCerts.length) {
							jarFile.close();
							jarFile = null;
							return null;
						}
					}
				}
			}
		} catch (Throwable t) {
			// Errors here return null without being logged.
			return null;
		} finally {
			try {
				if (jarFile != null) {
					jarFile.close();
					jarFile = null;
				}
			} catch (IOException e) {
			}
		}

		// Null when no entry qualified, e.g. a jar that holds only META-INF files.
		if (certs != null && certs.length > 0) {
			return certs[0].getPublicKey();
		}

		return null;
	}

}
