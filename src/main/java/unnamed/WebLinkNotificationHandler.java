/*
 * Opens a link carried in a notification's extras in WebActivity. createLinkBundle writes the link
 * under the same key that onNotificationClicked reads, so the two key strings must stay identical.
 * On a click, a missing or empty link does nothing; otherwise an intent tagged
 * "campaign_notification_clicked" is started with the flags set here.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obladex.prometheus.ui.WebActivity;

public class WebLinkNotificationHandler extends NotificationHandler {

    public WebLinkNotificationHandler(Context context) {
        super(context);
    }

    public void onNotificationClicked(Bundle extras) {
        String link = extras.getString("com.obladex.prometheus.link");
        // TextUtils.isEmpty treats both null and "" as empty, so a missing key or a blank link
        // starts nothing.
        if (!TextUtils.isEmpty(link)) {
            Intent intent = WebActivity.createIntent(this.context, link, "campaign_notification_clicked");
            intent.setFlags(268435456);
            this.context.startActivity(intent);
        }

    }

    public static Bundle createLinkBundle(String link) {
        Bundle bundle = new Bundle();
        bundle.putString("com.obladex.prometheus.link", link);
        return bundle;
    }
}
