package com.obladex.prometheus.ui.debug;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;

import com.obladex.prometheus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DebugDialogTest {

    @Test
    public void debugEntryClosesTheMenuAndOpensTheDebugTools() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DebugDialog dialog = new DebugDialog(activity);
        dialog.show();
        assertTrue(DebugDialog.isDialogShowing());

        LinearLayout entries = dialog.findViewById(R.id.entries_container);
        assertEquals(5, entries.getChildCount());
        entries.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(DebugDialog.isDialogShowing());
        assertEquals(DebugActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
