/*
 * Builds the unit-of-measure settings section, where two list preferences let the user pick US or
 * metric units for weight and for distance, and a skin preference is listed only when mSkinPref is
 * non-null. Picking a unit first checks for a network, then sends the full displayedUnits map with
 * one key changed, plus the profile's updatedAt, to the server. On success the service's current
 * profile and mProfile both take the new unit and the server's timestamp, a UnitChangeEvent is
 * posted and the listener is told. On failure the list is reset from mProfile, so mProfile must
 * hold a profile before any unit change.
 */
package com.obladex.prometheus.ui.setting;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.preference.Preference;
import android.support.annotation.LayoutRes;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.app.Constants;
import com.obladex.prometheus.app.DialogDisplayer;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.event.UnitChangeEvent;
import com.obladex.prometheus.common.preference.CustomWidgetPreference;
import com.obladex.prometheus.common.utils.CompareUtils;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.widget.CircleView;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.skin.SkinManager;
import com.obladex.prometheus.skin.preference.SkinnableListPreference;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UnitSettingsController extends AbstractSettingsController {
    private CustomWidgetPreference mSkinPref;
    private SkinnableListPreference mWeightUnitPreference;
    private SkinnableListPreference mDistanceUnitPreference;
    private SkinManager mSkinManager;

    /**
     * Number of title clicks in the current run: 0 when idle, and -1 once the listener has fired,
     * which blocks counting until resetClickingCounter.
     */
    private int mCount;
    /**
     * Posted 5 seconds after each click that does not reach five; if it gets to run, the run of
     * clicks starts over from zero.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mCount = 0;
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds the controller, so
     * mRunnable runs on that thread.
     */
    private Handler mHandler = new Handler();

    public UnitSettingsController(Context context, OnSettingsChangedListener listener) {
        super(context, listener, context.getString(R.string.unit_of_measure),
                context.getString(R.string.unit_of_measure_summary));

        mSkinManager = SkinManager.getInstance(context);

        mWeightUnitPreference = new SkinnableListPreference(context);
        mWeightUnitPreference.setTitle(R.string.weight);
        // Entries and entry values are parallel arrays: index 0 pairs pounds with UNIT_SYSTEM_US
        // and index 1 pairs kilograms with UNIT_SYSTEM_METRIC, both as strings.
        mWeightUnitPreference.setEntries(new String[]{mContext.getString(R.string.pounds), mContext.getString(R.string.kilograms)});
        mWeightUnitPreference.setEntryValues(new CharSequence[]{Integer.toString(Constants.UNIT_SYSTEM_US), Integer.toString(Constants.UNIT_SYSTEM_METRIC)});
        mWeightUnitPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Returning false rejects the change, so the list keeps its old value while
                // offline.
                if (!PrometheusUtils.isNetworkAvailable()) {
                    DialogDisplayer.alertNetworkError();
                    return false;
                }

                // The summary is set before the request finishes. For example, the metric value
                // string gives index 1 and the kilograms label; if the server then fails,
                // onErrorResponse rewrites both value and summary from mProfile.
                mWeightUnitPreference.setSummary(mWeightUnitPreference.getEntries()[mWeightUnitPreference.findIndexOfValue((String) newValue)]);
                updateWeightUnit(Integer.valueOf((String) newValue));
                return true;
            }
        });

        mDistanceUnitPreference = new SkinnableListPreference(context);
        mDistanceUnitPreference.setTitle(R.string.distance);
        // Same layout as the weight list: index 0 holds miles as US, and index 1 holds the metric
        // label.
        mDistanceUnitPreference.setEntries(new String[]{mContext.getString(R.string.miles), mContext.getString(R.string.kilomiters)});
        mDistanceUnitPreference.setEntryValues(new CharSequence[]{Integer.toString(Constants.UNIT_SYSTEM_US), Integer.toString(Constants.UNIT_SYSTEM_METRIC)});
        mDistanceUnitPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (!PrometheusUtils.isNetworkAvailable()) {
                    DialogDisplayer.alertNetworkError();
                    return false;
                }

                mDistanceUnitPreference.setSummary(mDistanceUnitPreference.getEntries()[mDistanceUnitPreference.findIndexOfValue((String) newValue)]);
                updateDistanceUnit(Integer.valueOf((String) newValue));
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the skin and background on every resume, so the widget matches SkinManager's
        // current state.
        if (mSkinPref != null)
            mSkinPref.setValue(getCurrentSkinValue());
    }

    /**
     * backgroundName is null when SkinManager has no current background; hashCode maps that case
     * to 0.
     */
    private SkinValue getCurrentSkinValue() {
        int skin = mSkinManager.getCurrentSkin();
        SkinManager.BackgroundInfo background = mSkinManager.getCurrentBackground();
        return new SkinValue(skin, background != null ? background.name : null);
    }

    @Override
    protected List<Preference> getPreferences() {
        // The order here is the order shown: the skin preference first when present, then weight,
        // then distance.
        List<Preference> prefList = new ArrayList<Preference>();
        if (mSkinPref != null)
            prefList.add(mSkinPref);

        prefList.add(mWeightUnitPreference);
        prefList.add(mDistanceUnitPreference);
        return prefList;
    }

    @Override
    public void updatePreferences(Profile profile) {
        super.updatePreferences(profile);
        // Values are stored as strings to match the entry values, so getEntry after setValue
        // returns the label for the profile's unit.
        mWeightUnitPreference.setValue(Integer.toString(profile.getDisplayedWeightUnit()));
        mWeightUnitPreference.setSummary(mWeightUnitPreference.getEntry());
        mDistanceUnitPreference.setValue(Integer.toString(profile.getDisplayedDistanceUnit()));
        mDistanceUnitPreference.setSummary(mDistanceUnitPreference.getEntry());
    }

    // Five title clicks, each within 5 seconds of the last, notify the listener once
    @Override
    protected void onTitleClick() {
        super.onTitleClick();
        // After the fifth click the counter stays at -1, and further clicks are ignored until
        // resetClickingCounter is called.
        if(mCount == -1) {
            return;
        }
        // Cancelling the pending reset restarts the 5-second window from each click. Clicks at 0,
        // 4, 8, 12 and 16 seconds reach five; a 6-second gap resets the count, and the next click
        // counts as 1.
        mHandler.removeCallbacks(mRunnable);
        mCount++;
        if(mCount == 5) {
            mListener.onTitleClick();
            mHandler.removeCallbacks(mRunnable);
            mCount = -1;
        } else {
            mHandler.postDelayed(mRunnable, 5000);
        }
    }

    /**
     * Lets counting start again after the listener has fired; this does not cancel a pending
     * reset.
     */
    public void resetClickingCounter() {
        mCount = 0;
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending reset so it cannot run after the controller is destroyed.
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    private void updateWeightUnit(final int weightUnit) {
        DialogDisplayer.alertProgress(R.string.saving, false);
        Map<String, Object> unitChangeMap = new LinkedHashMap<>();
        // Copies mProfile's displayed units so that only weightUnit changes and the other units go
        // to the server as they are. mProfile's own map stays untouched until the server succeeds.
        LinkedHashMap<String, Integer> propertyMapValue = new LinkedHashMap<>(mProfile.getDisplayedUnits());
        propertyMapValue.put("weightUnit", weightUnit);
        unitChangeMap.put("displayedUnits", propertyMapValue);
        // Sends the last updatedAt known to mProfile along with the change.
        unitChangeMap.put("updatedAt", mProfile.getUpdatedAt());

        ProfileService.getInstance().putChangedValueToServer(new RequestListener<ProfileRequest>() {
            @Override
            public void onResponse(ProfileRequest response) {
                DialogDisplayer.dismissProgress();
                // Updates and persists the service's current profile, then mirrors the unit and
                // the server timestamp into mProfile, so the next request sends the new updatedAt.
                Profile currentProfile = ProfileService.getInstance().getCurrentProfile();
                currentProfile.setDisplayedWeightUnit(weightUnit);
                currentProfile.setUpdatedAt(response.profile.getUpdatedAt());
                ProfileService.getInstance().saveOrUpdate(currentProfile);
                mProfile.setDisplayedWeightUnit(weightUnit);
                mProfile.setUpdatedAt(response.profile.getUpdatedAt());
                // Posted after mProfile is updated, so the event carries the new weight unit
                // together with the current distance unit.
                postUnitChangeEvent();
                notifySettingsChanged(2);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                DialogDisplayer.dismissProgress();
                DialogDisplayer.alertUnexpectedError();
                // mProfile is unchanged on failure, so reading back from it undoes the value and
                // summary set in the change listener.
                mWeightUnitPreference.setValue(Integer.toString(mProfile.getDisplayedWeightUnit()));
                mWeightUnitPreference.setSummary(mWeightUnitPreference.getEntry());
            }
        }, unitChangeMap);
    }

    /**
     * Same flow as updateWeightUnit, but it changes the distanceUnit key and the distance list.
     */
    private void updateDistanceUnit(final int distanceUnit) {
        DialogDisplayer.alertProgress(R.string.saving, false);
        Map<String, Object> unitChangeMap = new LinkedHashMap<>();
        LinkedHashMap<String, Integer> propertyMapValue = new LinkedHashMap<>(mProfile.getDisplayedUnits());
        propertyMapValue.put("distanceUnit", distanceUnit);
        unitChangeMap.put("displayedUnits", propertyMapValue);
        unitChangeMap.put("updatedAt", mProfile.getUpdatedAt());

        ProfileService.getInstance().putChangedValueToServer(new RequestListener<ProfileRequest>() {
            @Override
            public void onResponse(ProfileRequest response) {
                DialogDisplayer.dismissProgress();
                Profile profileToSave = ProfileService.getInstance().getCurrentProfile();
                profileToSave.setDisplayedDistanceUnit(distanceUnit);
                profileToSave.setUpdatedAt(response.profile.getUpdatedAt());
                ProfileService.getInstance().saveOrUpdate(profileToSave);
                mProfile.setDisplayedDistanceUnit(distanceUnit);
                mProfile.setUpdatedAt(response.profile.getUpdatedAt());
                postUnitChangeEvent();
                notifySettingsChanged(2);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                DialogDisplayer.dismissProgress();
                DialogDisplayer.alertUnexpectedError();
                mDistanceUnitPreference.setValue(Integer.toString(mProfile.getDisplayedDistanceUnit()));
                mDistanceUnitPreference.setSummary(mDistanceUnitPreference.getEntry());
            }
        }, unitChangeMap);
    }

    /**
     * Both units are always sent, read from mProfile, not just the unit that changed.
     */
    private void postUnitChangeEvent() {
        UnitChangeEvent event = new UnitChangeEvent();
        event.setChangedWeightUnit(mProfile.getDisplayedWeightUnit());
        event.setChangedDistanceUnit(mProfile.getDisplayedDistanceUnit());
        PrometheusBus.main.post(event);
    }

    /**
     * Value held by the skin preference; two values are equal when their skin ids match and
     * CompareUtils reports equal background names.
     */
    private static class SkinValue {
        final int skin;
        final String backgroundName;

        private SkinValue(int skin, String backgroundName) {
            this.skin = skin;
            this.backgroundName = backgroundName;
        }

        @Override
        public int hashCode() {
            int result = skin;
            // For example, skin 2 with a null name gives 31 * 2 + 0 = 62.
            result = 31 * result + (backgroundName != null ? backgroundName.hashCode() : 0);
            return result;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // instanceof is already false for null, so this line rejects null and foreign types
            // alike.
            if (o == null || !(o instanceof SkinValue)) return false;
            SkinValue sv = (SkinValue) o;
            return sv.skin == skin && CompareUtils.equals(backgroundName, sv.backgroundName);
        }
    }

    /**
     * Draws one circle thumbnail for the current SkinValue into the skins container on each bind.
     */
    private class SkinPreference extends CustomWidgetPreference {

        public SkinPreference(Context context, @LayoutRes int resId) {
            super(context, resId);
        }

        @Override
        public void bindWidget(View view) {
            LinearLayout container = (LinearLayout) view.findViewById(R.id.skins_container);
            Resources res = container.getResources();
            int padding = res.getDimensionPixelSize(R.dimen.preference_circle_views_gap);
            int size = res.getDimensionPixelSize(R.dimen.preference_circle_view_size);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // The start margin sets the gap between this circle and whatever comes before it in
            // the container.
            lp.setMarginStart(padding);

            CircleView circleView = new CircleView(container.getContext());
            SkinValue value = (SkinValue) getValue();
            // Skin 0 shows the current background's thumbnail on a transparent circle, or a fixed
            // sunset drawable when there is no background.
            if (value.skin == 0) {
                circleView.setCircleColor(Color.TRANSPARENT);
                SkinManager.BackgroundInfo bg = mSkinManager.getCurrentBackground();
                if (bg != null)
                    circleView.setBackgroundResource(bg.thumbnail);
                else
                    circleView.setBackgroundResource(R.drawable.ic_thumb_sunset);

            } else {
                SkinManager.SkinInfo skinInfo = mSkinManager.getSkinInfo(value.skin);
                // A positive thumb is used as a background resource; otherwise the circle is
                // filled with the skin's accent color.
                if (skinInfo.thumb > 0) {
                    circleView.setCircleColor(Color.TRANSPARENT);
                    circleView.setBackgroundResource(skinInfo.thumb);
                } else {
                    circleView.setCircleColor(ContextCompat.getColor(mContext, skinInfo.accentColor));
                }
            }

            // Adds the circle at the fixed size and start margin computed above.
            container.addView(circleView, lp);
        }
    }
}
