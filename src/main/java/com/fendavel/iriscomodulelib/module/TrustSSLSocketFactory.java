/*
 * Apache SSLSocketFactory that makes its sockets from its own TLS SSLContext instead of the
 * parent's. The constructor takes the first trust manager that the platform's default
 * TrustManagerFactory builds from the given key store. It wraps that manager in an
 * X509TrustManager that passes every check straight to it. Layered sockets are checked against the
 * host name with the parent's hostname verifier before they are returned.
 */
package com.fendavel.iriscomodulelib.module;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustSSLSocketFactory extends SSLSocketFactory {

    private X509TrustManager standardTrustManager = null;

    /**
     * Created at field initialization, before the constructor body; getInstance can throw
     * NoSuchAlgorithmException, which the constructor declares.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustSSLSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        TrustManagerFactory tmf = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(truststore);
        TrustManager[] trustManagers = tmf.getTrustManagers();

        // An empty array means the factory produced no manager; the cast below throws
        // ClassCastException if the first manager is not an X509TrustManager.
        if (trustManagers.length == 0)
            throw new NoSuchAlgorithmException("no trust manager found");
        this.standardTrustManager = (X509TrustManager) trustManagers[0];

        TrustManager tm = new X509TrustManager() {
            public X509Certificate[] getAcceptedIssuers() {
                return standardTrustManager.getAcceptedIssuers();
            }

            public void checkClientTrusted(X509Certificate[] certificates,
                                           String authType) throws CertificateException {
                standardTrustManager.checkClientTrusted(certificates, authType);
            }

            public void checkServerTrusted(X509Certificate[] certificates,
                                           String authType) throws CertificateException {
                standardTrustManager.checkServerTrusted(certificates, authType);
            }
        };

        // No key managers, so no client certificate is offered; a null SecureRandom lets the
        // platform pick its default.
        sslContext.init(null, new TrustManager[]{tm}, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException, UnknownHostException {

        // Wraps an already connected socket in TLS for the given host and port; autoClose decides
        // whether closing the TLS socket also closes the underlying one.
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket,
                host, port, autoClose);
        // verify throws an exception on a mismatch, and that exception reaches the caller.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket from the same context; the host is not known yet, so no
        // hostname check happens here.
        return sslContext.getSocketFactory().createSocket();
    }

}
