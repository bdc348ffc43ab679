package com.obladex.prometheus.link;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.link.enums.ButtonAction;
import com.obladex.prometheus.link.enums.ButtonGesture;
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

/** The button screen's service actions (IFTTT, Harmony, ring my phone) open their screens. */
@RunWith(RobolectricTestRunner.class)
public class ButtonActionScreensTest {

    @Rule
    public ServerStandIn server = new ServerStandIn();

    /** The button screen for the double press, with the tab of that mode chosen. */
    static AssignActionActivity openButtonScreen(int mode) {
        AssignActionActivity screen = Robolectric.buildActivity(AssignActionActivity.class, AssignActionActivity.createIntent(
                RuntimeEnvironment.getApplication(), new Button.MappingData(ButtonGesture.DOUBLE_PRESS, 0, null))).setup().get();
        screen.onModeSelected(screen.modesContainer.findViewWithTag(mode), mode);
        return screen;
    }

    static void tapLink(AssignActionActivity screen, int action) {
        ListView commands = screen.findViewById(R.id.activity_change_command_list_view);
        for (int i = 0; i < commands.getAdapter().getCount(); i++) {
            if (screen.commandAdapter.getItem(i).getAction() == action) {
                commands.getAdapter().getView(i, null, commands).findViewById(R.id.item_change_command_relative_layout_button_link).performClick();
                return;
            }
        }
        throw new AssertionError("no row for action " + action);
    }

    @Test
    public void serviceActionsOpenTheirScreens() throws Exception {
        LinkedTracker.signedInAndLinked("action-screens@example.com");
        AssignActionActivity screen = openButtonScreen(0);
        for (int action : new int[]{ButtonAction.APP_IF, ButtonAction.APP_HARMONY, ButtonAction.APP_RING_MY_PHONE}) {
            tapLink(screen, action);
            Intent opened = shadowOf(screen).getNextStartedActivity();
            Activity actionScreen = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName())
                    .asSubclass(Activity.class), opened).setup().get();
            assertFalse(opened.getComponent().getClassName(), actionScreen.isFinishing());
        }
    }
}
