/*
 * Loads application settings once, when the class is first used. The static block reads key-value
 * pairs from the production.properties asset into public static fields. It then derives the UI
 * language from the default locale and a country code from the telephony service. Other code reads
 * the fields directly, and any key missing from the asset, or an asset that cannot be read, leaves
 * its field null.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obladex.prometheus.app.PrometheusApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Properties;

public class AppConfig {
    public static String apiServer;
    public static String apiServerV1;
    public static String appGalleryUrl;
    public static String appGalleryQqIntegrationUri;
    public static String baseUrl;
    public static String countryIso;
    public static String developerUrlBase;
    public static String language;
    public static String linkApiServer;
    public static String mapMyFitnessUrl;
    public static String productIdLapCounting;
    public static String runKeeperUrl;
    public static String supportedLanguages;
    public static String zendeskDomain;

    static {
        AppConfig.supportedLanguages = "en,ar,de,es,fr,he,it,iw,ja,ko,ms,pt,ru,th,tr,zh";
        // An empty Properties comes back when the context is null or the asset cannot be read, so
        // the getProperty calls below then give null instead of failing.
        Properties properties = AppConfig.loadProperties(PrometheusApplication.getAppContext());
        AppConfig.apiServer = properties.getProperty("API_SERVER");
        AppConfig.apiServerV1 = properties.getProperty("API_SERVER_V1");
        AppConfig.linkApiServer = properties.getProperty("LINK_API_SERVER");
        properties.getProperty("PARSE_SERVER");
        AppConfig.appGalleryUrl = properties.getProperty("APPGALLERY_URL");
        AppConfig.runKeeperUrl = properties.getProperty("RUNKEEPER");
        AppConfig.mapMyFitnessUrl = properties.getProperty("MAPMYFITNESS");
        AppConfig.appGalleryQqIntegrationUri = properties.getProperty("APPGALLERY_QQ_INTEGRATION_URI");
        AppConfig.developerUrlBase = properties.getProperty("DEVELOPER_URL_BASE");
        AppConfig.productIdLapCounting = properties.getProperty("PRODUCT_ID_LAP_COUNTING");
        AppConfig.initLanguage(Locale.getDefault());
        AppConfig.initCountryIso();
        AppConfig.zendeskDomain = properties.getProperty("ZENDESK_DOMAIN");
    }

    public AppConfig() {
        super();
    }

    public static Properties loadProperties(Context context) {
        Properties res = new Properties();
        // A null context skips reading; an IOException is swallowed, and try-with-resources closes
        // the UTF-8 reader and the asset stream on every path.
        if (context != null) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("production.properties"), "UTF-8"))) {
                res.load(reader);
            } catch (IOException ignored) {
            }
        }

        return res;
    }

    public static boolean isSupportedLanguage(String code) {
        // Substring search over the comma-joined list: "de" and "zh" pass, "nl" fails.
        boolean ret = AppConfig.supportedLanguages.contains(code) ? true : false;
        return ret;
    }

    public static void initLanguage(Locale locale) {
        String lan2 = locale.getLanguage().toLowerCase(locale);
        if (AppConfig.isSupportedLanguage(lan2)) {
            // Chinese also needs a region: zh_CN gives "zh-hans", zh_TW gives "zh-hant", and any
            // other region, e.g. zh_HK, falls back to "en".
            if (lan2.equals("zh")) {
                String country = locale.getCountry().toLowerCase(locale);
                if (country.equals("cn")) {
                    lan2 = "zh-hans";
                }
                else if (country.equals("tw")) {
                    lan2 = "zh-hant";
                }
                else {
                    lan2 = "en";
                }
            }
        }
        else {
            // Unlisted codes, e.g. "nl", become "en"; listed non-Chinese codes are stored as they
            // are.
            lan2 = "en";
        }
        AppConfig.language = lan2;
    }

    public static void initCountryIso() {
        TelephonyManager telephonyManager = (TelephonyManager)PrometheusApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // The SIM country is preferred; an empty or null one falls through to the registered
            // network's country.
            AppConfig.countryIso = telephonyManager.getSimCountryIso();
            if (TextUtils.isEmpty(AppConfig.countryIso)) {
                AppConfig.countryIso = telephonyManager.getNetworkCountryIso();
            }
        }

        // Without a telephony service, or with no answer from either lookup, the field ends as an
        // empty string and never stays null.
        if (AppConfig.countryIso == null) {
            AppConfig.countryIso = "";
        }
    }
}
