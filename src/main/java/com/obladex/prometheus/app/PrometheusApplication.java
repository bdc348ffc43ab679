/*
 * Application entry point that sets up app-wide singletons on creation. Its lifecycle callbacks
 * record the resumed and home activities in static fields, and it decides whether the foreground
 * service runs. onCreate assigns instance first because the static getters read it. It then
 * initializes logging, the API token, screen metrics, the device and sync managers, and finally
 * Zendesk, using IDs from NativeLoader's decrypted config.
 */
package com.obladex.prometheus.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.multidex.MultiDexApplication;

import com.obladex.prometheus.R;
import com.obladex.prometheus.algorithm.NativeLoader;
import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.common.social.SocialSdkManager;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.device.VaporDevice;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.service.appnotifications.AppNotificationsManager;
import com.obladex.prometheus.skin.SkinManager;
import com.obladex.prometheus.ui.HomeStoryActivity;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import unnamed.AnalyticsTracker;
import unnamed.AppSettings;
import unnamed.LocaleConfig;
import unnamed.RemoteLogger;

public class PrometheusApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
    public static PrometheusApplication instance;
    public static Handler mainHandler;
    /**
     * Set on each resume and never cleared, so it may refer to an activity that has since paused
     * or been destroyed.
     */
    public static Activity resumedActivity;
    public static Configuration configuration;
    /**
     * Flipped by the pause and resume callbacks and by markPaused/markResumed, so it reflects
     * whichever of these happened last.
     */
    public static boolean resumed;
    public static float density;
    public static boolean initialized;

    /**
     * Held between HomeStoryActivity's create and destroy callbacks. isHomeStoryAlive also checks
     * isFinishing because finishing comes before destruction.
     */
    public static Activity homeStoryActivity;

    public static void markPaused() {
        resumed = false;
    }

    public static void markResumed() {
        resumed = true;
    }

    public static Activity getResumedActivity() {
        return resumedActivity;
    }

    public static Context getAppContext() {
        // Throws if called before onCreate assigns instance.
        return PrometheusApplication.instance.getApplicationContext();
    }

    // The names other classes call these by.
    public static Context getContext() {
        return getAppContext();
    }

    public static Activity getActiveActivity() {
        return getResumedActivity();
    }

    public static Handler getUiHandler() {
        return getMainHandler();
    }

    public static boolean isHomeScreenAlive() {
        return isHomeStoryAlive();
    }

    public static boolean isActivityVisible() {
        return isResumed();
    }

    public static PrometheusApplication getInstance() {
        return PrometheusApplication.instance;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static boolean isResumed() {
        return resumed;
    }

    public static boolean isHomeStoryAlive() {
        return homeStoryActivity != null && !homeStoryActivity.isFinishing();
    }

    public final void registerComponents() {
        SocialSdkManager.sharedInstance().initialize(this);
        UserEventManager.sharedInstance().initialize(this);
    }

    public void startPrometheusService() {
        // From API 26, a service started from the background must use startForegroundService, and
        // the service then has to call startForeground promptly.
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(PrometheusService.getStartIntent(this));
        } else {
            startService(PrometheusService.getStartIntent(this));
        }
    }

    public void startStickyService() {
        Device connectedDevice = DeviceManager.getInstance().getCurrentDevice();
        Log.e("PrometheusApplication", "startStickyService - device: " + connectedDevice);
        // The service can run only for a valid, non-deprecated device that is not a VaporDevice. A
        // null device or any other device stops it.
        if (connectedDevice != null && connectedDevice.isValid() && !connectedDevice.isDeprecated() && !(connectedDevice instanceof VaporDevice)) {
            String serialNumber = connectedDevice.getSerialNumber();
            boolean isMuted = AppNotificationsManager.getInstance().isMuted(serialNumber);
            boolean isCallsEnabled = AppNotificationsManager.getInstance().isAppNotificationEnabled(serialNumber, "calls");
            boolean isTextsEnabled = AppNotificationsManager.getInstance().isAppNotificationEnabled(serialNumber, "texts");
            // Even with such a device, the service is stopped for Shine, Flash or Flare
            // pedometers, when the device is muted, or when call and text notifications are both
            // off. For example, calls off and texts on keeps it running.
            if ((connectedDevice.getPedometer().isShineDevice() | connectedDevice.getPedometer().isFlashDevice() | connectedDevice.getPedometer().isFlareDevice()) || isMuted || (!isCallsEnabled && !isTextsEnabled)) {
                stopPrometheusService();
            } else {
                startPrometheusService();
            }
        } else {
            stopPrometheusService();
        }
    }


    public void stopPrometheusService() {
        // Uses the same intent as the start methods, so it targets the service they started.
        stopService(PrometheusService.getStartIntent(this));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (activity instanceof HomeStoryActivity) {
            RemoteLogger.d("PrometheusApplication", "onActivityCreated: HomeStoryActivity");
            homeStoryActivity = activity;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof HomeStoryActivity) {
            RemoteLogger.d("PrometheusApplication", "onActivityDestroyed: HomeStoryActivity");
            homeStoryActivity = null;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumed = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        PrometheusApplication.resumedActivity = activity;
        resumed = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The configuration stored earlier supplies the previous locale. It is replaced before the
        // comparison so that later changes compare against this one.
        Locale systemLocale = PrometheusApplication.configuration.locale;
        Locale deviceLocale = newConfig.locale;
        PrometheusApplication.configuration = new Configuration(newConfig);
        // The language is reloaded only when the locale actually differs, not on rotation or other
        // configuration changes.
        if (!systemLocale.equals(deviceLocale)) {
            RemoteLogger.d("PrometheusApplication", "Locale changed from " + systemLocale + " to " + deviceLocale);
            PrometheusConfig.loadLanguage(deviceLocale);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that static accessors such as getAppContext work from here on.
        instance = this;

        // A logging setup failure is printed and does not stop startup.
        try {
            RemoteLogger.initLogger();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mainHandler = new Handler(getMainLooper());
        // Copied so that onConfigurationChanged has the starting locale to compare against.
        PrometheusApplication.configuration = new Configuration(getResources().getConfiguration());
        this.registerActivityLifecycleCallbacks(this);

        PrometheusApi.getInstance(this).ensureV0Token();

        // Screen size and density are captured once at startup, and this class does not update
        // them later.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        LocaleConfig.screenWidth = metrics.widthPixels;
        LocaleConfig.screenHeight = metrics.heightPixels;
        PrometheusApplication.density = metrics.density;

        AnalyticsTracker.getInstance().start(this);
        DeviceManager.getInstance().init(this);
        CommunicateManager.getInstance().registerPebbleSyncResultHandler();

        registerComponents();
        startStickyService();
        SkinManager.getInstance(this).init();

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.fontGothamRegular))
                .build());

        AppSettings.setEnabled(true);

        // Zendesk receives appId and clientId from the decrypted native configuration.
        ZendeskConfig.INSTANCE.init(this, PrometheusConfig.zendeskDomain, NativeLoader.getInstance().getConfig().appId, NativeLoader.getInstance().getConfig().clientId);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
