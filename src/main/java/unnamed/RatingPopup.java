/*
 * Decides when to show an app-rating dialog and records the user's answer in preferences.
 * showRatingPopupIfNeeded skips the dialog for good once the rate or no-thanks button has stored
 * the shown flag. It also skips it while the time stored by not-now falls on the current day.
 * Otherwise showRatingDialog builds a dialog that cannot be cancelled, and each of its three
 * buttons writes its preference and then dismisses it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;

import java.util.Date;

public class RatingPopup {
    public static void showRatingPopupIfNeeded(final Context context) {
        boolean isPopupShowed = Preferences.getInstance()
                .getBoolean("shared_ref",
                        "is_rating_popup_showed", false);
        if (isPopupShowed) {
            return;
        }

        // The default of 0 means not-now was never pressed; that date lies far in the past, so the
        // same-day check fails and the dialog shows.
        long showedTimpstamp = Preferences.getInstance()
                .getLong("shared_ref",
                        "show_rating_popup_timestamp", 0);
        Date showedDate = new Date(showedTimpstamp);
        Date today = new Date();
        // Not-now suppresses the dialog only while DateUtil.isSameDay matches the stored time
        // against the current date.
        if (DateUtil.isSameDay(showedDate, today)) {
            return;
        }
        showRatingDialog(context);
    }

    public static void showRatingDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.RatingDialog);
        dialog.setContentView(R.layout.rating_dialog);
        // Not cancelable, so the back key or a tap outside cannot close it without one of the
        // buttons recording a choice.
        dialog.setCancelable(false);
        RelativeLayout rateBtn = (RelativeLayout)dialog.findViewById(R.id.layout_rate_now);
        rateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Preferences.getInstance().putBoolean(
                        "shared_ref",
                        "is_rating_popup_showed", true);
                // The flag is stored before the store page opens, so the dialog is never shown
                // again after this choice.
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.example.app")));
                dialog.dismiss();
            }
        });
        TextView notNowBtn = (TextView)dialog.findViewById(R.id.tv_not_now);
        notNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Preferences.getInstance().putLong(
                        "shared_ref",
                        "show_rating_popup_timestamp", System.currentTimeMillis());
                dialog.dismiss();
            }
        });
        TextView noThanksBtn = (TextView)dialog.findViewById(R.id.tv_no_thanks);
        noThanksBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Preferences.getInstance().putBoolean(
                        "shared_ref",
                        "is_rating_popup_showed", true);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
