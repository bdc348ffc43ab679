/*
 * Holds server endpoints, service keys and localization values as static fields, filled once when
 * the class loads. The static block reads assets/production.properties through getProperties and
 * copies each key into its field, so a key absent from the file leaves its field null. It also
 * derives the UI language from the default locale and the country from the telephony service.
 * SKIP_SYNC_IN_LINKING_FLOW, language and country are public and mutable, so other code can change
 * them after loading.
 */
package com.obladex.prometheus.app;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Properties;

import junit.framework.Assert;

public class PrometheusConfig {

    private static final String TAG = PrometheusConfig.class.getSimpleName();

    public static boolean SKIP_SYNC_IN_LINKING_FLOW = false;

    public static String apiServer;
    public static String apiServerV1;
    public static String apiKey;
    public static String linkApiServer;
    public static String linkApiKey;
    public static String pubKey;
    public static String pubKey2;
    public static String flurryKey;
    public static String hockeyKey;

    public static String wechatAppId;
    public static String wechatOfficialAccountId;
    public static String weiboAppKey;

    public static String helpshiftApiKey;
    public static String helpshiftDomain;
    public static String helpshiftAppId;

    public static String sumologicLogSource;

    public static String parseServer;
    public static String parseAppId;
    public static String parseClientKey;
    public static String appGalleryHost;
    public static String appGalleryUrl;

    public static String runkeeperNotifyUrl;
    public static String mapmyfitnessNotifyUrl;
    public static String appGalleryQQIntegration;
    public static String fakeAuthToken;
    public static String developerUrlBase;
    public static String googlePlayPublicKey;
    public static String iapProductIdLapCounting;
    public static String zendeskClientId;
    public static String zendeskAppId;
    public static String zendeskDomain;

    static {
        // With a null application context this is an empty Properties, so every field read from it
        // below becomes null instead of failing.
        Properties properties = getProperties(PrometheusApplication.getContext());
        fakeAuthToken = "";
        apiServer = properties.getProperty("API_SERVER");
        apiServerV1 = properties.getProperty("API_SERVER_V1");
        apiKey = properties.getProperty("API_KEY");
        linkApiServer = properties.getProperty("LINK_API_SERVER");
        linkApiKey = properties.getProperty("LINK_API_KEY");
        pubKey = properties.getProperty("PUB_KEY");
        pubKey2 = properties.getProperty("PUB_KEY_2");
        flurryKey = properties.getProperty("FLURRY_KEY");
        hockeyKey = properties.getProperty("HOCKEYAPP_KEY");
        wechatAppId = properties.getProperty("WECHAT_APPID");
        wechatOfficialAccountId = properties.getProperty("WECHAT_OFFICIAL_ACCOUNT_ID");
        weiboAppKey = properties.getProperty("WEIBO_APP_KEY");
        helpshiftApiKey = properties.getProperty("HELPSHIFT_API_KEY");
        helpshiftDomain = properties.getProperty("HELPSHIFT_DOMAIN");
        helpshiftAppId = properties.getProperty("HELPSHIFT_APP_ID");
        sumologicLogSource = properties.getProperty("SUMOLOGIC_LOG_SOURCE");
        parseServer = properties.getProperty("PARSE_SERVER");
        parseAppId = properties.getProperty("PARSE_APP_ID");
        parseClientKey = properties.getProperty("PARSE_CLIENT_KEY");
        appGalleryHost = properties.getProperty("APPGALLERY_HOST");
        appGalleryUrl = properties.getProperty("APPGALLERY_URL");

        runkeeperNotifyUrl = properties.getProperty("RUNKEEPER");
        mapmyfitnessNotifyUrl = properties.getProperty("MAPMYFITNESS");
        appGalleryQQIntegration = properties.getProperty("APPGALLERY_QQ_INTEGRATION_URI");
        developerUrlBase = properties.getProperty("DEVELOPER_URL_BASE");
        googlePlayPublicKey = properties.getProperty("GOOGLE_PLAY_PUBLIC_KEY");
        iapProductIdLapCounting = properties.getProperty("PRODUCT_ID_LAP_COUNTING");
        // Runs with the default locale at load time; because loadLanguage is public, callers can
        // run it again later with another locale.
        loadLanguage(Locale.getDefault());
        loadCountry();
        zendeskClientId = properties.getProperty("ZENDESK_CLIENT_ID");
        zendeskAppId = properties.getProperty("ZENDESK_APP_ID");
        zendeskDomain = properties.getProperty("ZENDESK_DOMAIN");

    }

    /**
     * Returns the parsed production.properties asset, or an empty Properties when context is null.
     * A read failure makes the JUnit assertion throw AssertionFailedError, and during the static
     * block that stops this class from loading.
     */
    public static Properties getProperties(Context context) {
        Properties properties = new Properties();
        if (context != null) {
            String configFileName = "production.properties";
            BufferedReader propertiesReader = null;
            try {
                propertiesReader = new BufferedReader(new InputStreamReader(context.getAssets()
                        .open(configFileName), "UTF-8"));
                properties.load(propertiesReader);
            } catch (IOException e) {
                Assert.assertTrue("Cannot load configurations file!", false);
            } finally {
                // The reader is closed whether loading succeeded or failed, and an error while
                // closing is ignored.
                if (propertiesReader != null) {
                    try {
                        propertiesReader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return properties;
    }

    //========================localization========================
    public static String language;
    public static String country;

    private static final String languagesSupport = "en,ar,de,es,fr,he,it,iw,ja,ko,ms,pt,ru,th,tr,zh";

    /**
     * The test is a substring match on the comma-joined list, not a lookup of whole codes, so a
     * fragment such as "n" or "," also returns true.
     */
    public static boolean isSupported(String language) {
        return languagesSupport.contains(language);
    }

    /**
     * Stores one of the listed codes, or zh-hans, zh-hant or en, in the static language field.
     * Examples: fr_CA gives fr, zh_CN gives zh-hans, zh_TW gives zh-hant, zh_HK falls back to en,
     * and an unlisted language gives en.
     */
    public static void loadLanguage(Locale locale) {
        String language = locale.getLanguage().toLowerCase(locale);
        if (!isSupported(language)) {
            language = "en";
        } else if (language.equals("zh")) {
            String country = locale.getCountry().toLowerCase(locale);
            if (country.equals("cn")) {
                language = "zh-hans";
            } else if (country.equals("tw")) {
                language = "zh-hant";
            } else {
                language = "en";
            }
        }
        // Qualified because the local variable shadows the static field.
        PrometheusConfig.language = language;

    }

    /**
     * Prefers the SIM's country code and falls back to the network's when that is empty; with no
     * context or no telephony service, both lookups are skipped. A null result is then replaced by
     * "", so country is never null after loading, though it may be empty.
     */
    private static void loadCountry() {
        Context context = PrometheusApplication.getContext();
        TelephonyManager manager = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            country = manager.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = manager.getNetworkCountryIso();
            }
        }

        if (country == null) {
            country = "";
        }
    }
}
