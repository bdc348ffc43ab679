/*
 * Lets the user pick weight and distance display units from two radio groups and save them to the
 * server. onCreateWithSkin sets up the views, gets the ProfileService singleton and reads the
 * current profile. Each unit is recorded twice, as an original value and as an edited value. A
 * radio change updates the edited value and can reveal the Save item. Save checks the network,
 * shows a progress dialog and sends a map of the units. On success the listener copies the
 * server's profile into the stored profile and posts a UnitChangeEvent; otherwise the units are
 * rolled back.
 */
package com.obladex.prometheus.ui.profile;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.app.DialogDisplayer;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.event.UnitChangeEvent;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.widget.ShineSettingVerticalReversalRadioGroup;
import com.obladex.prometheus.model.MetaMessage;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.ui.BaseActionBarActivity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unit Change
 * <p/>
 */
public class UnitChangeActivity extends BaseActionBarActivity
        implements ShineSettingVerticalReversalRadioGroup.OnChangedValueListener {

    /**
     * Tag for the warning logged in the error callback and for the success log line.
     */
    public static final String TAG = "UnitChangeActivity";

    private ShineSettingVerticalReversalRadioGroup mWeightRg;
    private ShineSettingVerticalReversalRadioGroup mDistanceRg;

    /**
     * Units read from the profile at load time; isUnitChanged compares against them and
     * restoreOriginUnits writes them back.
     */
    private int mOriginWeightUnit;
    private int mOriginDistanceUnit;

    /**
     * Start equal to the originals, then follow the radio selection; these are the values sent to
     * the server and carried by the event.
     */
    private int mEditedWeightUnit;
    private int mEditedDistanceUnit;

    private ProfileService mProfileService;
    private Profile mCurrentProfile;

    private MenuItem mSaveMenuItem;
    private Toolbar mToolbar;
    /**
     * Set just before sending and cleared in both callbacks, so further Save taps during a request
     * are consumed and do nothing.
     */
    private boolean mIsRequestExecuting;

    @Override
    protected void onCreateWithSkin(Bundle savedInstanceState) {
        super.onCreateWithSkin(savedInstanceState);

        setContentView(R.layout.activity_seeting_unitchange);

        // The order is required: loadInfoFromDB sets indexes on the radio groups that initViews
        // looks up, and it reads through mProfileService, which initService assigns.
        initViews();
        initService();
        loadInfoFromDB();
    }

    private void initViews() {
        setActionBar();
        mWeightRg = (ShineSettingVerticalReversalRadioGroup) this.findViewById(R.id.profile_weightchange_rg);
        mDistanceRg = (ShineSettingVerticalReversalRadioGroup) this.findViewById(R.id.profile_distancechange_rg);

        mWeightRg.setOnChangedValueListener(this);
        mDistanceRg.setOnChangedValueListener(this);
    }

    private void setActionBar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.units_measure);
    }

    @Override
    public void onChangedValue(int newValue, int oldValue, View target) {
        // The view's id tells which group fired; a view with any other id changes neither unit but
        // still reaches the check below.
        if (target.getId() == R.id.profile_weightchange_rg) {
            mEditedWeightUnit = newValue;
            UserEventManager.sharedInstance().logEvent("m_evlaria_event_change_weight_unit");
        } else if (target.getId() == R.id.profile_distancechange_rg) {
            mEditedDistanceUnit = newValue;
            UserEventManager.sharedInstance().logEvent("m_evlaria_event_change_distance_unit");
        }
        // The item's visibility is only ever switched on here, so choosing the original units
        // again leaves Save visible.
        if (this.isUnitChanged()) {
            mSaveMenuItem.setVisible(true);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        mSaveMenuItem = menu.findItem(R.id.menu_save);
        // Starts hidden, so Save appears only once a selection differs from the loaded units.
        mSaveMenuItem.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            // For Save this method returns true whether or not a request is sent, so the tap never
            // falls through to super.
            if (!mIsRequestExecuting) {
                // Checked before the busy flag is set, so an offline tap shows an alert, leaves
                // the flag false and allows a retry.
                if (!PrometheusUtils.isNetworkAvailable()) {
                    DialogDisplayer.alertNetworkError();
                    return true;
                }

                mIsRequestExecuting = true;
                DialogDisplayer.alertProgress(R.string.saving, false);
                updateProfile();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initService() {
        mProfileService = ProfileService.getInstance();
    }

    private void loadInfoFromDB() {
        mCurrentProfile = mProfileService.getCurrentProfile();

        // Chained assignment: a stored distance unit of 1 sets both the original and edited fields
        // to 1, so isUnitChanged starts out false.
        mOriginDistanceUnit = mEditedDistanceUnit = mCurrentProfile.getDisplayedDistanceUnit();
        mOriginWeightUnit = mEditedWeightUnit = mCurrentProfile.getDisplayedWeightUnit();

        // Unit 0 selects index 0 and any other value selects index 1; for example, a stored weight
        // unit of 2 selects index 1.
        mWeightRg.setSelectedIndex(judgeWeightUnitOrigin(mOriginWeightUnit));
        mDistanceRg.setSelectedIndex(judgeHeightUnitOrigin(mOriginDistanceUnit));
    }

    private int getEditUnitFromIndex(int selectedIndex) {
        return selectedIndex == 0 ? 0 : 1;
    }

    private int judgeHeightUnitOrigin(int originDistanceUnit) {
        return originDistanceUnit == 0 ? 0 : 1;
    }

    private int judgeWeightUnitOrigin(int origintWeightUnit) {
        return origintWeightUnit == 0 ? 0 : 1;
    }

    private void updateProfile() {
        // The edited units are written to the in-memory current profile before the server answers,
        // and both callbacks put the old values back when the save does not succeed.
        mCurrentProfile.setDisplayedDistanceUnit(mEditedDistanceUnit);
        mCurrentProfile.setDisplayedWeightUnit(mEditedWeightUnit);

        Map<String, Object> changedValue = getChangedProfileMapValues();

        mProfileService.putChangedValueToServer(updateProfileListener, changedValue);
    }

    private Map<String, Object> getChangedProfileMapValues() {
        // Builds {"displayedUnits": {distanceUnit, weightUnit, temperatureScale}, "updatedAt":
        // seconds}; LinkedHashMap keeps this insertion order, and temperatureScale is always sent
        // as 0.
        LinkedHashMap<String, Object> result = new LinkedHashMap<String, Object>();
        LinkedHashMap<String, Object> unit = new LinkedHashMap<String, Object>();
        unit.put("distanceUnit", mEditedDistanceUnit);
        unit.put("weightUnit", mEditedWeightUnit);
        unit.put("temperatureScale", 0);
        result.put("displayedUnits", unit);
        result.put("updatedAt", DateUtil.getCurrentTimeInSeconds());
        return result;
    }

    private RequestListener<ProfileRequest> updateProfileListener = new RequestListener<ProfileRequest>() {

        @Override
        public void onResponse(ProfileRequest response) {
            DialogDisplayer.dismissProgress();

            MetaMessage metaMessage = response.metaMessage;
            // Only codes 1000 and 1001 count as success. Any other code closes the progress dialog,
            // restores the original units and clears the busy flag, leaving this screen open.
            if (metaMessage.getCode() == 1000 || metaMessage.getCode() == 1001) {
                // Reads the current profile from the service again, overwrites its fields with the
                // server's response and stores it through saveOrUpdate.
                Profile profile = ProfileService.getInstance().getCurrentProfile();
                profile.setServerId(response.profile.getServerId());
                profile.setHandle(response.profile.getHandle());
                profile.setLocalId(response.profile.getLocalId());
                profile.setUpdatedAt(response.profile.getUpdatedAt());
                profile.setAvatar(response.profile.getAvatar());
                profile.setCover(response.profile.getCover());
                profile.setName(response.profile.getName());
                profile.setPrivacy(response.profile.getPrivacy());
                // The displayed units come from the server here, replacing the edited units
                // written to the profile before the request.
                profile.setDisplayedUnits(response.profile.getDisplayedUnits());
                ProfileService.getInstance().saveOrUpdate(profile);
                // The event carries the edited units rather than those in the response, and it is
                // posted before the activity finishes.
                postUnitChangeEvent();
                // finish() does not end this method: the log call and the flag reset below still
                // run.
                finish();
                updateEditedDataSuccess();
            } else {
                restoreOriginUnits();
            }
            mIsRequestExecuting = false;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // On failure the progress dialog closes, the original units are restored and an alert is shown.
            DialogDisplayer.dismissProgress();
            MLog.w(TAG, error.toString());
            restoreOriginUnits();
            DialogDisplayer.alertNetworkError();
            mIsRequestExecuting = false;
        }
    };

    /**
     * Listeners on PrometheusBus.main receive the new distance and weight units through this
     * event.
     */
    private void postUnitChangeEvent() {
        UnitChangeEvent event = new UnitChangeEvent();
        event.setChangedDistanceUnit(mEditedDistanceUnit);
        event.setChangedWeightUnit(mEditedWeightUnit);
        PrometheusBus.main.post(event);
    }


    private void updateEditedDataSuccess() {
        MLog.i(TAG, "UnitChangActivity - Close setting - Update success");
    }

    /**
     * Changes only the in-memory profile; no save is called here.
     */
    private void restoreOriginUnits() {
        mCurrentProfile.setDisplayedDistanceUnit(mOriginDistanceUnit);
        mCurrentProfile.setDisplayedWeightUnit(mOriginWeightUnit);
    }

    /**
     * True if either unit differs: for example, an original weight of 0 and an edited weight of 1
     * give true, even if distance is unchanged.
     */
    private boolean isUnitChanged() {
        return mEditedDistanceUnit != mOriginDistanceUnit || mEditedWeightUnit != mOriginWeightUnit;
    }
}
