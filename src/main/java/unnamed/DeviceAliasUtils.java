/*
 * Builds, saves and uploads readable aliases for pedometers, and turns device models and
 * move-alert settings into display text. assignDeviceAliases counts the devices of each type that
 * already have an alias, then gives each device without one the next index for its type. It does
 * this through createDeviceAlias, which formats "<name>'s <type>" using getDeviceTypeName, stores
 * the alias locally and sends it to the server. The same order of type checks is used in all
 * three, so counts and names stay consistent. The remaining methods are standalone helpers for
 * model names, capability checks and the move-alert gap label.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.model.Pedometer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceAliasUtils {

    public static void assignDeviceAliases(Pedometer currentDevice, List<Pedometer> exsitList) {
        // Each counter starts at -1 and ends the first pass at (aliased devices of that type - 1),
        // so the pre-increment in the second pass gives the next free index. With no aliased
        // Shine, the first new Shine gets 0 and no suffix. With two aliased Shines, shineCount is
        // 1 and a new Shine gets 2.
        int swarovskiCount = -1, shineCount = -1, speedoShine2Count = -1, shine2Count = -1, rayCount = -1, flashCount = -1,
            pebbleCount = -1, phaseCount = -1, flareCount = -1, commandCount = -1, androidWearCount = -1, pathCount = -1;

        // The current device is added first, so if it lacks an alias it gets the lowest new index
        // of its type.
        List<Pedometer> pedometers = new ArrayList<>();

        if (currentDevice != null) {
            pedometers.add(currentDevice);
        }

        if (exsitList != null && exsitList.size() > 0) {
            pedometers.addAll(exsitList);
        }

        // First pass counts only devices that already carry an alias. The else-if order matters: a
        // device matching both isSwarovskiShine and isShineDevice counts only as Swarovski. A
        // device matching no type is neither counted nor named.
        for (Pedometer pedometer : pedometers) {
            RemoteLogger.logInfo("DeviceUtils", "exist pedometer alias " + pedometer.getDeviceAlias());
            if (TextUtils.isEmpty(pedometer.getDeviceAlias())) {
                continue;
            } else if (pedometer.isSwarovskiShine()) {
                swarovskiCount++;
            } else if (pedometer.isShineDevice()) {
                shineCount++;
            } else if (pedometer.isSpeedoShine2Device()) {
                speedoShine2Count++;
            } else if (pedometer.isShine2Device()) {
                shine2Count++;
            } else if (pedometer.isRayDevice()) {
                rayCount++;
            } else if (pedometer.isFlashDevice()) {
                flashCount++;
            } else if (pedometer.isPebbleDevice()) {
                pebbleCount++;
            } else if (pedometer.isPhaseDevice()) {
                phaseCount++;
            } else if (pedometer.isFlareDevice()) {
                flareCount++;
            } else if (pedometer.isCommand()) {
                commandCount++;
            } else if (pedometer.isVaporDevice()) {
                androidWearCount++;
            } else if (pedometer.isMini()) {
                pathCount++;
            }
        }

        // Second pass names only alias-less devices, each bumping its type counter, so two new
        // Flash devices with none existing get indexes 0 and 1. The index comes from the count,
        // not from numbers parsed out of existing aliases.
        for (Pedometer pedometer : pedometers) {
            if (!TextUtils.isEmpty(pedometer.getDeviceAlias())) {
                continue;
            } else if (pedometer.isSwarovskiShine()) {
                createDeviceAlias(pedometer, ++swarovskiCount);
            } else if (pedometer.isShineDevice()) {
                createDeviceAlias(pedometer, ++shineCount);
            } else if (pedometer.isSpeedoShine2Device()) {
                createDeviceAlias(pedometer, ++speedoShine2Count);
            } else if (pedometer.isShine2Device()) {
                createDeviceAlias(pedometer, ++shine2Count);
            } else if (pedometer.isRayDevice()) {
                createDeviceAlias(pedometer, ++rayCount);
            } else if (pedometer.isFlashDevice()) {
                createDeviceAlias(pedometer, ++flashCount);
            } else if (pedometer.isPebbleDevice()) {
                createDeviceAlias(pedometer, ++pebbleCount);
            } else if (pedometer.isPhaseDevice()) {
                createDeviceAlias(pedometer, ++phaseCount);
            } else if (pedometer.isFlareDevice()) {
                createDeviceAlias(pedometer, ++flareCount);
            } else if (pedometer.isCommand()) {
                createDeviceAlias(pedometer, ++commandCount);
            } else if (pedometer.isVaporDevice()) {
                createDeviceAlias(pedometer, ++androidWearCount);
            } else if (pedometer.isMini()) {
                createDeviceAlias(pedometer, ++pathCount);
            }
        }
    }

    /**
     * Uses the profile name, falling back to SystemInfo.model when that is empty. Index 0 gives
     * "<name>'s Ray" and index 3 gives "<name>'s Ray(3)". The pedometer is changed and saved
     * locally before the upload, and both upload callbacks are empty, so the local alias stays
     * even if the server call fails.
     */
    public static String createDeviceAlias(Pedometer pedometer, int index) {
        String name = ProfileManager.getInstance().getProfile().getName();
        if (TextUtils.isEmpty(name)) {
            name = SystemInfo.model;
        }

        String nickName = getDeviceTypeName(pedometer);
        String deviceAlias;
        if (index == 0) {
            deviceAlias = String.format("%s's %s", name, nickName);
        } else {
            deviceAlias = String.format("%s's %s(%d)", name, nickName, index);
        }
        pedometer.setDeviceAlias(deviceAlias);

        Map<String, Object> params = new HashMap<>();
        params.put("serverId", pedometer.getServerId());
        params.put("updatedAt", pedometer.getUpdatedAt());
        params.put("deviceAlias", deviceAlias);
        PedometerRepository.getInstance().savePedometer(pedometer);
        PedometerRepository.getInstance().uploadData(new ResponseListener<PedometerRequest>() {
            @Override
            public void onResponse(PedometerRequest response) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, params);

        return deviceAlias;
    }

    /**
     * Returns "Unknown" when no type matches; the check order mirrors assignDeviceAliases so the
     * name agrees with the counter used.
     */
    public static String getDeviceTypeName(Pedometer pedometer) {
        String displayName = "Unknown";
        if (pedometer.isSwarovskiShine()) {
            displayName = "Swarovski";
        } else if (pedometer.isShineDevice()) {
            displayName = "Shine";
        } else if (pedometer.isSpeedoShine2Device()) {
            displayName = "Speedo Shine2";
        } else if (pedometer.isShine2Device()) {
            displayName = "Shine 2";
        } else if (pedometer.isRayDevice()) {
            displayName = "Ray";
        } else if (pedometer.isFlashDevice()) {
            displayName = "Flash";
        } else if (pedometer.isPebbleDevice()) {
            displayName = "Pebble";
        } else if (pedometer.isPhaseDevice()) {
            displayName = "Phase";
        } else if (pedometer.isFlareDevice()) {
            displayName = "Flare";
        } else if (pedometer.isCommand()) {
            displayName = "Command";
        } else if (pedometer.isVaporDevice()) {
            displayName = "AndroidWear";
        } else if (pedometer.isMini()) {
            displayName = "Path";
        }
        return displayName;
    }
    /**
     * True if the device reports the activity-tagging feature or its firmware info supports sync;
     * getFirmwareInfo is called before either check.
     */
    public static boolean canTagActivity(DeviceProfile device) {
        DeviceProfile.ModelFeatures firmwareInfo = device.getFirmwareInfo();
        return device.supportsFeature(DeviceFeature.ACTIVITY_TAGGING) || firmwareInfo.supportsSync();
    }

    /**
     * Maps alert gaps in 1200-second steps to entries 0 to 5 of the gap array, e.g. 3600 gives
     * entry 2. Any other value leaves moveGap empty but still formats it. A disabled alert yields
     * the "off" string.
     */
    public static String formatMoveGap(Context context, boolean alertEnabled, int alertGapSeconds) {
        if (alertEnabled) {
            String[] gapSettings=context.getResources().getStringArray(R.array.move_settings_gap_entries);
            String moveGap = "";
            switch (alertGapSeconds) {
                case 1200:
                    moveGap = gapSettings[0];
                    break;
                case 2400:
                    moveGap = gapSettings[1];
                    break;
                case 3600:
                    moveGap = gapSettings[2];
                    break;
                case 4800:
                    moveGap = gapSettings[3];
                    break;
                case 6000:
                    moveGap = gapSettings[4];
                    break;
                case 7200:
                    moveGap = gapSettings[5];
                    break;
            }
            return context.getString(R.string.move_window_duration_format,moveGap);
        }else {
            return context.getString(R.string.str_off);
        }
    }

    /**
     * Checks run in this order and the first match wins; with no match the result is an empty
     * string. The "Speedo Shine" and "Flash Button" names appear here but not in
     * getDeviceTypeName.
     */
    public static String getDeviceNameFromModel(String modelName) {
        String name = "";
        if (DeviceModelChecks.isSNotS2(modelName)) {
            name = "Shine";
        } else if (DeviceModelChecks.isSV0EZ(modelName)) {
            name = "Speedo Shine";
        } else if (DeviceModelChecks.isSCorSE(modelName)) {
            name = "Swarovski Shine";
        } else if (DeviceModelChecks.isS2WithSAt3(modelName)) {
            name = "Speedo Shine2";
        } else if (DeviceModelChecks.isS2(modelName)) {
            name = "Shine 2";
        } else if (DeviceModelChecks.isF(modelName)) {
            name = "Flash";
        } else if (DeviceModelChecks.isFL21(modelName)) {
            name = "Flash Button";
        } else if (DeviceModelChecks.isB0(modelName)) {
            name = "Ray";
        } else if (DeviceModelChecks.isW0WExcludingW0W1(modelName)) {
            name = "Phase";
        } else if (DeviceModelChecks.isC0W(modelName)) {
            name = "Flare";
        } else if (DeviceModelChecks.isW0W1(modelName)) {
            name = "Command";
        } else if (DeviceModelChecks.isVP(modelName)) {
            name = "AndroidWear";
        } else if (DeviceModelChecks.isM0W(modelName)) {
            name = "Path";
        }
        return name;
    }

    /**
     * Short-circuits, so a null device returns false without calling isValid or isAvailable.
     */
    public static boolean isDeviceUsable(DeviceProfile device) {
        return device != null && device.isValid() && device.isAvailable();
    }
}
