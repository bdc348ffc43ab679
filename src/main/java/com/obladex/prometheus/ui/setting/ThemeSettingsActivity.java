/*
 * Shows the available themes in a grid, and tapping one opens ThemePreviewActivity with that
 * item's skin id and background name. The list holds a default entry, then every background from
 * the theme manager with skin 0. When a valid current device exists, its non-default skins are
 * added as well, with branded ones moved to the front. Each item carries either a drawable
 * resource, loaded through the image loader, or a ready drawable that is shown directly.
 */
package com.obladex.prometheus.ui.setting;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.imageloader.ImageLoader;
import com.obladex.prometheus.common.widget.GridLayout;
import com.obladex.prometheus.common.widget.RatioImageView;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.skin.SkinManager;
import com.obladex.prometheus.ui.BaseActionBarActivity;
import com.obladex.prometheus.ui.device.appnotifications.editor.GridController;
import com.obladex.prometheus.ui.device.appnotifications.editor.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class ThemeSettingsActivity extends BaseActionBarActivity {
    public SkinManager themeManager;
    public ImageLoader imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeManager = SkinManager.getInstance(this);
        imageLoader = ImageLoader.getInstance();

        setContentView(R.layout.activity_theme_settings);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        List<ThemeItem> items = buildThemeItems();

        GridLayout gridLayout = findViewById(R.id.grid);
        // setSelected is empty, so a selected cell looks the same as the others; selection only
        // triggers the listener.
        GridController<ThemeItem> adapter = new GridController<ThemeItem>(gridLayout) {
            @Override
            public View createItemView(ThemeItem item) {
                RatioImageView imageView = new RatioImageView(ThemeSettingsActivity.this);
                imageView.setRespectImageRatio(false);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // Items built with a ready drawable are shown at once. Resource items are loaded
                // by the image loader, with a placeholder shown until they load.
                if(item.drawable != null) {
                    imageView.setImageDrawable(item.drawable);
                } else {
                    imageLoader.displayImage(item.drawableRes, imageView, R.drawable.theme_preview_placeholder);
                }

                return imageView;
            }

            @Override
            public void setSelected(View root, ThemeItem item, boolean updateLayout) {
            }
        };
        adapter.setSelectable(true);
        adapter.setOnItemSelectedListener(new OnItemSelectedListener<ThemeItem>() {
            @Override
            public void onItemSelected(ThemeItem item) {
                // Skin items and the first item carry no background, so the preview receives null
                // for it.
                ThemePreviewActivity.launch(ThemeSettingsActivity.this, item.skin, item.theme != null ? item.theme.name : null);
            }
        });
        adapter.setItems(items);
    }

    public final List<ThemeItem> buildThemeItems() {
        List<SkinManager.BackgroundInfo> backgrounds = themeManager.getAllBackgrounds();

        List<ThemeItem> themeItems = new ArrayList<>();
        // The first entry uses skin 0 with no background and a fixed preview image.
        themeItems.add(new ThemeItem(0, null, R.drawable.ic_preview_sunset));

        for (SkinManager.BackgroundInfo theme : backgrounds) {
            themeItems.add(new ThemeItem(0, theme, theme.thumbnail));
        }

        Device device = DeviceManager.getInstance().getCurrentDevice();
        if (device != null && device.isValid()) {
            List<SkinManager.SkinInfo> skins = themeManager.getNonDefaultSkins(device);
            for (SkinManager.SkinInfo theme : skins) {
                final ThemeItem item;
                // A thumbnail value above 0 is used as a resource. Otherwise the cell shows a
                // solid drawable in the skin's accent colour.
                if (theme.thumb > 0) {
                    item = new ThemeItem(theme.id, null, theme.thumb);
                } else {
                    item = new ThemeItem(theme.id, null, new ColorDrawable(ContextCompat.getColor(this, theme.accentColor)));
                }

                if ((theme.branded)) {
                    // Each branded skin is inserted at index 0. Branded X followed by branded Y
                    // therefore ends up as [Y, X, default, ...].
                    themeItems.add(0, item);
                } else {
                    themeItems.add(item);
                }
            }
        }

        return themeItems;
    }

    /**
     * Each constructor sets either drawableRes or drawable. With the drawable constructor,
     * drawableRes stays 0 and the grid shows the drawable instead.
     */
    public static class ThemeItem {
        public int skin;
        public SkinManager.BackgroundInfo theme;
        public int drawableRes;
        public Drawable drawable;

        public ThemeItem(int skin, SkinManager.BackgroundInfo theme, int drawableRes) {
            this.skin = skin;
            this.theme = theme;
            this.drawableRes = drawableRes;
        }

        public ThemeItem(int skin, SkinManager.BackgroundInfo theme, Drawable colorDrawable) {
            this.skin = skin;
            this.theme = theme;
            this.drawable = colorDrawable;
        }
    }
}
