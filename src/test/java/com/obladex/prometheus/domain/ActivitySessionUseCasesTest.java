package com.obladex.prometheus.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obladex.prometheus.common.BusProvider;
import com.obladex.prometheus.database.ActivityDayQueryManager;
import com.obladex.prometheus.domain.deletesession.DeleteActivitySessionUseCaseImpl;
import com.obladex.prometheus.domain.savesession.SaveActivitySessionUseCaseImpl;
import com.obladex.prometheus.domain.tagsession.TagActivitySessionUseCaseImpl;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.testing.LinkedTracker;
import com.obladex.prometheus.testing.ServerStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A session tagged by hand, edited and deleted, as the tagging screens run the use cases. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySessionUseCasesTest {
    private static final String DATE = "2026-12-10";
    private static final int START = 1_796_893_200;

    @Rule
    public ServerStandIn server = new ServerStandIn();

    private static ActivitySession stored() {
        ActivityDay day = ActivityDayQueryManager.getInstance().findActivityDayByDay(DATE);
        if (day != null && day.getSessions() != null) {
            for (ActivitySession session : day.getSessions()) {
                if (session.getStartTime() == START) {
                    return session;
                }
            }
        }
        return null;
    }

    @Test
    public void sessionIsTaggedEditedAndDeleted() {
        LinkedTracker.signIn("sessions@example.com");

        new TagActivitySessionUseCaseImpl(BusProvider.getUIBusInstance(), DATE, START, 1800, 1, 2).execute();
        assertTrue(LinkedTracker.await(() -> stored() != null));
        ActivitySession tagged = stored();
        assertEquals(1, tagged.getActivityType());

        ActivitySession edited = new ActivitySession();
        edited.setLocalId(tagged.getLocalId());
        edited.setServerId(tagged.getServerId());
        edited.updateFrom(tagged);
        edited.setActivityType(2);
        edited.setEditingStartTime(tagged.getEditingStartTime());
        edited.setEditingEndTime(tagged.getEditingEndTime());
        SaveActivitySessionUseCaseImpl save = new SaveActivitySessionUseCaseImpl(BusProvider.getUIBusInstance(), tagged, edited);
        assertTrue(save.checkChanged());
        save.execute();
        assertTrue(LinkedTracker.await(() -> stored() != null && stored().getActivityType() == 2));

        new DeleteActivitySessionUseCaseImpl(BusProvider.getUIBusInstance(), stored()).execute();
        assertTrue(LinkedTracker.await(() -> stored() == null));
    }
}
