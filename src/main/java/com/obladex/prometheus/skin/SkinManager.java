/*
 * Keeps the catalog of skins (theme factories keyed by an integer id) and of home backgrounds,
 * tracks which skin and background are current, and pushes skins into OkSkin. The constructor
 * fills both catalogs and subscribes to device changes, so the skin follows the connected device's
 * default skin. `init()` then restores the persisted background and skin from shared preferences.
 * `applySkin` and `applySkinAndBackground` build a new Skin through the SkinInfo factory, hand it
 * to `OkSkin.setSkin` and persist the id. `preview()` shows a skin without persisting it and
 * exposes the preview background only while the preview call runs. Accessors that read the current
 * skin need `init()` or an apply to have run first, because the id starts as SKIN_INVALID and the
 * Skin instance as null.
 */
package com.obladex.prometheus.skin;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;

import com.elvishew.okskin.OkSkin;
import com.elvishew.okskin.Skin;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.skin.viewaware.AbsGoalSettingCardAware;
import com.obladex.prometheus.skin.viewaware.CardViewAware;
import com.obladex.prometheus.skin.viewaware.CircleProgressContentTextViewAware;
import com.obladex.prometheus.skin.viewaware.CircleProgressViewAware;
import com.obladex.prometheus.skin.viewaware.FloatingActionButtonAware;
import com.obladex.prometheus.skin.viewaware.FloatingActionMenusAware;
import com.obladex.prometheus.skin.viewaware.GraphLegendViewAware;
import com.obladex.prometheus.skin.viewaware.HomeBackgroundViewAware;
import com.obladex.prometheus.skin.viewaware.HomeTabViewAware;
import com.obladex.prometheus.skin.viewaware.HorizontalSingleActivatorAware;
import com.obladex.prometheus.skin.viewaware.InstructionViewAware;
import com.obladex.prometheus.skin.viewaware.LeaderBoardProgressBarAware;
import com.obladex.prometheus.skin.viewaware.MaterialButtonAware;
import com.obladex.prometheus.skin.viewaware.MenuItemAware;
import com.obladex.prometheus.skin.viewaware.EvlariaActivityGraphViewAware;
import com.obladex.prometheus.skin.viewaware.EvlariaDetailNumberCardAware;
import com.obladex.prometheus.skin.viewaware.EvlariaLineChatViewAware;
import com.obladex.prometheus.skin.viewaware.EvlariaSleepGraphViewAware;
import com.obladex.prometheus.skin.viewaware.NotableCardAware;
import com.obladex.prometheus.skin.viewaware.OldRangeBarAware;
import com.obladex.prometheus.skin.viewaware.RevealColorViewAware;
import com.obladex.prometheus.skin.viewaware.SessionCardAware;
import com.obladex.prometheus.skin.viewaware.SimpleCircleProgressViewAware;
import com.obladex.prometheus.skin.viewaware.SleepStoryCardAware;
import com.obladex.prometheus.skin.viewaware.TintableImageViewAware;
import com.obladex.prometheus.skin.viewaware.TriangleMaskViewAware;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SkinManager {
    private static final String TAG = SkinManager.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile SkinManager sInstance;

    /**
     * Sentinel with no entry in mSkins. It is the starting value of mCurrentSkin and the default
     * that readCurrentSkin uses when nothing is stored. Passing it to createSkin or getSkinInfo
     * throws IllegalArgumentException.
     */
    public static final int SKIN_INVALID = -1;
    /**
     * These ids are the keys of mSkins, the values persisted under "current_skin", and the values
     * compared against a device's SkinConfig ids. Renumbering one changes which skin an already
     * stored preference maps to.
     */
    public static final int SKIN_DEFAULT = 0;
    public static final int SKIN_SWAROVSKI = 1;
    public static final int SKIN_BLACK = 2;

    public static final int SKIN_ZEST = 3;
    public static final int SKIN_WAVE = 4;
    public static final int SKIN_REEF = 5;
    public static final int SKIN_FUCHSIA = 6;
    public static final int SKIN_RED = 7;
    public static final int SKIN_CHAMPAGNE = 8;
    public static final int SKIN_CORAL = 9;
    public static final int SKIN_GLASS = 10;
    public static final int SKIN_STORM = 11;
    public static final int SKIN_TOPAZ = 12;
    public static final int SKIN_WINE = 13;
    public static final int SKIN_SPEEDO = 14;
    public static final int SKIN_IWC = 15;
    public static final int SKIN_GREEN = 16;

    /**
     * SparseArray keeps its keys sorted, so getAllSkins returns skins in ascending id order
     * whatever order loadSkins adds them in.
     */
    private SparseArray<SkinInfo> mSkins = new SparseArray<>();

    /**
     * Whether or not changing the background of home screen is supported.
     */
    public static final boolean SUPPORT_BACKGROUND = false;

    /**
     * These names are the keys of mBackgrounds and the strings persisted under
     * "current_background". A stored name that no longer matches a key makes getBackgroundImage
     * throw during init.
     */
    public static final String BACKGROUND_NAME_MOUNTAIN_RANGE = "mountain_range";
    public static final String BACKGROUND_NAME_ARTIC_MOUNTAINS = "artic_mountains";
    public static final String BACKGROUND_NAME_ARTIC_MOUNTAINS2 = "artic_mountains2";
    public static final String BACKGROUND_NAME_WATERFALL = "waterfall";
    public static final String BACKGROUND_NAME_OCEAN_WAVES = "ocean_waves";
    public static final String BACKGROUND_NAME_ORANGE = "orange";
    /**
     * LinkedHashMap keeps insertion order, so getAllBackgrounds lists backgrounds in the order
     * loadBackgrounds adds them.
     */
    private Map<String, BackgroundInfo> mBackgrounds = new LinkedHashMap<>();

    /**
     * Starting from SKIN_INVALID ensures the first applySkin never takes the "already" shortcut,
     * so a Skin instance is always created on the first apply.
     */
    private int mCurrentSkin = SKIN_INVALID;
    /**
     * Rebuilt on every effective apply. It stays null until then, and isCurrentSkinDark and
     * getCurrentSkinInverseAccentColor read it.
     */
    private Skin mCurrentSkinInstance;
    /**
     * The name and its drawable are updated together by init and applyBackground. A null or empty
     * name means no background, and the drawable is then null.
     */
    private String mCurrentBackgroundName;
    private Drawable mCurrentBackgroundDrawable;

    /**
     * Both fields hold their preview values only while the synchronous OkSkin.previewSkin call
     * inside preview() is running.
     */
    private boolean mPreviewing;
    private Drawable mPreviewingBackground;

    /**
     * Always the application context, as passed by getInstance, so the singleton holds no
     * reference to an Activity.
     */
    private Context mContext;

    static {
        // Register view aware classes
        OkSkin.registerViewAwareClass(MenuItemAware.class);
        // The static initializer runs once when the class loads, so every aware class is
        // registered with OkSkin before getInstance can build the singleton and set any skin.
        OkSkin.registerViewAwareClass(MaterialButtonAware.class);
        OkSkin.registerViewAwareClass(SessionCardAware.class);
        OkSkin.registerViewAwareClass(HorizontalSingleActivatorAware.class);
        OkSkin.registerViewAwareClass(FloatingActionButtonAware.class);
        OkSkin.registerViewAwareClass(CardViewAware.class);
        OkSkin.registerViewAwareClass(EvlariaLineChatViewAware.class);
        OkSkin.registerViewAwareClass(CircleProgressViewAware.class);
        OkSkin.registerViewAwareClass(EvlariaActivityGraphViewAware.class);
        OkSkin.registerViewAwareClass(SimpleCircleProgressViewAware.class);
        OkSkin.registerViewAwareClass(LeaderBoardProgressBarAware.class);
        OkSkin.registerViewAwareClass(TintableImageViewAware.class);
        OkSkin.registerViewAwareClass(HomeBackgroundViewAware.class);
        OkSkin.registerViewAwareClass(FloatingActionMenusAware.class);
        OkSkin.registerViewAwareClass(NotableCardAware.class);
        OkSkin.registerViewAwareClass(ToolbarAware.class);
        OkSkin.registerViewAwareClass(RevealColorViewAware.class);
        OkSkin.registerViewAwareClass(EvlariaSleepGraphViewAware.class);
        OkSkin.registerViewAwareClass(SleepStoryCardAware.class);
        OkSkin.registerViewAwareClass(EvlariaDetailNumberCardAware.class);
        OkSkin.registerViewAwareClass(CircleProgressContentTextViewAware.class);
        OkSkin.registerViewAwareClass(HomeTabViewAware.class);
        OkSkin.registerViewAwareClass(GraphLegendViewAware.class);
        OkSkin.registerViewAwareClass(TriangleMaskViewAware.class);
        OkSkin.registerViewAwareClass(AbsGoalSettingCardAware.class);
        OkSkin.registerViewAwareClass(OldRangeBarAware.class);
        OkSkin.registerViewAwareClass(InstructionViewAware.class);
    }

    /**
     * The catalogs are filled before the listener is registered, so any device callback can
     * resolve skin ids through createSkin.
     */
    private SkinManager(Context context) {
        mContext = context;
        loadSkins();
        loadBackgrounds();

        // Each callback goes through applySkin, which also persists the id. A device event
        // therefore replaces the user's stored choice with the device default or with
        // SKIN_DEFAULT.
        DeviceManager.getInstance().addOnDeviceChangeListener(new DeviceManager.OnDeviceChangeListener() {
            @Override
            public void onDeviceAdded(@Nullable Device device) {
                // A null device stands for Standalone. On add, the current skin is left as it is.
                if (device == null) {
                    // No support of default skin for Standalone
                    MLog.i(TAG, "Standalone have no skin");
                } else {
                    // The device's defaultSkin must be a registered id, otherwise createSkin
                    // throws IllegalArgumentException.
                    SkinConfig skinConfig = device.getSkinConfig();
                    MLog.i(TAG, "onDeviceAdded, device default skin: " + skinConfig.defaultSkin);
                    // Apply skin of device when on device added
                    applySkin(skinConfig.defaultSkin);
                }
            }

            @Override
            public void onDeviceRemoved(@Nullable Device device) {
                // Removing a null (Standalone) device changes nothing. Removing a real device
                // falls back to SKIN_DEFAULT.
                if (device != null) {
                    // Use default skin when on device removed
                    applySkin(SKIN_DEFAULT);
                }
            }

            @Override
            public void onDeviceSwitched(@Nullable Device oldDevice, @Nullable Device newDevice) {
                if (newDevice == null) {
                    // No support of default skin for Standalone, reset to SKIN_DEFAULT
                    MLog.i(TAG, "Switched to standalone, reset skin");
                    applySkin(SKIN_DEFAULT);
                } else {
                    SkinConfig skinConfig = newDevice.getSkinConfig();
                    MLog.i(TAG, "onDeviceSwitched, device default skin: " + skinConfig.defaultSkin);
                    // Apply skin of device when on device switched
                    applySkin(skinConfig.defaultSkin);
                }
            }
        });
    }

    /**
     * The context is used only by the call that creates the instance. Later calls ignore the
     * argument.
     */
    public static SkinManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SkinManager.class) {
                if (sInstance == null) {
                    sInstance = new SkinManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Init {@link SkinManager} with the persisted skin.
     */
    public void init() {
        // The background is restored before the skin, so getCurrentBackgroundImage already returns
        // it when applySkin hands the skin to OkSkin. When nothing was stored the name is null and
        // the drawable null.
        mCurrentBackgroundName = readCurrentBackground();
        mCurrentBackgroundDrawable = getBackgroundImage(mCurrentBackgroundName);
        // On the first call mCurrentSkin is still SKIN_INVALID, so this always creates and sets a
        // Skin. Calling init again with the same stored id leaves the skin untouched.
        applySkin(readCurrentSkin());
    }

    /**
     * Register all known skins.
     */
    private void loadSkins() {
        // Default skin: empty name, thumb and preview 0, dark home background, and colorAccent
        // used for both the accent and the circle indicator. Its factory ignores the name.
        addSkin(new SkinInfo(SKIN_DEFAULT, "", "Default", 0, 0, true, R.color.colorAccent) {
            @Override
            Skin createSkin() {
                return new DefaultOrangeSkin(mContext);
            }
        });

        // This goes through the full constructor: branded, light home background, and the circle
        // indicator equal to the accent.
        addSkin(new SkinInfo(SKIN_SWAROVSKI, "swarovski", "Swarovski",
                true,
                R.drawable.ic_thumb_shine_swarovski,
                R.drawable.ic_preview_swarovski,
                false,
                R.color.colorAccent_skin_swarovski,
                R.color.colorAccent_skin_swarovski) {
            @Override
            Skin createSkin() {
                return new SwarovskiSkin(mContext, name);
            }
        });

        // This goes through the eight-argument constructor: not branded, dark home background,
        // black circle indicator. The name passed to DarkSkin is what tells Black and Zest apart.
        addSkin(new SkinInfo(SKIN_BLACK, "black", "Black",
                R.drawable.ic_thumb_sunset_dark,
                R.drawable.ic_preview_sunset_dark,
                true,
                R.color.colorAccent_skin_black, R.color.black) {
            @Override
            Skin createSkin() {
                return new DarkSkin(mContext, name);
            }
        });

        // Shares Black's thumbnail, preview and skin class. Only the id, the name passed to
        // DarkSkin and the accent color differ.
        addSkin(new SkinInfo(SKIN_ZEST, "zest", "Zest",
                R.drawable.ic_thumb_sunset_dark,
                R.drawable.ic_preview_sunset_dark,
                true,
                R.color.colorAccent_skin_zest, R.color.black) {
            @Override
            Skin createSkin() {
                return new DarkSkin(mContext, name);
            }
        });

        // This goes through the four-argument constructor: not branded, no thumb or preview (0),
        // light home background, circle indicator equal to the accent. The LightSkin entries
        // differ only in id, name and accent.
        addSkin(new SkinInfo(SKIN_WAVE, "wave", "Wave", R.color.colorAccent_skin_wave) {
            @Override
            Skin createSkin() {
                return new LightSkin(mContext, name);
            }
        });

        addSkin(new SkinInfo(SKIN_REEF, "reef", "Reef", R.color.colorAccent_skin_reef) {
            @Override
            Skin createSkin() {
                return new LightSkin(mContext, name);
            }
        });

        addSkin(new SkinInfo(SKIN_FUCHSIA, "fuchsia", "Fuchsia", R.color.colorAccent_skin_fuchsia) {
            @Override
            Skin createSkin() {
                return new LightSkin(mContext, name);
            }
        });

        addSkin(new SkinInfo(SKIN_RED, "red", "Red", R.color.colorAccent_skin_red) {
            @Override
            Skin createSkin() {
                return new LightSkin(mContext, name);
            }
        });

        addSkin(new SkinInfo(SKIN_CHAMPAGNE, "champagne", "Champagne", R.color.colorAccent_skin_champagne) {
            @Override
            Skin createSkin() {
                return new LightSkin(mContext, name);
            }
        });

        addSkin(new SkinInfo(SKIN_CORAL, "coral", "Coral", R.color.colorAccent_skin_coral) {
            @Override
            Skin createSkin() {
                return new LightSkin(mContext, name);
            }
        });

        addSkin(new SkinInfo(SKIN_GLASS, "glass", "Glass", R.color.colorAccent_skin_glass) {
            @Override
            Skin createSkin() {
                return new LightSkin(mContext, name);
            }
        });

        addSkin(new SkinInfo(SKIN_STORM, "storm", "Storm", R.color.colorAccent_skin_storm) {
            @Override
            Skin createSkin() {
                return new LightSkin(mContext, name);
            }
        });

        addSkin(new SkinInfo(SKIN_TOPAZ, "topaz", "Topaz", R.color.colorAccent_skin_topaz) {
            @Override
            Skin createSkin() {
                return new LightSkin(mContext, name);
            }
        });

        addSkin(new SkinInfo(SKIN_WINE, "wine", "Wine", R.color.colorAccent_skin_wine) {
            @Override
            Skin createSkin() {
                return new LightSkin(mContext, name);
            }
        });

        // Branded like Swarovski, but with a dark home background.
        addSkin(new SkinInfo(SKIN_SPEEDO, "speedo", "Speedo",
                true,
                R.drawable.ic_thumb_shine_speedo,
                R.drawable.ic_preview_shine_speedo,
                true,
                R.color.colorAccent_skin_speedo,
                R.color.colorAccent_skin_speedo) {
            @Override
            Skin createSkin() {
                return new SpeedoSkin(mContext, name);
            }
        });

        // Branded, dark home background, black circle indicator.
        addSkin(new SkinInfo(SKIN_IWC, "iwc", "IWC",
                true,
                R.drawable.ic_thumb_iwc,
                R.drawable.ic_preview_iwc,
                true,
                R.color.colorAccent_skin_iwc,
                R.color.black) {
            @Override
            Skin createSkin() {
                return new IwcSkin(mContext, name);
            }
        });

        addSkin(new SkinInfo(SKIN_GREEN, "green", "Green", R.color.colorAccent_skin_green) {
            @Override
            Skin createSkin() {
                return new LightSkin(mContext, name);
            }
        });
    }

    /**
     * SparseArray.put replaces an existing entry with the same id, so if two entries share an id,
     * the later one wins.
     */
    private void addSkin(SkinInfo skinInfo) {
        mSkins.put(skinInfo.id, skinInfo);
    }

    private void loadBackgrounds() {
        addBackground(BACKGROUND_NAME_MOUNTAIN_RANGE,
                R.drawable.ic_thumb_mountain_range,
                R.drawable.ic_preview_mountain_range,
                R.drawable.bg_mountain_range);

        addBackground(BACKGROUND_NAME_ARTIC_MOUNTAINS,
                R.drawable.ic_thumb_artic_mountians,
                R.drawable.ic_preview_artic_mountians,
                R.drawable.bg_artic_mountians);

        addBackground(BACKGROUND_NAME_ARTIC_MOUNTAINS2,
                R.drawable.ic_thumb_artic_mountians2,
                R.drawable.ic_preview_artic_mountians2,
                R.drawable.bg_artic_mountians2);

        addBackground(BACKGROUND_NAME_WATERFALL,
                R.drawable.ic_thumb_waterfall,
                R.drawable.ic_preview_waterfall,
                R.drawable.bg_waterfall);

        addBackground(BACKGROUND_NAME_OCEAN_WAVES,
                R.drawable.ic_thumb_ocean_waves,
                R.drawable.ic_preview_ocean_waves,
                R.drawable.bg_ocean_waves);

        addBackground(BACKGROUND_NAME_ORANGE,
                R.drawable.ic_thumb_orange,
                R.drawable.ic_preview_orange,
                R.drawable.bg_orange);
    }

    private void addBackground(String name,
                               @DrawableRes int thumbnail,
                               @DrawableRes int preview,
                               @DrawableRes int image) {
        // Re-putting an existing name replaces its info but keeps its original position in the
        // LinkedHashMap iteration order.
        mBackgrounds.put(name, new BackgroundInfo(name, thumbnail, preview, image));
    }

    /**
     * Every call returns a new Skin from the entry's createSkin override. Unknown ids, including
     * SKIN_INVALID, throw instead of returning null.
     */
    private Skin createSkin(int skin) {
        SkinInfo skinInfo = mSkins.get(skin);
        if (skinInfo == null) {
            throw new IllegalArgumentException("Invalid skin id: " + skin);
        }
        return skinInfo.createSkin();
    }

    /**
     * Returns a new list, so callers may modify it without touching mBackgrounds. The
     * BackgroundInfo objects themselves are shared, but their fields are final.
     */
    public List<BackgroundInfo> getAllBackgrounds() {
        List<BackgroundInfo> backgrounds = new ArrayList<>(mBackgrounds.size());
        for (Map.Entry<String, BackgroundInfo> entry : mBackgrounds.entrySet()) {
            backgrounds.add(entry.getValue());
        }
        return backgrounds;
    }

    /**
     * Get background drawable by name.
     *
     * @param backgroundName The name of background.
     * @return The background drawable, {@code null} if <b>backgroundName</b>
     * is empty.
     * @see #mBackgrounds
     */
    @Nullable
    private Drawable getBackgroundImage(@Nullable String backgroundName) {
        Drawable drawable = null;
        // A null or empty name returns null without a lookup. That is how the "" persisted for "no
        // background" is read back.
        if (!TextUtils.isEmpty(backgroundName)) {
            BackgroundInfo backgroundInfo = mBackgrounds.get(backgroundName);
            if (backgroundInfo == null) {
                // A non-empty name that is not registered is a hard error, not a null result.
                throw new IllegalArgumentException("Invalid background: "+ backgroundName);
            }
            drawable = ContextCompat.getDrawable(mContext, backgroundInfo.image);
        }
        return drawable;
    }

    @NonNull
    public SkinInfo getSkinInfo(int skin) {
        SkinInfo skinInfo = mSkins.get(skin);
        if (skinInfo == null) {
            throw new IllegalArgumentException("Invalid skin id: " + skin);
        }
        return skinInfo;
    }

    public List<SkinInfo> getAllSkins() {
        List<SkinInfo> skins = new ArrayList<>(mSkins.size());
        // Index-based iteration over the SparseArray visits keys in ascending order, so the list
        // runs from SKIN_DEFAULT up to SKIN_GREEN.
        for (int i = 0, N = mSkins.size(); i < N; i++) {
            skins.add(mSkins.valueAt(i));
        }
        return skins;
    }

    @ColorInt
    public int getSkinAccentColor(int skin) {
        SkinInfo skinInfo = mSkins.get(skin);
        if (skinInfo == null) {
            throw new IllegalArgumentException("Invalid skin id: " + skin);
        }

        // The color is resolved through the application context from the catalog resource, not
        // through the current Skin instance.
        return ContextCompat.getColor(mContext, skinInfo.accentColor);
    }

    /**
     * Return whether current skin is a dark theme or not.
     *
     * @return True if current skin is dark, false otherwise.
     */
    public boolean isCurrentSkinDark() {
        // True when the current skin's factory returned a DarkSkin, as Black and Zest do. False
        // before any skin is applied, because instanceof on null is false.
        return mCurrentSkinInstance instanceof DarkSkin;
    }

    /**
     * Get current skin's accent color.
     *
     * @return The accent color.
     */
    @ColorInt
    public int getCurrentSkinAccentColor() {
        // Goes through the id rather than the Skin instance, so it throws IllegalArgumentException
        // while mCurrentSkin is still SKIN_INVALID.
        return getSkinAccentColor(mCurrentSkin);
    }

    @ColorInt
    public int getCurrentSkinInverseAccentColor() {
        // Resolved through the current Skin instance rather than the application context, so it
        // needs a skin to have been applied first.
        return mCurrentSkinInstance.getColor(R.color.colorAccentInverse);
    }

    @ColorInt
    public int getSkinCircleIndicatorColor(int skin) {
        SkinInfo skinInfo = mSkins.get(skin);
        if (skinInfo == null) {
            throw new IllegalArgumentException("Invalid skin id: " + skin);
        }
        return ContextCompat.getColor(mContext, skinInfo.circleIndicatorColor);
    }

    /**
     * Get switchable skins for the specific device.
     *
     * @param device The specified device, {@code null} for Standalone.
     * @return The switchable skins array.
     */
    @NonNull
    public int[] getSwitchableSkins(@Nullable Device device) {
        int[] skins;
        // Standalone is offered only the default skin.
        if (device == null) {
            skins = new int[] {SkinManager.SKIN_DEFAULT};
        } else {
            int[] supportedSkins = device.getSkinConfig().supportedSkins;
            skins = new int[supportedSkins.length];
            // Copies the array so callers cannot modify the device's SkinConfig through the
            // result.
            System.arraycopy(supportedSkins, 0, skins, 0, skins.length);
        }
        return skins;
    }

    /**
     * Get non-default skins for the specific device.
     *
     * @param device The specified device, {@code null} for Standalone.
     * @return The non-default skins list, containing default skin only when
     * <b>device</b> is {@code null}.
     */
    @NonNull
    public List<SkinInfo> getNonDefaultSkins(@Nullable Device device) {
        List<SkinInfo> skins;
        if (device == null) {
            // The Standalone result is an immutable singleton list, while the device result is a
            // new ArrayList.
            skins = Collections.singletonList(mSkins.get(SkinManager.SKIN_DEFAULT));
        } else {
            int[] supportedSkins = device.getSkinConfig().supportedSkins;
            skins = new ArrayList<>(supportedSkins.length);
            for (int skin : supportedSkins) {
                // SKIN_DEFAULT is skipped. For a supported id with no registered SkinInfo,
                // mSkins.get returns null and that null is added to the list.
                if (skin != SkinManager.SKIN_DEFAULT) {
                    skins.add(mSkins.get(skin));
                }
            }
        }
        return skins;
    }

    /**
     * Return current skin id.
     *
     * @return The id of current {@link Skin}
     * @see #getCurrentBackground()
     */
    public int getCurrentSkin() {
        // Returns SKIN_INVALID until init or an apply has run.
        return mCurrentSkin;
    }

    @Nullable
    public Drawable getCurrentBackgroundImage() {
        return mCurrentBackgroundDrawable;
    }

    @Nullable
    public BackgroundInfo getCurrentBackground() {
        // An empty name is treated the same as null, which matches the "" persisted by
        // applyBackground when the background is cleared.
        return TextUtils.isEmpty(mCurrentBackgroundName) ? null :
                mBackgrounds.get(mCurrentBackgroundName);
    }

    public boolean isCurrentSkinHomeBackgroundLight() {
        // Goes through getSkinInfo, so it throws while mCurrentSkin is SKIN_INVALID.
        return !getSkinInfo(mCurrentSkin).backgroundDark;
    }

    /**
     * Check if current skin supported by specified device.
     * If current skin is unsupported, we must switch to default skin.
     *
     * @param device The specified device.
     */
    public void ensureCurrentSkinSupportedBy(@Nullable Device device) {
        // A device that reports itself as Standalone is handled like a null device.
        if (device != null && !device.isStandalone()) {
            SkinConfig config = device.getSkinConfig();
            boolean supported = false;
            // Linear scan of the device's supported ids. For example, with supportedSkins {0, 4}
            // and current skin 5, supported stays false and the skin falls back to default.
            for (int skin : config.supportedSkins) {
                if (mCurrentSkin == skin) {
                    supported = true;
                    break;
                }
            }
            if (!supported) {
                // applySkin also persists SKIN_DEFAULT, so the unsupported stored choice is
                // overwritten.
                applySkin(SKIN_DEFAULT);
            }
        } else {
            // Only default skin is supported for Standalone
            if (mCurrentSkin != SKIN_DEFAULT) {
                applySkin(SKIN_DEFAULT);
            }
        }
    }

    /**
     * Check if in previewing state.
     *
     * @return True if in previewing state.
     */
    public boolean isPreviewing() {
        return mPreviewing;
    }

    /**
     * Get the background drawable if in previewing state.
     *
     * @return The background drawable, {@code null} if not in previewing state.
     */
    public Drawable getPreviewingBackground() {
        return mPreviewingBackground;
    }

    /**
     * Preview the specified skin in the specified activity in non-persistent
     * mode.
     *
     * @param activity   The activity in which preview the skin.
     * @param skin       The specified skin.
     * @param background The background name.
     */
    public void preview(Activity activity, int skin, @Nullable String background) {
        // The flags are set before createSkin and previewSkin run, so views that OkSkin re-skins
        // during the synchronous preview can read isPreviewing and getPreviewingBackground.
        mPreviewing = true;
        mPreviewingBackground = getBackgroundImage(background);
        // The preview Skin is not stored in mCurrentSkinInstance, and neither mCurrentSkin nor the
        // preferences are changed.
        OkSkin.previewSkin(activity, createSkin(skin));
        // Clearing the flags here restores normal mode after the preview pass has finished.
        mPreviewing = false;
        mPreviewingBackground = null;
    }

    /**
     * Apply the specified skin.
     *
     * @param skin The specified skin.
     */
    public void applySkin(int skin) {
        MLog.i(TAG, "applySkin: " + skin);
        // Re-applying the current id creates no new Skin, makes no OkSkin call and persists
        // nothing.
        if (mCurrentSkin == skin) {
            MLog.w(TAG, "applySkin: already " + skin);
        } else {
            mCurrentSkin = skin;

            // Recreated from the catalog factory on every effective change, so isCurrentSkinDark
            // and getCurrentSkinInverseAccentColor reflect the new id.
            mCurrentSkinInstance = createSkin(mCurrentSkin);
            OkSkin.setSkin(mCurrentSkinInstance);

            persistCurrentSkin(skin);
        }
    }

    /**
     * Apply the specified skin and background.
     *
     * @param skin       The specified skin
     * @param background The background name.
     * @see #mBackgrounds
     */
    public void applySkinAndBackground(int skin, @Nullable String background) {
        MLog.i(TAG, "applySkinAndBackground skin=" + skin + ", background=" + background);
        // The background is applied and persisted first, even when the skin id is unchanged.
        boolean backgroundChanged = applyBackground(background);
        // A background change alone still re-creates and re-sets the skin so OkSkin refreshes. For
        // example, with current skin 4 and background "orange", (4, "waterfall") re-sets Wave,
        // while (4, "orange") does nothing.
        if (!backgroundChanged && mCurrentSkin == skin) {
            MLog.w(TAG, "applySkinAndBackground: both skin and background are not changed");
        } else {
            mCurrentSkin = skin;

            mCurrentSkinInstance = createSkin(mCurrentSkin);
            OkSkin.setSkin(mCurrentSkinInstance);

            persistCurrentSkin(skin);
        }
    }

    /**
     * Apply a new background if it's not same as current one.
     *
     * @param background The new background.
     * @return True if new background applied, false if same as current one.
     */
    private boolean applyBackground(String background) {
        // Null-safe comparison. null to null is no change, null to "orange" is a change, and
        // "orange" to null is a change. A restored "" compared with null also counts as a change.
        boolean backgroundChanged = mCurrentBackgroundName == null ?
                background != null : !mCurrentBackgroundName.equals(background);
        if (backgroundChanged) {
            mCurrentBackgroundName = background;
            mCurrentBackgroundDrawable = getBackgroundImage(background);
            // Null is stored as "" because persistCurrentBackground takes a non-null value.
            // getBackgroundImage and getCurrentBackground treat "" as no background.
            persistCurrentBackground(background == null ? "" : background);
        }

        return backgroundChanged;
    }

    private int readCurrentSkin() {
        // SKIN_INVALID as the default marks "never stored", which triggers the first-run choice
        // below.
        int skin = SharedPreferencesUtils.sharedInstance().getInt(
                "shared_ref",
                "current_skin",
                SKIN_INVALID);
        if (skin == SKIN_INVALID) {
            skin = SKIN_DEFAULT;
            // With "use_device_skin" set, the first non-default id in the current device's
            // supportedSkins wins, in array order. For example, {0, 4, 5} gives 4, while {0} or no
            // current device leaves SKIN_DEFAULT.
            if (isUseDeviceSkin()) {
                Device device = DeviceManager.getInstance().getCurrentDevice();
                if (device != null) {
                    SkinConfig config = device.getSkinConfig();
                    for (int target : config.supportedSkins) {
                        if (target != SKIN_DEFAULT) {
                            skin = target;
                            break;
                        }
                    }
                }
            }
            // The first-run choice is persisted, so later launches read it directly instead of
            // recomputing it.
            persistCurrentSkin(skin);
        }
        return skin;
    }

    private boolean isUseDeviceSkin() {
        // Defaults to false when the flag was never stored, so first-run selection uses
        // SKIN_DEFAULT.
        return SharedPreferencesUtils.sharedInstance().getBoolean(
                "shared_ref",
                "use_device_skin",
                false);
    }

    private void persistCurrentSkin(int skin) {
        SharedPreferencesUtils.sharedInstance().saveInt(
                "shared_ref",
                "current_skin",
                skin);
    }

    private String readCurrentBackground() {
        // Returns null when no background was ever stored. init passes that to getBackgroundImage,
        // which returns a null drawable.
        return SharedPreferencesUtils.sharedInstance().getInfo(
                "shared_ref",
                "current_background",
                null);
    }

    private void persistCurrentBackground(@NonNull String background) {
        SharedPreferencesUtils.sharedInstance().saveInfo(
                "shared_ref",
                "current_background",
                background);
    }

    /**
     * Immutable description of one background. Its constructor is private, so only SkinManager
     * creates instances. thumbnail and preview are drawable resource ids for callers, while image
     * is the one this class loads as the home background.
     */
    public static class BackgroundInfo {
        public final String name;

        @DrawableRes
        public final int thumbnail;

        @DrawableRes
        public final int preview;

        @DrawableRes
        public final int image;

        private BackgroundInfo(String name,
                               @DrawableRes int thumbnail,
                               @DrawableRes int preview,
                               @DrawableRes int image) {
            this.name = name;
            this.thumbnail = thumbnail;
            this.preview = preview;
            this.image = image;
        }
    }

    /**
     * Immutable skin descriptor combined with a factory. All constructors are private and chain
     * into the nine-argument one, so skins can only be defined by the anonymous subclasses in
     * loadSkins.
     */
    public static abstract class SkinInfo {
        public final int id;
        /**
         * Package-visible so the anonymous factories can pass it to their Skin constructors. The
         * default skin's name is empty.
         */
        final String name;
        public final String displayName;

        /**
         * Whether the skin contains branded items or not.
         */
        public final boolean branded;

        /**
         * Whether the background of home screen is dark or not.
         */
        public final boolean backgroundDark;

        @DrawableRes
        public final int thumb;

        @DrawableRes
        public final int preview;

        @ColorRes
        public final int accentColor;

        @ColorRes
        @Deprecated
        public final int circleIndicatorColor;

        /**
         * Shortest form. For example, Wave's (4, "wave", "Wave", accent) chains to
         * circleIndicatorColor = accent, thumb and preview 0, backgroundDark false, branded false.
         */
        private SkinInfo(int id, String name, String displayName, @ColorRes int accentColor) {
            this(id, name, displayName, accentColor, accentColor);
        }

        private SkinInfo(int id, String name, String displayName, @ColorRes int accentColor,
                         @ColorRes int circleIndicatorColor) {
            // Thumb and preview 0 mean this skin provides no drawables for them.
            this(id, name, displayName, 0, 0, false, accentColor, circleIndicatorColor);
        }

        private SkinInfo(int id, String name, String displayName,
                         @DrawableRes int thumb,
                         @DrawableRes int preview,
                         boolean backgroundDark,
                         @ColorRes int accentColor) {
            this(id, name, displayName, thumb, preview, backgroundDark, accentColor, accentColor);
        }

        private SkinInfo(int id, String name, String displayName,
                         @DrawableRes int thumb,
                         @DrawableRes int preview,
                         boolean backgroundDark,
                         @ColorRes int accentColor,
                         @ColorRes int circleIndicatorColor) {
            // Every chain except the direct nine-argument call fixes branded to false.
            this(id, name, displayName, false, thumb, preview, backgroundDark, accentColor,
                    circleIndicatorColor);
        }

        private SkinInfo(int id, String name, String displayName,
                         boolean branded,
                         @DrawableRes int thumb,
                         @DrawableRes int preview,
                         boolean backgroundDark,
                         @ColorRes int accentColor,
                         @ColorRes int circleIndicatorColor) {
            this.id = id;
            this.name = name;
            this.displayName = displayName;
            this.branded = branded;
            this.thumb = thumb;
            this.preview = preview;
            this.backgroundDark = backgroundDark;
            this.accentColor = accentColor;
            this.circleIndicatorColor = circleIndicatorColor;
        }

        /**
         * Called by createSkin for every apply and preview. Each override shown builds a new Skin
         * with `new`.
         */
        abstract Skin createSkin();
    }
}
