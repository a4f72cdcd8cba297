/*
 * Extends X509TrustManager with four certificate-chain checks, one for each pairing of server or
 * client side with an SSLEngine or a Socket connection.
 */
package tls.x509;

import java.net.Socket;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509TrustManager;

public abstract class TrustManagerBase implements X509TrustManager {

  /**
   * The throws clause lets implementations reject a chain with CertificateException, in the same
   * way as the standard X509TrustManager checks.
   */
  public abstract void checkServerTrustedEngine(X509Certificate[] chain, String authType, SSLEngine engine)
      throws CertificateException;

  public abstract void checkClientTrustedEngine(X509Certificate[] chain, String authType, SSLEngine engine)
      throws CertificateException;

  public abstract void checkServerTrustedSocket(X509Certificate[] chain, String authType, Socket socket)
      throws CertificateException;

  public abstract void checkClientTrustedSocket(X509Certificate[] chain, String authType, Socket socket)
      throws CertificateException;

}
