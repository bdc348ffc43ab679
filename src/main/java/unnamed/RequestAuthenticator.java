/*
 * Contract for producing a follow-up Request2 from a route and a response; NONE always returns
 * null.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Response;

public interface RequestAuthenticator {
    public static final RequestAuthenticator NONE = new RequestAuthenticator() {
        @Override
        public Request2 authenticate(ConnectionRoute route, Response response) {
            return null;
        }
    };

    Request2 authenticate(ConnectionRoute route, Response response) throws IOException;
}
