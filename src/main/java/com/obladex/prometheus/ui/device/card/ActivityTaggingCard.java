/*
 * A settings card where the user switches activity tagging on or off, picks a tagging type from a
 * horizontal activator, and views or opens lap-counting settings. bindViews looks up the views,
 * hooks the activator's selection listener and waits for the activator's first global layout
 * before applying taggingType; by then setTaggingTypes must have supplied the list and
 * setActivityTaggingState should have stored the wanted type. Toggle changes, type selections and
 * lap-counting clicks go to the registered listeners and to analytics. A conflict state hides the
 * type pager behind explanatory text. The lap-counting area switches between a settings entry and
 * purchase tips.
 */
package com.obladex.prometheus.ui.device.card;

import android.app.Activity;
import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvishew.okskin.OkSkin;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.preference.PreferenceSnippet;
import com.obladex.prometheus.common.widget.MaterialButton;
import com.obladex.prometheus.common.widget.tutorialview.SwimmingLapCountTutorialView;
import com.obladex.prometheus.device.LapCountingSettings;
import com.obladex.prometheus.model.PoolLengthMeasurement;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.skin.preference.SkinnableCheckBoxPreference;
import com.obladex.prometheus.skin.preference.SkinnablePreference;
import com.obladex.prometheus.view.widget.HorizontalSingleActivator;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityResources;
import unnamed.AnalyticsTracker;
import unnamed.StoreLinker;
import unnamed.TimeUtils2;

public class ActivityTaggingCard extends PreferencesCard {

    public View disableMask;
    public ViewGroup lapCountingPrefsContainer;
    public TextView conflictDescText;
    public CheckBoxPreference enablePreference;
    public Preference lapCountingPreference;

    public TaggingStateListener stateListener;
    public TextView wearingPositionText;
    /**
     * Last type stored by applyEnabledAndType; it is read only once, when the activator first lays
     * out, and is not updated when the user picks another type.
     */
    public int taggingType;
    public HorizontalSingleActivator taggingActivator;
    public LinearLayout pagerParent;
    public View lapCountingView;
    public MaterialButton buyNowButton;
    public View purchaseTipsView;
    public TextView lapCountingDescText;
    public TextView howToTagText;
    public PoolLengthMeasurement poolLengthMeasurement;
    public View settingsEntranceView;
    /**
     * Same list handed to the activator, so position i here is item i there; indexOfTaggingType
     * relies on that match.
     */
    public List<ActivityTaggingType> taggingTypes;
    public LapCountingListener lapCountingListener;
    /**
     * Summary kept so showNormalSummary can restore it after lap-counting content replaced it;
     * null until setNormalSummary is called.
     */
    public String normalSummary;
    public LearnMoreListener learnMoreListener;

    public ActivityTaggingCard(Context context) {
        super(context);
    }

    public ActivityTaggingCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View createContentView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.card_activity_tagging, parent, false);
    }

    @Override
    public void bindViews() {
        super.bindViews();

        setTitle(R.string.activity_tagging_x);

        pagerParent = (LinearLayout) findViewById(R.id.activity_tagging_pager_parent);
        disableMask = findViewById(R.id.disable_activity_tagging_mask);
        taggingActivator = (HorizontalSingleActivator) findViewById(R.id.activity_tagging_pager);
        taggingActivator.setOnItemActivatedListener(typeSelectedListener);
        // The listener removes itself on its first call, so the stored type is applied once, after
        // the activator has a size; later layout passes do not reset the user's choice back to
        // taggingType.
        taggingActivator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                taggingActivator.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                applyTaggingType(taggingType);
            }
        });
        wearingPositionText = (TextView) findViewById(R.id.recommended_wearing_position);

        lapCountingView = findViewById(R.id.lap_counting);
        lapCountingDescText = (TextView)findViewById(R.id.lap_counting_desc);
        purchaseTipsView = findViewById(R.id.lap_counting_purchase_tips);
        settingsEntranceView = findViewById(R.id.lap_counting_settings_entrance);
        howToTagText = (TextView) findViewById(R.id.tv_how_to_tag);
        // The tap is ignored when no LapCountingListener has been set.
        howToTagText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lapCountingListener != null) {
                    lapCountingListener.onHowToTagClicked();
                }
            }
        });

        lapCountingPrefsContainer = (ViewGroup) findViewById(R.id.lap_counting_prefs_container);
        // The lap-counting preference is built here in its own container rather than in
        // createPreferences, so it stays out of the card's main preference list that holds only
        // the enable toggle.
        setLapCountingPreference(lapCountingPrefsContainer);

        buyNowButton = (MaterialButton)findViewById(R.id.buy_now_btn);
        conflictDescText = (TextView) findViewById(R.id.conflict_desc);

    }

    /**
     * Builds the single lap-counting entry with the stored pool length as its summary;
     * updateLapCountingSummary later replaces that summary.
     */
    private void setLapCountingPreference(ViewGroup group) {
        List<Preference> prefs = new ArrayList<>();
        lapCountingPreference = new SkinnablePreference(getContext());
        lapCountingPreference.setTitle(R.string.lap_counting_toggle_title);
        lapCountingPreference.setOnPreferenceClickListener(this);
        prefs.add(lapCountingPreference);

        Settings settings = Settings.currentSettings();
        // A stored length of 0 means no pool length is saved, so the default measurement is used
        // instead of a zero length with a unit.
        if(settings.getPoolLength() == 0){
            poolLengthMeasurement = new PoolLengthMeasurement();
        }else{
            poolLengthMeasurement = new PoolLengthMeasurement(settings.getPoolLength(),settings.getPoolLengthUnit());
        }
        lapCountingPreference.setSummary(poolLengthMeasurement.toString());
        new PreferenceSnippet(getContext(), group).bindPreferences(prefs);
    }

    @Override
    public List<Preference> createPreferences() {
        List<Preference> prefs = new ArrayList<>();
        Context context = getContext();
        enablePreference = new SkinnableCheckBoxPreference(context);
        enablePreference.setTitle(R.string.settings_card_enable_activity_tagging);
        enablePreference.setWidgetLayoutResource(R.layout.preference_switch_widget);
        enablePreference.setOnPreferenceChangeListener(this);
        prefs.add(enablePreference);
        return prefs;
    }

    @Override
    public ViewGroup getPreferencesContainer() {
        return (ViewGroup) findViewById(R.id.prefs_container);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == enablePreference) {
            final boolean enabled = (Boolean) newValue;
            updateDisableMask(enabled);
            if (stateListener != null) {
                stateListener.onActivityTaggingToggled(enabled);
            }
            AnalyticsTracker.getInstance().trackAction(enabled ? "activity_tagging_enable" : "activity_tagging_disable");
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The click is consumed only when a lap-counting listener exists; otherwise it falls
        // through to the base card's handling.
        if (preference == lapCountingPreference && lapCountingListener != null) {
            lapCountingListener.onLapCountingClicked();
            return true;
        }
        return super.onPreferenceClick(preference);
    }

    /**
     * setChecked does not invoke the change listener, so restoring state here neither notifies
     * stateListener nor records analytics.
     */
    public void setActivityTaggingState(boolean enabled, int type) {
        enablePreference.setChecked(enabled);
        applyEnabledAndType(enabled, type);
    }

    /**
     * Does the same mask and swipe work as updateDisableMask, then stores the type without moving
     * the activator; the stored type is activated by applyTaggingType on first layout.
     */
    public final void applyEnabledAndType(boolean enabled, int type) {
        disableMask.setVisibility(enabled ? View.GONE : View.VISIBLE);
        taggingActivator.setSwipeEnabled(enabled);
        taggingType = type;
    }

    /**
     * Casts each activated item to ActivityTaggingType, so every item given to the activator must
     * be one; setTaggingTypes only accepts that type.
     */
    public HorizontalSingleActivator.OnItemActivatedListener typeSelectedListener = new HorizontalSingleActivator.OnItemActivatedListener() {
        @Override
        public void onItemActivated(int position, HorizontalSingleActivator.Item item) {
            // This local shadows the taggingType field, which keeps its old value.
            final int taggingType = ((ActivityTaggingType) item).type;
            applyWearingPosition(taggingType);
            if (stateListener != null) {
                stateListener.onTaggingTypeSelected(taggingType);
            }

            AnalyticsTracker.getInstance().trackAction("activity_tagging_select");
        }
    };



    public void setOnActivityTaggingStateChangedListener(TaggingStateListener listener) {
        this.stateListener = listener;
    }

    public void setOnLapCountingClickListener(LapCountingListener listener){
        this.lapCountingListener = listener;
    }

    public void setOnLearnMoreButtonClickListener(LearnMoreListener listener) {
        this.learnMoreListener = listener;
    }


    public void setActivityTaggingEnabled(boolean enabled) {
        enablePreference.setEnabled(enabled);
    }

    public void setLapCountingEnabled(boolean enabled) {
       lapCountingPreference.setEnabled(enabled);
    }

    /**
     * Lap-counting and buy-now controls are touched only while visible, so a hidden control keeps
     * its current enabled state.
     */
    public void setAllControlsEnabled(boolean enabled) {
        updateDisableMask(enabled);
        if(lapCountingPrefsContainer.getVisibility() == View.VISIBLE){
            lapCountingPreference.setEnabled(enabled);
        }
        if(buyNowButton.getVisibility() == View.VISIBLE){
            buyNowButton.setEnabled(enabled);
        }
    }

    /**
     * An unknown type lands on position 0, while the wearing-position text still uses the given
     * type.
     */
    public void setActivityTaggingType(int type) {
        final int index = indexOfTaggingType(type);
        taggingActivator.setActivatedItem(index);
        applyWearingPosition(type);
    }

    /**
     * Activates the item of the given tagging type. Called once the TaggingActivator's layout
     * has completed.
     */
    public final void applyTaggingType(int type) {
        int index = indexOfTaggingType(type);
        // This path assumes a second item exists, since position 1 is activated before returning
        // to 0.
        if (index == 0) {
            // Select another item first so that the first item is activated again.
            taggingActivator.setActivatedItem(1);
            taggingActivator.setActivatedItem(0);
        } else {
            taggingActivator.setActivatedItem(index);
        }
        applyWearingPosition(type);
    }

    /**
     * Linear scan returning the first match. Example: types [1, 3] with type 3 gives 1; type 7
     * gives 0, the same as a real first item, so callers cannot tell a miss from a match.
     */
    public final int indexOfTaggingType(int type) {
        List<ActivityTaggingType> types = taggingTypes;
        for (int i = 0, N = types.size(); i < N; i++) {
            if (types.get(i).type == type) {
                return i;
            }
        }
        // Fall back to the first item.
        return 0;
    }


    public void setBuiltInConflict(boolean conflict) {
        // The empty text is unused because the link-app branch builds its own message.
        updateConflictVisibility(true,conflict,"");
    }

    public void setBuiltInConflictWithText(boolean conflict, String conflictText) {
        updateConflictVisibility(false,conflict,conflictText);
    }

    public void setTaggingTypes(List<ActivityTaggingType> types) {
        // Both reads of taggingTypes and the activator's items come from this one list, so their
        // positions agree.
        taggingTypes = types;
        taggingActivator.setActivatableItems(types);
    }


    public void setNormalSummary(String normalSummary) {
        this.normalSummary = normalSummary;
        setSummary(this.normalSummary);
    }

    public void showNormalSummary(){
        // Hides the whole lap-counting area and puts back the summary saved by setNormalSummary.
        lapCountingView.setVisibility(GONE);
        setSummary(normalSummary);
    }

    /**
     * In conflict the toggle is disabled, the type pager hidden and the conflict text shown;
     * isLinkAppConflict chooses between the clickable link-app message and the built-in message.
     * Clearing the conflict re-enables the toggle but leaves its checked state as it was.
     */
    public final void updateConflictVisibility(boolean isLinkAppConflict ,boolean builtInConflict,String conflictText) {
        if (builtInConflict) {
            if(isLinkAppConflict){
                showLinkAppConflict();
            }else {
                // Null or empty text becomes an empty argument; other text is lowercased with the
                // default locale before formatting.
                conflictDescText.setText(getContext().getString(R.string.tagging_conflict_with_link_builtin, TextUtils.isEmpty(conflictText) ? "" : conflictText.toLowerCase()));
            }
            enablePreference.setEnabled(false);
            pagerParent.setVisibility(View.GONE);
            conflictDescText.setVisibility(View.VISIBLE);
        } else {
            enablePreference.setEnabled(true);
            pagerParent.setVisibility(View.VISIBLE);
            conflictDescText.setVisibility(View.GONE);
        }
    }

    /**
     * The mask covers the pager while tagging is off, and swiping is blocked too so the type
     * cannot change underneath it.
     */
    public final void updateDisableMask(boolean enabled) {
        disableMask.setVisibility(enabled ? View.GONE : View.VISIBLE);
        taggingActivator.setSwipeEnabled(enabled);
    }



    public final void applyWearingPosition(int type) {
        // ActivityResources maps the type to a string resource, whose text is inserted into the
        // recommended-position format.
        final int wearingPosResId = ActivityResources.getWearingPositionResId(type);
        final String wearingPos = getResources().getString(wearingPosResId);
        wearingPositionText.setText(getResources().getString(
                R.string.settings_card_recommended_wearing_position_format, wearingPos));
    }

    /**
     * Shows the settings entry and hides the purchase tips, the reverse of
     * showLapCountingUnavailable.
     */
    public void showLapCounting(LapCountingSettings settings,String summary,boolean enabled) {
        lapCountingView.setVisibility(VISIBLE);
        settingsEntranceView.setVisibility(VISIBLE);
        purchaseTipsView.setVisibility(GONE);
        setSummary(summary);
        updateLapCountingSummary(settings, enabled);
    }

    public void showLapCountingUnavailable(String summary) {
        purchaseTipsView.setVisibility(VISIBLE);
        // Each call replaces the previous click listener; learnMoreListener is read at click time,
        // so it may be set after this call.
        buyNowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(learnMoreListener != null){
                    learnMoreListener.onLearnMoreClicked();
                }
            }
        });
        lapCountingDescText.setText(summary);
        settingsEntranceView.setVisibility(GONE);
        lapCountingView.setVisibility(VISIBLE);
    }

    /**
     * Three outcomes: lap counting off in settings gives the disabled text; on with enabled true
     * gives pool length plus the countdown duration or a disabled word; on with enabled false
     * gives the pool length alone.
     */
    public final void updateLapCountingSummary(LapCountingSettings settings, boolean enabled) {
        if(!settings.enabled){
           lapCountingPreference.setSummary(R.string.pool_length_disabled);
        }else{
            String poolLengthStr =settings.poolLength.toString();
            if(enabled){
                String alertSummary = settings.countdownTimer.enabled ? TimeUtils2.formatDuration(getContext(), settings.countdownTimer.duration)
                        : getContext().getString(R.string.disabled_no_caps);
                lapCountingPreference.setSummary(getContext().getString(R.string.lap_counting_prefs_summary,poolLengthStr,alertSummary));
            }else{
                lapCountingPreference.setSummary(poolLengthStr);
            }
        }
    }





    /**
     * An activator item whose value is also kept in type, the field the selection listener reads
     * back.
     */
    public static class ActivityTaggingType extends HorizontalSingleActivator.Item {

        public int type;

        public ActivityTaggingType(int iconRes, int activeIconRes, int strRes, int value) {
            super(iconRes, activeIconRes, strRes, value);
            this.type = value;
        }

        /**
         * Builds the item for codes 1, 2, 3, 5, 6, 7 and 100, each with its small icon, active
         * icon and label.
         */
        public static ActivityTaggingType forType(int type) {
            switch (type) {
                case 1:
                    return new ActivityTaggingType(R.drawable.ic_device_tagging_running_small,
                            R.drawable.ic_device_tagging_running, R.string.running,
                            1);
                case 2:
                    return new ActivityTaggingType(R.drawable.ic_device_tagging_cycling_small,
                            R.drawable.ic_device_tagging_cycling, R.string.cycling,
                            2);
                case 3:
                    return new ActivityTaggingType(R.drawable.ic_device_tagging_swimming_small,
                            R.drawable.ic_device_tagging_swimming, R.string.swimming,
                            3);
                case 5:
                    return new ActivityTaggingType(R.drawable.ic_device_tagging_tennis_small,
                            R.drawable.ic_device_tagging_tennis, R.string.tennis,
                            5);
                case 6:
                    return new ActivityTaggingType(R.drawable.ic_device_tagging_basketball_small,
                            R.drawable.ic_device_tagging_basketball, R.string.basketball,
                            6);
                case 7:
                    return new ActivityTaggingType(R.drawable.ic_device_tagging_soccer_small,
                            R.drawable.ic_device_tagging_soccer, R.string.soccer,
                            7);
                case 100:
                    return new ActivityTaggingType(R.drawable.ic_device_tagging_sleep_small,
                            R.drawable.ic_device_tagging_sleep, R.string.sleep,
                            100);

                default:
                    // Any other code throws, so a bad code fails when the list is built instead of
                    // quietly falling back to position 0 in indexOfTaggingType.
                    throw new IllegalArgumentException("Invalid tagging type: " + type);
            }
        }
    }

    public interface LearnMoreListener {
        void onLearnMoreClicked();
    }

    public interface TaggingStateListener {

        void onActivityTaggingToggled(boolean enabled);

        void onTaggingTypeSelected(int type);

    }

    public interface LapCountingListener {
        void onLapCountingClicked();
        void onHowToTagClicked();
    }


    /**
     * Target and baselines come from window positions read at call time, so call it after the card
     * is laid out; the summary must be non-null, which setLapCountingPreference ensures.
     */
    public void showLapCountingTutorial(Activity activity){
        SwimmingLapCountTutorialView lapCountTutorialView = new SwimmingLapCountTutorialView(activity);
        lapCountTutorialView.setTarget(pagerParent)
                .setBaselines(getWindowTop(lapCountingPrefsContainer), getWindowTop(taggingActivator))
                .setBarTitleAndDetailStr(lapCountingPreference.getTitle().toString(), lapCountingPreference.getSummary().toString())
                .setDelay(100)
                .setStep(1)
                .setBackgroundColor(getResources().getColor(R.color.device_black_opacity_50));
        lapCountTutorialView.show(activity);

        AnalyticsTracker.getInstance().trackAction("signup_Speedo_LapCounting_tutorial_gotit");
    }

    /**
     * Returns only the y part of the view's position in its window; a view drawn 240 px below the
     * window's top returns 240.
     */
    public static int getWindowTop(View v) {
        int[] location = new int[2];
        v.getLocationInWindow(location);
        return location[1];
    }

    /**
     * Builds the conflict message with the uppercased link-app name tinted in the accent colour
     * and clickable to open that app; both spans cover the first occurrence of the name in the
     * formatted text.
     */
    public final void showLinkAppConflict(){
        String ls_str = getContext().getString(R.string.link_app).toUpperCase();
        String temp_str = getContext().getString(R.string.activity_tagging_conflict_desc_format,ls_str);
        Spannable spannable = new SpannableString(temp_str);
        int lsStart = temp_str.indexOf(ls_str);
        int lsEnd = lsStart + ls_str.length();
        spannable.setSpan(new ForegroundColorSpan(OkSkin.getColorOrFallback(getContext(), R.color.colorAccent)),
                lsStart, lsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        StoreLinker.openApp(getContext());
                    }

                    // Turns off the underline and does not call super, so the tint from the colour
                    // span stays in place of the default link styling.
                    public void updateDrawState(TextPaint ds){
                        ds.setUnderlineText(false);
                    }
                },
                lsStart, lsEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        conflictDescText.setText(spannable);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan.
        conflictDescText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
