package com.db.chart.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.Axis;
import unnamed.EntryClickListener;
import unnamed.LabelStyle;
import unnamed.LineChartSet;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TmpUipartsChartCheck {
    @Test
    public void draws() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(a).inflate(com.obladex.prometheus.R.layout.misfitx_line_chart_view, null);
        LineChartView v = root.findViewById(com.obladex.prometheus.R.id.misfitx_linechart);
        final int[] hit = {-1, -1};
        v.setOnEntryClickListener(new EntryClickListener() {
            public void onClick(int s, int e, Rect r) { hit[0] = s; hit[1] = e; System.out.println("rect " + r); }
        });
        LineChartSet set = new LineChartSet();
        set.addEntries(new String[]{"M","T","W","T","F","S","S"}, new float[]{100, -1, 300, 400, 200, 900, 50}, 3);
        set.setFilled(true); set.setDashed(true); set.setColors(new int[]{0x66ff0000, 0}); set.setLabel("empty");
        v.d();
        v.a(set);
        Paint p = new Paint();
        v.a(5f).a(p).b(p).b(false).a(Axis.Position.OUTSIDE).c(false).a(LabelStyle.Type.NONE).b(0xff000000)
            .a(0f, 1000f, 1000f).a(500f, "500", p, p, p, "pts");
        v.a(com.obladex.prometheus.R.drawable.ic_summary_goal);
        v.e();
        root.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 700, 400);
        assertEquals(700, v.getWidth()); assertEquals(400, v.getHeight());
        Bitmap b = Bitmap.createBitmap(700, 400, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        for (int i = 0; i < 7; i++) System.out.println(set.getEntries().get(i));
        int x = (int) set.getEntries().get(2).getX(), y = (int) set.getEntries().get(2).getY();
        v.a(x + 3, y - 3);
        assertEquals(0, hit[0]); assertEquals(2, hit[1]);
        v.a(new TextView(a));
        assertEquals(1, v.getChildCount());
    }
}
