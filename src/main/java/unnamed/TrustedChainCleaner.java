package unnamed;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Rebuilds the peer chain so each certificate is followed by the one that signed it, ending at a
 * certificate from the trust index. Peer certificates that sign nothing in the chain are dropped.
 */
public final class TrustedChainCleaner extends ChainCleaner {

	public final  CertificateProcessor trustRootIndex;
	
	public TrustedChainCleaner(CertificateProcessor trustRootIndex) {
        this.trustRootIndex = trustRootIndex;
    }

    /**
     * 清理证书链
     * 
     * @return List<Certificate>
     * @throws SSLPeerUnverifiedException
     */
	@Override
	public List<Certificate> clean(List<Certificate> chain, String hostName) throws SSLPeerUnverifiedException {
		// Works on a copy, so removing matched signers never alters the caller's list.
		Deque<Certificate> queue = new ArrayDeque<Certificate>(chain);
        List<java.security.cert.Certificate> result = new ArrayList<java.security.cert.Certificate>();
        // The first certificate is the leaf and is always kept. An empty chain throws
        // NoSuchElementException here.
        result.add(queue.removeFirst());
        boolean signedByTrustedRoot = false;
        // At most 9 signer lookups. A longer chain falls through to the "too long" exception.
        for (int c = 0; c < 9; c++) {
            X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);
            // If this cert has been signed by a trusted cert, use that. Add the trusted certificate to the end of
            // the chain as an optimization. SSL doesn't require that we send the trusted cert, and it makes our
            // chain longer.
            X509Certificate trustedCa = trustRootIndex.processCertificate(toVerify);
            if (trustedCa != null) {
                if (result.size() > 1 || !toVerify.equals(trustedCa)) {
                    result.add(trustedCa); // Skip the chain cert if it is the trusted cert.
                }
                
                // A self-signed trusted certificate is a root and ends the chain. Otherwise the
                // next pass looks for the trusted certificate's own signer.
                if (verifySignedBy(trustedCa, trustedCa)) {
                    return result; // The chain is complete.
                }
                signedByTrustedRoot = true; // But there's still a self-signed cert to remove!
                continue;
            }
            // Search the queue for a certificate that signed the currently-last certificate in the chain.
            boolean foundNext = false;
            for (Iterator<Certificate> q = queue.iterator(); q.hasNext();) {
                X509Certificate signingCert = (X509Certificate) q.next();
                // The first matching signer in peer order wins. It is removed so it cannot be used
                // twice.
                if (verifySignedBy(toVerify, signingCert)) {
                    q.remove();
                    result.add(signingCert);
                    foundNext = true;
                    break;
                }
            }
            if (foundNext) {
                continue;
            }
            // Once a trusted certificate is in the chain, finding no further signer counts as
            // success.
            if (signedByTrustedRoot) { // We've completed a loop and found the last signing root.
                return result; // The chain is complete.
            }
            throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
        }
        throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
	}
	
	 /** 
     * 判断证书是否是由下一个证书签名
     * @return boolean 
     */
    public final boolean verifySignedBy(X509Certificate toVerify, X509Certificate verifiedBy) {
        // The cheap name check runs before the signature check. Any GeneralSecurityException from
        // verify counts as "not signed by".
        if (!toVerify.getIssuerDN().equals(verifiedBy.getSubjectDN())) {
            return false;
        }
        try {
            toVerify.verify(verifiedBy.getPublicKey());
        } catch (GeneralSecurityException e) {
            return false;
        }
        return true;
    }
	
	
	@Override
	public boolean equals(Object other) {
		if (other == this) {
            return true;
        }
        // Equality and hash depend only on the trust index.
        return other instanceof TrustedChainCleaner && ((TrustedChainCleaner) other).trustRootIndex.equals(trustRootIndex);
	}

	@Override
	public int hashCode() {
		 return trustRootIndex.hashCode();
	}

}
