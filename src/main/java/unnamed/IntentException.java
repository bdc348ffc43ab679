/*
 * Exception that carries an Intent along with its message, stored in mIntent.
 */
package unnamed;

import android.content.Intent;

public class IntentException extends BaseException {

    public final Intent mIntent;

    public IntentException(String message, Intent intent) {
        super(message);
        mIntent = intent;
    }
}
