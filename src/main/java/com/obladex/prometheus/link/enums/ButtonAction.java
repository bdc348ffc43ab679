/*
 * Defines the integer codes for the actions a device button can be bound to, in numbered families
 * such as 101–105 for music and 1001–1003 for panic, and maps each code to UI strings, icons,
 * editors, actors and device SDK settings. Every member is static, with no instance state. Label
 * lookups read two SparseIntArrays filled once in the static initializer, while the other lookups
 * are switches over the code. buildSdkCustomModeSettings combines an action with an SDK event and
 * animation, such as those produced by ButtonGesture, into the CustomModeSettings sent to the
 * device.
 */
package com.obladex.prometheus.link.enums;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.SparseIntArray;

import com.evlaria.ble.setting.custommode.ButtonCustomModeOneSettings;
import com.evlaria.ble.setting.custommode.CustomModeSettings;
import com.evlaria.ble.setting.custommode.HIDKeyboardCustomModeSettings;
import com.evlaria.ble.setting.custommode.HIDMediaCustomModeSettings;
import com.evlaria.ble.setting.custommode.ModeDisplayCustomModeSettings;
import com.evlaria.ble.setting.custommode.TrackerCustomModeSettings;
import com.evlaria.ble.setting.flashlink.CustomModeEnum;
import com.evlaria.ble.setting.flashlink.CustomModeEnum.AnimNumber;
import com.evlaria.ble.setting.flashlink.CustomModeEnum.ModeDisplay;
import com.evlaria.ble.setting.flashlink.CustomModeEnum.UserEventNumber;
import com.obladex.prometheus.R;
import com.obladex.prometheus.link.actioineditor.ActionEditor;
import com.obladex.prometheus.link.actioineditor.RingMyPhoneActionEditor;
import com.obladex.prometheus.link.actioineditor.SimpleHidActionEditor;
import com.obladex.prometheus.link.actor.Actor;
import com.obladex.prometheus.link.actor.EmptyActor;
import com.obladex.prometheus.link.actor.HarmonyActor;
import com.obladex.prometheus.link.actor.IftttActor;
import com.obladex.prometheus.link.actor.RingMyPhoneActor;
import com.obladex.prometheus.link.thirdparty.harmony.HarmonyActionEditor;
import com.obladex.prometheus.link.thirdparty.ifttt.IftttActionEditor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ButtonAction {
    /**
     * The "no action" code has no label in either map and only a generic editor and actor. It also
     * makes buildSdkCustomModeSettings throw.
     */
    public final static int NONE = 0;

    public static final int MUSIC_PLAY_PAUSE = 101;
    public static final int MUSIC_NEXT_SONG = 102;
    public static final int MUSIC_PREVIOUS_SONG = 103;
    public static final int MUSIC_VOLUME_UP = 104;
    public static final int MUSIC_VOLUME_DOWN = 105;

    public static final int SELFIE_TAKE_ONE = 201;
    public static final int SELFIE_TAKE_BURST = 202;

    public static final int PRESO_NEXT = 301;
    public static final int PRESO_PREVIOUS = 302;
    public static final int PRESO_BLACKOUT = 303;

    public static final int BOLT_CHANGE_BRIGHTNESS = 601;
    public static final int BOLT_TURN_OFF = 602;

    /**
     * APP_BOLT appears in no map, list or switch here. Its label lookups return 0, its editor
     * comes from the default branch, and buildSdkCustomModeSettings throws for it.
     */
    public static final int APP_BOLT = 501;
    public static final int APP_IF = 502;
    public static final int APP_YO = 503;
    public static final int APP_HARMONY = 504;
    public static final int APP_RING_MY_PHONE = 505;
    public static final int APP_OPEN_APP = 506;

    /**
     * Display-mode codes are consumed by buildSdkCustomModeSettings and buildTopButtonMode. None
     * of them is put in either label map, so their name lookups return 0.
     */
    public static final int SECOND_TIME_ZONE = 701;
    public static final int LAST_NOTIFICATION = 702;
    public static final int TWENTY_FOUR_HOUR = 703;
    public static final int TWELVE_HOUR = 704;
    public static final int NO_MODE = 705;
    public static final int DATE = 706;

    public static final int TRACKER_TIME_PROGRESS = 401;
    public static final int TRACKER_ACTIVITY_TAGGING = 402;
    public static final int TRACKER_PROGRESS = 403;

    public static final int PANIC_SEND_MESSAGE = 1001;
    public static final int PANIC_MAKE_CALL = 1002;
    public static final int PANIC_SHARE_LOCATION = 1003;

    /**
     * With SOURCE retention this is only a lint check on callers. At runtime any int can arrive,
     * so every lookup below has to cope with unknown codes: the maps return 0 and the switches
     * fall to their defaults.
     */
    @IntDef({NONE, MUSIC_PLAY_PAUSE, MUSIC_NEXT_SONG, MUSIC_PREVIOUS_SONG, MUSIC_VOLUME_UP, MUSIC_VOLUME_DOWN, 
            SELFIE_TAKE_ONE, SELFIE_TAKE_BURST, PRESO_NEXT, PRESO_PREVIOUS, PRESO_BLACKOUT, BOLT_CHANGE_BRIGHTNESS, 
            BOLT_TURN_OFF, APP_BOLT, APP_IF, APP_YO, APP_HARMONY, APP_RING_MY_PHONE, APP_OPEN_APP, SECOND_TIME_ZONE,
            LAST_NOTIFICATION, TWENTY_FOUR_HOUR, TWELVE_HOUR, NO_MODE, DATE, TRACKER_TIME_PROGRESS, TRACKER_ACTIVITY_TAGGING, TRACKER_PROGRESS,
            PANIC_SEND_MESSAGE, PANIC_MAKE_CALL, PANIC_SHARE_LOCATION})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ButtonActionValue {}
    
    /**
     * Holds string resources for the list of assigned actions. SparseIntArray.get returns 0 for a
     * key that was never put, and 0 is not a valid resource id, so callers must check for 0 before
     * calling getString.
     */
    private static final SparseIntArray ASSIGNED_NAME;
    /**
     * Holds labels for the editing screen. It has fewer keys than ASSIGNED_NAME: PRESO_BLACKOUT
     * and TRACKER_PROGRESS have an assigned name but no edition name, so they return 0 here.
     */
    private static final SparseIntArray EDITION_NAME;
    static {
        // The capacity of 30 is only a sizing hint; the array grows if more keys are added.
        ASSIGNED_NAME = new SparseIntArray(30);
        
        ASSIGNED_NAME.put(MUSIC_PLAY_PAUSE, R.string.list_action_play_pause_press_text_view);
        ASSIGNED_NAME.put(MUSIC_NEXT_SONG, R.string.list_action_next_press_text_view);
        ASSIGNED_NAME.put(MUSIC_PREVIOUS_SONG, R.string.list_action_back_press_text_view);
        ASSIGNED_NAME.put(MUSIC_VOLUME_UP, R.string.list_action_volume_up_press_text_view);
        ASSIGNED_NAME.put(MUSIC_VOLUME_DOWN, R.string.list_action_volume_down_press_text_view);
        
        ASSIGNED_NAME.put(SELFIE_TAKE_ONE, R.string.list_action_take_picture_press_text_view);
        ASSIGNED_NAME.put(SELFIE_TAKE_BURST, R.string.list_action_burst_picture_press_text_view);
        
        ASSIGNED_NAME.put(PRESO_NEXT, R.string.list_action_next_slide_press_text_view);
        ASSIGNED_NAME.put(PRESO_PREVIOUS, R.string.list_action_previous_slide_press_text_view);
        ASSIGNED_NAME.put(PRESO_BLACKOUT, R.string.list_action_back_out_press_text_view);
        ASSIGNED_NAME.put(BOLT_CHANGE_BRIGHTNESS, R.string.list_action_change_brightness_text_view);
        ASSIGNED_NAME.put(BOLT_TURN_OFF, R.string.list_action_turn_off_text_view);

        ASSIGNED_NAME.put(APP_YO, R.string.list_action_yo_text_view);
        ASSIGNED_NAME.put(APP_IF, R.string.list_action_ifttt_text_view);
        ASSIGNED_NAME.put(APP_HARMONY, R.string.list_action_harmony_text_view);
        ASSIGNED_NAME.put(APP_RING_MY_PHONE, R.string.list_action_ring_my_phone_press_text_view);
        ASSIGNED_NAME.put(APP_OPEN_APP, R.string.list_action_launch_app_press_text_view);
        
        ASSIGNED_NAME.put(TRACKER_TIME_PROGRESS, R.string.list_action_time_progress_press_text_view);
        ASSIGNED_NAME.put(TRACKER_ACTIVITY_TAGGING, R.string.list_action_tag_activity_press_text_view);
        ASSIGNED_NAME.put(TRACKER_PROGRESS, R.string.list_action_progress);

        // Panic actions use the same three strings here and in EDITION_NAME, so both screens show
        // identical text for them.
        ASSIGNED_NAME.put(PANIC_SEND_MESSAGE, R.string.send_a_text);
        ASSIGNED_NAME.put(PANIC_MAKE_CALL, R.string.make_a_phone_call);
        ASSIGNED_NAME.put(PANIC_SHARE_LOCATION, R.string.share_location_via_text);
        
        EDITION_NAME = new SparseIntArray(30);
        
        EDITION_NAME.put(MUSIC_PLAY_PAUSE, R.string.activity_change_command_music_item_play_title);
        EDITION_NAME.put(MUSIC_NEXT_SONG, R.string.activity_change_command_music_item_next_title);
        EDITION_NAME.put(MUSIC_PREVIOUS_SONG, R.string.activity_change_command_music_item_back_title);
        EDITION_NAME.put(MUSIC_VOLUME_UP, R.string.activity_change_command_music_item_volume_up_title);
        EDITION_NAME.put(MUSIC_VOLUME_DOWN, R.string.activity_change_command_music_item_volume_down_title);
        
        EDITION_NAME.put(SELFIE_TAKE_ONE, R.string.activity_change_command_selfie_item_take_picture_title);
        EDITION_NAME.put(SELFIE_TAKE_BURST, R.string.activity_change_command_selfie_item_burst_picture_title);

        // The presentation entries reuse the list strings, so the edit screen shows the same text
        // as the assigned list.
        EDITION_NAME.put(PRESO_NEXT, R.string.list_action_next_slide_press_text_view);
        EDITION_NAME.put(PRESO_PREVIOUS, R.string.list_action_previous_slide_press_text_view);

        // Change-brightness gets a different edit-screen string from its list string, while
        // turn-off reuses its list string.
        EDITION_NAME.put(BOLT_CHANGE_BRIGHTNESS, R.string.bolt_light_switch);
        EDITION_NAME.put(BOLT_TURN_OFF, R.string.list_action_turn_off_text_view);

        EDITION_NAME.put(APP_YO, R.string.activity_change_command_services_item_yo_title);
        EDITION_NAME.put(APP_IF, R.string.activity_change_command_services_item_ifttt_title);
        EDITION_NAME.put(APP_HARMONY, R.string.activity_change_command_services_item_harmony_title);
        EDITION_NAME.put(APP_RING_MY_PHONE, R.string.activity_change_command_services_item_ring_my_phone_title);
        EDITION_NAME.put(APP_OPEN_APP, R.string.activity_change_command_services_item_open_apps);
        
        EDITION_NAME.put(TRACKER_TIME_PROGRESS, R.string.time_progress);
        EDITION_NAME.put(TRACKER_ACTIVITY_TAGGING, R.string.activity_change_command_activity_tagging_enable);

        EDITION_NAME.put(PANIC_SEND_MESSAGE, R.string.send_a_text);
        EDITION_NAME.put(PANIC_MAKE_CALL, R.string.make_a_phone_call);
        EDITION_NAME.put(PANIC_SHARE_LOCATION, R.string.share_location_via_text);

    }
    
    @StringRes
    public static int getAssignedName(@ButtonActionValue int action) {
        // Returns 0 for any code not put in the static block, for example NONE, APP_BOLT or DATE.
        return ASSIGNED_NAME.get(action);
    }

    @StringRes
    public static int getEditionName(@ButtonActionValue int action) {
        // Returns 0 for codes without an edit label, including PRESO_BLACKOUT and
        // TRACKER_PROGRESS.
        return EDITION_NAME.get(action);
    }

    @DrawableRes
    public static int getIcon(@ButtonActionValue int action) {
        // Only the three service actions have a dedicated drawable. Every other code yields 0,
        // meaning no icon.
        int res = 0;
        switch (action) {
            case ButtonAction.APP_RING_MY_PHONE:
                res = R.drawable.ic_button_service_ring_my_phone;
                break;
            case ButtonAction.APP_IF:
                res = R.drawable.ic_button_service_ifttt;
                break;
            case ButtonAction.APP_HARMONY:
                res = R.drawable.ic_button_service_harmony;
                break;
        }
        return res;
    }

    public static String getDescription(Context context, @ButtonActionValue int action) {
        // Stays null for every action without a case below, so callers get null rather than an
        // empty string.
        String content = null;
        switch (action) {
            case ButtonAction.MUSIC_VOLUME_DOWN:
            case ButtonAction.MUSIC_VOLUME_UP:
            case ButtonAction.SELFIE_TAKE_BURST:
                // Volume up, volume down and burst share one template filled with the lowercased
                // long-press title. These are the same three actions for which
                // ButtonGesture.isReleaseEnabled can return true.
                String longPress = context.getResources().getString(R.string.activity_change_command_title_long_press).toLowerCase();
                content = context.getString(R.string.activity_change_command_music_item_content,longPress);
                break;
            case ButtonAction.APP_RING_MY_PHONE:
                content = context.getString(R.string.activity_change_command_services_item_ring_my_phone_content);
                break;
            case ButtonAction.APP_IF:
                content = context.getString(R.string.activity_change_command_services_item_ifttt_content);
                break;
            case ButtonAction.APP_HARMONY:
                content = context.getString(R.string.activity_change_command_services_item_harmony_content);
                break;
            case ButtonAction.TRACKER_TIME_PROGRESS:
                content = context.getString(R.string.time_progress_content);
                break;
        }
        return content;
    }

    /**
     * Lists the actions that isStreamingAction reports as true: the app services except APP_BOLT,
     * plus the three panic codes.
     */
    private static final int[] STREAMING_ACTIONS = {APP_OPEN_APP,
            APP_RING_MY_PHONE,
            APP_YO,
            APP_IF,
            APP_HARMONY,
            PANIC_MAKE_CALL,
            PANIC_SHARE_LOCATION,
            PANIC_SEND_MESSAGE
    };
    /**
     * Performs a linear scan over eight entries. It returns false for NONE and for any unknown
     * code.
     */
    public static boolean isStreamingAction(@ButtonActionValue int action) {
        for (int streamAction: STREAMING_ACTIONS) {
            if (streamAction == action) {
                return true;
            }
        }

        return false;
    }

    /**
     * Covers the five music codes and the two selfie codes, which are the actions that
     * buildSdkCustomModeSettings turns into HID media settings.
     */
    private static final int[] HID_ACTIONS = {MUSIC_PLAY_PAUSE,
            MUSIC_NEXT_SONG,
            MUSIC_PREVIOUS_SONG,
            MUSIC_VOLUME_DOWN,
            MUSIC_VOLUME_UP,
            SELFIE_TAKE_ONE,
            SELFIE_TAKE_BURST};
    public static boolean isHidAction(@ButtonActionValue int action) {
        for (int hidAction: HID_ACTIONS) {
            if (action == hidAction) {
                return true;
            }
        }
        return false;
    }

    // SDK mapping ===============================================================================
    public static CustomModeSettings buildSdkCustomModeSettings(@ButtonActionValue int action,
                                                                UserEventNumber event,
                                                                AnimNumber animResult,
                                                                boolean clicked)
    {
        CustomModeSettings customModeSettings;
        // The event and animResult arguments are SDK enums, as returned by
        // ButtonGesture.getSdkEventNumber and getSdkAnimNumber. The clicked flag is forwarded only
        // to the HID media and keyboard settings.
        switch (action) {
            case MUSIC_PLAY_PAUSE:
                customModeSettings = new HIDMediaCustomModeSettings(event, animResult, CustomModeEnum.MediaCode.PLAY_PAUSE, clicked);
                break;
            case MUSIC_NEXT_SONG:
                customModeSettings = new HIDMediaCustomModeSettings(event, animResult, CustomModeEnum.MediaCode.NEXT, clicked);
                break;
            case MUSIC_PREVIOUS_SONG:
                customModeSettings = new HIDMediaCustomModeSettings(event, animResult, CustomModeEnum.MediaCode.PREVIOUS, clicked);
                break;
            case MUSIC_VOLUME_UP:
            // Both selfie actions produce exactly the same settings as volume up, a VOL_UP media
            // code. The device side therefore cannot tell these three apart from the settings
            // alone.
            case SELFIE_TAKE_ONE:
            case SELFIE_TAKE_BURST:
                customModeSettings = new HIDMediaCustomModeSettings(event, animResult, CustomModeEnum.MediaCode.VOL_UP, clicked);
                break;
            case MUSIC_VOLUME_DOWN:
                customModeSettings = new HIDMediaCustomModeSettings(event, animResult, CustomModeEnum.MediaCode.VOL_DOWN, clicked);
                break;
            case PRESO_NEXT:
                // Presentation actions send keyboard codes RIGHT, LEFT and B instead of media
                // codes.
                customModeSettings = new HIDKeyboardCustomModeSettings(event, animResult, CustomModeEnum.KeyboardCode.RIGHT, clicked);
                break;
            case PRESO_PREVIOUS:
                customModeSettings = new HIDKeyboardCustomModeSettings(event, animResult, CustomModeEnum.KeyboardCode.LEFT, clicked);
                break;
            case PRESO_BLACKOUT:
                customModeSettings = new HIDKeyboardCustomModeSettings(event, animResult, CustomModeEnum.KeyboardCode.B, clicked);
                break;

            case TRACKER_TIME_PROGRESS:
            case TRACKER_ACTIVITY_TAGGING:
            case TRACKER_PROGRESS:
                // Tracker settings take only the event, so animResult and clicked have no effect
                // for these three codes.
                customModeSettings = new TrackerCustomModeSettings(event);
                break;

            case APP_IF:
            case APP_HARMONY:
            case APP_RING_MY_PHONE:
                // The three service actions pass animResult for both animation slots, and clicked
                // is not used.
                customModeSettings = new ButtonCustomModeOneSettings(event, animResult, animResult);
                break;

            case SECOND_TIME_ZONE:
                // Each display mode passes the same ModeDisplay value twice and uses neither the
                // animation nor clicked.
                customModeSettings = new ModeDisplayCustomModeSettings(event, ModeDisplay.TIME_TWO, ModeDisplay.TIME_TWO);
                break;

            case LAST_NOTIFICATION:
                customModeSettings = new ModeDisplayCustomModeSettings(event, ModeDisplay.ALERT, ModeDisplay.ALERT);
                break;

            case TWENTY_FOUR_HOUR:
                customModeSettings = new ModeDisplayCustomModeSettings(event, ModeDisplay.TWENTY_FOUR_HOUR, ModeDisplay.TWENTY_FOUR_HOUR);
                break;
            case TWELVE_HOUR:
                customModeSettings = new ModeDisplayCustomModeSettings(event, ModeDisplay.TWELVE_HOUR, ModeDisplay.TWELVE_HOUR);
                break;
            // Throws for every code without a case above: NONE, both BOLT codes, APP_BOLT, APP_YO,
            // APP_OPEN_APP, NO_MODE, DATE and the three panic codes. Callers must avoid these
            // codes or catch the exception.
            default:
                throw new IllegalArgumentException("No custom mode settings found for action " + action);
        }
        return customModeSettings;
    }
    
    public static ActionEditor getActionEditor(@ButtonActionValue int action ) {
        ActionEditor editor = null;
        // Never returns null. Only IFTTT, Harmony and Ring My Phone get dedicated editors, and
        // every other code, NONE included, gets a SimpleHidActionEditor.
        switch (action) {
            case MUSIC_PLAY_PAUSE:
            case MUSIC_NEXT_SONG:
            case MUSIC_PREVIOUS_SONG:
            case MUSIC_VOLUME_UP:
            case MUSIC_VOLUME_DOWN:
            case SELFIE_TAKE_ONE:
            case SELFIE_TAKE_BURST:
            case PRESO_NEXT:
            case PRESO_PREVIOUS:
                
            // The music, selfie and presentation cases fall through to the tracker cases and build
            // the same SimpleHidActionEditor that the default branch also builds.
            case TRACKER_TIME_PROGRESS:
            case TRACKER_ACTIVITY_TAGGING:
            case TRACKER_PROGRESS:
                editor = new SimpleHidActionEditor(action);
                break;
            case APP_IF:
                editor = new IftttActionEditor(action);
                break;
            case APP_HARMONY:
                editor = new HarmonyActionEditor(action);
                break;
            case APP_RING_MY_PHONE:
                editor = new RingMyPhoneActionEditor(action);
                break;
            default:
                editor = new SimpleHidActionEditor(action);
                break;
        }
        
        return editor;
    }
    
    @NonNull
    public static Actor getActionActor(@ButtonActionValue int action ) {
        Actor actor = null;
        // Only the three service actions have a real actor. Every other code leaves actor null at
        // the end of the switch.
        switch (action) {
            case APP_IF:
                actor = new IftttActor();
                break;
            case APP_HARMONY:
                actor = new HarmonyActor();
                break;
            case APP_RING_MY_PHONE:
                actor = new RingMyPhoneActor();
                break;
        }

        // Substituting EmptyActor keeps the @NonNull contract, so callers can invoke the actor
        // without a null check.
        if (actor == null) {
            return new EmptyActor();
        }

        return actor;
    }

    public static ModeDisplay buildTopButtonMode(@ButtonActionValue int action) {
        ModeDisplay mode;
        // Only three codes map to a distinct mode. Anything else, including LAST_NOTIFICATION or
        // TWELVE_HOUR, silently becomes NO_MODE, unlike buildSdkCustomModeSettings, which throws.
        switch (action) {
            case SECOND_TIME_ZONE:
                mode = ModeDisplay.TIME_TWO;
                break;
            case NO_MODE:
                mode = ModeDisplay.NO_MODE;
                break;
            case DATE:
                mode = ModeDisplay.DATE;
                break;
            default:
                mode = ModeDisplay.NO_MODE;
        }

        return mode;
    }
}
