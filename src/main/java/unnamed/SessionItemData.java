package unnamed;

import com.obladex.prometheus.model.HeartRateSession;
import com.obladex.prometheus.ui.home.uidata.HeartRateUiData;

/**
 * A heart rate session on the timeline (HeartRateUiData) under the names the story list and its
 * card use.
 */
public class SessionItemData extends HeartRateUiData {

    public SessionItemData(HeartRateSession session, long timezoneOffset) {
        super(session, timezoneOffset);
    }

    public float[] getEcgValues() {
        return getEcgData();
    }

    public String getSubTitle() {
        return getTimeString();
    }

    public HeartRateSession getSessionId() {
        return getSession();
    }
}
