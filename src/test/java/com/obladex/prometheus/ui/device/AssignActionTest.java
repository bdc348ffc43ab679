package com.obladex.prometheus.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.evlaria.ble.shine.ActionID;
import com.evlaria.ble.shine.ShineDevice;
import com.obladex.prometheus.R;
import com.obladex.prometheus.link.enums.ButtonAction;
import com.obladex.prometheus.link.model.Button;
import com.obladex.prometheus.testing.LinkedTracker;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.ui.device.linkapp.AssignActionActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ButtonCache;

/** A button action assigned on its screen (the tracker's own activity tagging mode): the tracker takes the mapping and the phone keeps it. */
@RunWith(RobolectricTestRunner.class)
public class AssignActionTest {
    @Rule
    public ServerStandIn server = new ServerStandIn();

    @Test
    public void assignedActionIsKeptAndReachesTheTracker() {
        ShineDevice tracker = LinkedTracker.signedInAndLinked("button-screen@example.com");
        Button.MappingData unassigned = new Button.MappingData(1, 0, null);
        AssignActionActivity screen = Robolectric.buildActivity(AssignActionActivity.class,
                AssignActionActivity.createIntent(RuntimeEnvironment.getApplication(), unassigned)).setup().get();
        ListView commands = screen.findViewById(R.id.activity_change_command_list_view);
        ((android.view.ViewGroup) screen.findViewById(R.id.modes)).getChildAt(1).performClick();
        View tagging = commands.getAdapter().getView(0, null, commands);
        tracker.settings.remove(ActionID.UNMAP_ALL_EVENTS); // left by the link; the new mapping writes it again
        tagging.findViewById(R.id.item_change_command_relative_layout_button_link).performClick();
        assertTrue(LinkedTracker.await(screen::isFinishing));

        Button kept = ButtonCache.getInstance().getButton(tracker.serialNumber);
        assertEquals(ButtonAction.TRACKER_ACTIVITY_TAGGING, kept.getMappings().getData().get(0).getAction());
        assertTrue(tracker.settings.containsKey(ActionID.UNMAP_ALL_EVENTS));
    }
}
