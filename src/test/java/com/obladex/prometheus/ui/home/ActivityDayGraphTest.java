package com.obladex.prometheus.ui.home;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.EvlariaActivityGraphView;
import com.obladex.prometheus.ui.home.uidata.ActivityGraphData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The home screen's day graph of activity: one bar per quarter hour. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityDayGraphTest {

    @Test
    public void theDaysLastQuarterHourShowsItsBar() {
        View card = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.fragment_x_activity_graph, null);
        EvlariaActivityGraphView graph = card.findViewById(R.id.misfitx_activity_graph_view);
        int width = 400, height = 200;
        graph.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        graph.layout(0, 0, width, height);

        // a whole day, as HomeDataLoader builds it: 96 slots, activity only in the last one
        List<Float> points = new ArrayList<>(Collections.nCopies(95, 0f));
        points.add(1000f);
        ActivityGraphData day = new ActivityGraphData();
        day.setNumberOfElements(96);
        day.setUnscaledPoints(points);
        graph.setGraphData(day, true);

        Bitmap drawn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        graph.draw(new Canvas(drawn));
        assertEquals(ContextCompat.getColor(graph.getContext(), R.color.color_activity), drawn.getPixel(width - 2, height - 2));
    }
}
