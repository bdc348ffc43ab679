/*
 * IntentBasedException carrying an integer status code that is set at construction and read
 * through getStatusCode.
 */
package unnamed;

import android.content.Intent;

public class StatusIntentException extends IntentBasedException {
    public final int statusCode;

    public StatusIntentException(int statusCode, String message, Intent intent) {
        super(message, intent);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return this.statusCode;
    }
}
