/*
 * Asks the user to rate the app, at most once per calendar day, until they choose to rate it or
 * decline for good. Two shared-preference values under "shared_ref" drive it: a permanent "shown"
 * flag and the time the user last picked "not now". show checks both values, and showRateDialog
 * builds a dialog with three choices that update them.
 */
package com.obladex.prometheus.view.widget;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;

import java.util.Date;

public class AppRatingDialog {
    private static final String APP_PNAME = "com.obladex.prometheus";
    public static void show(final Context mContext) {
        boolean isRatingPopupShowed = SharedPreferencesUtils.sharedInstance().getBoolean(
                "shared_ref", "is_rating_popup_showed", false);
        if (!isRatingPopupShowed) {
            // With nothing stored, the default 0 becomes a 1970 date, which never matches today,
            // so the first call shows the dialog.
            Date popupShowedDate = new Date(
                    SharedPreferencesUtils.sharedInstance().getLong("shared_ref", "show_rating_popup_timestamp", 0L));
            // For example, after choosing "not now" in the morning, later calls that same day are
            // skipped, and the next day's first call shows the dialog again.
            if (!DateUtil.isSameDate(popupShowedDate, new Date())) {
                showRateDialog(mContext);
            }
        }
    }

    private static void showRateDialog(final Context mContext) {
        final Dialog dialog = new Dialog(mContext, R.style.RatingDialog);
        dialog.setContentView(R.layout.rating_dialog);
        // Back and outside touches do not close the dialog, so it closes only through one of the
        // three options.
        dialog.setCancelable(false);
        RelativeLayout layoutRateNow = (RelativeLayout) dialog.findViewById(R.id.layout_rate_now);
        layoutRateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before launching the store, so the prompt stops even if no app
                // can open the link.
                SharedPreferencesUtils.sharedInstance().saveBoolean("shared_ref", "is_rating_popup_showed", true);
                try {
                    // The market scheme is handled by an installed store app, and if none exists
                    // the exception is swallowed and the dialog still closes.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
                } catch (ActivityNotFoundException e) {
                    // No app can open the store link on this device.
                }
                dialog.dismiss();
            }
        });
        TextView tvNotNow = (TextView) dialog.findViewById(R.id.tv_not_now);
        tvNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only postpones the prompt to a later date, because the permanent flag is
                // left unchanged.
                SharedPreferencesUtils.sharedInstance().saveLong("shared_ref", "show_rating_popup_timestamp", System
                        .currentTimeMillis());
                dialog.dismiss();
            }
        });
        TextView tvNoThanks = (TextView) dialog.findViewById(R.id.tv_no_thanks);
        tvNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This sets the same permanent flag as rating, so declining and rating both end
                // the prompts.
                SharedPreferencesUtils.sharedInstance().saveBoolean("shared_ref", "is_rating_popup_showed", true);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
