package com.obladex.prometheus.ui.home.tagging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.ShineNumberPicker;
import com.obladex.prometheus.database.WeightDayQueryManager;
import com.obladex.prometheus.model.WeightSession;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.ui.HomeStoryActivity;
import com.obladex.prometheus.ui.home.HomeTimelineTest;
import com.obladex.prometheus.ui.home.uidata.WeightUIData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeightTest {
    @Rule public ServerStandIn server = new ServerStandIn();

    @Test
    public void theDaysWeightIsRecordedAndEdited() {
        HomeTimelineTest.signIn();
        HomeStoryActivity home = HomeTimelineTest.openHome();

        // record: the FAB's weight button, a weight picked, save
        home.findViewById(R.id.tag_weight).performClick();
        SessionDetailsEditorActivity editor = Robolectric.buildActivity(SessionDetailsEditorActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        // the enabled save button is drawn in the editor's colour, not the skin's grey
        View save = editor.findViewById(R.id.btn_right);
        Bitmap drawn = Bitmap.createBitmap(save.getWidth(), save.getHeight(), Bitmap.Config.ARGB_8888);
        save.draw(new Canvas(drawn));
        assertEquals(editor.getResources().getColor(R.color.story_blue), drawn.getPixel(save.getWidth() / 2, save.getHeight() / 4));
        double picked = pickWeight(editor, 60);
        editor.findViewById(R.id.btn_right).performClick();
        HomeTimelineTest.awaitFinish(editor);
        assertEquals(1, weightsToday().size());
        assertEquals(picked, weightsToday().get(0).getWeight(), 0.1);

        // edit: the weight's card on the timeline, another weight, save
        shadowOf(Looper.getMainLooper()).idle();
        HomeTimelineTest.findInStory(home.findViewById(R.id.home_story_vp), v -> v.getId() == R.id.misfitx_story_card_action_edit
                && HomeTimelineTest.cardOf(v).getTag() instanceof WeightUIData).performClick();
        editor = Robolectric.buildActivity(SessionDetailsEditorActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        double edited = pickWeight(editor, 70);
        editor.findViewById(R.id.btn_right).performClick();
        HomeTimelineTest.awaitFinish(editor);
        assertEquals(1, weightsToday().size());
        assertEquals(edited, weightsToday().get(0).getWeight(), 0.1);
        assertEquals(10, edited - picked, 0.1);
    }

    private static List<WeightSession> weightsToday() {
        return WeightDayQueryManager.getInstance().findWeightDayByDate(HomeTimelineTest.day(0)).getSessions();
    }

    /** The weight field's picker: its whole-pounds wheel at the given step, then OK; returns the pounds shown. */
    private static double pickWeight(SessionDetailsEditorActivity editor, int wheelIndex) {
        TextView field = (TextView) HomeTimelineTest.find(editor.getWindow().getDecorView(), v -> v.getId() == R.id.value_field
                && ((TextView) v).getText().toString().contains(editor.getString(R.string.lbs)));
        field.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((ShineNumberPicker) picker.findViewById(R.id.integral_weight_picker)).setValue(wheelIndex);
        HomeTimelineTest.clickText(picker, editor.getString(R.string.alert_ok));
        return Double.parseDouble(field.getText().toString().replaceAll("[^0-9.]", ""));
    }
}
