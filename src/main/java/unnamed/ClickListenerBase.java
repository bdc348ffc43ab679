package unnamed;

import android.view.View;

/**
 * Click listener whose subclasses handle the click either in onClick or in onViewClick.
 */
public class ClickListenerBase implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public void onViewClick(View v) {
    }
}
