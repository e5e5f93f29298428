/*
 * Builds Apache HttpClient SSL socket factories for two-way TLS. Each factory uses a PKCS12 client
 * key store and a trust store, both read from the app's assets. getSslSocketFactory loads the
 * trust store as BKS and returns a plain Apache factory. getSocketFactory loads it with the
 * platform default type, builds this subclass, and installs a hostname verifier that passes every
 * check to the strict verifier. Both methods return null instead of throwing when setup fails.
 */
package com.fenvolin.operate.net.base;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public class CustomerSocketFactory extends SSLSocketFactory {

    private static final Object TAG = CustomerSocketFactory.class.getSimpleName();

    private static final String KEY_STORE_CLIENT_PATH = "hj51tzvip.p12";
    private static final String KEY_STORE_TRUST_PATH = "hj51tzvip.bks";
    /**
     * Password for the client key store; getSocketFactory also uses it to open the trust store.
     */
    private static final String KEY_STORE_PASSWORD = "<keystore-password>";
    /**
     * Used only by getSslSocketFactory to open the trust store.
     */
    private static final String KEY_STORE_TRUST_PASSWORD = "<keystore-password>";
    /**
     * Only getSslSocketFactory uses this type; getSocketFactory asks for KeyStore.getDefaultType()
     * instead.
     */
    private static final String KEY_STORE_TYPE_BKS = "bks";
    private static final String KEY_STORE_TYPE_P12 = "PKCS12";

    /**
     * The Apache superclass builds its key managers from keyStore unlocked with keyStorePassword,
     * and its trust managers from trustStore.
     */
    public CustomerSocketFactory(KeyStore keyStore, String keyStorePassword, KeyStore trustStore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(keyStore, keyStorePassword, trustStore);
    }

    /**
     * 获取双向认证SSLSocketFactory
     *
     * @param context
     * @return
     */
    public static SSLSocketFactory getSslSocketFactory(Context context) {
        KeyStore clientKeyStore;
        KeyStore trustKeyStore;
        SSLSocketFactory sf = null;
        try {
            //初始化密钥库
            clientKeyStore = java.security.KeyStore.getInstance(KEY_STORE_TYPE_P12);
            trustKeyStore = java.security.KeyStore.getInstance(KEY_STORE_TYPE_BKS);

            //keyStore文件和trustStore文件为assets下的文件
            InputStream keyIn = context.getResources().getAssets().open(KEY_STORE_CLIENT_PATH);
            InputStream trustIn = context.getResources().getAssets().open(KEY_STORE_TRUST_PATH);
            // A failed load is only printed, so the stores stay unloaded and construction is still
            // attempted below.
            try {
                clientKeyStore.load(keyIn, KEY_STORE_PASSWORD.toCharArray());
                trustKeyStore.load(trustIn, KEY_STORE_TRUST_PASSWORD.toCharArray());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Each close has its own try so that a failure closing one stream does not skip
                // closing the other.
                try {
                    keyIn.close();
                } catch (Exception e) {
                }
                try {
                    trustIn.close();
                } catch (Exception e) {
                }
            }
            // Builds the base Apache class rather than this subclass, so the Apache default
            // hostname verifier stays in place.
            sf = new org.apache.http.conn.ssl.SSLSocketFactory(clientKeyStore, KEY_STORE_PASSWORD, trustKeyStore);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null if any exception reached the outer catch.
        return sf;
    }

    /**
     * 获取校验主机名的SSLSocketFactory
     *
     * @param context
     * @return
     */
    public static SSLSocketFactory getSocketFactory(Context context) {

        KeyStore keyStore;
        KeyStore trustKeyStore;
        SSLSocketFactory sf = null;
        // Declared outside the try so the finally block can close them; they stay null if open
        // never ran.
        InputStream keyStream = null;
        InputStream trustStream = null;

        try {
            keyStream = context.getAssets().open(KEY_STORE_CLIENT_PATH);
            keyStore = java.security.KeyStore.getInstance(KEY_STORE_TYPE_P12);
            keyStore.load(keyStream, KEY_STORE_PASSWORD.toCharArray());

            trustStream = context.getResources().getAssets().open(KEY_STORE_TRUST_PATH);
            trustKeyStore = java.security.KeyStore.getInstance(java.security.KeyStore.getDefaultType());
            trustKeyStore.load(trustStream, KEY_STORE_PASSWORD.toCharArray());
            // The result is held as the Apache type, so the hostname verifier below is set through
            // the superclass method.
            sf = new CustomerSocketFactory(keyStore, KEY_STORE_PASSWORD, trustKeyStore);

            //主机名校验器：主机名须与证书相符
            X509HostnameVerifier hostnameVerifier = new X509HostnameVerifier() {
                @Override
                public void verify(String host, SSLSocket ssl) throws IOException {
                    STRICT_HOSTNAME_VERIFIER.verify(host, ssl);
                }

                //校验主机名
                @Override
                public boolean verify(String host, SSLSession session) {
                    return STRICT_HOSTNAME_VERIFIER.verify(host, session);
                }

                @Override
                public void verify(String host, X509Certificate cert) throws SSLException {
                    STRICT_HOSTNAME_VERIFIER.verify(host, cert);
                }

                @Override
                public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
                    STRICT_HOSTNAME_VERIFIER.verify(host, cns, subjectAlts);
                }
            };
            // Without this call the factory would keep the Apache default verifier.
            sf.setHostnameVerifier(hostnameVerifier);
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still closes both streams before this null is returned.
            return null;
        } finally {
            closeStream(keyStream);
            closeStream(trustStream);
        }
        return sf;
    }

    /**
     * Skips null streams and only prints close errors, so cleanup never throws.
     */
    private static void closeStream(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
