package com.obladex.prometheus.ui.home.adapters;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.home.uidata.DailyActivityUIData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivitySummaryListAdapterTest {

    private static DailyActivityUIData day(String name, int points) {
        DailyActivityUIData data = new DailyActivityUIData();
        data.setDayName(name);
        data.setDate("Jan 1");
        data.setPoints(points);
        data.setActivityGoalValue(600);
        return data;
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsFollowTheTitleAndADayWithoutDataShowsADash() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivitySummaryListAdapter adapter = new ActivitySummaryListAdapter(activity,
                Arrays.asList(day("Monday", 640), day("Tuesday", -1)), "This week",
                new View(activity), new View(activity));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));

        // header, title, two days, footer
        assertEquals(5, adapter.getItemCount());
        StorySummaryListAdapter.ViewHolder monday = adapter.onCreateViewHolder(list, adapter.getItemViewType(2));
        adapter.onBindViewHolder(monday, 2);
        StorySummaryListAdapter.ViewHolder tuesday = adapter.onCreateViewHolder(list, adapter.getItemViewType(3));
        adapter.onBindViewHolder(tuesday, 3);

        assertEquals("Monday", text(monday, R.id.remaining_card_item_day_name));
        assertEquals("640", text(monday, R.id.remaining_card_item_number));
        assertEquals("Tuesday", text(tuesday, R.id.remaining_card_item_day_name));
        assertEquals("-", text(tuesday, R.id.remaining_card_item_number));
        assertEquals(activity.getString(R.string.points), text(tuesday, R.id.remaining_card_item_unit));
    }
}
