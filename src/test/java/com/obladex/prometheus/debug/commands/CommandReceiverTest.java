package com.obladex.prometheus.debug.commands;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.obladex.prometheus.R;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;
import com.obladex.prometheus.ui.setting.SettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Developer mode, entered by tapping the version in settings, lets a debug command print its output and the debug lines. */
@RunWith(RobolectricTestRunner.class)
public class CommandReceiverTest {
    @Rule
    public ServerStandIn server = new ServerStandIn();

    @Test
    public void spCommandPrintsThePreferencesInDeveloperMode() {
        SignedInUser.signUp("dev@example.com", "Secret123");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (int i = 0; i < 7; i++) {
            settings.findViewById(R.id.tv_version).performClick();
        }
        Context app = RuntimeEnvironment.getApplication();
        new CommandReceiver().onReceive(app, new Intent(app, CommandReceiver.class).putExtra("command", "sp shared_ref"));
        assertTrue(ShadowLog.getLogsForTag("SpCommand").stream().anyMatch(line -> line.msg.contains("developer_mode")));
        assertTrue(ShadowLog.getLogsForTag(CommandReceiver.logTag).stream().anyMatch(line -> line.msg.startsWith("Start to execute command.")));
    }
}
