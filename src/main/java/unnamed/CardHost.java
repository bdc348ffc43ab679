package unnamed;

import android.content.Intent;

/**
 * A home tab made of settings cards: the home screen hands it the back key and the results of
 * the screens its cards open.
 */
public interface CardHost extends ActivityLauncher {

    /**
     * True when the tab used the back key itself.
     */
    boolean handleBackPress();

    void onActivityResultForCards(int requestCode, int resultCode, Intent data);
}
