/*
 * Screen for turning automatic lap counting on or off and choosing a pool length: a 25 m, 25 yd or
 * 50 m preset, or a custom whole length in meters or yards. Values start from
 * Settings.currentSettings() and are edited only in the two in-memory fields. They are handed back
 * through the result intent when the save action finishes the screen. The list preference and the
 * custom dialog both update the same measurement object, and refreshPoolLengthPreference maps that
 * measurement back onto a list entry. The first save with lap counting on shows a one-time hint
 * whose seen flag is kept in shared preferences.
 */
package com.obladex.prometheus.ui.device;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.enums.PoolLengthUnit;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.common.utils.ValidateHelper;
import com.obladex.prometheus.model.PoolLengthMeasurement;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.ui.BaseActionBarActivity;

public class PoolLengthActivity extends BaseActionBarActivity implements
        Preference.OnPreferenceChangeListener {
    private static final String PREF_KEY_ENABLE = "pool_length_enable";
    private static final String PREF_KEY_POOL_LENGTH_LIST = "pool_length";
    /**
     * List values are stored as their decimal strings "1" to "4". Any measurement that matches
     * none of the first three presets is shown as POOL_LENGTH_CUSTOM.
     */
    private static final int POOL_LENGTH_25M = 1;
    private static final int POOL_LENGTH_25YDS = 2;
    private static final int POOL_LENGTH_50M = 3;
    private static final int POOL_LENGTH_CUSTOM = 4;

    public static final int FLOOR_LAPS = 1;
    public static final int CEILING_LAPS = 1000;
    /**
     * Bounds that the custom length dialog passes to ValidateHelper.isIntExceed; they are also the
     * two arguments of its hint text.
     */
    public static final int FLOOR_POOL_LENGTH = 1;
    public static final int CEILING_POOL_LENGTH = 100;

    /**
     * Working copy changed in place by presets and by the custom dialog, and read only when
     * building the result intent.
     */
    private PoolLengthMeasurement mPoolLengthMeasurement ;
    private boolean mAutoLapCountingIsOn;

    private CheckBoxPreference mEnablePreference;
    private ListPreference mPoolLengthPreference;

    @Override
    public void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_pool_length);
        // Must run before initViews, because addPreferences reads mAutoLapCountingIsOn and
        // refreshPoolLengthPreference reads mPoolLengthMeasurement.
        loadSettingsFromLocal();

        initViews();
    }

    private void loadSettingsFromLocal(){
        // Load swimming settings from local.
        Settings settings = Settings.currentSettings();
        mAutoLapCountingIsOn = settings.getLapCountingState();
        // A stored length of zero counts as unset, so the measurement's no-argument constructor
        // supplies the starting value.
        if(settings.getPoolLength() == 0){
            mPoolLengthMeasurement = new PoolLengthMeasurement();
        }else{
            mPoolLengthMeasurement = new PoolLengthMeasurement(settings.getPoolLength(), settings.getPoolLengthUnit());
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setBackgroundColor(getResources().getColor(R.color.misfitx_red));
        // The toolbar has to be installed as the support action bar before getSupportActionBar can
        // return it for the up arrow.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {
        setupToolbar();

        final ViewGroup prefsContainer = (ViewGroup) findViewById(R.id.prefs_container);
        addPreferences(R.xml.prefs_pool_length_settings, prefsContainer);
    }

    private void addPreferences(int xmlResId, ViewGroup container) {
        final PreferenceScreen preferenceScreen = getPreferenceManager().inflateFromResource(
                this, xmlResId);

        // The casts rely on the XML declaring these keys with these preference types.
        mEnablePreference = (CheckBoxPreference) preferenceScreen
                .findPreference(PREF_KEY_ENABLE);
        mEnablePreference.setChecked(mAutoLapCountingIsOn);
        mEnablePreference.setOnPreferenceChangeListener(this);

        mPoolLengthPreference = (ListPreference) preferenceScreen
                .findPreference(PREF_KEY_POOL_LENGTH_LIST);
        mPoolLengthPreference.setOnPreferenceChangeListener(this);
        // Called after the listener is attached, so the list opens on the entry matching the
        // loaded measurement.
        refreshPoolLengthPreference();

        getPreferenceManager().bindPreferences(preferenceScreen, container);
    }

    /**
     * Maps the current measurement to a list value. For example, 25 with YARD gives "2" and the
     * entry label as summary. 33 with METER falls through to "4", with the measurement's own
     * toString as summary.
     */
    private void refreshPoolLengthPreference(){
        int val;
        // Unit 1 is meters, unit 2 is yards.
        if (mPoolLengthMeasurement.value == 25 && mPoolLengthMeasurement.unit == PoolLengthUnit.METER) {
            val = POOL_LENGTH_25M;
        } else if (mPoolLengthMeasurement.value == 25 && mPoolLengthMeasurement.unit == PoolLengthUnit.YARD){
            val = POOL_LENGTH_25YDS;
        } else if (mPoolLengthMeasurement.value == 50 && mPoolLengthMeasurement.unit == PoolLengthUnit.METER) {
            val = POOL_LENGTH_50M;
        } else {
            val = POOL_LENGTH_CUSTOM;
        }
        mPoolLengthPreference.setValue(String.valueOf(val));
        mPoolLengthPreference.setSummary(val ==  POOL_LENGTH_CUSTOM ? mPoolLengthMeasurement.toString() : mPoolLengthPreference.getEntry());
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The return value tells the preference whether to accept newValue. A custom pick returns
        // false, so the list keeps its old value until the dialog submits and sets it explicitly.
        boolean ret = false;
        if (preference == mEnablePreference) {
            mAutoLapCountingIsOn = (Boolean) newValue;
            ret = true;
        } else if (preference == mPoolLengthPreference){
            int newPoolLength = Integer.parseInt((String) newValue);
            if (newPoolLength == POOL_LENGTH_CUSTOM) {
                showPoolLengthCustomizeDialog();
            } else {
                // The value is set before getEntry is read, so the summary shows the label of the
                // newly picked preset.
                mPoolLengthPreference.setValue(String.valueOf(newPoolLength));
                mPoolLengthPreference.setSummary(mPoolLengthPreference.getEntry());
                onPoolLengthChanged(newPoolLength);
                ret = true;
            }
        }
        return ret;
    }

    public void onPoolLengthChanged(int selectedPoolLength) {
        switch (selectedPoolLength) {
            case POOL_LENGTH_25M:
                // Literal unit codes, with 1 for meters and 2 for yards as noted above. A custom
                // value never reaches this switch, because onPreferenceChange routes it to the
                // dialog.
                mPoolLengthMeasurement.setWholeLength(25, 1);
                break;
            case POOL_LENGTH_25YDS:
                mPoolLengthMeasurement.setWholeLength(25, 2);
                break;
            case POOL_LENGTH_50M:
                mPoolLengthMeasurement.setWholeLength(50, 1);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pool_length_actionbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.pool_length_action_save:
                onSaveActionClicked();
                break;
        }
        // Save is handled here but still passes through to super. Up navigation is handled by the
        // toolbar listener.
        return super.onOptionsItemSelected(menuItem);
    }

    private void onSaveActionClicked() {
        // The hint is shown only when lap counting is on and the shared-preferences flag is not
        // yet set. Otherwise the screen finishes at once.
        if (!isAutoLapCountingHintDialogShowedBefore() && mAutoLapCountingIsOn) {
            showAutoLapCountingHintDialog();
        } else {
            finishPoolLengthEditing();
        }
    }

    private void showPoolLengthCustomizeDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_pool_length_custom, null);
        final EditText lengthEditText = (EditText) dialogView.findViewById(R.id.custom_edit_text);
        // Prefilled before the text watcher is attached, so this text triggers no validation. The
        // phone input type gives a numeric-style keypad but does not restrict the characters.
        lengthEditText.setText(Integer.toString(mPoolLengthMeasurement.value));
        lengthEditText.setRawInputType(InputType.TYPE_CLASS_PHONE);

        final TextView editLimitText = (TextView) dialogView.findViewById(R.id.edit_text_limit);
        final RadioGroup unitRadioGroup = (RadioGroup) dialogView.findViewById(R.id.length_unit_radio_group);
        int count = unitRadioGroup.getChildCount();
        // Any unit other than YARD checks the meter button. The loop expects every child of the
        // group to be a RadioButton.
        int checkedItemResId = mPoolLengthMeasurement.unit == PoolLengthUnit.YARD ? R.id.length_unit_yard : R.id.length_unit_meter;
        for (int i = 0; i < count; i++) {
            RadioButton radioBtn = (RadioButton) unitRadioGroup.getChildAt(i);
            radioBtn.setChecked(radioBtn.getId() == checkedItemResId);
        }

        final AlertDialog customLengthEditDialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
        .setTitle(getString(R.string.pool_length_custom_capital) + " " + getString(R.string.pool_length_content_capital))
        .setView(dialogView)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // The text watcher disables this button after any edit that leaves the entry
                // invalid, so edited text reaching here has passed those checks.
                onCustomPoolLengthSubmit(lengthEditText.getText().toString(), unitRadioGroup.getCheckedRadioButtonId());
                dialog.dismiss();
            }
        }).setNegativeButton(android.R.string.cancel, null).create();

        lengthEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String poolLengthStr = lengthEditText.getText().toString();
                // The checks short-circuit, so parseInt only sees text that is non-empty and a
                // valid positive int. For example, "abc" stops at isValidPositiveInt.
                if (poolLengthStr.isEmpty() ||
                        !ValidateHelper.isValidPositiveInt(poolLengthStr) ||
                        ValidateHelper.isIntExceed(Integer.parseInt(poolLengthStr), FLOOR_POOL_LENGTH, CEILING_POOL_LENGTH)) {
                    editLimitText.setVisibility(View.VISIBLE);
                    editLimitText.setText(getString(R.string.int_input_hint, FLOOR_POOL_LENGTH, CEILING_POOL_LENGTH));
                    // getButton is called only from edits, which happen after show() below, so the
                    // dialog's buttons already exist.
                    customLengthEditDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    editLimitText.setVisibility(View.INVISIBLE);
                    customLengthEditDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        });
        customLengthEditDialog.show();
    }

    private void onCustomPoolLengthSubmit(String poolLength, int lengthUnitRadioBtnId) {
        mPoolLengthMeasurement.setWholeLength(Integer.valueOf(poolLength), onCustomLengthUnitRadioClicked(lengthUnitRadioBtnId));
        // The list value is set explicitly here, because onPreferenceChange returned false for the
        // custom pick.
        mPoolLengthPreference.setValue(String.valueOf(POOL_LENGTH_CUSTOM));
        mPoolLengthPreference.setSummary(mPoolLengthMeasurement.toString());
    }

    private int onCustomLengthUnitRadioClicked(int lengthUnitRadioBtnId) {
        // Defaults to meters, covering the meter button and an id matching neither case.
        int unit = PoolLengthUnit.METER;
        switch(lengthUnitRadioBtnId) {
            case R.id.length_unit_yard:
                unit = PoolLengthUnit.YARD;
                break;
            case R.id.length_unit_meter:
                break;
        }
        return unit;
    }

    private void showAutoLapCountingHintDialog() {
        new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
        .setMessage(R.string.lap_counting_first_time_save_dialog)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is saved before finishing, so later saves skip the hint.
                saveAutoLapCountingHintDialogState();
                finishPoolLengthEditing();
            }
        }).show();
    }

    /**
     * Nothing in this screen writes Settings; the edited values leave only through this result
     * intent.
     */
    private void finishPoolLengthEditing(){
        Intent intent = new Intent();
        intent.putExtra("prometheus.intent.extra.AUTO_LAP_COUNTING", mAutoLapCountingIsOn);
        intent.putExtra("prometheus.intent.extra.POOL_LENGTH_VALUE", mPoolLengthMeasurement.value);
        intent.putExtra("prometheus.intent.extra.POOL_LENGTH_UNIT", mPoolLengthMeasurement.unit);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void saveAutoLapCountingHintDialogState() {
        // The guard skips the write once the flag is already true.
        if (!isAutoLapCountingHintDialogShowedBefore()) {
            SharedPreferencesUtils.sharedInstance().saveBoolean(
                    "speedo_tutorial_viewed",
                    "speedo_lap_counting_opened_ever", true);
        }
    }

    private boolean isAutoLapCountingHintDialogShowedBefore() {
        // The false default means a missing key counts as never shown, so the first qualifying
        // save displays the hint.
        return SharedPreferencesUtils.sharedInstance().getBoolean(
                "speedo_tutorial_viewed",
                "speedo_lap_counting_opened_ever", false);
    }
}
