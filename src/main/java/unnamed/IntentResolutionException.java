/*
 * IntentException that also carries an integer status code, fixed at construction alongside the
 * message and intent.
 */
package unnamed;

import android.content.Intent;

public class IntentResolutionException extends IntentException {
    public final int statusCode;

    public IntentResolutionException(int statusCode, String message, Intent intent) {
        super(message, intent);
        this.statusCode = statusCode;
    }
}
