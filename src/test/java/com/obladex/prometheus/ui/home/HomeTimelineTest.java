package com.obladex.prometheus.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obladex.prometheus.R;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.common.widget.AbstractStoryCardView;
import com.obladex.prometheus.common.widget.FoodStoryCardView;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.algorithm.DailyUserDataBuilder;
import com.obladex.prometheus.database.ActivityDayQueryManager;
import com.obladex.prometheus.database.FoodDayQueryManager;
import com.obladex.prometheus.database.SleepDayQueryManager;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.DriveSession;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.SleepDay;
import com.obladex.prometheus.service.AlgorithmUtil;
import com.obladex.prometheus.service.HomeDataLoader;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.service.TimelineDayService;
import com.obladex.prometheus.testing.Answer;
import com.obladex.prometheus.testing.LinkedTracker;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.ui.crop.CropActivity;
import com.obladex.prometheus.ui.home.tagging.SessionDetailsEditorActivity;
import com.obladex.prometheus.ui.home.uidata.DriveUIData;
import com.obladex.prometheus.ui.home.uidata.FoodUIData;
import com.obladex.prometheus.ui.home.uidata.SleepUIData;
import com.obladex.prometheus.testing.SignedInUser;
import com.obladex.prometheus.ui.HomeStoryActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;


@RunWith(RobolectricTestRunner.class)
public class HomeTimelineTest {
    @Rule public ServerStandIn server = new ServerStandIn();

    /** A new user signed up through the app's own screens, with a linked tracker (SignedInUser). */
    public static void signIn() {
        // a test after another one in this process: the home data loader of a new process, whose
        // last load's answer the looper reset between tests dropped
        newHomeDataLoader();
        SignedInUser.signUpWithDevice("ann@example.com", "Secret123");
        // a user of a week: home shows the days since the server created the profile, so the
        // profile's creation goes back a week on the server (the app's own update sends no
        // createdAt, and home's load fetches the profile again) and on the phone
        Profile profile = ProfileService.getInstance().getCurrentProfile();
        profile.setCreatedAt(System.currentTimeMillis() / 1000 - 7 * 86400);
        Answer<ProfileRequest> updated = new Answer<>();
        try {
            ProfileRequest.buildUpdateProfileRequest(new JSONObject().put("profile", new JSONObject().put("createdAt", profile.getCreatedAt())), updated).execute();
            assertTrue(updated.await().error == null);
        } catch (InterruptedException | JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The home data loader of a new process of the app. */
    public static void newHomeDataLoader() {
        try {
            java.lang.reflect.Field loader = HomeDataLoader.class.getDeclaredField("sInstance");
            loader.setAccessible(true);
            loader.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** From the launcher through the loading screen to the home screen, as the app goes. */
    public static HomeStoryActivity openHome() {
        HomeStoryActivity home = SignedInUser.openHome(SignedInUser.openLauncher());
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    public static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static String day(int daysAgo) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    public static List<String> texts(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    @Test
    public void homeShowsTheStoredDaysAndMovesBetweenThem() {
        signIn();
        ActivityDayQueryManager.getInstance().batchSaveActivityDayToLocal(Arrays.asList(PrometheusUtils.gson.fromJson(
                "[{\"date\":\"" + day(1) + "\",\"steps\":1234,\"sessions\":[]},"
                + "{\"date\":\"" + day(0) + "\",\"steps\":4321,\"sessions\":[]}]", ActivityDay[].class)));
        long woke = System.currentTimeMillis() / 1000 - 600;
        SleepDayQueryManager.getInstance().batchSaveSleepDayToLocal(Arrays.asList(PrometheusUtils.gson.fromJson(
                "[{\"id\":\"night\",\"date\":\"" + day(0) + "\",\"sleep_duration\":5400,\"sessions\":[{\"id\":\"s1\",\"real_start_time\":"
                + (woke - 5400) + ",\"real_end_time\":" + woke + ",\"sleep_duration\":5400,\"timestamp\":" + woke + "}]}]", SleepDay[].class)));
        HomeStoryActivity home = openHome();
        ViewPager story = home.findViewById(R.id.home_story_vp);
        int today = story.getAdapter().getCount() - 1;
        assertEquals(today, story.getCurrentItem());
        assertTrue(texts(home.findViewById(R.id.misfitx_number_card), new ArrayList<>()).contains("4321"));
        // the day's ring and number card take their skin's colours, not the transparent 0
        assertNotEquals(0, ((TextView) home.findViewById(R.id.misfitx_sleep_text_view)).getCurrentTextColor());
        assertNotEquals(0, ((TextView) home.findViewById(R.id.misfitx_number_card_text_31)).getCurrentTextColor());
        View night = findInStory(story, v -> v instanceof AbstractStoryCardView && v.getTag() instanceof SleepUIData);
        assertTrue(texts(night, new ArrayList<>()).contains("1:30"));
        scrollStory(story, -100000);
        story.setCurrentItem(today - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(home.findViewById(R.id.misfitx_number_card), new ArrayList<>()).contains("1234"));

        // the week and month summaries: the toolbar's day/week/month choice
        android.widget.Spinner period = home.findViewById(R.id.action_choose_graph_type_spinner);
        period.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(storyTexts(story).contains(home.getString(R.string.this_week)));
        period.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(storyTexts(story).contains(home.getString(R.string.this_month)));
    }

    @Test
    public void foodTaggedFromTheFabShowsOnTheDayAndIsStored() {
        signIn();
        HomeStoryActivity home = openHome();
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tagMeal(home);
        assertEquals(1, FoodDayQueryManager.getInstance().findFoodDayByDate(day(0)).getItems().size());
        shadowOf(Looper.getMainLooper()).idle();
        View meal = findInStory(home.findViewById(R.id.home_story_vp), v -> v.getTag() instanceof FoodUIData);
        assertTrue(texts(meal, new ArrayList<>()).contains(home.getString(R.string.foodcard_title_no_meal)));
        // the card shows the photo, a picture loaded from its address on the server, not the placeholder shape
        ImageView shown = ((FoodStoryCardView) cardOf(meal)).backgroundView;
        assertTrue(LinkedTracker.await(() -> shown.getDrawable() instanceof BitmapDrawable));
    }

    @Test
    public void foodPhotoTakenFromTheFabOpensTheEditorWithIt() throws Exception {
        signIn();
        HomeStoryActivity home = openHome();
        // home's start asks for the call and text permissions: declined
        answerPermissions(home, false);
        // the FAB's food button, Take photo, the camera's photo, cropped, then the tag editor
        home.findViewById(R.id.tag_food_day).performClick();
        clickText(ShadowDialog.getLatestDialog(), home.getString(R.string.take_photo));
        takePhoto(home);
        Intent cropIntent = shadowOf(home).getNextStartedActivity();
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().visible().get();
        ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
        shadowOf(home).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(SessionDetailsEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(shadowOf(crop).getResultIntent().getData().toString(), editor.getStringExtra("prometheus.intent.extra.FOOD_URI"));
    }

    /** The FAB's food button, a picture from the library, cropped, then the tag editor's save. */
    public static void tagMeal(HomeStoryActivity home) {
        home.findViewById(R.id.tag_food_day).performClick();
        clickText(ShadowDialog.getLatestDialog(), home.getString(R.string.choose_from_library));
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picture));
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picture));
        SessionDetailsEditorActivity editor = Robolectric.buildActivity(SessionDetailsEditorActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.btn_right).performClick();
        awaitFinish(editor);
    }

    /** The day's sleep card's Edit: the editor it opens, with its start time's field tapped. */
    public static SessionDetailsEditorActivity editSleepStart(HomeStoryActivity home) {
        findInStory(home.findViewById(R.id.home_story_vp), v -> v.getId() == R.id.misfitx_story_card_action_edit
                && cardOf(v).getTag() instanceof SleepUIData).performClick();
        SessionDetailsEditorActivity editor = Robolectric.buildActivity(SessionDetailsEditorActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        List<View> values = new ArrayList<>();
        find(editor.getWindow().getDecorView(), v -> v.getId() == R.id.value_field && !values.add(v));
        values.get(1).performClick();
        return editor;
    }

    /** The phone's permission screen, the next the app opened, answered: all it asks for granted or all declined. */
    public static void answerPermissions(Activity activity, boolean granted) {
        Intent screen;
        do {
            screen = shadowOf(activity).getNextStartedActivity();
        } while (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(screen.getAction()));
        String[] asked = screen.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[asked.length];
        if (granted) {
            shadowOf(activity.getApplication()).grantPermissions(asked);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** Take photo's permissions granted, then the camera's answer: a photo written to the Uri the app gave it. */
    public static void takePhoto(Activity activity) throws java.io.IOException {
        // a phone's shared storage is mounted (Robolectric's starts removed)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        answerPermissions(activity, true);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        try (java.io.OutputStream out = activity.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void aGoalReachedAndAZoneChangeShowTheirCards() {
        signIn();
        // a sync whose session reaches the day's goal: the day's data makes the goal-met event
        long start = System.currentTimeMillis() / 1000 - 600;
        int goal = Settings.currentSettings().getActivityGoal();
        DailyUserDataBuilder.getInstance().buildAndSaveDaysForGoogleFit(new ArrayList<>(Arrays.asList(PrometheusUtils.gson.fromJson(
                "[{\"start_time\":" + start + ",\"duration\":300,\"steps\":900,\"points\":" + goal + "}]", ActivitySession[].class))));
        // the phone taken into another zone, as TimezoneChangeTest takes it: 9 hours east before
        // noon and west after, so that the session's day is today there too, at any hour
        TimeZone zone = TimeZone.getDefault();
        int before = Settings.currentSettings().getTimezoneOffset();
        try {
            int move = (start + before) % 86400 < 12 * 3600 ? 9 * 3600 : -9 * 3600;
            TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(before + move)));
            PrometheusUtils.resetTheCurrentDayValues();
            String change = TimelineDayService.getInstance().buildTimezoneCardTitle(before, DateUtil.getCurrentTimezoneOffset());
            HomeStoryActivity home = openHome();
            View story = home.findViewById(R.id.home_story_vp);
            assertTrue(SignedInUser.await(() -> storyTexts(story).containsAll(Arrays.asList(change, home.getString(R.string.goal_met)))));
            // the week's summary: the synced day's points, uploaded and summed by the server
            ((android.widget.Spinner) home.findViewById(R.id.action_choose_graph_type_spinner)).setSelection(1);
            String points = String.valueOf(AlgorithmUtil.convertRealPointToDisplayPoint(goal));
            assertTrue(SignedInUser.await(() -> storyTexts(story).contains(points)));
        } finally {
            TimeZone.setDefault(zone);
            PrometheusUtils.resetTheCurrentDayValues();
        }
    }

    public static void awaitFinish(Activity activity) {
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    public static View cardOf(View view) {
        while (!(view instanceof AbstractStoryCardView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The day's story as a user scrolls down through it: the texts of every card it shows on the way. */
    public static List<String> storyTexts(View story) {
        List<String> texts = new ArrayList<>();
        scrollStory(story, -100000);
        do {
            texts(story, texts);
        } while (scrollStory(story, 300));
        return texts;
    }

    /** Scrolls the day's story down, as a user does, until a view that matches is on the screen. */
    public static View findInStory(View story, java.util.function.Predicate<View> match) {
        scrollStory(story, -100000);
        View found = find(story, match);
        while (found == null && scrollStory(story, 300)) {
            found = find(story, match);
        }
        return found;
    }

    /** Scrolls the story's list on the screen by dy; false once it goes no further that way. */
    public static boolean scrollStory(View story, int dy) {
        View list = find(story, v -> v instanceof androidx.recyclerview.widget.RecyclerView
                && v.getGlobalVisibleRect(new android.graphics.Rect()));
        if (list == null || !list.canScrollVertically(dy)) {
            return false;
        }
        list.scrollBy(0, dy);
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    public static void clickText(Dialog dialog, String text) {
        find(dialog.getWindow().getDecorView(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())).performClick();
    }

    public static View find(View view, java.util.function.Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aDriveOfTwoSamplesGetsItsCardData() {
        DriveSession drive = new DriveSession();
        drive.setTimestamp(1700000000);
        drive.setTimeInterval(1000);
        drive.setGravityDataArray(new float[] {0.2f, 0.4f});
        assertEquals(2, new DriveUIData(drive, 0).getDriveLabels().length);
    }
}
