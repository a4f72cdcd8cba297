/*
 * Gives access to the local session, subject and application protocol, and replaces the session.
 */
package tls.x509;

import tls.x509.f_2;
import qd.v0_2;

public interface MutableSessionHandle {

  f_2 getLocalSession();

  v0_2 getLocalSubject();

  String getApplicationProtocol();

  void setSession(f_2 session);

}
