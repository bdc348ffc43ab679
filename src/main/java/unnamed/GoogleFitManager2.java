package unnamed;

import android.content.Context;

import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.utils.GmsUtils;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.service.SyncDataUploader;
import com.obladex.prometheus.service.googlefit.GoogleFitManager;

/**
 * The Google Fit work that the main screen, a drive session and a finished sync start. A profile
 * in standalone mode counts its activity through Google Fit: its import client is connected and its
 * sessions are brought in by the standalone sync. Exporting sends the sessions waiting for Google
 * Fit.
 */
public class GoogleFitManager2 {
    private static final GoogleFitManager2 sInstance = new GoogleFitManager2();

    public static GoogleFitManager2 getInstance() {
        return sInstance;
    }

    public void connect() {
        Context context = PrometheusApplication.getContext();
        if (isStandaloneMode() && GmsUtils.isGooglePlayServiceAvailable(context)) {
            GoogleFitManager.getInstance(context).connectClientIfNotConnected(
                    GoogleFitManager.CLIENT_TYPE_IMPORT_FROM_GOOGLE_FIT);
        }
    }

    public void sync() {
        if (isStandaloneMode()) {
            CommunicateManager.getInstance().startManualSync(true);
        }
    }

    public void exportData() {
        SyncDataUploader.getInstance().startExportToGoogleFit();
    }

    private boolean isStandaloneMode() {
        return ProfileManager.getInstance().getProfile().isStandaloneMode();
    }
}
