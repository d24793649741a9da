package com.esri.core.security;

import com.esri.core.internal.auth.DelegatingTrustManager;

/**
 * Settings that control the behavior when establishing SSL connections.
 *
 */
public final class SecuritySettings {

    /** Returns the current {@link CertificateTrustChecker}. */
    public final static CertificateTrustChecker getCertificateChecker() {
        return DelegatingTrustManager.fallbackHandler;
    }

    /** Sets the current {@link CertificateTrustChecker}. */
    public final static void setCertificateChecker(CertificateTrustChecker value) {
        DelegatingTrustManager.fallbackHandler = value;
    }

    /**
     * Returns the certificate validation flag.
     * <p>
     * @see #setCertificateValidationEnabled(boolean)
     */
    public final static boolean isCertificateValidationEnabled() {
        return !DelegatingTrustManager.skipValidation;
    }

    /**
     * Sets the certificate validation flag.
     *
     * @param value the new flag value
     */
    public final static void setCertificateValidationEnabled(boolean value) {
        DelegatingTrustManager.skipValidation = !value;
    }

    /**
     * Empties the list of certificates trusted by the application.
     */
    public final static void clearTrustedCertificates() {
        DelegatingTrustManager.approvedCertificates.clear();
    }

}
