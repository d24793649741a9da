package com.esri.core.security;

import java.security.cert.X509Certificate;

/**
 * Interface that can be implemented to decide whether a certificate chain
 * is trusted.
 *
 */
public interface CertificateTrustChecker {

  /**
   * Decides whether the given certificate chain is trusted.
   *
   * @param x509Certificates The certificate chain
   * @param authType The authentication type
   * @return {@code true} if the chain is trusted
   */
  public boolean isTrusted(X509Certificate[] x509Certificates, String authType);

}
