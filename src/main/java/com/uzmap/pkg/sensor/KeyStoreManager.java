/*
 * Loads PKCS#12 key stores and keeps each one in a static table keyed by the URL passed to
 * loadKeyStore, together with its password and a host filter taken from that URL. getKeyPair looks
 * a store up by exact URL and returns the first alias that yields a private key, with its
 * certificate chain cast to X509. findEntryForUrl instead scans every stored filter for a host
 * contained in the given URL. getKeyPair returns null for a URL until loadKeyStore has succeeded
 * for it.
 */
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
     * Hashtable synchronizes each put and get, and loading the same URL again replaces its holder.
     */
    private static Hashtable<String, KeyStoreHolder> keyStores = new Hashtable<>();

    public static class KeyEntry {
        public final PrivateKey key;
        public final X509Certificate[] certificates;

        private KeyEntry(PrivateKey privateKey, X509Certificate[] chain) {
            this.key = privateKey;
            this.certificates = chain;
        }
    }

    public static class KeyStoreHolder {
        private String filter;
        public final String password;
        public final KeyStore keyStore;

        private KeyStoreHolder(String password, KeyStore keyStore) {
            this.password = password;
            this.keyStore = keyStore;
        }

        /**
         * Only the host extracted from the URL is kept, so matchesFilter later accepts any other
         * URL whose text contains that host, whatever its path.
         */
        private void setFilter(String url) {
            this.filter = UrlUtils.extractHost(url);
        }

        private boolean matchesFilter(String url) {
            return url != null && url.contains(this.filter);
        }
    }

    public static KeyStoreHolder findEntryForUrl(String url) {
        // Matches on the stored host filter; the first match in table order wins.
        return findEntryContaining(url);
    }

    public static KeyStore loadKeyStore(String url, String path, String password) {
        InputStream inputStream;
        char[] passwordChars;
        try {
            KeyStore instance = KeyStore.getInstance("pkcs12");
            // With no path or no password the store is loaded from a null stream, which the
            // KeyStore API treats as creating an empty store rather than reading a file.
            if (StringUtils.isEmpty(path) || StringUtils.isEmpty(password)) {
                inputStream = null;
                passwordChars = null;
            } else {
                inputStream = UZUtility.guessInputStream(path);
                passwordChars = password.toCharArray();
            }
            instance.load(inputStream, passwordChars);
            if (inputStream != null) {
                inputStream.close();
            }
            // A store is registered only after loading and closing succeed; any exception is
            // printed and null returned with the table unchanged.
            KeyStoreHolder keyStoreHolder = new KeyStoreHolder(password, instance);
            keyStoreHolder.setFilter(url);
            keyStores.put(url, keyStoreHolder);
            return instance;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static KeyEntry getKeyPair(String url) {
        KeyStoreHolder entry = getEntry(url);
        if (entry == null) {
            return null;
        }
        try {
            Enumeration<String> aliases = entry.keyStore.aliases();
            // The store's password is also used as the key password for every alias.
            char[] passwordChars = entry.password.toCharArray();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                // Aliases that hold no key yield null here and are skipped, and the first alias
                // with a key wins, in the order the store enumerates them.
                PrivateKey privateKey = (PrivateKey) entry.keyStore.getKey(alias, passwordChars);
                if (privateKey != null) {
                    Certificate[] certificateChain = entry.keyStore.getCertificateChain(alias);
                    X509Certificate[] chain = new X509Certificate[certificateChain.length];
                    for (int i = 0; i < certificateChain.length; i++) {
                        chain[i] = (X509Certificate) certificateChain[i];
                    }
                    return new KeyEntry(privateKey, chain);
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static KeyStoreHolder getEntry(String url) {
        return keyStores.get(url);
    }

    private static KeyStoreHolder findEntryContaining(String url) {
        for (KeyStoreHolder next : keyStores.values()) {
            if (next.matchesFilter(url)) {
                return next;
            }
        }
        return null;
    }
}
