/*
 * Lets the user pick an activity type from a grid, either to tag a new session (edit type 0) or to
 * change or delete an existing one (edit type 1, which needs the session in the intent). onCreate
 * reads the intent, then builds the toolbar, the buttons and the grid, preselecting the session's
 * current type. Picking a type shows the details button, which opens SessionDetailsEditorActivity
 * and passes its OK result straight back. Deleting asks for confirmation, runs the delete use case
 * and waits on the UI bus for a DeleteActivitySessionEvent, while registeredOnBus makes onDestroy
 * unregister if the event never arrives.
 */
package com.obladex.prometheus.ui.home.tagging;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ble.tagging.ActivityTypeInfo;
import com.obladex.prometheus.common.BusProvider;
import com.obladex.prometheus.common.widget.GridLayout;
import com.obladex.prometheus.common.widget.MaterialButton;
import com.obladex.prometheus.common.widget.ShineDialogBuilder;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.domain.deletesession.DeleteActivitySessionEvent;
import com.obladex.prometheus.domain.deletesession.DeleteActivitySessionUseCaseImpl;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.ui.device.appnotifications.editor.GridController;
import com.obladex.prometheus.ui.device.appnotifications.editor.OnItemSelectedListener;
import com.obladex.prometheus.ui.BaseActionBarActivity;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ActivityLevelFormatter;
import unnamed.ActivityResources;
import unnamed.AnalyticsTracker;
import unnamed.DeviceSyncController;
import unnamed.NetworkUtils;
import unnamed.SettingsManager;

public class SelectActivityTypeActivity extends BaseActionBarActivity
        implements View.OnClickListener {
    /**
     * 0 when tagging a new session and 1 when editing the session passed in the intent;
     * onPostCreate throws for any other value.
     */
    public int editType;

    public MaterialButton leftButton;

    public MaterialButton rightButton;

    /**
     * Set only when editType is 1; otherwise it stays null and the grid has no preselection.
     */
    public ActivitySession session;

    public GridLayout gridView;

    /**
     * Null until a type is preselected or tapped; the details button stays hidden while it is
     * null, so onClick can safely read its typeId.
     */
    public ActivityTypeItem selectedType;

    /**
     * Set while a delete request is running so that a second confirmation can't start another one;
     * it is reset only on failure, because success closes the screen.
     */
    public boolean deleting;

    /**
     * True while this screen is registered on the UI bus for a delete result.
     */
    private boolean registeredOnBus;

    /**
     * The grid order differs from the id order, with walking (id 4) first. Ids 1 to 9 each appear
     * once and no item has id 0. Building the list also sets selectedType as a side effect.
     */
    public final List<ActivityTypeItem> buildActivityTypes() {
        List<ActivityTypeItem> types = new ArrayList<>();
        types.add(new ActivityTypeItem(4, R.drawable.ic_tagging_walking, R.string.walking));
        types.add(new ActivityTypeItem(1, R.drawable.ic_tagging_running, R.string.running));
        types.add(new ActivityTypeItem(2, R.drawable.ic_tagging_cycling, R.string.cycling));
        types.add(new ActivityTypeItem(3, R.drawable.ic_tagging_swimming, R.string.swimming));
        types.add(new ActivityTypeItem(7, R.drawable.ic_tagging_soccer, R.string.soccer));
        types.add(new ActivityTypeItem(5, R.drawable.ic_tagging_tennis, R.string.tennis));
        types.add(new ActivityTypeItem(6, R.drawable.ic_tagging_basketball, R.string.basketball));
        types.add(new ActivityTypeItem(8, R.drawable.ic_tagging_yoga, R.string.yoga));
        types.add(new ActivityTypeItem(9, R.drawable.ic_tagging_dancing, R.string.dancing));
        selectedType = findMatchingType(types);
        return types;
    }

    /**
     * Returns the last item whose typeId equals the session's type, or null when there is no
     * session or no match. A session of type 0 matches nothing, so editing one shows no
     * preselection.
     */
    public final ActivityTypeItem findMatchingType(List<ActivityTypeItem> types) {
        ActivityTypeItem result = null;
        if (session != null) {
            for (ActivityTypeItem item : types) {
                if (item.typeId == session.getActivityType()) {
                    result = item;
                }
            }
        }
        return result;
    }

    public final void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    public final void setupViews() {
        setupToolbar();
        leftButton = (MaterialButton) findViewById(R.id.btn_left);
        // The delete button exists only when editing an existing session.
        if (editType == 1) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(R.string.delete);
            leftButton.setOnClickListener(this);
        } else {
            leftButton.setVisibility(View.GONE);
        }
        rightButton = (MaterialButton) findViewById(R.id.btn_right);
        rightButton.setText(R.string.enter_details);
        rightButton.setOnClickListener(this);
        // Stays hidden until a type is selected, which ensures selectedType is non-null whenever
        // this button is clicked.
        rightButton.setVisibility(View.GONE);
        gridView = (GridLayout) findViewById(R.id.grid);
        GridController<ActivityTypeItem> gridAdapter = new GridController<ActivityTypeItem>(gridView) {
            @Override
            public View createItemView(ActivityTypeItem item) {
                View v = LayoutInflater.from(getContext())
                        .inflate(R.layout.select_activity_type_grid_item, gridView, false);
                ImageView icon = (ImageView) v.findViewById(R.id.activity_type_icon);
                TextView label = (TextView) v.findViewById(R.id.activity_type_label);
                icon.setImageResource(item.iconRes);
                label.setText(item.labelRes);
                // Items start dimmed at half alpha; setSelected below brings the chosen item to
                // full alpha at 1.2 scale and restores the others.
                v.setAlpha(0.5f);
                return v;
            }

            @Override
            public void setSelected(View view, ActivityTypeItem item, boolean selected) {
                if (selected) {
                    view.setScaleX(1.2f);
                    view.setScaleY(1.2f);
                    view.setAlpha(1);
                } else {
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                    view.setAlpha(0.5f);
                }
                gridView.requestLayout();
            }
        };
        gridAdapter.setSelectable(true);
        // setItems must come before select so that the preselected item is already in the grid;
        // selectedType is only known after buildActivityTypes has run.
        gridAdapter.setItems(buildActivityTypes());
        if (selectedType != null) {
            gridAdapter.select(selectedType);
            rightButton.setVisibility(View.VISIBLE);
        }
        gridAdapter.setOnItemSelectedListener(new OnItemSelectedListener<ActivityTypeItem>() {
            @Override
            public void onItemSelected(ActivityTypeItem value) {
                selectedType = value;
                // A later selection only replaces selectedType; once shown, the button stays
                // visible.
                if (rightButton.getVisibility() != View.VISIBLE) {
                    rightButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the details editor started from onClick. On OK its data is passed on
        // as this screen's result and the screen closes; on cancel the user stays here to pick
        // again.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe
    public void onActivitySessionDeleted(DeleteActivitySessionEvent event) {
        // Unregisters first so that no later event reaches a finished screen, and clears the flag
        // so that onDestroy does not unregister a second time.
        BusProvider.getUIBusInstance().unregister(this);
        registeredOnBus = false;
        DeviceSyncController.hideProgress(this);
        if (event.isSuccess()) {
            Intent result = new Intent();
            // This extra marks the result as a deletion, because the result passed on from the
            // editor also uses RESULT_OK.
            result.putExtra("prometheus.intent.extra.DELETED", true);
            setResult(RESULT_OK, result);
            finish();
        } else {
            deleting = false;
            DeviceSyncController.showConnectionError(this);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTracker.getInstance().trackAction("activity_edit_canceled");
    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            DeviceSyncController.showDialog(this, getString(R.string.delete),
                    getString(R.string.editing_activity_delete_warning_message), new String[]{getString(R.string.alert_yes),
                            getString(R.string.alert_no)},
                    new ShineDialogBuilder.OnClickOnShineDialog() {
                        @Override
                        public void onClick(TextView shineDialog, int whichButton, int checkBoxValue) {
                            DeviceSyncController.dismissDialog();
                            // Button 0 is the first label, yes; any other button only dismisses
                            // the dialog. The deleting check ignores repeat confirmations while a
                            // request is still running.
                            if (whichButton == 0 && !deleting) {
                                if (NetworkUtils.isConnected()) {
                                    deleting = true;
                                    DeviceSyncController.showProgress(SelectActivityTypeActivity.this, R.string.deleting, false);
                                    Bus bus = BusProvider.getUIBusInstance();
                                    // Registers before execute so the result event can't be posted
                                    // before this screen is subscribed.
                                    bus.register(SelectActivityTypeActivity.this);
                                    registeredOnBus = true;
                                    new DeleteActivitySessionUseCaseImpl(bus,
                                            session).execute();
                                } else {
                                    // With no connection nothing is sent and deleting stays false,
                                    // so the user can try again.
                                    DeviceSyncController.showConnectionError(SelectActivityTypeActivity.this);
                                }
                            }
                        }
                    });
        } else if (v == rightButton) {
            Intent intent = new Intent(this, SessionDetailsEditorActivity.class);
            // Copies all incoming extras, so the editor gets the same edit type and session that
            // this screen read, plus the chosen type id.
            intent.putExtras(getIntent());
            intent.putExtra("prometheus.intent.extra.ACTIVITY_TYPE", selectedType.typeId);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_activity_type);
        readIntent(getIntent());
        setupViews();
    }

    @Override
    public void onDestroy() {
        // Handles leaving the screen while a delete is still pending, when
        // onActivitySessionDeleted never ran to unregister.
        if (registeredOnBus) {
            BusProvider.getUIBusInstance().unregister(this);
            registeredOnBus = false;
        }
        super.onDestroy();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        String title;
        switch (editType) {
            case 0:
                title = getString(R.string.activity_title_select_tagging_activity_type);
                break;
            case 1:
                // For a session of type 0, the name comes from an intensity level computed from
                // the session's points and the activity goal, in lower case; other types use their
                // own name with the session's intensity level.
                int activityType = session.getActivityType();
                String activityName;
                if (activityType == 0) {
                    Settings setting = SettingsManager.getInstance().getCurrentSettings();
                    activityName = ActivityLevelFormatter.format(this, ActivityTypeInfo.getIntensityLevelForActivitySession(session.getPoints(),
                            setting.getActivityGoal())).toLowerCase(Locale.getDefault());
                } else {
                    activityName = ActivityResources.getActivityName(this, activityType, session.getIntensityLevel());
                }
                title = getString(R.string.activity_title_select_editing_activity_type_format, activityName);
                break;
            default:
                throw new IllegalArgumentException("Invalid edit type " + editType);
        }
        // The action bar here is the toolbar set up in setupViews, which ran in onCreate before
        // this callback.
        getSupportActionBar().setTitle(title);
    }

    public final void readIntent(Intent intent) {
        // A missing edit type defaults to 0, which means tagging a new session.
        editType = intent.getIntExtra("prometheus.intent.extra.EDIT_TYPE", 0);
        // Edit type 1 edits an existing session, which must be passed along
        if (editType == 1) {
            Serializable s = intent.getSerializableExtra("prometheus.intent.extra.SESSION");
            // Edit type 1 without a valid session throws, because the title, the preselection and
            // the delete all depend on it.
            if (s != null && s instanceof ActivitySession) {
                session = (ActivitySession) s;
            } else {
                throw new IllegalArgumentException("Please pass the activity session using PrometheusIntent" +
                        ".EXTRA_SESSION if you are editing a exist session.");
            }
        }
    }

    /**
     * Pairs a session type id with its icon and label resources; typeId is matched against the
     * session's activity type and sent to the details editor.
     */
    public class ActivityTypeItem {
        public int typeId;

        public int iconRes;

        public int labelRes;

        public ActivityTypeItem(int sessionType, int iconRes, int labelRes) {
            this.typeId = sessionType;
            this.iconRes = iconRes;
            this.labelRes = labelRes;
        }
    }
}
