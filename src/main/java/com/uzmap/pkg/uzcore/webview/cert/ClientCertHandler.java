package com.uzmap.pkg.uzcore.webview.cert;

import android.content.Context;
import android.security.KeyChain;
import android.webkit.ClientCertRequest;

import com.evdavex.log.Logger;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers a server's request for a TLS client certificate with the KeyChain key the user chose,
 * read off the main thread. The choice is kept per host and port for later requests.
 */
public class ClientCertHandler {

    /**
     * Shared by all frames and keyed "host:port". It is locked on itself, and nothing here removes
     * an entry.
     */
    private static final Map<String, ClientCertHandler> chosen = new HashMap<>();

    private final Context context;
    private final ClientCertRequest request;
    private final String alias;

    public ClientCertHandler(Context context, ClientCertRequest request, String alias) {
        this.context = context;
        this.request = request;
        this.alias = alias;
    }

    private static String keyOf(ClientCertRequest request) {
        // Port 443 of host h gives "h:443". Other ports of the same host get their own choice.
        return request.getHost() + ":" + request.getPort();
    }

    /**
     * Proceeds with the key chosen earlier for the request's host; false when there is none.
     */
    public static boolean tryProceed(ClientCertRequest request) {
        ClientCertHandler earlier;
        // The lock covers only the lookup. The KeyChain read happens later on its own thread.
        synchronized (chosen) {
            earlier = chosen.get(keyOf(request));
        }
        if (earlier == null) {
            return false;
        }
        // Reuses the earlier context and alias, but answers the new request.
        new ClientCertHandler(earlier.context, request, earlier.alias).execute();
        return true;
    }

    public void execute() {
        // KeyChain reads block, so they run on a new thread and never on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PrivateKey key = KeyChain.getPrivateKey(context, alias);
                    X509Certificate[] chain = KeyChain.getCertificateChain(context, alias);
                    if (key == null || chain == null) {
                        request.ignore();
                        return;
                    }
                    // Stored only after key and chain were both read, so an alias that fails is
                    // never reused.
                    synchronized (chosen) {
                        chosen.put(keyOf(request), ClientCertHandler.this);
                    }
                    request.proceed(key, chain);
                } catch (Exception e) {
                    Logger.warn("client certificate " + alias + " cannot be read", e);
                    // Every failure ignores the request, so the load does not wait for an answer.
                    request.ignore();
                }
            }
        }, "ClientCertHandler").start();
    }
}
