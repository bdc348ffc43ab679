package unnamed;

import java.security.cert.X509Certificate;

/**
 * Has a single abstract method, so a lambda can implement it.
 */
public interface CertificateProcessor
{
    /**
     * Processes the given certificate and returns the resulting certificate.
     *
     * @param certificate the certificate to process
     * @return the processed certificate
     */
    X509Certificate processCertificate(X509Certificate certificate);
}
