package com.uzmap.pkg.sensor;

import com.evdavex.core.net.UrlUtils;
import com.evdavex.io.StringUtils;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Hashtable;

public final class KeyStoreManager {
    /**
     * Holders are keyed by the exact name passed to loadKeyStore; a later load under the same name
     * replaces the earlier one.
     */
    private static Hashtable<String, KeyStoreHolder> keyStores = new Hashtable<>();

    public static class KeyEntry {
        public final PrivateKey key;
        public final X509Certificate[] certificates;

        private KeyEntry(PrivateKey privateKey, X509Certificate[] x509CertificateArr) {
            this.key = privateKey;
            this.certificates = x509CertificateArr;
        }
    }

    public static class KeyStoreHolder {
        private String filter;
        public final String password;
        public final KeyStore keyStore;

        private KeyStoreHolder(String str, KeyStore keyStore2) {
            this.password = str;
            this.keyStore = keyStore2;
        }

        private void setFilter(String str) {
            this.filter = UrlUtils.extractHost(str);
        }

        private boolean matchesFilter(String str) {
            // A host filter matches any string containing it; a null host throws
            // NullPointerException, not a false result.
            return str != null && str.contains(this.filter);
        }
    }

    public static KeyStoreHolder findEntryByName(String str) {
        // Despite its name, this matches on the stored host filter, and the first match in table
        // order wins.
        return findEntryContaining(str);
    }

    public static KeyStore loadKeyStore(String str, String str2, String str3) {
        InputStream inputStream;
        char[] cArr;
        try {
            KeyStore instance = KeyStore.getInstance("pkcs12");
            // An empty path or password loads an empty PKCS12 store, which is still registered
            // under the name.
            if (StringUtils.isEmpty((CharSequence) str2) || StringUtils.isEmpty((CharSequence) str3)) {
                inputStream = null;
                cArr = null;
            } else {
                inputStream = UZUtility.guessInputStream(str2);
                cArr = str3.toCharArray();
            }
            instance.load(inputStream, cArr);
            if (inputStream != null) {
                inputStream.close();
            }
            KeyStoreHolder keyStoreHolder = new KeyStoreHolder(str3, instance);
            keyStoreHolder.setFilter(str);
            // Hashtable throws on a null key or value, so a null name or password ends in the
            // catch and returns null.
            keyStores.put(str, keyStoreHolder);
            return instance;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the first alias that has a private key, with its chain cast to X509 certificates.
     */
    public static KeyEntry getKeyPair(String str) {
        KeyStoreHolder entry = getEntry(str);
        if (entry == null) {
            return null;
        }
        try {
            Enumeration<String> aliases = entry.keyStore.aliases();
            char[] charArray = entry.password.toCharArray();
            while (aliases.hasMoreElements()) {
                String nextElement = aliases.nextElement();
                PrivateKey privateKey = (PrivateKey) entry.keyStore.getKey(nextElement, charArray);
                if (privateKey != null) {
                    Certificate[] certificateChain = entry.keyStore.getCertificateChain(nextElement);
                    // A chain entry that is not an X509 certificate throws, and the catch turns
                    // that into a null result.
                    X509Certificate[] x509CertificateArr = new X509Certificate[certificateChain.length];
                    for (int i = 0; i < certificateChain.length; i++) {
                        x509CertificateArr[i] = (X509Certificate) certificateChain[i];
                    }
                    return new KeyEntry(privateKey, x509CertificateArr);
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static KeyStoreHolder getEntry(String str) {
        return keyStores.get(str);
    }

    private static KeyStoreHolder findEntryContaining(String str) {
        for (KeyStoreHolder next : keyStores.values()) {
            if (next.matchesFilter(str)) {
                return next;
            }
        }
        return null;
    }
}
