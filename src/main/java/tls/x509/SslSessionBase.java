/*
 * Extends SSLSession with alternative names, requested server names, supported ALPN protocols and
 * OCSP responses. By default, asking for alternative names throws UnsupportedOperationException
 * and the OCSP list is empty.
 */
package tls.x509;

import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLSession;

public abstract class SslSessionBase implements SSLSession {

  public List<GeneralName> getAltNames() {
    throw new UnsupportedOperationException();
  }

  public abstract String[] getRequestedServerNames();

  public abstract String[] getSupportedAlpn();

  public List<byte[]> getOcspResponses() {
    return Collections.emptyList();
  }

}
