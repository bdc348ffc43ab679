package unnamed;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.conscrypt.Conscrypt;

public class ConscryptPlatform extends Platform {
  public static ConscryptPlatform g() {
    try {
      // Looks the class up by name first, so a missing library returns null before Conscrypt is
      // touched.
      Class.forName("org.conscrypt.Conscrypt");
    } catch (ClassNotFoundException e) {
      return null; // Conscrypt isn't available.
    }

    if (!Conscrypt.isAvailable()) {
      return null;
    }

    return new ConscryptPlatform();
  }

  @Override
  public void a(
      SSLSocket sslSocket, String hostname, List<Protocol> protocols) {
    if (Conscrypt.isConscrypt(sslSocket)) {
      // Session tickets and the hostname are set only when a hostname is given. Application
      // protocols are set either way.
      if (null != hostname) {
        Conscrypt.setUseSessionTickets(sslSocket, true);
        Conscrypt.setHostname(sslSocket, hostname);
      }
      List<String> options = Platform.a(protocols);
      Conscrypt.setApplicationProtocols(sslSocket, options.toArray(new String[0]));
      return;
    }
    // Sockets that are not Conscrypt sockets use the base platform.
    super.a(sslSocket, hostname, protocols);
  }

  @Override
  public String b(SSLSocket sslSocket) {
    if (Conscrypt.isConscrypt(sslSocket)) {
      return Conscrypt.getApplicationProtocol(sslSocket);
    }
    return super.b(sslSocket);
  }

  public final Provider f() {
    return Conscrypt.newProviderBuilder().provideTrustManager().build();
  }

  @Override
  public SSLContext b() {
    try {
      // Prefers TLSv1.3 and falls back to "TLS". If both fail, the exception carries the first
      // error as its cause.
      return SSLContext.getInstance("TLSv1.3", f());
    } catch (NoSuchAlgorithmException e) {
      try {
        return SSLContext.getInstance("TLS", f());
      } catch (NoSuchAlgorithmException fallbackError) {
        throw new IllegalStateException("No TLS provider", e);
      }
    }
  }

  @Override
  public void a(SSLSocketFactory socketFactory) {
    // Only Conscrypt factories are changed; others are left as they are.
    if (Conscrypt.isConscrypt(socketFactory)) {
      Conscrypt.setUseEngineSocket(socketFactory, true);
    }
  }
}
