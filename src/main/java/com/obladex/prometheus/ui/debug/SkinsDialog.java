/*
 * Builds a dialog listing every skin known to SkinManager, one row each in list order. Each row
 * shows a coloured circle and the skin's display name. Tapping a row closes the dialog and applies
 * that skin by id.
 */
package com.obladex.prometheus.ui.debug;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.dialog.EvlariaDialog;
import com.obladex.prometheus.common.widget.CircleView;
import com.obladex.prometheus.skin.SkinManager;

import java.util.List;

public class SkinsDialog extends EvlariaDialog {
    public SkinsDialog(Context context) {
        super(context);
        setTitle("Set skin");
        setNoMessage();
        final View customView = getLayoutInflater().inflate(R.layout.dialog_skins, null, false);
        final LinearLayout skinsContainer = (LinearLayout) customView.findViewById(R.id.skins_container);
        setupSkins(skinsContainer);
        setCustomView(customView);
        setButton(new String[]{getContext().getString(R.string.alert_cancel)}, null);
    }

    private void setupSkins(LinearLayout skinsContainer) {
        final Context context = getContext();

        final List<SkinManager.SkinInfo> allSkins = SkinManager.getInstance(context).getAllSkins();
        for (final SkinManager.SkinInfo skinInfo : allSkins) {
            final View itemView = getLayoutInflater().inflate(R.layout.item_skin, skinsContainer, false);

            final CircleView colorView = (CircleView) itemView.findViewById(R.id.color);
            // Both colours come from colour resource ids on the skin info.
            int circleColor = ContextCompat.getColor(context, skinInfo.accentColor);
            int circleBorderColor = ContextCompat.getColor(context, skinInfo.circleIndicatorColor);
            // A border is drawn only when the indicator colour differs from the accent colour, so
            // a circle whose two colours match stays plain.
            if (circleColor == circleBorderColor) {
                colorView.setCircleColor(circleColor);
            } else {
                colorView.setCircleColor(circleColor);
                colorView.setBorderSize(context.getResources().getDimensionPixelSize(R.dimen.preference_circle_view_border_size));
                colorView.setBorderColor(circleBorderColor);
            }

            final TextView nameView = (TextView) itemView.findViewById(R.id.name);
            nameView.setText(skinInfo.displayName);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the skin is applied.
                    dismiss();
                    SkinManager.getInstance(context).applySkin(skinInfo.id);
                }
            });

            skinsContainer.addView(itemView);
        }
    }
}
