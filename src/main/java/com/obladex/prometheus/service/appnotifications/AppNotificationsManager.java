/*
 * Keeps, for each device serial number, which apps may notify that device, each with an enabled
 * flag and a color, plus optional per-app contact lists and a per-device mute flag. All of it is
 * stored as JSON in shared preferences and cached in memory. Each public query or change reaches
 * the live cached list through getAddedNotificationsInternally or getAddedContactsInternally,
 * changes it in place, and writes it back through the matching persist method. Lists given to
 * callers are copies. The static list of installed launcher apps stays empty until
 * getInstalledAppExt has run, so getRemainingApps, getAppName and detectNameForIndicator depend on
 * that call having been made first.
 */
package com.obladex.prometheus.service.appnotifications;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.app.PrometheusBuild;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.ContactUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.device.DeviceIdentifyUtils;
import com.obladex.prometheus.device.SettingsElement;
import com.obladex.prometheus.service.DeviceManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppNotificationsManager {
    /**
     * Pseudo package names for the built-in calls and texts entries; they sit in the same list as
     * real app packages and are told apart by isCalls, isTexts and isCallsOrTexts.
     */
    public static final String CALLS = "calls";
    public static final String TEXTS = "texts";

    /**
     * Preference category shared by every key built below; the three prefixes keep the
     * notification, mute and contact keys of one serial number apart.
     */
    private static final String PREF_CATEGORY = "app_notifications";
    private static final String PREF_KEY_PREFIX_NOTIFICATIONS = "notifications_";
    private static final String PREF_KEY_PREFIX_MUTED = "muted_";
    private static final String PREF_KEY_PREFIX_CONTACTS = "contacts_";

    /**
     * Installed launcher apps, filled only by getInstalledAppExt; static, so every instance sees
     * the last loaded list.
     */
    private static List<AppItem> ADDABLE_APPS = new ArrayList<>();
    private static final String TAG = AppNotificationsManager.class.getSimpleName();
    private static volatile AppNotificationsManager sInstance;

    private boolean mHasLoadedApps = false;
    /**
     * Cache of the live notification lists keyed by serial number; entries are loaded lazily and
     * never evicted.
     */
    private Map<String, List<AppNotification>> mAddedApps = new HashMap<>();
    /**
     * Cache of contact lists keyed by serial number and then by package name.
     */
    private Map<String, Map<String, List<Contact>>> mAddedContacts = new HashMap<>();
    private Gson mGson = new Gson();
    /**
     * Gson needs the full generic type to rebuild the stored JSON arrays as typed lists.
     */
    private Type mAppsListType = new TypeToken<List<AppNotification>>() {}.getType();
    private Type mContactListType = new TypeToken<List<Contact>>() {}.getType();

    private AppNotificationsManager() {}

    /**
     * Lazily creates the single shared instance; the second null check inside the lock stops two
     * threads that both passed the first check from each creating one.
     */
    public static AppNotificationsManager getInstance() {
        if (sInstance == null) {
            synchronized (AppNotificationsManager.class) {
                if (sInstance == null) {
                    sInstance = new AppNotificationsManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Rebuilds the list of apps the user can add; it queries the package manager, so it belongs
     * off the main thread.
     */
    public void getInstalledAppExt(final Context context){
        ADDABLE_APPS  =  getInstalledAppsInternal(context);
    }


    /**
     * Collects every activity that answers MAIN/LAUNCHER, filters the list, and returns it sorted
     * by label, ignoring case.
     */
    private ArrayList<AppItem> getInstalledAppsInternal(@NonNull Context context) {
        ArrayList<AppItem> results = new ArrayList<>();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> packs = context.getPackageManager().queryIntentActivities(mainIntent, 0);
        PackageManager packageManager = context.getPackageManager();
        for (ResolveInfo item : packs) {
            String packageName = item.activityInfo.packageName;
            // System apps are kept only for a few prefix and suffix pairs below; a system app
            // whose package matches none of the four prefixes falls through and is kept.
            boolean isSystemApp = (item.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
            if (isSystemApp) {
                if (packageName.startsWith("com.google.android")) {
                    if (packageName.endsWith(".gm") || packageName.endsWith(".talk") || packageName.endsWith(".youtube")
                            || packageName.endsWith(".calendar") || packageName.endsWith(".fit") || packageName.endsWith(".apps.plus")) {
                        // showable
                    } else {
                        continue;
                    }
                } else if (packageName.startsWith("com.android")) {
                    if (packageName.endsWith(".email") || packageName.endsWith(".calendar") || packageName.endsWith(".vending")) {
                        // showable
                    } else {
                        continue;
                    }
                } else if (packageName.startsWith("com.sec.android")) {
                    if (packageName.endsWith("app.shealth")) {
                        // showable
                    } else {
                        continue;
                    }
                } else if (packageName.startsWith("com.verizon.messaging")) {
                    // This system prefix is dropped whatever the suffix.
                    continue;
                }
            } else {
                // Among non-system apps only this app's own packages are left out.
                if (packageName.startsWith("com.obladex.prometheus")) {
                    continue;
                }
            }
            // The icon stays null when the package cannot be resolved; the entry is still added.
            Drawable icon = null;
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(item.activityInfo.packageName, 0);
                icon = applicationInfo.loadIcon(packageManager);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            results.add(new AppItem(packageName, item.loadLabel(context.getPackageManager()).toString(),icon));
        }

        // sort by app name
        Collections.sort(results, new Comparator<AppItem>() {
            @Override
            public int compare(AppItem lhs, AppItem rhs) {
                // Both labels are upper-cased so that, for example, "alpha" sorts before "Beta".
                return lhs.appName.toUpperCase().compareTo(rhs.appName.toUpperCase());
            }
        });
        // Set only when a full load has finished, so hasLoadedApps lets callers tell a list that
        // has not been loaded from one that is empty.
        mHasLoadedApps = true;
        return results;
    }


    /**
     * Get a list of remaining apps from the ADDABLE_APPS which excludes those added apps, including the calls
     * and texts app.
     */
    @NonNull
    public List<AppItem> getRemainingApps(String deviceSerialNumber) {
        // A device with no stored settings gets seeded with calls and texts here as a side effect
        // of the lookup.
        List<AppItem> apps = new ArrayList<>();
        List<AppNotification> addedNotifications = getAddedNotificationsInternally(deviceSerialNumber);
        for (AppItem app : ADDABLE_APPS) {
            String appPackageName = app.packageName;
            if (isAppAddable(addedNotifications, appPackageName)) {
                // Returns new AppItem objects that share the label and icon with the cached list.
                apps.add(new AppItem(appPackageName, app.appName, app.icon));
            }
        }
        return apps;
    }

    /**
     * All three checks must pass: the build flag, the device's settings element, and its firmware
     * version.
     */
    public static boolean isAppNotificationsSupported(@NonNull Device device) {
        return PrometheusBuild.isAppNotificationsSupported()
                && device.supportSettingsElement(SettingsElement.APP_NOTIFICATIONS)
                && device.getFirmwareVersion().supportAppNotifications();
    }

    /**
     * Linear scan by package name; an empty added list makes every app addable.
     */
    private static boolean isAppAddable(@NonNull List<AppNotification> addedNotifications, String appPackageName) {
        for (AppNotification appNotification : addedNotifications) {
            if (appNotification.packageName.equals(appPackageName)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isCalls(String appPackageName) {
        return CALLS.equals(appPackageName);
    }

    public static boolean isTexts(String appPackageName) {
        return TEXTS.equals(appPackageName);
    }

    public static boolean isCallsOrTexts(String appPackageName) {
        return CALLS.equals(appPackageName) || TEXTS.equals(appPackageName);
    }

    /**
     * Changes the cached entry in place and then persists the whole list for that device; a
     * package that was never added is only logged.
     */
    public void setAppNotificationEnabled(String deviceSerialNumber, String appPackageName, boolean enabled) {
        List<AppNotification> addedNotifications = getAddedNotificationsInternally(deviceSerialNumber);
        AppNotification targetApp = null;
        for (AppNotification addedNotification : addedNotifications) {
            if (addedNotification.packageName.equals(appPackageName)) {
                targetApp = addedNotification;
                break;
            }
        }
        if (targetApp != null) {
            targetApp.enabled = enabled;
            persistAddedAppNotifications(deviceSerialNumber, addedNotifications);
        } else {
            MLog.e(TAG, "Can not edit a not added notification");
        }
    }

    /**
     * The boolean result depends only on mute and the calls entry's enabled flag. The contact
     * lookup only fills hitContact, which stays untouched when no contact matches or no contact
     * list exists.
     */
    public boolean isCallsNotificationEnabled(@NonNull String deviceSerialNumber, @NonNull String phoneNumber,
            @NonNull Contact hitContact) {
        boolean isEnabled = !isMuted(deviceSerialNumber) && isAppNotificationEnabled(deviceSerialNumber, CALLS);
        if (isEnabled) {
            // check the matching contact
            getHitContact(deviceSerialNumber, CALLS, phoneNumber, hitContact);
        }
        return isEnabled;
    }

    /**
     * Same as the calls variant but reads the texts entry and texts contact list.
     */
    public boolean isTextsNotificationEnabled(@NonNull String deviceSerialNumber, @NonNull String phoneNumber,
            @NonNull Contact hitContact) {
        boolean isEnabled = !isMuted(deviceSerialNumber) && isAppNotificationEnabled(deviceSerialNumber, TEXTS);
        if (isEnabled) {
            // check the matching contact
            getHitContact(deviceSerialNumber, TEXTS, phoneNumber, hitContact);
        }
        return isEnabled;
    }

    public boolean isTextsNotificationEnabled(@NonNull String deviceSerialNumber) {
        return !isMuted(deviceSerialNumber) && isAppNotificationEnabled(deviceSerialNumber, TEXTS);
    }

    /**
     * Returns false when the device is muted and when the package has never been added, so a
     * missing entry reads as disabled.
     */
    public boolean isAppNotificationEnabled(@NonNull String deviceSerialNumber, @NonNull String appPackageName) {
        if (!isMuted(deviceSerialNumber)) {
            List<AppNotification> addedNotifications = getAddedNotificationsInternally(deviceSerialNumber);
            for (AppNotification addedNotification : addedNotifications) {
                if (addedNotification.packageName.equals(appPackageName)) {
                    return addedNotification.enabled;
                }
            }
        }
        return false;
    }

    /**
     * Only real apps count here; the calls and texts entries are skipped even when enabled.
     */
    public boolean isAnyAppNotificationEnabled(String deviceSerialNumber) {
        if (!isMuted(deviceSerialNumber)) {
            List<AppNotification> addedNotifications = getAddedNotificationsInternally(deviceSerialNumber);
            for (AppNotification addedNotification : addedNotifications) {
                if (!isCallsOrTexts(addedNotification.packageName) && addedNotification.enabled) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Get the hit contact according to the phoneNumber.
     */
    private void getHitContact(@NonNull String deviceSerialNumber, @NonNull String appPackageName, @NonNull String phoneNumber,
            @NonNull Contact hitContact) {
        // An empty contact list means no filter, and hitContact is left as it was.
        List<Contact> addedContacts = getAddedContactsInternally(deviceSerialNumber, appPackageName);
        if (addedContacts.size() == 0) {
            MLog.i(TAG, "No contact filter");
        } else {
            // try to convert the phone number to contact name according to the system contacts database
            String contactName = ContactUtils.getDisplayName(PrometheusApplication.getContext(), phoneNumber);
            // The phone number is first resolved to a display name through the system contacts; a
            // number with no name never matches any stored contact.
            if (!TextUtils.isEmpty(contactName)) {
                // matching contact name
                MLog.i(TAG, "Phone number belong to " + contactName);
                for (Contact addedContact : addedContacts) {
                    if (addedContact.name.equals(contactName)) {
                        hitContact.name = contactName;
                        hitContact.copyFrom(addedContact);
                        return;
                    }
                }
                // matching contact name without the trailing " (...)" part
                for (Contact addedContact : addedContacts) {
                    if (addedContact.name.contains(" (")) {
                        String contactNameToBeCompared = addedContact.name.substring(0, addedContact.name.lastIndexOf(" ("));
                        if (contactNameToBeCompared.equals(contactName)) {
                            hitContact.name = addedContact.name;
                            hitContact.copyFrom(addedContact);
                            return;
                        }
                    }
                }
                MLog.i(TAG, "Contact filtered out");
            } else {
                MLog.i(TAG, "Unknown phone number");
            }
        }
    }

    /**
     * Matches on package name. An existing entry takes the new values through copyFrom and logs a
     * save event. Otherwise the passed object itself is appended to the cached list and a create
     * event is logged.
     */
    public void addOrUpdateAppNotification(String deviceSerialNumber, AppNotification appNotification) {
        List<AppNotification> addedNotifications = getAddedNotificationsInternally(deviceSerialNumber);
        for (AppNotification addedNotification : addedNotifications) {
            if (addedNotification.packageName.equals(appNotification.packageName)) {
                addedNotification.copyFrom(appNotification);
                persistAddedAppNotifications(deviceSerialNumber, addedNotifications);
                UserEventManager.sharedInstance().logEvent("appnotification_save");
                return;
            }
        }
        addedNotifications.add(appNotification);
        persistAddedAppNotifications(deviceSerialNumber, addedNotifications);
        UserEventManager.sharedInstance().logEvent("appnotification_create");
    }

    /**
     * Removes only the first entry with that package name and persists; an unknown package is only
     * logged.
     */
    public void removeAppNotification(String deviceSerialNumber, String appPackageName) {
        List<AppNotification> addedNotifications = getAddedNotificationsInternally(deviceSerialNumber);
        AppNotification target = null;
        for (AppNotification addedNotification : addedNotifications) {
            if (addedNotification.packageName.equals(appPackageName)) {
                target = addedNotification;
                break;
            }
        }
        if (target != null) {
            addedNotifications.remove(target);
            persistAddedAppNotifications(deviceSerialNumber, addedNotifications);
        } else {
            MLog.e(TAG, "Can not remove a not added notification");
        }
    }

    /**
     * Returns a copy of the entry so callers cannot change the cache; null when the package has
     * not been added.
     */
    @Nullable
    public AppNotification getAddedNotification(String deviceSerialNumber, String appPackageName) {
        AppNotification appNotification = null;
        List<AppNotification> addedNotifications = getAddedNotificationsInternally(deviceSerialNumber);
        for (AppNotification addedNotification : addedNotifications) {
            if (addedNotification.packageName.equals(appPackageName)) {
                appNotification = new AppNotification(addedNotification);
                appNotification.packageName = appPackageName;
                break;
            }
        }
        return appNotification;
    }

    @NonNull
    public List<AppNotification> getAddedNotifications(String deviceSerialNumber) {
        List<AppNotification> addedNotifications = getAddedNotificationsInternally(deviceSerialNumber);
        List<AppNotification> copy = new ArrayList<>(addedNotifications.size());
        for (AppNotification addedNotification : addedNotifications) {
            copy.add(new AppNotification(addedNotification));
        }
        return copy;
    }

    @NonNull
    private List<AppNotification> getAddedNotificationsInternally(String deviceSerialNumber) {
        List<AppNotification> addedApps = mAddedApps.get(deviceSerialNumber);
        if (addedApps == null) {
            String notificationsJson = SharedPreferencesUtils.sharedInstance()
                    .getInfo(PREF_CATEGORY, getAddedAppNotificationsKey(deviceSerialNumber), null);
            if (notificationsJson == null) {
                // init
                addedApps = new ArrayList<>();
                Device device = DeviceManager.getInstance().getDevice(deviceSerialNumber);
                boolean callsEnabled = device != null && device.getCallNotificationsEnabled();
                addedApps.add(new AppNotification(CALLS, callsEnabled, LedColor.CALL_DEFAULT, 4));
                addedApps.add(new AppNotification(TEXTS, callsEnabled, LedColor.TEXT_DEFAULT, 4));
                persistAddedAppNotifications(deviceSerialNumber, addedApps);
            } else {
                // Gson builds the list from the JSON array stored under this serial number's key.
                addedApps = mGson.fromJson(notificationsJson, mAppsListType);
            }
            mAddedApps.put(deviceSerialNumber, addedApps);
        }
        return addedApps;
    }

    /**
     * Calls and texts use localized strings. Other packages are looked up in the installed-app
     * list, and the method returns null when the package is missing or that list has not been
     * loaded.
     */
    public String getAppName(Context context, String appPackageName) {
        if (CALLS.equals(appPackageName)) {
            return context.getString(R.string.calls);
        }
        if (TEXTS.equals(appPackageName)) {
            return context.getString(R.string.texts);
        }
        for (AppItem app : ADDABLE_APPS) {
            if (app.packageName.equals(appPackageName)) {
                return app.appName;
            }
        }
        return null;
    }

    /**
     * Writes the whole list as one JSON string under "notifications_" plus the serial number,
     * replacing what was there.
     */
    private void persistAddedAppNotifications(String deviceSerialNumber, List<AppNotification> addedApps) {
        String notificationsJson = mGson.toJson(addedApps);
        MLog.i(TAG, "Persist settings for " + deviceSerialNumber + ": " + notificationsJson);
        SharedPreferencesUtils.sharedInstance().saveInfo(PREF_CATEGORY, getAddedAppNotificationsKey(deviceSerialNumber), notificationsJson);
    }

    public void setMuted(String deviceSerialNumber, boolean muted) {
        SharedPreferencesUtils.sharedInstance().saveBoolean(PREF_CATEGORY, getMutedKey(deviceSerialNumber), muted);
    }

    /**
     * Defaults to not muted when nothing has been stored for this serial number.
     */
    public boolean isMuted(String deviceSerialNumber) {
        return SharedPreferencesUtils.sharedInstance().getBoolean(PREF_CATEGORY, getMutedKey(deviceSerialNumber), false);
    }

    /**
     * Get the copy of added contacts of this appPackageName.
     */
    @NonNull
    public List<Contact> getAddedContacts(String deviceSerialNumber, String appPackageName) {
        // Returns copies, so changes must go through addOrUpdateContact or removeContact to be
        // stored.
        List<Contact> addedContacts = getAddedContactsInternally(deviceSerialNumber, appPackageName);
        List<Contact> copy = new ArrayList<>(addedContacts.size());
        for (Contact addedContact : addedContacts) {
            copy.add(new Contact(addedContact));
        }
        return copy;
    }

    @NonNull
    private List<Contact> getAddedContactsInternally(String deviceSerialNumber, String appPackageName) {
        Map<String, List<Contact>> addedContactsOfDevice = mAddedContacts.get(deviceSerialNumber);
        if (addedContactsOfDevice == null) {
            addedContactsOfDevice = new HashMap<>();
            mAddedContacts.put(deviceSerialNumber, addedContactsOfDevice);
        }

        List<Contact> addedContactsOfApp = addedContactsOfDevice.get(appPackageName);
        if (addedContactsOfApp == null) {
            String addedContactsOfAppJson = SharedPreferencesUtils.sharedInstance()
                    .getInfo(PREF_CATEGORY, getAddedContactsKey(deviceSerialNumber, appPackageName), null);
            if (addedContactsOfAppJson != null) {
                addedContactsOfApp = mGson.fromJson(addedContactsOfAppJson, mContactListType);
            } else {
                addedContactsOfApp = new ArrayList<>();
            }
            addedContactsOfDevice.put(appPackageName, addedContactsOfApp);
        }
        return addedContactsOfApp;
    }

    /**
     * With an old name, the first contact of that name is renamed and updated in place, or the new
     * contact is appended when none matches. With no old name, the contact is appended without
     * checking for an existing one of the same name. The list is persisted in every case.
     */
    public void addOrUpdateContact(String deviceSerialNumber, String appPackageName, @Nullable String oldContactName,
            Contact newContact) {
        List<Contact> addedContacts = getAddedContactsInternally(deviceSerialNumber, appPackageName);
        if (oldContactName != null) {
            boolean contactExist = false;
            for (Contact addedContact : addedContacts) {
                if (addedContact.name.equals(oldContactName)) {
                    contactExist = true;
                    addedContact.name = newContact.name;
                    addedContact.copyFrom(newContact);
                    break;
                }
            }
            if (!contactExist) {
                addedContacts.add(newContact);
            }
        } else {
            addedContacts.add(newContact);
        }
        persistAddedContacts(deviceSerialNumber, appPackageName, addedContacts);
    }

    /**
     * Removes only the first contact whose name matches exactly; an unknown name is only logged.
     */
    public void removeContact(String deviceSerialNumber, String appPackageName, String contactName) {
        List<Contact> addedContacts = getAddedContactsInternally(deviceSerialNumber, appPackageName);
        Contact target = null;
        for (Contact addedContact : addedContacts) {
            if (addedContact.name.equals(contactName)) {
                target = addedContact;
                break;
            }
        }
        if (target != null) {
            addedContacts.remove(target);
            persistAddedContacts(deviceSerialNumber, appPackageName, addedContacts);
        } else {
            MLog.e(TAG, "Can not remove a not added contact");
        }
    }

    private void persistAddedContacts(String deviceSerialNumber, String appPackageName, List<Contact> addedContacts) {
        String contactsJson = mGson.toJson(addedContacts);
        MLog.i(TAG, "Persist contacts for " + deviceSerialNumber + " " + appPackageName + ": " + contactsJson);
        SharedPreferencesUtils.sharedInstance().saveInfo(PREF_CATEGORY, getAddedContactsKey(deviceSerialNumber, appPackageName), contactsJson);
    }

    /**
     * For example, serial "ABC" gives the key "notifications_ABC".
     */
    private String getAddedAppNotificationsKey(String deviceSerialNumber) {
        return PREF_KEY_PREFIX_NOTIFICATIONS + deviceSerialNumber;
    }

    private String getMutedKey(String deviceSerialNumber) {
        return PREF_KEY_PREFIX_MUTED + deviceSerialNumber;
    }

    /**
     * For example, serial "ABC" and package "calls" give the key "contacts_ABC_calls".
     */
    private String getAddedContactsKey(String deviceSerialNumber, String appPackageName) {
        return PREF_KEY_PREFIX_CONTACTS + deviceSerialNumber + "_" + appPackageName;
    }

    /**
    * Convert List<AppNotification> to List<Contact> for the indicator
    */
    public List<Contact> convertToListContact(List<AppNotification> appNotificationList) {
        // Puts the package name in the contact's name field and the notification color in its
        // contactId field; the result holds new Contact objects, one per notification, in the same
        // order.
        List<Contact> contactList = new ArrayList<>();

        for (AppNotification appNotification : appNotificationList) {
            Contact contact = new Contact();
            contact.name = appNotification.packageName;
            contact.contactId = appNotification.color;
            contactList.add(contact);
        }
        return contactList;
    }

    /**
     * Detect app name by package name
     */
    public String detectNameForIndicator(String text) {
        // Falls back to the given text, so "calls" and any app not in the loaded list come back
        // unchanged.
        for (AppItem appItem : ADDABLE_APPS) {
            if (appItem.packageName.equals(text)) {
                return appItem.appName;
            }
        }
        return text;
    }

    /**
     * Only Command, Phase and Mini devices filter by contact; for them it applies once the app has
     * at least one contact.
     */
    public boolean canNotifyFrom(String deviceSerialNumber, String appPackageName) {
        return (DeviceIdentifyUtils.isCommand(deviceSerialNumber) || DeviceIdentifyUtils.isPhase(deviceSerialNumber)
                || DeviceIdentifyUtils.isMini(deviceSerialNumber))
                && !getAddedContactsInternally(deviceSerialNumber, appPackageName).isEmpty();
    }

    /**
     * Asks the activity for the permissions that the device's enabled notifications need and that
     * are not granted yet: contacts, phone state and call log for calls, SMS for texts. The
     * answer comes to the activity's onRequestPermissionsResult.
     */
    public void requestPermissions(String deviceSerialNumber, Activity activity, boolean contacts, boolean calls, boolean texts) {
        // The contacts flag asks for contact access whatever the enabled state; the calls and
        // texts permissions also need that entry to be enabled for the device.
        List<String> wanted = new ArrayList<>();
        if (contacts) {
            wanted.add(Manifest.permission.READ_CONTACTS);
        }
        if (calls && isAppNotificationEnabled(deviceSerialNumber, "calls")) {
            wanted.add(Manifest.permission.READ_PHONE_STATE);
            wanted.add(Manifest.permission.READ_CALL_LOG);
        }
        if (texts && isAppNotificationEnabled(deviceSerialNumber, "texts")) {
            wanted.add(Manifest.permission.READ_SMS);
        }
        List<String> missing = new ArrayList<>();
        for (String permission : wanted) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Requests only the missing permissions, with request code 0, and does nothing when all
        // are granted.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 0);
        }
    }

    public boolean hasLoadedApps(){
        return this.mHasLoadedApps;
    }


    /**
     * One installed launcher app: its package name, visible label, and icon, which may be null.
     */
    public static class AppItem {
        public String packageName;
        public Drawable icon;
        public String appName;

        public AppItem(String packageName, String appName, Drawable icon) {
            this.packageName = packageName;
            this.icon = icon;
            this.appName = appName;
        }
    }
}
