/*
 * Gives each stored pedometer that lacks an alias a default name, and maps device objects or
 * serial numbers to display labels, a move-reminder summary and two capability checks.
 * fillEmptyDeviceAlias makes two passes over the active and inactive devices, first counting the
 * devices of each type that already have an alias, then numbering the unnamed ones after them
 * through createDefaultAlias. createDefaultAlias saves each new alias locally and also sends it to
 * the server. Three if/else chains share the same type order: the two loops in
 * fillEmptyDeviceAlias and the one in getCurrentDeviceTypeString. Because of that, the counter a
 * device bumps and the label in its alias always come from the same branch.
 */
package com.obladex.prometheus.common.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.device.PedometerRequest;
import com.obladex.prometheus.app.PrometheusBuild;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.device.DeviceIdentifyUtils;
import com.obladex.prometheus.device.SettingsElement;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.service.PedometerService;
import com.obladex.prometheus.service.ProfileService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceUtils {
	
	public static final String TAG = "DeviceUtils"; 
	
	/**
	 * Type labels used in generated aliases; a device that matches no type predicate gets UNKNOWN.
	 */
	private static final String SWAROVSKI = "Swarovski";
	private static final String SHINE = "Shine";
	private static final String SPEEDO_SHINE2 = "Speedo Shine2";
	private static final String SHINE2= "Shine 2";
	private static final String RAY= "Ray";
	private static final String IWC= "IWC Connect";
	private static final String FLASH= "Flash";
	private static final String PEBBLE= "Pebble";
	private static final String PHASE = "Phase";
	private static final String FLARE = "Flare";
	private static final String COMMAND = "Command";
	private static final String VAPOR = "AndroidWear";
	private static final String MINI= "Path";
    private static final String UNKNOWN = "Unknown";

	/**
	 * Each per-type counter starts at -1, so after the first loop it equals (named devices of that
	 * type - 1). Example: two named devices of one type leave the counter at 1, and the next
	 * unnamed device of that type gets index 2, giving "Name's Label(2)". With no named devices,
	 * the first unnamed one gets index 0 and no suffix.
	 */
	public static void fillEmptyDeviceAlias(Pedometer activeDevice, List<Pedometer> inactivaDevices) {
		int swarovskiIndex = -1;
		int shineIndex = -1;	
		int shine2Index = -1;
		int speedo2Index = -1;
		int rayIndex = -1;
		int iwcIndex = -1;
		int flashIndex = -1;	
		int pebbleIndex = -1;
		int phaseIndex = -1;
		int flareIndex = -1;	
		int commandIndex = -1;	
		int vaporIndex = -1;
		int miniIndex = -1;
		List<Pedometer> total = new ArrayList<Pedometer>();
		// The active device is added first, so among unnamed devices of its type it gets the
		// lowest index.
		if(activeDevice != null){
			total.add(activeDevice);
		}
		if(inactivaDevices != null && inactivaDevices.size() > 0){
			total.addAll(inactivaDevices);
		}

        // First pass only counts devices whose alias is already set, so existing names keep their
        // numbers and new ones continue after them. Devices that match no branch are neither
        // counted nor named.
        for (Pedometer pedometer : total) {
			MLog.d(TAG, "exist pedometer alias " + pedometer.getDeviceAlias());
            if (!TextUtils.isEmpty(pedometer.getDeviceAlias())) {
                if (pedometer.isSwarovskiShine()) {
                    swarovskiIndex++;
                } else if (pedometer.isShineDevice()) {
                    shineIndex++;
                } else if (pedometer.isSpeedoShine2Device()) {
                    speedo2Index++;
				}else if (pedometer.isShine2Device()){
					shine2Index++;
                }else if (pedometer.isRayDevice()) {
                    rayIndex++;
                }else if (pedometer.isIwcDevice()) {
                    iwcIndex++;
                }else if (pedometer.isFlashDevice()) {
                    flashIndex++;
                } else if (pedometer.isPebbleDevice()) {
                    pebbleIndex++;
				}else if (pedometer.isPhaseDevice()) {
            		phaseIndex++;
				}else if (pedometer.isFlareDevice()) {
					flareIndex++;
				}else if (pedometer.isCommand()) {
					commandIndex++;
				}else if (pedometer.isVaporDevice()) {
					vaporIndex++;
				}else if (pedometer.isMini()) {
					miniIndex++;
                }
            }
        }

		// Second pass names only alias-less devices, and it must run after the counting pass. The
		// branch order has to match the first loop and getCurrentDeviceTypeString, or a device
		// would be numbered under one type and labelled as another.
		for (Pedometer pedometer : total) {
			if (TextUtils.isEmpty(pedometer.getDeviceAlias())) {
				if (pedometer.isSwarovskiShine()) {
					swarovskiIndex++;
					createDefaultAlias(pedometer, swarovskiIndex);
                } else if (pedometer.isShineDevice()) {
					shineIndex++;
					createDefaultAlias(pedometer, shineIndex);
				}else if (pedometer.isSpeedoShine2Device()) {
					speedo2Index++;
					createDefaultAlias(pedometer, speedo2Index);
				}else if (pedometer.isShine2Device()) {
					shine2Index++;
					createDefaultAlias(pedometer, shine2Index);
				}else if (pedometer.isRayDevice()) {
					rayIndex++;
					createDefaultAlias(pedometer, rayIndex);
				}else if (pedometer.isIwcDevice()) {
					iwcIndex++;
					createDefaultAlias(pedometer, iwcIndex);
				}else if (pedometer.isFlashDevice()) {
					flashIndex++;
					createDefaultAlias(pedometer, flashIndex);
				} else if (pedometer.isPebbleDevice()) {
					pebbleIndex++;
					createDefaultAlias(pedometer, pebbleIndex);
				}else if (pedometer.isPhaseDevice()) {
					phaseIndex++;
					createDefaultAlias(pedometer, phaseIndex);
				}else if (pedometer.isFlareDevice()) {
					flareIndex++;
					createDefaultAlias(pedometer, flareIndex);
				}else if (pedometer.isCommand()) {
					commandIndex++;
					createDefaultAlias(pedometer, commandIndex);
				}else if (pedometer.isVaporDevice()) {
					vaporIndex++;
					createDefaultAlias(pedometer, vaporIndex);
				}else if (pedometer.isMini()) {
					miniIndex++;
					createDefaultAlias(pedometer, miniIndex);
				}
			}
		}
		
	
	}
	
    /**
     * The alias is "<owner>'s <label>", with "(index)" appended only when index is above 0. The
     * owner is the current profile's name, or the phone model when that name is empty.
     */
    private static String createDefaultAlias(Pedometer pedometer, int index) {
		String name = ProfileService.getInstance().getCurrentProfile().getName();
        if (TextUtils.isEmpty(name)) {
            name = PrometheusBuild.PHONE_MODEL;
        }
        String deviceTypeString = getCurrentDeviceTypeString(pedometer);
        String alias = null;
        if (index == 0) {
            alias = String.format("%s's %s", name, deviceTypeString);
        } else {
            alias = String.format("%s's %s(%d)", name, deviceTypeString, index);
        }
        pedometer.setDeviceAlias(alias);

        // Only the server id, update timestamp and new alias are sent to the server, and the
        // device is saved locally before that request. Both callbacks are empty, so a failed
        // server update leaves the local alias in place with no retry.
        Map<String, Object> changedValue = new HashMap<String, Object>();
        changedValue.put("serverId", pedometer.getServerId());
        changedValue.put("updatedAt", pedometer.getUpdatedAt());
        changedValue.put("deviceAlias", alias);
		PedometerService.getInstance().saveOrUpdateDevice(pedometer);
		PedometerService.getInstance().updateDeviceToServer(new RequestListener<PedometerRequest>() {

			@Override
			public void onResponse(PedometerRequest response) {
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, changedValue);
	    return alias;
	}
    
    /**
     * Returns the label for the first matching predicate in the same order as the counting loops,
     * or UNKNOWN if none match.
     */
    private static String getCurrentDeviceTypeString(Pedometer pedometer) {
        String deviceTypeString = UNKNOWN;
        if (pedometer.isSwarovskiShine()) {
            deviceTypeString = SWAROVSKI;
        } else if (pedometer.isShineDevice()) {
            deviceTypeString = SHINE;
        } else if (pedometer.isSpeedoShine2Device()) {
            deviceTypeString = SPEEDO_SHINE2;
        }else if (pedometer.isShine2Device()) {
            deviceTypeString = SHINE2;
        } else if (pedometer.isRayDevice()) {
            deviceTypeString = RAY;
        }else if (pedometer.isIwcDevice()) {
            deviceTypeString = IWC;
        }else if (pedometer.isFlashDevice()) {
            deviceTypeString = FLASH;
        } else if (pedometer.isPebbleDevice()) {
            deviceTypeString = PEBBLE;
        }else if (pedometer.isPhaseDevice()) {
            deviceTypeString = PHASE;
        }else if (pedometer.isFlareDevice()) {
            deviceTypeString = FLARE;
        }else if (pedometer.isCommand()) {
            deviceTypeString = COMMAND;
        }else if (pedometer.isVaporDevice()) {
            deviceTypeString = VAPOR;
        }else if (pedometer.isMini()) {
            deviceTypeString = MINI;
        }
        return deviceTypeString;
    }

    /**
     * When the switch is off, the result is the "off" string. When it is on, the gap is one of six
     * fixed values spaced 1200 apart, from 1200 to 7200, each picking entries 0 to 5 of the gap
     * array. Example: 3600 selects gapEntries[2]. Any other value leaves gapText empty and formats
     * the duration string with "".
     */
    public static String getMoveSummary(Context context, boolean switchOn, int gapDeration) {
    	String text;
		if (switchOn) {
            String gapText = "";
            String[] gapEntries = context.getResources().getStringArray(R.array.move_settings_gap_entries);
            // Requires the resource array to hold at least six entries for the matched cases.
            switch (gapDeration) {
			case 1200:
                gapText = gapEntries[0];
				break;
			case 2400:
                gapText = gapEntries[1];
				break;
			case 3600:
                gapText = gapEntries[2];
				break;
			case 4800:
                gapText = gapEntries[3];
				break;
			case 6000:
                gapText = gapEntries[4];
				break;
			case 7200:
                gapText = gapEntries[5];
				break;
			default:
				break;
			}
        	text = context.getString(R.string.move_window_duration_format,gapText);
        } else {
        	text = context.getString(R.string.str_off);
        }
		return text;
	}

	/**
	 * Tests the serial number against each type in turn and returns the first matching label.
	 * Order matters when predicates overlap. The result is an empty string, not UNKNOWN, when
	 * nothing matches.
	 */
	public static String getDeviceTypeName(String sn){
		String deviceName = "";
		if(DeviceIdentifyUtils.isShine(sn)){
			deviceName = "Shine";
		}else if(DeviceIdentifyUtils.isSpeedoShine(sn)){
			deviceName = "Speedo Shine";
		}else if(DeviceIdentifyUtils.isSwarovskiShine(sn)){
			deviceName = "Swarovski Shine";
		}else if(DeviceIdentifyUtils.isSpeedoShine2(sn)){
			deviceName = "Speedo Shine2";
		}else if (DeviceIdentifyUtils.isShine2(sn)){
			deviceName = "Shine 2";
		}else if(DeviceIdentifyUtils.isFlash(sn)){
			deviceName = "Flash";
		}else if(DeviceIdentifyUtils.isFlashButton(sn)){
			deviceName = "Flash Button";
		}else if(DeviceIdentifyUtils.isRay(sn)){
			deviceName = "Ray";
		}else if(DeviceIdentifyUtils.isIwc(sn)){
			deviceName = "IWC Connect";
		}else if(DeviceIdentifyUtils.isPhase(sn)){
			deviceName = "Phase";
		}else if(DeviceIdentifyUtils.isFlare(sn)){
			deviceName = "Flare";
		}else if(DeviceIdentifyUtils.isCommand(sn)){
			deviceName = "Command";
		}else if(DeviceIdentifyUtils.isVapor(sn)){
			deviceName = "AndroidWear";
		}else if(DeviceIdentifyUtils.isMini(sn)){
			deviceName = "Path";
		}
		return deviceName;
	}

	/**
	 * True if the device reports the activity-tagging settings element, or if its firmware version
	 * reports tagging support. The settings check is tried first and short-circuits the firmware
	 * check.
	 */
	public static boolean supportActivityTagging(@NonNull Device device) {
		Device.FirmwareVersion fwVersion = device.getFirmwareVersion();
		return device.supportSettingsElement(SettingsElement.ACTIVITY_TAGGING) || fwVersion.supportActivityTagging();
	}

	/**
	 * Null-safe: short-circuit evaluation means isValid and canSyncDirectly are only called on a
	 * non-null device, and all three conditions must hold.
	 */
	public static boolean isSyncableDevice(Device device) {
		if ((device != null) && (device.isValid()) && device.canSyncDirectly()) {
			return true;
		} else
			return false;
	}

}
