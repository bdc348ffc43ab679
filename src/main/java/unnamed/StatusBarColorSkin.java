/*
 * On every skin change, sets the window's status bar to the color the resolver gives for attrId.
 * Window.setStatusBarColor exists from API 21, hence the annotation.
 */
package unnamed;

import android.annotation.TargetApi;
import android.view.Window;

@TargetApi(21)
public class StatusBarColorSkin implements SkinChangeListener {
    public int attrId;
    public Window window;

    public StatusBarColorSkin(Window window, int attrId) {
        this.window = window;
        this.attrId = attrId;
    }

    @Override
    public void onSkinChanged(ResourceResolver resourceResolver) {
        window.setStatusBarColor(resourceResolver.getColor2(attrId));
    }
}
