/*
 * Keeps the app-notification settings and contact filters for each device serial, and decides
 * whether calls, texts or other apps may notify that device. Settings are stored as Gson JSON in
 * the "app_notifications" preferences group. getNotificationList and getContactList load them
 * lazily into in-memory maps, and each mutator edits those cached lists in place, then rewrites
 * the whole list through persistNotifications or persistContacts. The launcher app list is a
 * separate static cache filled by loadLauncherApps. getDisplayName, getAppName and
 * getAvailableApps read that cache and see an empty list until it has run. A muted serial makes
 * isEnabledFor, isTextEnabled and hasEnabledNotification return false before any list is read.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.ContactUtils;
import com.obladex.prometheus.service.appnotifications.AppNotification;
import com.obladex.prometheus.service.appnotifications.Contact;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppNotificationManager {
    public static final String TAG = "xd2";

    /**
     * Set to true only at the end of queryLauncherApps, so it reports whether a launcher scan has
     * finished on this instance.
     */
    public boolean isInitialized = false;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed manager
     * to other threads.
     */
    public static volatile AppNotificationManager instance;

    /**
     * Static and shared by all instances; loadLauncherApps replaces it as a whole instead of
     * editing it, and it stays empty until that call.
     */
    public static List<AppEntry> launcherApps = new ArrayList<AppEntry>();
    public Gson gson;
    /**
     * The TypeToken types keep the generic element type, so Gson rebuilds lists of AppNotification
     * and Contact instead of lists of generic maps.
     */
    public Type notificationListType;
    public Type contactListType;

    // serial -> notifications
    public Map<String, List<AppNotification>> notificationsByPackage;
    // serial -> package name -> contacts
    public Map<String, Map<String, List<Contact>>> contactsByPackage;

    /**
     * One Gson instance and the two list types are built once and reused for every load and
     * persist.
     */
    public AppNotificationManager() {
        notificationsByPackage = new HashMap<String, List<AppNotification>>();
        contactsByPackage = new HashMap<String, Map<String, List<Contact>>>();
        gson = new Gson();
        notificationListType = new TypeToken<List<AppNotification>>() {}.getType();
        contactListType = new TypeToken<List<Contact>>() {}.getType();
    }

    /**
     * The lock is taken only while the instance is still null; the second null check stops two
     * threads that both passed the first check from each creating a manager.
     */
    public static AppNotificationManager getInstance() {
        if (instance == null) {
            synchronized (AppNotificationManager.class) {
                if (instance == null) {
                    instance = new AppNotificationManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before the name lookups and getAvailableApps can find any app; until then they
     * behave as if no apps are installed.
     */
    public void loadLauncherApps(Context context) {
        launcherApps = queryLauncherApps(context);
    }

    /**
     * Returns new AppNotification objects made with the copy constructor, so callers can edit them
     * without touching the cached list. Edits take effect only when passed back through
     * saveNotification.
     */
    public List<AppNotification> copyNotifications(String serial) {
        List<AppNotification> list = getNotificationList(serial);
        List<AppNotification> copyList = new ArrayList<AppNotification>(list.size());
        for (AppNotification notification : list) {
            copyList.add(new AppNotification(notification));
        }
        return copyList;
    }

    /**
     * Returns a copy of the first entry whose packageName equals the argument, or null when the
     * serial has no such entry.
     */
    public AppNotification getNotification(String serial, String packageName) {
        List<AppNotification> list = getNotificationList(serial);

        for (AppNotification notification : list) {
            if (notification.packageName.equals(packageName)) {
                AppNotification copy = new AppNotification(notification);
                copy.packageName = packageName;
                return copy;
            }
        }

        return null;
    }

    /**
     * Exact, case-sensitive match on the pseudo package name "calls", which names the built-in
     * call entry; a null argument gives false.
     */
    public static boolean isCalls(String packageName) {
        if ("calls".equals(packageName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Exact match on the pseudo package name "texts", which names the built-in text-message entry.
     */
    public static boolean isTexts(String packageName) {
        if ("texts".equals(packageName)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isCallsOrTexts(String packageName) {
        return isCalls(packageName) || isTexts(packageName);
    }

    /**
     * Changes only the first entry with a matching packageName and skips entries whose packageName
     * is null. Storage is rewritten only when a match was found; otherwise a warning is logged and
     * nothing is saved.
     */
    public void setNotificationEnabled(String serial, String packageName, boolean enable) {
        boolean found = false;
        List<AppNotification> list = getNotificationList(serial);

        for (AppNotification notification : list) {
            if (notification.packageName != null &&
                    notification.packageName.equals(packageName)) {
                found = true;
                notification.enabled = enable;
                break;
            }
        }

        if (found) {
            persistNotifications(serial, list);
        } else {
            RemoteLogger.logWarning(TAG, "Can not edit a not added notification");
        }
    }

    /**
     * Acts as an upsert keyed by packageName. A match has its fields copied in place, is persisted
     * and is tracked as "appnotification_save". Otherwise the passed object itself is appended, so
     * it becomes the cached entry, and the action is tracked as "appnotification_create".
     */
    public void saveNotification(String serial, AppNotification notification) {
        List<AppNotification> notifications = getNotificationList(serial);
        for (AppNotification n : notifications) {
            if (n.packageName.equals(notification.packageName)) {
                n.copyFrom(notification);
                persistNotifications(serial, notifications);
                AnalyticsTracker.getInstance().trackAction("appnotification_save");

                return;
            }
        }

        notifications.add(notification);
        persistNotifications(serial, notifications);
        AnalyticsTracker.getInstance().trackAction("appnotification_create");
    }

    /**
     * Removes the first entry whose packageName matches and rewrites the stored list; when nothing
     * matches it logs a warning and writes nothing.
     */
    public void removeNotification(String serial, String packageName) {
        AppNotification notificationToRemove = null;
        List<AppNotification> list = getNotificationList(serial);

        for (AppNotification notification : list) {
            String curPackageName = notification.packageName;
            if (curPackageName != null && curPackageName.equals(packageName)) {
                notificationToRemove = notification;
                break;
            }
        }

        if (notificationToRemove != null) {
            list.remove(notificationToRemove);
            persistNotifications(serial, list);
        } else {
            RemoteLogger.logWarning(TAG, "Can not remove a not added notification");
        }
    }

    /**
     * For example, serial "A1" gives the key "notifications_A1"; getMutedKey gives "muted_A1" for
     * the same serial.
     */
    public final String getNotificationsKey(String serial) {
        return "notifications_" + serial;
    }

    public final String getMutedKey(String serial) {
        return "muted_" + serial;
    }

    /**
     * The whole list is serialized on every change, so storage always holds the full current list
     * for the serial.
     */
    public final void persistNotifications(String serial, List<AppNotification> list) {
        String json = gson.toJson(list);
        RemoteLogger.logDebug(TAG, "Persist settings for " + serial + ": " + json);
        Preferences.getInstance().putString(
                "app_notifications", getNotificationsKey(serial), json);
    }

    /**
     * The first call for a serial reads the stored JSON; later calls return the same cached list
     * object, so callers that change it must persist it.
     */
    public final List<AppNotification> getNotificationList(String serial) {
        List<AppNotification> list = notificationsByPackage.get(serial);

        if (list == null) {
            String json = Preferences.getInstance().getString(
                    "app_notifications", getNotificationsKey(serial), null);
            // With nothing stored yet, two default entries are created and saved at once, so later
            // loads take the JSON path.
            if (json == null) {
                list = new ArrayList<AppNotification>();

                // Set default calls and texts settings
                DeviceProfile profile = DeviceManager.getInstance().findDeviceBySerial(serial);

                // Both defaults share one enabled value, which is true only when a device profile
                // exists for the serial and reports isCallAlert.
                boolean enabled = false;
                if (profile != null && profile.isCallAlert()) {
                    enabled = true;
                }

                list.add(new AppNotification("calls", enabled, 100, 4));
                list.add(new AppNotification("texts", enabled, 101, 4));
                persistNotifications(serial, list);
            } else {
                list = gson.fromJson(json, notificationListType);
            }
            notificationsByPackage.put(serial, list);
        }

        return list;
    }

    /**
     * Returns new Contact objects made with the copy constructor, so edits reach storage only
     * through saveContact.
     */
    public List<Contact> copyContacts(String serial, String packageName) {
        List<Contact> list = getContactList(serial, packageName);
        List<Contact> copyList = new ArrayList<Contact>(list.size());
        for (Contact contact : list) {
            copyList.add(new Contact(contact));
        }
        return copyList;
    }

    /**
     * contactName is the name to look up, and it can differ from contact.name, so a match is also
     * renamed. For example, contactName "Pat" with contact.name "Pat (Work)" renames the stored
     * "Pat" entry and copies the other fields. A null contactName or no match appends the passed
     * object instead. The list is persisted in every case.
     */
    public void saveContact(String serial, String packageName,
            String contactName, Contact contact) {
        List<Contact> contacts = getContactList(serial, packageName);

        boolean found = false;
        if (contactName != null) {
            for (Contact n : contacts) {
                if (n.name != null && n.name.equals(contactName)) {
                    found = true;
                    n.name = contact.name;
                    n.copyFrom(contact);
                    break;
                }
            }
        }

        if (!found) {
            contacts.add(contact);
        }
        persistContacts(serial, packageName, contacts);
    }

    /**
     * Removes the first contact whose name matches; when nothing matches it logs a warning and
     * leaves storage unchanged.
     */
    public void removeContact(String serial, String packageName, String contactName) {
        Contact contactToRemove = null;
        List<Contact> list = getContactList(serial, packageName);

        for (Contact contact : list) {
            String curContactName = contact.name;
            if (curContactName != null && curContactName.equals(contactName)) {
                contactToRemove = contact;
                break;
            }
        }

        if (contactToRemove != null) {
            list.remove(contactToRemove);
            persistContacts(serial, packageName, list);
        } else {
            RemoteLogger.logWarning(TAG, "Can not remove a not added contact");
        }
    }

    /**
     * For example, serial "A1" and package "calls" give the key "contacts_A1_calls".
     */
    public final String contactsKey(String serial, String packageName) {
        return "contacts_" + serial + "_" + packageName;
    }

    public final void persistContacts(String serial, String packageName, List<Contact> list) {
        String json = gson.toJson(list);
        RemoteLogger.logDebug(TAG, "Persist contacts for " + serial + " " + packageName + ": " + json);
        Preferences.getInstance().putString(
                "app_notifications", contactsKey(serial, packageName), json);
    }

    /**
     * Uses a two-level cache, serial first and then package name. The inner map is created on the
     * first access for a serial, even when nothing is stored.
     */
    public final List<Contact> getContactList(String serial, String packageName) {
        Map<String, List<Contact>> listMap = contactsByPackage.get(serial);
        if (listMap == null) {
            listMap = new HashMap<String, List<Contact>>();
            contactsByPackage.put(serial, listMap);
        }

        List<Contact> list = listMap.get(packageName);
        if (list == null) {
            String json = Preferences.getInstance().getString(
                    "app_notifications", contactsKey(serial, packageName), null);
            // When nothing is stored, an empty list is cached but not persisted, unlike the
            // notification defaults.
            if (json == null) {
                list = new ArrayList<Contact>();
            } else {
                list = gson.fromJson(json, contactListType);
            }
            listMap.put(packageName, list);
        }

        return list;
    }

    /**
     * Each notification becomes one Contact whose name is the package name and whose contactId is
     * the notification's color.
     */
    public List<Contact> toContacts(List<AppNotification> list) {
        List<Contact> contactList = new ArrayList<Contact>();
        for (AppNotification notification : list) {
            Contact contact = new Contact();
            contact.name = notification.packageName;
            contact.contactId = notification.color;
            contactList.add(contact);
        }
        return contactList;
    }

    /**
     * Gives localized names for the pseudo packages "calls" and "texts". Any other package gets
     * the label of the first matching launcher entry, or null when none matches or the launcher
     * list is not loaded yet.
     */
    public String getDisplayName(Context context, String packageName) {
        if ("calls".equals(packageName)) {
            return context.getString(R.string.calls);
        } else if ("texts".equals(packageName)) {
            return context.getString(R.string.texts);
        } else {
            for (AppEntry entry : launcherApps) {
                String curPackageName = entry.packageName;
                if (curPackageName != null && curPackageName.equals(packageName)) {
                    return entry.label;
                }
            }
            return null;
        }
    }

    /**
     * Unlike getDisplayName, falls back to the package name itself instead of null and gives no
     * special name for "calls" or "texts".
     */
    public String getAppName(String packageName) {
        for (AppEntry entry : launcherApps) {
            if (entry.packageName.equals(packageName)) {
                return entry.label;
            }
        }
        return packageName;
    }

    /**
     * Lists the launcher apps that have no notification entry for this serial yet. Each result is
     * a fresh AppEntry that shares the label and icon of the cached one.
     */
    public List<AppEntry> getAvailableApps(String serial) {
        List<AppEntry> apps = new ArrayList<AppEntry>();

        List<AppNotification> notifications = getNotificationList(serial);
        for (AppEntry entry : launcherApps) {
            String packageName = entry.packageName;
            if (isNotAdded(notifications, packageName)) {
                AppEntry appEntry = new AppEntry(packageName, entry.label, entry.icon);
                apps.add(appEntry);
            }
        }

        return apps;
    }

    /**
     * Scans the list in order and returns false at the first entry whose packageName equals the
     * argument.
     */
    public static boolean isNotAdded(List<AppNotification> notifications, String packageName) {
        for (AppNotification notification : notifications) {
            if (notification.packageName.equals(packageName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts only entries other than calls and texts, so the two built-in defaults never make this
     * true. It is also false when the serial is muted.
     */
    public boolean hasEnabledNotification(String serial) {
        if (isMuted(serial)) {
            return false;
        }

        List<AppNotification> notifications = getNotificationList(serial);

        for (AppNotification notification : notifications) {
            if (!AppNotificationManager.isCallsOrTexts(notification.packageName) &&
                    notification.enabled) {
                return true;
            }
        }

        return false;
    }

    /**
     * Defaults to false when the mute flag was never written for the serial.
     */
    public boolean isMuted(String serial) {
        return Preferences.getInstance().getBoolean("app_notifications",
                getMutedKey(serial), false);
    }

    public void setMuted(String serial, boolean muted) {
        Preferences.getInstance().putBoolean("app_notifications",
                getMutedKey(serial), muted);
    }

    /**
     * The mute check is repeated inside isEnabledFor, so both paths return false for a muted
     * serial.
     */
    public boolean isTextEnabled(String serial) {
        if (isMuted(serial)) {
            return false;
        } else {
            return isEnabledFor(serial, "texts");
        }
    }

    /**
     * Returns the enabled flag of the first matching entry, or false when the entry is missing.
     * The first call for a serial can write the default entries to storage through
     * getNotificationList.
     */
    public boolean isEnabledFor(String serial, String packageName) {
        if (isMuted(serial)) {
            return false;
        } else {
            List<AppNotification> notifications = getNotificationList(serial);

            for (AppNotification notification : notifications) {
                String curPackage = notification.packageName;
                if (curPackage != null && curPackage.equals(packageName)) {
                    return notification.enabled;
                }
            }

            return false;
        }
    }

    /**
     * Only the three listed model checks can make this true. It is then true when at least one
     * contact is stored under key for this serial.
     */
    public boolean canNotifyFrom(String serial, String key) {
        if (DeviceModelChecks.isW0W1(serial) ||
                DeviceModelChecks.isW0WExcludingW0W1(serial) ||
                DeviceModelChecks.isM0W(serial)) {
            List<Contact> contacts = copyContacts(serial, key);
            return CollectionUtils.isNotEmpty(contacts);
        } else {
            return false;
        }
    }

    /**
     * All three conditions must hold; deviceProfile is dereferenced, so it must not be null.
     */
    public static boolean isFeatureSupported(DeviceProfile deviceProfile) {
        return SystemInfo.isJellyBeanMr2OrLater() &&
                deviceProfile.supportsFeature(DeviceFeature.APP_NOTIFICATIONS) &&
                deviceProfile.getFirmwareInfo().isValid();
    }

    /**
     * Each resolved launcher activity becomes one entry, so a package with several launcher
     * activities appears more than once.
     */
    public final ArrayList<AppEntry> queryLauncherApps(Context context) {
        ArrayList<AppEntry> appList = new ArrayList<AppEntry>();

        Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(
                launcherIntent, 0);
        PackageManager packageManager = context.getPackageManager();
        for (ResolveInfo app : activities) {
            String packageName = app.activityInfo.packageName;

            // FLAG_SYSTEM is bit 0, so masking the flags with it and comparing with 1 tests that
            // bit.
            boolean isSystemApp = (app.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1;

            // System apps are dropped unless their package name matches one of the listed prefix
            // and suffix pairs. A system app matching none of the four prefixes falls through and
            // is kept.
            if (isSystemApp) {
                if (packageName.startsWith("com.google.android")) {
                    if (packageName.endsWith(".gm") ||
                            packageName.endsWith(".talk") ||
                            packageName.endsWith(".youtube") ||
                            packageName.endsWith(".calendar") ||
                            packageName.endsWith(".fit") ||
                            packageName.endsWith(".apps.plus")) {
                        // show in launcher
                    } else {
                        continue;
                    }
                } else if (packageName.startsWith("com.android")) {
                    if (packageName.endsWith(".email") ||
                            packageName.endsWith(".calendar") ||
                            packageName.endsWith(".vending")) {
                        // show in launcher
                    } else {
                        continue;
                    }
                } else if (packageName.startsWith("com.sec.android")) {
                    if (packageName.endsWith("app.shealth")) {
                        // show in launcher
                    } else {
                        continue;
                    }
                } else if (packageName.startsWith("com.verizon.messaging")) {
                    continue;
                }
            } else if (packageName.startsWith("com.obladex.prometheus")) {
                continue;
            }

            // When the application info lookup fails, the entry is still added, with a null icon.
            Drawable appIcon;
            try {
                appIcon = packageManager.getApplicationInfo(
                        app.activityInfo.packageName, 0).loadIcon(packageManager);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                appIcon = null;
            }

            AppEntry entry = new AppEntry(
                    packageName,
                    app.loadLabel(context.getPackageManager()).toString(),
                    appIcon);
            appList.add(entry);
        }

        // Sort the array list
        Collections.sort(appList, new Comparator<AppEntry>() {
            public int compare(AppEntry lhs, AppEntry rhs) {
                return lhs.label.toUpperCase().compareTo(rhs.label.toUpperCase());
            }
        });

        // The flag is set here, but launcherApps itself is assigned only by the caller,
        // loadLauncherApps.
        isInitialized = true;
        return appList;
    }

    /**
     * The return value says only whether call notifications are enabled. contact is filled only
     * when the contact filter matches, so a caller must inspect contact to learn whether it
     * matched.
     */
    public boolean filterCall(String serial, String phoneNumber, Contact contact) {
        boolean enable = !isMuted(serial) && isEnabledFor(serial, "calls");
        if (enable) {
            filterContact(serial, "calls", phoneNumber, contact);
        }
        return enable;
    }

    /**
     * Same flow as filterCall, using the "texts" entry and its contact list.
     */
    public boolean filterText(String serial, String phoneNumber, Contact contact) {
        boolean enable = !isMuted(serial) && isEnabledFor(serial, "texts");
        if (enable) {
            filterContact(serial, "texts", phoneNumber, contact);
        }
        return enable;
    }

    /**
     * Fills contact with the stored filter entry that matches the caller's phone-book name. An
     * empty filter list, or a number with no phone-book name, returns early and leaves contact
     * untouched. Any exception is logged and not rethrown.
     */
    public final void filterContact(String serial, String packageName, String phoneNumber, Contact contact) {
        try {
            List<Contact> contactList = getContactList(serial, packageName);
            int size = contactList.size();
            if (size == 0) {
                RemoteLogger.logDebug(TAG, "No contact filter");
                return;
            }

            String name = ContactUtils.getDisplayName(PrometheusApplication.getAppContext(), phoneNumber);
            if (TextUtils.isEmpty(name)) {
                RemoteLogger.logDebug(TAG, "Unknown phone number");
                return;
            }

            RemoteLogger.logDebug(TAG, "Phone number belong to " + name);
            // Full match
            for (Contact item : contactList) {
                // An exact name match takes priority over the suffix-tolerant pass below.
                if (item.name.equals(name)) {
                    contact.name = name;
                    contact.copyFrom(item);
                    return;
                }
            }
            // Prefix match
            for (Contact item : contactList) {
                // lastIndexOf strips only the last " (" part: a stored "Pat (Work)" gives the
                // prefix "Pat" and matches a phone-book name "Pat", and contact.name then becomes
                // "Pat (Work)".
                if (item.name.contains(" (")) {
                    String prefix = item.name.substring(0, item.name.lastIndexOf(" ("));
                    if (prefix.equals(name)) {
                        contact.name = item.name;
                        contact.copyFrom(item);
                        return;
                    }
                }
            }

            RemoteLogger.logDebug(TAG, "Contact filtered out");
        } catch (Exception ex) {
            RemoteLogger.logWarning(TAG, "exception: " + ex.getMessage());
        }
    }

    /**
     * Returns at once for a muted serial. The confirm callback casts the context to Activity, so
     * callers must pass an Activity whenever a dialog can be confirmed.
     */
    public void requestPermissions(String serial, Context activity, boolean showRationale,
            boolean requestPhone, boolean requestSms) {
        if (getInstance().isMuted(serial)) {
            return;
        }

        // The non-short-circuit & always evaluates isEnabledFor. Each flag stays true only when
        // the caller asked for it and that entry is enabled.
        requestPhone = requestPhone & isEnabledFor(serial, "calls");
        requestSms = requestSms & isEnabledFor(serial, "texts");

        if (requestPhone || requestSms) {
            // requestContacts is true when calls have a stored contact filter; requestCallLog is
            // true when texts have one.
            boolean requestContacts = canNotifyFrom(serial, "calls");
            boolean requestCallLog = canNotifyFrom(serial, "texts");

            // && binds tighter than ||, so this reads (SMS requested and texts filtered) or (phone
            // requested and calls filtered).
            boolean askContacts = requestSms && requestCallLog ||
                    requestPhone && requestContacts;

            List<String> missingPermissions = PermissionUtil.getMissingPhoneAndSmsPermissionsWithRationale(
                    activity, requestPhone, requestSms, requestContacts);

            // When permissions are missing, an explanatory dialog is shown. Confirming it adds the
            // contacts permissions if askContacts, then requests all of them with the
            // REQUEST_CONTACTS code.
            if (missingPermissions.size() > 0) {
                final boolean reqConstacts = askContacts;
                String message = activity.getString(R.string.explain_sms_call_permission);

                DialogHelper.showDialog(null, message, new DialogHelper.DialogCallback() {

                    @Override
                    public void onConfirm() {
                        if (reqConstacts) {
                            missingPermissions.addAll(PermissionUtil.getMissingContactsPermissions(activity));
                        }
                        PermissionUtil.requestPermissions(missingPermissions,
                                (Activity) activity, PermissionUtil.REQUEST_CONTACTS);
                    }

                });
            } else if (showRationale) {
                // Builds a comma-separated list of permission names that are still missing and
                // counts them. For example, missing phone-state and call-log permissions with
                // calls filtered give two names joined by ", " and a count of 2.
                StringBuilder permissionList = new StringBuilder();
                StringBuilder itsPlural = new StringBuilder();
                StringBuilder thisThem = new StringBuilder();
                int count = 0;

                if (requestPhone) {
                    if (!PermissionUtil.hasPhoneStatePermission(activity)) {
                        permissionList.append(activity.getString(R.string.phone));
                        count++;
                    }

                    if (requestContacts) {
                        if (!PermissionUtil.hasContactsPermission(activity)) {
                            if (count == 0) {
                                permissionList.append(activity.getString(R.string.contact));
                            } else {
                                permissionList.append(", ").append(activity.getString(R.string.contact));
                            }
                            count++;
                        }

                        if (!PermissionUtil.hasCallLogPermission(activity)) {
                            if (count == 0) {
                                permissionList.append(activity.getString(R.string.call_log));
                            } else {
                                permissionList.append(", ").append(activity.getString(R.string.call_log));
                            }
                            count++;
                        }
                    }
                }

                if (requestSms) {
                    if (!PermissionUtil.hasSmsPermission(activity)) {
                        if (count == 0) {
                            permissionList.append(activity.getString(R.string.sms));
                        } else {
                            permissionList.append(", ").append(activity.getString(R.string.sms));
                        }
                        count++;
                    }

                    // The contact entry was already added in the phone branch when requestPhone
                    // and requestContacts are both true, so it is skipped here to avoid listing it twice.
                    if (requestCallLog && !(requestPhone && requestContacts)) {
                        if (!PermissionUtil.hasContactsPermission(activity)) {
                            if (count == 0) {
                                permissionList.append(activity.getString(R.string.contact));
                            } else {
                                permissionList.append(", ").append(activity.getString(R.string.contact));
                            }
                            count++;
                        }
                    }
                }

                // The count picks the wording: 0 shows no dialog; 1 uses the "it" string with no
                // plural suffix; 2 or more use the "them" string and an "s" suffix.
                if (count == 0) {
                    return;
                } else if (count == 1) {
                    thisThem.append(activity.getString(R.string.it));
                } else {
                    thisThem.append(activity.getString(R.string.them));
                    itsPlural.append("s");
                }

                DialogHelper.showDialog(activity, permissionList.toString(), itsPlural.toString(),
                        thisThem.toString());
            } else if (askContacts) {
                // Reached only when nothing is missing and no rationale was asked for, yet a
                // contact filter applies.
                PermissionUtil.requestPhoneSmsPermissions(activity);
            }
        }
    }

    /**
     * Gets if this AppNotificationManager is initialized.
     * */
    public boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Plain holder for one launcher app. The sort in queryLauncherApps reads label, and
     * getAvailableApps copies all three fields into new instances.
     */
    public static class AppEntry {
        public String packageName;
        public String label;
        public Drawable icon;

        public AppEntry(String packageName, String label, Drawable icon) {
            this.packageName = packageName;
            this.icon = icon;
            this.label = label;
        }
    }
}
