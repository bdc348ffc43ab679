/*
 * Edits the current device's countdown timer: a checkbox turns it on or off and a range bar picks
 * a duration from a resource array, beside a two-page animated tutorial with switching captions.
 * onCreate loads the device values into an original and an edited copy before any view reads them;
 * the save item is enabled only while hasChanges finds a difference. Saving needs a network
 * connection: the values are uploaded, written back to the device object and stored, and the
 * configuration is then sent to the device itself. A failed device send offers "later", which
 * still finishes, or a retry. The result intent carries the saved settings.
 */
package com.obladex.prometheus.ui.device.lapcounting;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.view.ViewPagerWithIndicator;
import com.obladex.prometheus.common.widget.rangeBars.RangeBar;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.communite.Communicator;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.device.LapCountingSettings;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.skin.preference.SkinnableCheckBoxPreference;
import com.obladex.prometheus.ui.BaseActionBarActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.DensityUtil;
import unnamed.DateUtil;
import unnamed.DialogHelper;
import unnamed.NetworkUtils;
import unnamed.PedometerRepository;
import unnamed.PedometerRequest;
import unnamed.RemoteLogger;
import unnamed.ResponseListener;
import unnamed.TimeUtils2;

public class CountdownTimerActivity extends BaseActionBarActivity implements Preference.OnPreferenceChangeListener, ViewSwitcher.ViewFactory {

    private static final String TAG = CountdownTimerActivity.class.getSimpleName();

    /**
     * The current device; it supplies the starting values and receives the saved ones after a
     * successful upload.
     */
    private Device profile;
    /**
     * Last saved state; after a successful upload it refers to the same object as editedSettings.
     */
    private LapCountingSettings.CountdownTimerSettings originalSettings;
    /**
     * Working copy changed by the checkbox and the range bar and compared against originalSettings
     * to enable saving.
     */
    private LapCountingSettings.CountdownTimerSettings editedSettings;

    private SkinnableCheckBoxPreference timerStatePref;

    private View timerSettingsContainer;

    private ViewPagerWithIndicator tutorialPager;
    private TextSwitcher descTextSwitcher;
    private TutorialPage playingPage;
    /**
     * Index of the visible tutorial page, starting at 0; playPage and updateDescription read it.
     */
    private int currentPage;
    private List<TutorialPage> tutorialPages;

    private RangeBar timerPicker;
    private TextView curTimeText;

    /**
     * Durations in seconds, indexed directly by the range bar's right thumb.
     */
    private int[] countdownValues;

    /**
     * Blocks a second save while one is running; cleared on upload error or when the device send
     * succeeds.
     */
    private boolean saving;

    @Override
    public boolean isHomeEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countdown_timer);
        loadSettings();
        initViews();
        updateTimerState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            if (!saving) {
                // Without a network connection nothing is sent, and only the error dialog appears.
                if (NetworkUtils.isNetworkAvailable()) {
                    saving = true;
                    DialogHelper.showProgressDialog(R.string.saving, false);
                    saveSettings();
                } else {
                    DialogHelper.showNetworkErrorDialog();
                    saving = false;
                }

            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadSettings() {
        profile = DeviceManager.getInstance().getCurrentDevice();
        originalSettings = new LapCountingSettings.CountdownTimerSettings(profile.isEnableCountDown(), profile.getCountDownSecs());
        // A copy, so edits do not change the original values that hasChanges compares against.
        editedSettings = originalSettings.copy();
    }

    private void initViews() {
        setupToolbar();
        initPreferences(R.xml.prefs_count_down_timer_settings, (ViewGroup) findViewById(R.id.prefs_container));
        timerSettingsContainer = findViewById(R.id.timer_settings_container);

        countdownValues = getResources().getIntArray(R.array.countdown_values);

        curTimeText = (TextView) findViewById(R.id.cur_countdown_time);
        timerPicker = (RangeBar) findViewById(R.id.countdown_timerPicker);
        timerPicker.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
                // Only the right thumb selects a value; updateRangeBar keeps the left thumb at 0.
                // Refreshing the menu re-runs onPrepareOptionsMenu, which updates the save item's
                // enabled state.
                editedSettings.duration = countdownValues[rightThumbIndex];
                curTimeText.setText(TimeUtils2.formatDuration(getContext(), editedSettings.duration));
                CountdownTimerActivity.this.invalidateOptionsMenu();
            }
        });

        tutorialPages = createTutorialPages();
        tutorialPager = (ViewPagerWithIndicator) findViewById(R.id.countdown_tutorial_vp);
        tutorialPager.setAdapter(new TutorialPagerAdapter());
        // Keeping two pages off screen keeps both tutorial pages and their images attached, and
        // the negative margin of 160 dp makes adjacent pages overlap.
        tutorialPager.setOffscreenPageLimit(2);
        tutorialPager.setPageMargin((int) -DensityUtil.dpToPx(160.0F));
        tutorialPager.setOnPageChangeListener(pageChangeListener);

        descTextSwitcher = (TextSwitcher) findViewById(R.id.page_desc_text_switcher);
        descTextSwitcher.setFactory(this);

        // Fills the caption for page 0.
        updateDescription();
    }

    private List<TutorialPage> createTutorialPages() {
        List<TutorialPage> pages = new ArrayList<>();
        // At least two drawable ids are expected, and each must be an AnimationDrawable because
        // TutorialPage casts it.
        int[] resIds = profile.getTimerAnimationDrawables();
        pages.add(new TutorialPage(resIds[0], R.string.speedo_count_down_desc_1));
        pages.add(new TutorialPage(resIds[1], R.string.speedo_count_down_desc_2));
        return pages;
    }

    private void initPreferences(int preferenceId, ViewGroup root) {
        PreferenceScreen screen = getPreferenceManager().inflateFromResource(this, preferenceId);
        // The XML must define a checkbox with the key "timer_state".
        timerStatePref = (SkinnableCheckBoxPreference) screen.findPreference("timer_state");
        timerStatePref.setChecked(originalSettings.enabled);
        timerStatePref.setOnPreferenceChangeListener(this);
        getPreferenceManager().bindPreferences(screen, root);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == timerStatePref) {
            editedSettings.enabled = (Boolean) newValue;
            if (editedSettings.enabled) {
                timerSettingsContainer.setVisibility(View.VISIBLE);
            } else {
                timerSettingsContainer.setVisibility(View.GONE);
            }
            invalidateOptionsMenu();
            return true;
        }
        return false;
    }

    private void updateRangeBar() {
        // Falls back to the third value when the saved duration is not in the list
        int index = 2;
        for (int i = 0; i < countdownValues.length; i++) {
            if (countdownValues[i] == editedSettings.duration) {
                index = i;
                break;
            }
        }
        timerPicker.setThumbIndices(0, index);
        timerPicker.setCurrentValue(index);
    }

    /**
     * Reads the device rather than editedSettings; it runs only from onCreate, when both hold the
     * same values.
     */
    private void updateTimerState() {
        if (profile.isEnableCountDown()) {
            timerStatePref.setChecked(true);
            timerSettingsContainer.setVisibility(View.VISIBLE);
        } else {
            timerStatePref.setChecked(false);
            timerSettingsContainer.setVisibility(View.GONE);
        }
        updateRangeBar();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the visible page's animation while the activity is paused; onResume starts it
        // again.
        playPage(currentPage, false);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Assumes the save menu's first item is the save action.
        MenuItem saveItem = menu.getItem(0);
        saveItem.setEnabled(hasChanges());
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        playPage(currentPage, true);
    }

    /**
     * While both are disabled, a different duration counts as no change, for example 30 s versus
     * 60 s. When both are enabled, 30 versus 60 returns true, and changing the enabled state
     * always returns true.
     */
    public boolean hasChanges() {
        if (!editedSettings.enabled && !originalSettings.enabled) {
            return false;
        }
        return !(editedSettings.enabled == originalSettings.enabled
                && editedSettings.duration == originalSettings.duration);
    }

    private void saveSettings() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("serverId", profile.getServerId());
        map.put("enableCountDown", editedSettings.enabled);
        map.put("countDownSecs", editedSettings.duration);
        // The update time is sent as seconds since the epoch.
        map.put("updatedAt", DateUtil.getNowSeconds());
        PedometerRepository.getInstance().uploadData(syncListener, map);
    }

    private Communicator.CommunicationResultCallback syncDeviceFinishCallback = new Communicator.CommunicationResultCallback() {
        @Override
        public void onResult(int result) {
            // A result of 0 means the device accepted the configuration; any other value asks the
            // user to retry or postpone.
            if (result != 0) {
                showNeedSyncDialog();
            } else {
                saving = false;
                finishWithResult();
            }
        }
    };

    private ResponseListener<PedometerRequest> syncListener = new ResponseListener<PedometerRequest>() {

        @Override
        public void onResponse(PedometerRequest response) {
            profile.setEnableCountDown(editedSettings.enabled);
            profile.setCountDownSecs(editedSettings.duration);
            // The server's id and timestamp replace the local ones before the device record is
            // stored.
            profile.setServerId(response.pedometer.getServerId());
            profile.setUpdatedAt(response.pedometer.getUpdatedAt());
            PedometerRepository.getInstance().savePedometer(profile.getPedometer());
            // The activity now treats the uploaded values as saved, so the result intent and
            // hasChanges use them.
            originalSettings = editedSettings;
            DialogHelper.dismissProgressDialog();
            // The saving dialog is swapped for a syncing dialog while the configuration is sent to
            // the device.
            DialogHelper.showProgressDialog(R.string.syncing, false);
            syncDevice();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            RemoteLogger.logInfo(TAG, "Update pedometer failed.");
            DialogHelper.dismissProgressDialog();
            saving = false;
            DialogHelper.showNetworkErrorDialog();
        }
    };

    private void syncDevice() {
        CommunicateManager.getInstance().startSetConfig(profile, syncDeviceFinishCallback);
    }

    private void showNeedSyncDialog() {
        String template = getString(R.string.alert_need_sync);
        // The template is filled with the device's display name.
        String msg = String.format(template, getString(profile.getDeviceText()));
        String[] options = new String[]{getString(R.string.alert_sync_later), getString(R.string.alert_sync_now)};
        DialogHelper.showAlertDialog(getString(R.string.alert_title_need_sync), msg, options, false, new DialogHelper.DialogCallback() {
            @Override
            public void onNegativeClick() {
                // "Later" finishes anyway: the settings are already uploaded and stored, and only
                // the device send is pending.
                finishWithResult();
            }

            @Override
            public void onPositiveClick() {
                syncDevice();
            }
        });
    }

    private void finishWithResult() {
        DialogHelper.dismissProgressDialog();
        Intent intent = new Intent();
        // The caller receives the last uploaded settings, or the loaded ones if nothing was
        // uploaded.
        intent.putExtra(INTENT_EXTRA_COUNTDOWN_SETTINGS, originalSettings);
        setResult(RESULT_OK, intent);
        finish();
    }

    private class TutorialPagerAdapter extends ViewPagerWithIndicator.PagerAdapter {

        @Override
        public int getCount() {
            return tutorialPages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TutorialPage page = tutorialPages.get(position);
            View item = getLayoutInflater().inflate(R.layout.item_countdown_tutorial, container, false);
            ImageView imageView = (ImageView) item.findViewById(R.id.page_image);
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            imageView.setLayoutParams(lp);
            imageView.setImageResource(page.iconRes);
            // Attaching may start the animation right away, because onResume can run before the
            // pager has created any page images.
            page.attachImage(imageView);
            container.addView(item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private class TutorialPage {
        private int iconRes;
        private int labelRes;
        private ImageView image;

        public TutorialPage(int iconRes, int labelRes) {
            this.iconRes = iconRes;
            this.labelRes = labelRes;
        }

        public void attachImage(ImageView image) {
            this.image = image;
            // Only the page currently shown starts animating when its image arrives.
            if (tutorialPages.get(currentPage) == this) {
                startAnimation();
            }
        }

        public void startAnimation() {
            if (image != null) {
                // The cast needs the page image to be an AnimationDrawable.
                AnimationDrawable drawable = (AnimationDrawable) image.getDrawable();
                drawable.start();
            }
        }

        public void stopAnimation() {
            if (image != null) {
                AnimationDrawable drawable = (AnimationDrawable) image.getDrawable();
                drawable.stop();
            }
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // currentPage is set before playPage and updateDescription, since both read it.
            currentPage = position;
            playPage(position, true);
            updateDescription();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Starting a page first stops the previously playing one, so at most one animation runs.
     * Stopping leaves playingPage unchanged, so the next start stops it again.
     */
    private void playPage(int position, boolean shouldPlay) {
        TutorialPage page = tutorialPages.get(position);
        if (shouldPlay) {
            if (playingPage != null) {
                playingPage.stopAnimation();
            }
            page.startAnimation();
            playingPage = page;
        } else {
            page.stopAnimation();
        }
    }

    @Override
    public View makeView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View tv = inflater.inflate(R.layout.pager_indicator_text_view, null, false);
        return (TextView) tv.findViewById(R.id.text_view);
    }

    private void updateDescription() {
        // The 400 ms delay lets the page swipe settle first, and currentPage is read when the
        // runnable runs, so after fast swipes the caption shows the latest page.
        descTextSwitcher.postDelayed(new Runnable() {
            @Override
            public void run() {
                descTextSwitcher.setText(getString(tutorialPages.get(currentPage).labelRes));
            }
        }, 400L);
    }

    private static final String INTENT_EXTRA_COUNTDOWN_SETTINGS = "prometheus.intent.extra.COUNTDOWN_TIMER_SETTINGS";
}
