/*
 * Contract for registering a named result callback, which returns a session handle, and for
 * sending named messages with a bundle of extras.
 */
package unnamed;

import android.os.Bundle;

public interface MessageChannel {
    Session2 registerCallback(String name, ResultCallback callback);

    void sendMessage(String source, String name, Bundle extras);

    interface Session2 {
    }

    interface ResultCallback {
        void onResult(int code, Bundle extras);
    }
}
