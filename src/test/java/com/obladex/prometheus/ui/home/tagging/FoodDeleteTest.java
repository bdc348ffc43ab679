package com.obladex.prometheus.ui.home.tagging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.obladex.prometheus.R;
import com.obladex.prometheus.database.FoodDayQueryManager;
import com.obladex.prometheus.service.HomeDataLoader;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;
import com.obladex.prometheus.ui.HomeStoryActivity;
import com.obladex.prometheus.ui.home.HomeTimelineTest;
import com.obladex.prometheus.ui.home.uidata.FoodUIData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FoodDeleteTest {
    @Rule public ServerStandIn server = new ServerStandIn();

    @Test
    public void aDeletedMealIsGoneFromThePhoneToo() {
        HomeTimelineTest.signIn();
        HomeStoryActivity home = HomeTimelineTest.openHome();
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeTimelineTest.tagMeal(home);
        HomeTimelineTest.tagMeal(home);

        // the next start shows both; a meal card's Delete, Yes: the phone keeps what the server keeps
        home = HomeTimelineTest.openHome();
        deleteAMeal(home, 1);
        assertEquals(1, FoodDayQueryManager.getInstance().findFoodDayByDate(HomeTimelineTest.day(0)).getItems().size());
        deleteAMeal(home, 0);
        assertTrue(FoodDayQueryManager.getInstance().findFoodDayByDate(HomeTimelineTest.day(0)).getItems().isEmpty());
    }

    /** A meal card's Delete, then Yes; waits until home shows the meals left. */
    private static void deleteAMeal(HomeStoryActivity home, int left) {
        HomeTimelineTest.findInStory(home.findViewById(R.id.home_story_vp), v -> v.getId() == R.id.misfitx_story_card_food_del).performClick();
        HomeTimelineTest.clickText(ShadowDialog.getLatestDialog(), home.getString(R.string.alert_yes));
        assertTrue(SignedInUser.await(() -> HomeDataLoader.getInstance().getStoryDataHashMap().get(HomeTimelineTest.day(0))
                .stream().filter(card -> card.getData() instanceof FoodUIData).count() == left));
    }
}
