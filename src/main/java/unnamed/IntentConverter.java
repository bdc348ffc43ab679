/*
 * Maps a FitnessClient to an Intent, and an Intent to a SignInResult.
 */
package unnamed;

import android.content.Intent;

public interface IntentConverter {
    Intent toIntent(FitnessClient client);

    SignInResult fromIntent(Intent intent);
}
