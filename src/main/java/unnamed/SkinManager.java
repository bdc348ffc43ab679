/*
 * Keeps the catalogue of skins, keyed by integer id, and of named background images, tracks which
 * skin and background are active, and saves both choices in Preferences. A single lazily built
 * instance holds the application context; its constructor registers the catalogue and subscribes
 * to DeviceManager, so adding, removing or switching a device applies that device's default skin
 * or falls back to skin 0. applySkin and applySkinAndBackground build a ResourceResolver from the
 * matching SkinEntry, hand it to OkSkin.setSkin and save the id. Lookups of unknown skin ids or
 * background names throw IllegalArgumentException. The static initializer registers the view
 * stylers with OkSkin once, when the class is first loaded.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.elvishew.okskin.OkSkin;
import com.obladex.prometheus.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SkinManager {

    /**
     * A named background image: a preview resource id and the drawable id that
     * getBackgroundDrawable loads.
     */
    public static class SkinBackground {
        public final String name;
        public final int previewResId;
        public final int backgroundResId;

        public SkinBackground(String name, int thumbResId, int previewResId, int backgroundResId) {
            this.name = name;
            this.previewResId = previewResId;
            this.backgroundResId = backgroundResId;
        }
    }

    /**
     * Used as the log tag for every RemoteLogger call here and returned by getTag.
     */
    public static final String TAG = "he2";

    static {
        // Register the view stylers
        OkSkin.registerViewAwareClass(ViewStyler1.class);
        OkSkin.registerViewAwareClass(ViewStyler2.class);
        OkSkin.registerViewAwareClass(ViewStyler3.class);
        OkSkin.registerViewAwareClass(ViewStyler4.class);
        OkSkin.registerViewAwareClass(ViewStyler5.class);
        OkSkin.registerViewAwareClass(ViewStyler6.class);
        OkSkin.registerViewAwareClass(ViewStyler7.class);
        OkSkin.registerViewAwareClass(ViewStyler8.class);
        OkSkin.registerViewAwareClass(ViewStyler9.class);
        OkSkin.registerViewAwareClass(CircleProgressStyler.class);
        OkSkin.registerViewAwareClass(ViewStyler10.class);
        OkSkin.registerViewAwareClass(ViewStyler11.class);
        OkSkin.registerViewAwareClass(ViewStyler12.class);
        OkSkin.registerViewAwareClass(ViewStyler13.class);
        OkSkin.registerViewAwareClass(ViewStyler14.class);
        OkSkin.registerViewAwareClass(ViewStyler15.class);
        OkSkin.registerViewAwareClass(ViewStyler16.class);
        OkSkin.registerViewAwareClass(ViewStyler17.class);
        OkSkin.registerViewAwareClass(ViewStyler18.class);
        OkSkin.registerViewAwareClass(ViewStyler19.class);
        OkSkin.registerViewAwareClass(ViewStyler20.class);
        OkSkin.registerViewAwareClass(ViewStyler21.class);
        OkSkin.registerViewAwareClass(ViewStyler22.class);
        OkSkin.registerViewAwareClass(ViewStyler23.class);
        OkSkin.registerViewAwareClass(ViewStyler24.class);
        OkSkin.registerViewAwareClass(ViewStyler25.class);
        OkSkin.registerViewAwareClass(ViewStyler26.class);
    }

    /**
     * Volatile so that another thread reading INSTANCE outside the lock sees a fully constructed
     * manager.
     */
    public static volatile SkinManager INSTANCE;

    /**
     * Double-checked locking: the unlocked check skips the lock once the instance exists, and the
     * second check inside the lock stops two threads from both constructing it. Only the first
     * caller's context is used, reduced to its application context, and later context arguments
     * are ignored.
     */
    public static SkinManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (SkinManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SkinManager(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Application context from getInstance; used to load drawables and colors and handed to each
     * skin's constructor.
     */
    public Context context;

    /**
     * Null until a skin is first applied; isDarkSkinActive and getInverseAccentColor read it.
     */
    public ResourceResolver currentSkin;

    /**
     * Keyed by SkinEntry.id; registering a second entry with the same id replaces the first.
     */
    public SparseArray<SkinEntry> skins = new SparseArray<>();
    /**
     * Insertion-ordered, so getBackgrounds lists backgrounds in the order registerBackgrounds adds
     * them.
     */
    public Map<String, SkinBackground> backgrounds = new LinkedHashMap<>();

    /**
     * -1 means no skin applied yet; it matches no registered id, so the first applySkin(0) is not
     * skipped as already applied.
     */
    public int currentSkinId = -1;
    /**
     * Null until updateBackground sets it; null or empty means no background.
     */
    public String currentBackground;

    public SkinManager(Context context) {
        this.context = context;

        // The catalogue is filled before the listener is added, so device callbacks can already
        // look up skin ids.
        registerSkins();
        registerBackgrounds();

        DeviceManager.getInstance().addDeviceListener(new DeviceManager.DeviceListener() {

            @Override
            public void onDeviceAdded(DeviceProfile profile) {
                // A null profile means no device (standalone), and the current skin is left as it
                // is.
                if (profile == null) {
                    RemoteLogger.logDebug(getTag(), "Standalone have no skin");
                    return;
                }

                final DeviceSkinInfo skinRange = profile.getDefaultRange();
                RemoteLogger.logDebug(getTag(), "onDeviceAdded, device default skin: " + skinRange.defaultSkinId);
                // The device's default skin id must be registered in skins, otherwise createSkin
                // inside applySkin throws.
                applySkin(skinRange.defaultSkinId);
            }

            @Override
            public void onDeviceRemoved(DeviceProfile profile) {
                if (profile != null) {
                    // Removing a device returns to the default skin 0, but only when a profile was
                    // given.
                    applySkin(0);
                }
            }

            @Override
            public void onDeviceSwitched(DeviceProfile oldProfile, DeviceProfile newProfile) {
                // Switching to no device resets to skin 0; switching to another device applies
                // that device's default skin.
                if (newProfile == null) {
                    RemoteLogger.logDebug(getTag(), "Switched to standalone, reset skin");
                    applySkin(0);
                } else {
                    final DeviceSkinInfo skinRange = newProfile.getDefaultRange();
                    RemoteLogger.logDebug(getTag(), "onDeviceSwitched, device default skin: " + skinRange.defaultSkinId);
                    applySkin(skinRange.defaultSkinId);
                }
            }
        });
    }

    /**
     * Registers 17 skins with ids 0 to 16. The four-argument constructor used by the color-only
     * skins leaves preview at 0, purchase off and the legacy color equal to the accent; entries
     * with true before the thumbnail are premium.
     */
    public final void registerSkins() {
        // Built-in skins
        registerSkin(new SkinEntry(0, "", "Default", 0, 0, true, R.color.colorAccent) {

            @Override
            public ResourceResolver createSkin() {
                return new DefaultSkin(getContext(SkinManager.this));
            }
        });

        // Premium, but requiresPurchase is false, and accent and legacy colors are the same.
        registerSkin(new SkinEntry(1, "swarovski", "Swarovski", true, R.drawable.ic_thumb_shine_swarovski, R.drawable.ic_preview_swarovski, false, R.color.colorAccent_skin_swarovski, R.color.colorAccent_skin_swarovski) {
            @Override
            public ResourceResolver createSkin() {
                return new SwarovskiSkin(getContext(SkinManager.this), key);
            }
        });

        // Not premium, requires purchase, and its legacy accent is plain black rather than its own
        // accent color.
        registerSkin(new SkinEntry(2, "black", "Black", R.drawable.ic_thumb_sunset_dark, R.drawable.ic_preview_sunset_dark, true, R.color.colorAccent_skin_black, R.color.black) {
            @Override
            public ResourceResolver createSkin() {
                return new DarkSkin(getContext(SkinManager.this), key);
            }
        });

        // Shares the black skin's thumbnail, preview and DarkSkin class and differs only in key
        // and accent color.
        registerSkin(new SkinEntry(3, "zest", "Zest", R.drawable.ic_thumb_sunset_dark, R.drawable.ic_preview_sunset_dark, true, R.color.colorAccent_skin_zest, R.color.black) {
            @Override
            public ResourceResolver createSkin() {
                return new DarkSkin(getContext(SkinManager.this), key);
            }
        });

        registerSkin(new SkinEntry(4, "wave", "Wave", R.color.colorAccent_skin_wave) {
            @Override
            public ResourceResolver createSkin() {
                return new ColorOnlySkin(getContext(SkinManager.this), key);
            }
        });

        registerSkin(new SkinEntry(5, "reef", "Reef", R.color.colorAccent_skin_reef) {
            @Override
            public ResourceResolver createSkin() {
                return new ColorOnlySkin(getContext(SkinManager.this), key);
            }
        });

        registerSkin(new SkinEntry(6, "fuchsia", "Fuchsia", R.color.colorAccent_skin_fuchsia) {
            @Override
            public ResourceResolver createSkin() {
                return new ColorOnlySkin(getContext(SkinManager.this), key);
            }
        });

        registerSkin(new SkinEntry(7, "red", "Red", R.color.colorAccent_skin_red) {
            @Override
            public ResourceResolver createSkin() {
                return new ColorOnlySkin(getContext(SkinManager.this), key);
            }
        });
        registerSkin(new SkinEntry(8, "champagne", "Champagne", R.color.colorAccent_skin_champagne) {
            @Override
            public ResourceResolver createSkin() {
                return new ColorOnlySkin(getContext(SkinManager.this), key);
            }
        });

        registerSkin(new SkinEntry(9, "coral", "Coral", R.color.colorAccent_skin_coral) {
            @Override
            public ResourceResolver createSkin() {
                return new ColorOnlySkin(getContext(SkinManager.this), key);
            }
        });

        registerSkin(new SkinEntry(10, "glass", "Glass", R.color.colorAccent_skin_glass) {
            @Override
            public ResourceResolver createSkin() {
                return new ColorOnlySkin(getContext(SkinManager.this), key);
            }
        });

        registerSkin(new SkinEntry(11, "storm", "Storm", R.color.colorAccent_skin_storm) {
            @Override
            public ResourceResolver createSkin() {
                return new ColorOnlySkin(getContext(SkinManager.this), key);
            }
        });

        registerSkin(new SkinEntry(12, "topaz", "Topaz", R.color.colorAccent_skin_topaz) {
            @Override
            public ResourceResolver createSkin() {
                return new ColorOnlySkin(getContext(SkinManager.this), key);
            }
        });

        registerSkin(new SkinEntry(13, "wine", "Wine", R.color.colorAccent_skin_wine) {
            @Override
            public ResourceResolver createSkin() {
                return new ColorOnlySkin(getContext(SkinManager.this), key);
            }
        });

        // Both premium and requiring purchase; accent and legacy colors are the same.
        registerSkin(new SkinEntry(14, "speedo", "Speedo", true, R.drawable.ic_thumb_shine_speedo, R.drawable.ic_preview_shine_speedo, true, R.color.colorAccent_skin_speedo, R.color.colorAccent_skin_speedo) {
            @Override
            public ResourceResolver createSkin() {
                return new SpeedoSkin(getContext(SkinManager.this), key);
            }
        });

        // Premium and requiring purchase, with a black legacy accent.
        registerSkin(new SkinEntry(15, "iwc", "IWC", true, R.drawable.ic_thumb_iwc, R.drawable.ic_preview_iwc, true, R.color.colorAccent_skin_iwc, R.color.black) {
            @Override
            public ResourceResolver createSkin() {
                return new IwcSkin(getContext(SkinManager.this), key);
            }
        });

        registerSkin(new SkinEntry(16, "green", "Green", R.color.colorAccent_skin_green) {
            @Override
            public ResourceResolver createSkin() {
                return new ColorOnlySkin(getContext(SkinManager.this), key);
            }
        });
    }

    /**
     * Registers six backgrounds; the name strings are the values that updateBackground and
     * saveBackground store and that getBackgroundDrawable looks up.
     */
    public final void registerBackgrounds() {
        registerBackground("mountain_range", R.drawable.ic_thumb_mountain_range, R.drawable.ic_preview_mountain_range, R.drawable.bg_mountain_range);
        registerBackground("artic_mountains", R.drawable.ic_thumb_artic_mountians, R.drawable.ic_preview_artic_mountians, R.drawable.bg_artic_mountians);
        registerBackground("artic_mountains2", R.drawable.ic_thumb_artic_mountians2, R.drawable.ic_preview_artic_mountians2, R.drawable.bg_artic_mountians2);
        registerBackground("waterfall", R.drawable.ic_thumb_waterfall, R.drawable.ic_preview_waterfall, R.drawable.bg_waterfall);
        registerBackground("ocean_waves", R.drawable.ic_thumb_ocean_waves, R.drawable.ic_preview_ocean_waves, R.drawable.bg_ocean_waves);
        registerBackground("orange", R.drawable.ic_thumb_orange, R.drawable.ic_preview_orange, R.drawable.bg_orange);
    }

    public final void registerSkin(SkinEntry entry) {
        // SparseArray.put overwrites any entry already stored under this id.
        skins.put(entry.id, entry);
    }

    public final void registerBackground(String name, int thumbResId, int previewResId, int backgroundResId) {
        // Re-registering a name replaces its value but keeps the name's original position in the
        // LinkedHashMap.
        backgrounds.put(name, new SkinBackground(name, thumbResId, previewResId, backgroundResId));
    }

    /**
     * With no device, returns only the default entry. Otherwise id 0 is left out, so a device
     * range of {0, 2, 5} gives [Black, Reef]; an id with no registered entry adds a null element.
     */
    public List<SkinEntry> getSkinsForDevice(DeviceProfile profile) {
        if (profile == null) {
            return Collections.singletonList(skins.get(0));
        }

        DeviceSkinInfo deviceSkinInfo = profile.getDefaultRange();
        int[] skinIds = deviceSkinInfo.skinIds;
        List<SkinEntry> skinEntries = new ArrayList<>(skinIds.length);
        for (int deviceSkinId : skinIds) {
            if (deviceSkinId != 0) {
                skinEntries.add(skins.get(deviceSkinId));
            }
        }

        return skinEntries;
    }

    /**
     * Unlike getSkinsForDevice, the result keeps id 0; it is a copy, so changing it does not alter
     * the device's own array.
     */
    public int[] getSkinIds(DeviceProfile profile) {
        if (profile == null) {
            return new int[] { 0 };
        }
        DeviceSkinInfo deviceSkinInfo = profile.getDefaultRange();

        int[] ret = new int[deviceSkinInfo.skinIds.length];
        System.arraycopy(deviceSkinInfo.skinIds, 0, ret, 0, deviceSkinInfo.skinIds.length);
        return ret;
    }

    /**
     * Returns a new list, so changes to it do not affect the registered backgrounds.
     */
    public List<SkinBackground> getBackgrounds() {
        List<SkinBackground> ret = new ArrayList<>(backgrounds.size());

        for (Map.Entry<String, SkinBackground> entry : backgrounds.entrySet()) {
            ret.add(entry.getValue());
        }
        return ret;
    }

    /**
     * Throws for an unknown id instead of returning null.
     */
    public SkinEntry getSkinEntry(int skinId) {
        SkinEntry skinEntry = skins.get(skinId);

        if (skinEntry == null) {
            throw new IllegalArgumentException("Invalid skin id: " + skinId);
        }
        return skinEntry;
    }

    /**
     * A null or empty name means no background and gives null; an unknown name throws. Each call
     * loads the drawable again.
     */
    public final Drawable getBackgroundDrawable(String backgroundName) {
        if (TextUtils.isEmpty(backgroundName)) {
            return null;
        }
        SkinBackground skinBackground = backgrounds.get(backgroundName);

        if (skinBackground == null) {
            throw new IllegalArgumentException("Invalid background: " + backgroundName);
        }

        return ContextCompat.getDrawable(context, skinBackground.backgroundResId);
    }

    /**
     * A stored -1 means no skin was ever saved. The fallback is skin 0, or, if use_device_skin is
     * on and a device is connected, the first non-zero id in its range; for device ids {0, 3, 7}
     * this gives 3.
     */
    public final int loadSavedSkin() {
        int skinId = Preferences.getInstance().getInt("shared_ref", "current_skin", -1);
        if (skinId == -1) {
            skinId = 0;
            if (useDeviceSkin()) {
                DeviceProfile deviceProfile = DeviceManager.getInstance().getConnectedDevice();

                if (deviceProfile != null) {
                    DeviceSkinInfo deviceSkinInfo = deviceProfile.getDefaultRange();

                    for (int id : deviceSkinInfo.skinIds) {
                        if (id != 0) {
                            // First non-Default skin of device
                            skinId = id;
                            break;
                        }
                    }
                }
            }

            // The fallback is saved, so later calls return it directly without consulting the
            // device again.
            saveSkin(skinId);
        }

        return skinId;
    }

    /**
     * Defaults to false when the flag has never been stored.
     */
    public final boolean useDeviceSkin() {
        return Preferences.getInstance().getBoolean("shared_ref", "use_device_skin", false);
    }

    public final void saveSkin(int skinId) {
        Preferences.getInstance().putInt("shared_ref", "current_skin", skinId);
    }

    public final void saveBackground(String backgroundName) {
        Preferences.getInstance().putString("shared_ref", "current_background", backgroundName);
    }

    /**
     * Gives the SkinEntry subclasses in registerSkins the context to build their skins with.
     */
    public static Context getContext(SkinManager manager) {
        return manager.context;
    }

    /**
     * Returns a new resolver on every call, built by the entry's own createSkin.
     */
    public final ResourceResolver createSkin(int skinId) {
        SkinEntry skinEntry = skins.get(skinId);

        if (skinEntry == null) {
            throw new IllegalArgumentException("Invalid skin id: " + skinId);
        }
        return skinEntry.createSkin();
    }

    public static String getTag() {
        return TAG;
    }

    public int getCurrentAccentColor() {
        // Before any skin is applied currentSkinId is -1, so this throws IllegalArgumentException.
        return getAccentColor(currentSkinId);
    }

    public int getAccentColor(int skinId) {
        SkinEntry skinEntry = skins.get(skinId);

        if (skinEntry == null) {
            throw new IllegalArgumentException("Invalid skin id: " + skinId);
        }

        // Converts the entry's color resource id into a color value using the stored context.
        return ContextCompat.getColor(context, skinEntry.accentColorResId);
    }

    public int getLegacyAccentColor(int skinId) {
        SkinEntry skinEntry = skins.get(skinId);

        if (skinEntry == null) {
            throw new IllegalArgumentException("Invalid skin id: " + skinId);
        }

        return ContextCompat.getColor(context, skinEntry.legacyAccentColorResId);
    }

    public void reapplySavedSkin() {
        // If the saved id equals the current one, applySkin returns without doing anything.
        applySkin(loadSavedSkin());
    }

    public boolean isDarkSkinActive() {
        // True when the current resolver is a DarkSkin, which registerSkins creates for ids 2 and
        // 3; false before any skin is applied, because currentSkin is null.
        return (currentSkin instanceof DarkSkin);
    }

    public boolean hasBackgroundLayer() {
        // Throws if no skin has been applied yet, since currentSkinId is then -1.
        SkinManager.SkinEntry skinEntry = getSkinEntry(currentSkinId);

        // True only for skins without requiresPurchase: wave (id 4) gives true, black (id 2) gives
        // false.
        return (!skinEntry.requiresPurchase);
    }

    /**
     * Falls back to skin 0 when there is no device, or a standalone one, and the current skin is
     * not already 0, or when the current id is not in the device's range. For example, current 5
     * with range {0, 2, 3} resets to 0; current 0 with a range lacking 0 calls applySkin(0), which
     * returns early.
     */
    public void applyDeviceSkin(DeviceProfile deviceProfile) {
        boolean resetCurrentSkin = false;

        if (deviceProfile == null || deviceProfile.isStandalone()) {
            if (currentSkinId != 0) {
                resetCurrentSkin = true;
            }
        } else {
            DeviceSkinInfo deviceSkinInfo = deviceProfile.getDefaultRange();
            int[] skinIds = deviceSkinInfo.skinIds;
            boolean foundSkinId = false;

            for (int id : skinIds) {
                if (currentSkinId == id) {
                    foundSkinId = true;
                    break;
                }
            }

            if (!foundSkinId) {
                resetCurrentSkin = true;
            }
        }
        if (resetCurrentSkin) {
            applySkin(0);
        }

    }

    /**
     * Applies a skin to a specific Activity; the background name is only checked.
     */
    public void applyToActivity(Activity activity, int skinId, String background) {
        getBackgroundDrawable(background);
        // Builds a separate resolver for this activity only; currentSkinId, currentSkin and the
        // saved preference are left unchanged.
        ResourceResolver skin = createSkin(skinId);

        OkSkin.applySkin(activity, skin);
    }

    public int getInverseAccentColor() {
        // Needs a skin applied first, because currentSkin is null until then.
        return currentSkin.getColor2(R.color.colorAccentInverse);
    }

    public int getCurrentSkinId() {
        return currentSkinId;
    }

    /**
     * Gives null for no background, and also for a stored name that is not registered.
     */
    public SkinBackground getCurrentBackground() {
        if (TextUtils.isEmpty(currentBackground)) {
            return null;
        }
        return backgrounds.get(currentBackground);
    }

    public void applySkin(int skinId) {
        RemoteLogger.logDebug(TAG, "applySkin: " + skinId);

        // Re-applying the current id is skipped and logged as an error.
        if (currentSkinId == skinId) {
            RemoteLogger.logErrorMessage(TAG, "applySkin: already " + skinId);
            return;
        }

        // The resolver is created before any state changes, so an unknown id throws while
        // currentSkinId and the saved preference still hold their old values.
        currentSkin = createSkin(skinId);

        currentSkinId = skinId;
        OkSkin.setSkin(currentSkin);

        saveSkin(skinId);
    }

    public void applySkinAndBackground(int skinId, String background) {
        RemoteLogger.logDebug(TAG, "applySkinAndBackground skin=" + skinId + ", background=" + background);

        // The background is updated first, so it changes even when the skin id is the same; the
        // method returns early only when neither one changed.
        boolean bgChanged = updateBackground(background);

        if (!bgChanged && currentSkinId == skinId) {
            RemoteLogger.logErrorMessage(TAG, "applySkinAndBackground: both skin and background are not changed");
            return;
        }

        // When only the background changed, the same skin id is rebuilt and set on OkSkin again.
        currentSkinId = skinId;
        currentSkin = createSkin(currentSkinId);
        OkSkin.setSkin(currentSkin);

        saveSkin(skinId);
    }

    public final boolean updateBackground(String background) {
        // Null-safe comparison: null to null is unchanged, "orange" to null is changed, and null
        // to "orange" is changed.
        boolean changed = currentBackground == null ? background != null: !currentBackground.equals(background);

        if (changed) {
            // A null background is allowed here, since getBackgroundDrawable returns null for it
            // instead of throwing.
            getBackgroundDrawable(background);// throws for an unknown background
            currentBackground = background;
            // Null is stored as an empty string, which getBackgroundDrawable and
            // getCurrentBackground both treat as no background.
            saveBackground(background == null ? "" : background);
        }

        return changed;
    }

    /**
     * Describes one registered skin; each subclass in registerSkins supplies createSkin, and every
     * constructor overload ends in the nine-argument one.
     */
    public static abstract class SkinEntry {
        public final int id;
        public final String key;
        /**
         * Only the nine-argument constructor can set this to true; every shorter overload passes
         * false.
         */
        public final boolean isPremium;
        public final int previewResId;
        /**
         * Read by hasBackgroundLayer, which reports a background layer only when this is false.
         */
        public final boolean requiresPurchase;
        public final int accentColorResId;
        /**
         * Read only by getLegacyAccentColor.
         */
        @Deprecated
        public final int legacyAccentColorResId;

        // accentColorResId = legacyAccentColorResId
        public SkinEntry(int id, String key, String name, int accentColorResId) {
            this(id, key, name, accentColorResId, accentColorResId);
        }

        // isPremium = false, previewResId = 0, requiresPurchase = false
        public SkinEntry(int id, String key, String name, int accentColorResId, int legacyAccentColorResId) {
            this(id, key, name, 0, 0, false, accentColorResId, legacyAccentColorResId);
        }

        // accentColorResId = legacyAccentColorResId
        public SkinEntry(int id, String key, String name, int thumbResId, int previewResId, boolean requiresPurchase, int accentColorResId) {
            this(id, key, name, thumbResId, previewResId, requiresPurchase, accentColorResId, accentColorResId);
        }

        // isPremium = false
        public SkinEntry(int id, String key, String name, int thumbResId, int previewResId, boolean requiresPurchase, int accentColorResId, int legacyAccentColorResId) {
            this(id, key, name, false, thumbResId, previewResId, requiresPurchase, accentColorResId, legacyAccentColorResId);
        }

        public SkinEntry(int id, String key, String name, boolean isPremium, int thumbResId, int previewResId, boolean requiresPurchase, int accentColorResId, int legacyAccentColorResId) {
            this.id = id;
            this.key = key;
            this.isPremium = isPremium;
            this.previewResId = previewResId;
            this.requiresPurchase = requiresPurchase;
            this.accentColorResId = accentColorResId;
            this.legacyAccentColorResId = legacyAccentColorResId;
        }

        /**
         * Called through SkinManager.createSkin each time a skin is applied or applied to an
         * activity; every implementation in registerSkins returns a new resolver.
         */
        public abstract ResourceResolver createSkin();
    }
}
