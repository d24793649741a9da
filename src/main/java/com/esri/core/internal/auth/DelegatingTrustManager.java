/*
 * X.509 trust manager that wraps the platform trust manager for a key store and adds two
 * process-wide overrides held in static fields. Client checks and accepted issuers go straight to
 * the wrapped manager. For server checks, skipValidation reduces the check to certificate dates.
 * Otherwise, when the wrapped manager rejects a chain, a user-supplied CertificateTrustChecker is
 * asked, and its answer is remembered for each leaf certificate.
 */
package com.esri.core.internal.auth;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import com.esri.core.security.CertificateTrustChecker;

public class DelegatingTrustManager implements X509TrustManager {

  /**
   * Shared by every instance; when it is null, any chain the wrapped manager rejects is refused.
   */
  public static CertificateTrustChecker fallbackHandler;
  public static boolean skipValidation = false;
  /**
   * Answers are keyed by the first certificate of a chain, refusals included, so the checker is
   * asked once per certificate.
   */
  public static final Map<X509Certificate, Boolean> approvedCertificates =
      new ConcurrentHashMap<X509Certificate, Boolean>();

  private X509TrustManager delegate = null;

  public DelegatingTrustManager(KeyStore keystore) throws NoSuchAlgorithmException, KeyStoreException {
    super();
    // A null key store makes the factory fall back to the platform's default trust store.
    TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    factory.init(keystore);
    TrustManager[] tm = factory.getTrustManagers();
    if (tm.length == 0) {
      throw new NoSuchAlgorithmException("no trust manager found");
    }
    // Only the first manager the factory returns is used.
    this.delegate = (X509TrustManager) tm[0];
  }

  @Override
  public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    this.delegate.checkClientTrusted(chain, authType);
  }

  @Override
  public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    // The issuer chain is not checked at all here, but an expired or not-yet-valid certificate
    // still throws.
    if (skipValidation && chain != null) {
      // only the validity period of each certificate is checked
      for (X509Certificate cert : chain) {
        if (cert != null)
          cert.checkValidity();
      }
    } else {
      try {
        this.delegate.checkServerTrusted(chain, authType);
      } catch (CertificateException ce) {
        // certificate is untrusted, see if we have a fallback handler
        if (fallbackHandler != null && chain != null && chain.length > 0) {
          Boolean approved = null;
          if (!approvedCertificates.isEmpty()) {
            approved = approvedCertificates.get(chain[0]);
          }
          if (approved == null) {
            approved = fallbackHandler.isTrusted(chain, authType);
            // A ConcurrentHashMap refuses null values, so a null answer from the checker throws
            // NullPointerException here.
            approvedCertificates.put(chain[0], approved);
          }
          if (approved != null && approved) {
            return;
          }
        }
        // The original exception is rethrown when there is no checker, no chain, or the checker
        // refused.
        throw ce;
      }
    }
  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    return this.delegate.getAcceptedIssuers();
  }
}
