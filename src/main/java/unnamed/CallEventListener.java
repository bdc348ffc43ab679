/*
 * Base class whose methods are empty hooks for the stages of a network call: start, end, failure
 * and cancel, DNS lookup, connecting, the TLS handshake, taking and releasing a connection, and
 * the headers and bodies of the request and response. A subclass overrides only the stages it
 * needs and inherits no-ops for the rest. NONE ignores every event. factoryOf wraps a single
 * listener in a Factory2 that returns that same instance for every call, so one listener receives
 * events from all calls.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Response;

public abstract class CallEventListener {
   /**
    * An anonymous subclass that overrides nothing, so every event is dropped.
    */
   public static final CallEventListener NONE = new CallEventListener() {};

   public static Factory2 factoryOf(final CallEventListener listener) {
      return new Factory2() {
         @Override
         public CallEventListener create(NetworkCall call) {
            // The call argument is ignored, and the captured instance is shared by every call
            // created through this factory.
            return listener;
         }
      };
   }

   /**
    * Produces the listener for a given call, which lets implementations return a separate listener
    * for each call.
    */
   public interface Factory2 {
      CallEventListener create(NetworkCall call);
   }

   public void callEnd(NetworkCall caLL) {
   }

   public void callFailed(NetworkCall caLL, IOException ioe) {
   }

   public void callStart(NetworkCall caLL) {
   }

   public void canceled(NetworkCall caLL) {
   }

   public void connectEnd(NetworkCall caLL, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
   }

   public void connectFailed(NetworkCall caLL, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol,
                             IOException ioe) {
   }

   public void connectStart(NetworkCall caLL, InetSocketAddress inetSocketAddress, Proxy proxy) {
   }

   public void connectionAcquired(NetworkCall caLL, NetworkConnection connectioN) {
   }

   public void connectionReleased(NetworkCall caLL, NetworkConnection connectioN) {
   }

   public void dnsEnd(NetworkCall caLL, String string, List<InetAddress> inetAddressList) {
   }

   public void dnsStart(NetworkCall caLL, String string) {
   }

   public void requestBodyEnd(NetworkCall caLL, long input) {
   }

   public void requestBodyStart(NetworkCall caLL) {
   }

   public void requestHeadersEnd(NetworkCall caLL, Request2 requesT) {
   }

   public void requestHeadersStart(NetworkCall caLL) {
   }

   public void responseBodyEnd(NetworkCall caLL, long input) {
   }

   public void responseBodyStart(NetworkCall caLL) {
   }

   public void responseHeadersEnd(NetworkCall caLL, Response response) {
   }

   public void responseHeadersStart(NetworkCall caLL) {
   }

   public void secureConnectEnd(NetworkCall caLL, TlsHandshake hansHake) {
   }
}
