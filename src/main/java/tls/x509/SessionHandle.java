/*
 * Exposes an authority of type f_2 and a subject of type v0_2.
 */
package tls.x509;

import tls.x509.f_2;
import qd.v0_2;

public interface SessionHandle {

  f_2 getAuthority();

  v0_2 getSubject();

}
