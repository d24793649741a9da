/*
 * HttpClient layered socket factory that opens TLS sockets from one SSLContext built around
 * DelegatingTrustManager. The three-argument constructor builds the context at once from an
 * optional client key store and a trust store. The no-argument constructor leaves the context
 * null, and getContext builds one on the first socket request. connectSocket binds and connects
 * either a socket from createSocket or one the caller supplies, then sets its timeouts. The
 * layered createSocket wraps an existing connected socket in TLS.
 */
package com.esri.core.internal.auth;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

@SuppressWarnings("deprecation")
public class SslSocketFactory implements LayeredSocketFactory {
  private SSLContext sslContext;

  public SslSocketFactory() {
    this.sslContext = null;
  }

  public SslSocketFactory(KeyStore keystore, String keyPassword, KeyStore trustStore) {
    this.sslContext = null;

    try {
      KeyManager[] keyManagers = null;
      if (keystore != null) {
        keyManagers = createKeyManagers(keystore, keyPassword);
      }

      TrustManager[] trustManagers = createTrustManagers(trustStore);

      // A null key manager array means no client certificate is offered; the null SecureRandom
      // lets the provider pick its default source.
      this.sslContext = SSLContext.getInstance("TLS");

      this.sslContext.init(keyManagers, trustManagers, null);
    } catch (Exception e) {
      e.printStackTrace();
      // Any setup failure, such as a wrong key password, becomes an unchecked exception, so no
      // instance exists without a context.
      throw new IllegalStateException("Unable to initialize SSL context", e);
    }
  }

  /**
   * @return new SSLContext with default trust strategy
   * @throws IOException
   */
  private static SSLContext createTrustAllContext() throws IOException {
    try {
      SSLContext sslContext = SSLContext.getInstance("TLS");

      // A null key store gives DelegatingTrustManager the platform's default trust store, so
      // chains are still verified and its skipValidation and fallback overrides apply.
      TrustManager[] trustManagers = new TrustManager[] { new DelegatingTrustManager(null) };

      sslContext.init(null, trustManagers, null);

      return sslContext;
    } catch (Exception e) {
      throw new IOException(e.getMessage());
    }
  }

  private SSLContext getContext() throws IOException {
  	// This is the lazy path for the no-argument constructor; a context built by the other
  	// constructor is reused as it is.
  	if( this.sslContext == null ) {
  		this.sslContext = createTrustAllContext();
  	}
  	return this.sslContext;
  }

  private static KeyManager[] createKeyManagers(KeyStore keystore, String password) throws KeyStoreException,
      NoSuchAlgorithmException, UnrecoverableKeyException {
    if (keystore == null) {
      throw new IllegalArgumentException("Keystore may not be null");
    }
    KeyManagerFactory kmfactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());

    // A null password is passed on as null rather than as an empty char array.
    kmfactory.init(keystore, password != null ? password.toCharArray() : null);

    return kmfactory.getKeyManagers();
  }

  private static TrustManager[] createTrustManagers(KeyStore keystore) throws KeyStoreException,
      NoSuchAlgorithmException {
    return new TrustManager[] { new DelegatingTrustManager(keystore) };
  }

  @Override
  public Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress, int localPort,
      HttpParams params) throws IOException, UnknownHostException, ConnectTimeoutException {
    // The connection timeout bounds the TCP connect and the socket timeout bounds each later read;
    // 0 means no limit for both.
    int socketTimeout = HttpConnectionParams.getConnectionTimeout(params);
    int soTimeout = HttpConnectionParams.getSoTimeout(params);

    InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
    // A caller-supplied socket must already be an SSLSocket, or the cast throws
    // ClassCastException.
    SSLSocket sslSocket = (SSLSocket) (socket != null ? socket : createSocket());

    if ((localAddress != null) || (localPort > 0)) {
      // A negative port given together with a local address becomes 0, so the operating system
      // picks an ephemeral port.
      if (localPort < 0) {
        localPort = 0;
      }

      InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);

      sslSocket.bind(isa);
    }

    sslSocket.connect(remoteAddress, socketTimeout);

    sslSocket.setSoTimeout(soTimeout);

    return sslSocket;
  }

  @Override
  public Socket createSocket() throws IOException {
    return getContext().getSocketFactory().createSocket();
  }

  @Override
  public boolean isSecure(Socket socket) throws IllegalArgumentException {
    // Every socket is reported as secure, whatever the argument.
    return true;
  }

  @Override
  public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
      UnknownHostException {
    // autoClose decides whether closing the TLS socket also closes the underlying socket.
    return this.getContext().getSocketFactory().createSocket(socket, host, port, autoClose);
  }

}
