/*
 * Lists the current device's alarms, lets the user switch each on or off, and saves those
 * switches. Each AlarmItem pairs a stored Alarm with a pending enabled flag. The adapter renders
 * the items: a row click opens the editor, and a switch toggle updates the pending flag and the
 * save item. Saving handles exactly one alarm: it edits a copy carrying the pending flag, syncs
 * the device, passes the pedometer's first alarm to AlarmController and finishes. The list reloads
 * on AlarmManager change callbacks and AlarmEvent bus posts, keeping pending switch states by
 * server id.
 */
package com.obladex.prometheus.ui.device;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.event.AlarmEvent;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.communite.Communicator;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.model.Alarm;
import com.obladex.prometheus.service.AlarmController;
import com.obladex.prometheus.service.AlarmManager;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.ui.BaseActionBarActivity;
import com.obladex.prometheus.ui.home.tagging.ResultListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.DateUtil;
import unnamed.DialogHelper;
import unnamed.NetworkUtils;
import unnamed.RemoteLogger;

public class AlarmsListActivity extends BaseActionBarActivity implements AlarmManager.OnAlarmChangedListener {
	
    public static final String TAG = AlarmsListActivity.class.getSimpleName();

    /**
     * Set while a save runs. It is reset only on failure or when there is nothing to save, since
     * success finishes the activity.
     */
    public boolean saving;

    public AlarmManager alarmRepository;

    public MenuItem saveItem;
    public RecyclerView recyclerView;
    public AlarmAdapter adapter;

    /**
     * Null when AlarmManager returns no list; readers check for null or empty first.
     */
    public List<AlarmItem> alarmItems;
	public String serverId;
	public RelativeLayout addAlarmButton;
	public LinearLayout addAlarmLayout;
	
	public Device device;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarms_list);
        device = DeviceManager.getInstance().getCurrentDevice();
        serverId = device.getServerId();
        alarmRepository = AlarmManager.getInstance();
        // Unregistered in onDestroy, and also temporarily by saveAlarms.
        alarmRepository.registerOnAlarmChangedListener(this);

        setupToolbar();
        // Must run before loadAlarms, which calls adapter.setItems.
        setupViews();
        loadAlarms();
        PrometheusBus.main.register(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.save, menu);
        saveItem = menu.findItem(R.id.menu_save);
        // Hidden until the first switch toggle, so nothing can be saved before a change.
        saveItem.setVisible(false);
        return true;
    }
    
    @Override
    public void onDestroy(){
    	
    	super.onDestroy();
    	alarmRepository.unregisterOnAlarmChangedListener(this);
    	// Undoes both registrations from onCreate, so the singleton and the bus no longer reach
    	// this activity after it is destroyed.
    	PrometheusBus.main.unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.menu_save) {
            if (!saving) {
                if (NetworkUtils.isNetworkAvailable()) {
                    saving = true;
                    DialogHelper.showProgress(R.string.saving, false);
                    saveAlarms();
                } else {
                    DialogHelper.showError();
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        getSupportActionBar().setTitle(R.string.str_alarm);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        
        updateEmptyView();
    }

    public final void loadAlarms()
    {
        // A null result leaves newItems null, so the adapter shows no rows and the empty view
        // appears.
        List<Alarm> alarms = alarmRepository.getAlarmsOfSpecifiedPedometer(serverId);
        List<AlarmItem> newItems = null;
        if (alarms != null) {
            newItems = new ArrayList<AlarmItem>(alarms.size());
            for (Alarm alarm : alarms) {
                newItems.add(new AlarmItem(alarm));
            }
        }

        RemoteLogger.logDebug(TAG, "loadAlarms: load alarms " + alarms);
        
        // Keep existing switch state.
        List<AlarmItem> oldItems = alarmItems;
        // Each new item takes the enabled flag of the old item with the same server id, so an
        // unsaved toggle survives a reload. Each match is removed from the old list, and the break
        // exits that loop right after the removal. Example: old [A switched off, pending] and new
        // [A] gives A off.
        if(oldItems != null && newItems != null) {
        	for(AlarmItem item : newItems) {
        		for(AlarmItem oldItem : oldItems) {
        			if(oldItem.alarm.getServerId().equals(item.alarm.getServerId())) {
        				item.enabled = oldItem.enabled;
        				oldItems.remove(oldItem);
        				break;
        			}
        		}
        	}
        }

        alarmItems = newItems;
        adapter.setItems(alarmItems);
    }
    
	/**
	 * Opens the editor only when there are no alarms, in pedometer mode with this device's server
	 * id.
	 */
	public final void openEditorIfEmpty() {
		List<AlarmItem> items = alarmItems;
		if(items == null || items.size() < 1) {
			Intent i = AlarmEditorActivity.createPedometerIntent(this, serverId);
			startActivity(i);
		}
	}
    
	public final void saveAlarms() {
		List<AlarmItem> items = alarmItems;
		// With nothing to save, the progress dialog and the flag set by onOptionsItemSelected are
		// reset here.
		if(items == null || items.size() == 0) {
			DialogHelper.dismissDialog();
			saving = false;
			return;
		}
		// Stops change callbacks during the save, so a reload cannot replace the items
		// mid-request. The listener is registered again on failure; on success the activity
		// finishes.
		alarmRepository.unregisterOnAlarmChangedListener(this);
		if (alarmItems.size() == 1) {
			AlarmItem item = alarmItems.get(0);
            // The pending flag goes into a copy, so item.alarm is left unchanged.
            Alarm alarm = item.alarm.copy();
            alarm.enabled = item.enabled;
            alarmRepository.editAlarm(alarm, new ResultListener() {

    			@Override
    			public void onFailed() {
    				DialogHelper.dismissDialog();
    				saving = false;
    				DialogHelper.showError();
    				alarmRepository.registerOnAlarmChangedListener(AlarmsListActivity.this);
    			}

    			@Override
    			public void onSuccess() {
    				requestDeviceSync();
    			}
    		});
            // Tracked as soon as the request is issued, before its outcome is known.
            AnalyticsTracker.getInstance().trackAction(alarm.enabled ? "alarm_enabled" : "alarm_disabled");
		} else {
			throw new IllegalStateException("Do not support multiple alarms.");
		}
	}    

    public final void updateEmptyView() {
    	// The add-alarm layout shows for a null or empty list and is hidden otherwise.
    	boolean emptyViewVisible = (alarmItems == null || alarmItems.size() < 1);
		if(emptyViewVisible) {
			addAlarmLayout.setVisibility(View.VISIBLE);
		}
		else {
			addAlarmLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Retry reruns requestDeviceSync; later applies the alarm and finishes anyway.
	 */
	public void showNeedSyncDialog() {
		String message = String.format(getString(R.string.alert_need_sync), getString(device.getDeviceText()));
		String[] items = new String[] { getString(R.string.alert_sync_later), getString(R.string.alert_sync_now) };
		DialogHelper.DialogCallback callback = new DialogHelper.DialogCallback() {

			@Override
			public void onPositiveClick() {
				requestDeviceSync();
			}

			@Override
			public void onNegativeClick() {
				applyAlarmAndFinish();
			}

		};
		DialogHelper.showChoiceDialog(getString(R.string.alert_title_need_sync), message, items, false, callback);
	}
	
	/**
	 * Only the first alarm of the current pedometer reaches AlarmController: true when disabled,
	 * false when enabled with repeatType 0. An enabled alarm with another repeat type, an empty
	 * list and a null list pass nothing. The dialog is always dismissed and the activity finished.
	 */
	public void applyAlarmAndFinish() {
		List<Alarm> list = AlarmManager.getInstance().getAlarmsOfSpecifiedPedometer(DeviceManager.getInstance().getCurrentDevice().getPedometer().getServerId());

		if(list != null && list.size() > 0) {
			Alarm alarm = list.get(0);
			if(alarm.enabled) {
				if(list.get(0).repeatType == 0) {
					AlarmController.getInstance().setOrCancelAlarm(getApplicationContext(), alarm, false);
				}
			} else {
				AlarmController.getInstance().setOrCancelAlarm(getApplicationContext(), alarm, true);
			}
			
		}
		DialogHelper.dismissDialog();
		finish();
	}
	
	public void requestDeviceSync() {
		// A nonzero result shows the sync dialog; zero applies the alarm and finishes.
		CommunicateManager.getInstance().startSaveData(device, new Communicator.CommunicationResultCallback() {

			@Override
			public void onResult(int syncResult) {
				if (syncResult != 0) {
					showNeedSyncDialog();
				} else {
					applyAlarmAndFinish();
				}
			}
		}, false);
	}

    public final void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    public final void setupViews() {
    	
        TextView descTV = (TextView) findViewById(R.id.alarms_list_desc);
        descTV.setText(getString(R.string.alarms_list_desc_format, getString(device.getDeviceText())));
    	
        recyclerView = (RecyclerView) findViewById(R.id.alarms);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AlarmAdapter(getLayoutInflater());
        adapter.setOnItemClickListener(new AlarmAdapter.OnItemClickListener() {
			@Override
            public void onItemClick(View view, int position) {

                // Opens the editor on the stored alarm, not on any pending switch state.
                Alarm alarm = alarmItems.get(position).alarm;
                Intent intent = AlarmEditorActivity.createEditIntent(AlarmsListActivity.this, alarm);
                startActivity(intent);
            }
        });
        adapter.setOnToggleListener(new AlarmAdapter.OnToggleListener() {
            @Override
            public void onToggle(int position, boolean checked) {

                // Only the pending flag changes; the stored alarm stays as it is until saved.
                alarmItems.get(position).enabled = checked;

                saveItem.setVisible(true);

                // Save is enabled only if some item's pending flag differs from its stored flag.
                // Switching one alarm off enables it; switching it back on makes the flags match
                // and disables it, though it stays visible.
                boolean enable = false;
                for (AlarmItem item : alarmItems) {
                    if (item.alarm.enabled ^ item.enabled) {
                        enable = true;
                        break;
                    }
                }
                saveItem.setEnabled(enable);
            }
        });
        recyclerView.setAdapter(adapter);
        
        addAlarmLayout = (LinearLayout)findViewById(R.id.alarms_add_ll);
        addAlarmButton = (RelativeLayout)findViewById(R.id.alarms_add_rl);
        addAlarmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openEditorIfEmpty();
			}
		});
    }

    /**
     * Pending on/off state for one stored alarm, starting equal to the stored flag.
     */
    public static class AlarmItem {
        public Alarm alarm;
        public boolean enabled;

        public AlarmItem(Alarm alarm) {
            this.alarm = alarm;
            this.enabled = alarm.enabled;
        }
    }

    public static class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.AlarmViewHolder> {

        public LayoutInflater inflater;
        public List<AlarmItem> items;
        public OnItemClickListener itemClickListener;
        public OnToggleListener toggleListener;

        public AlarmAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        public void setItems(List<AlarmItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // No rows while items is null.
            return items == null ? 0 : items.size();
        }

        @Override
        public AlarmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_alarm, parent, false);

            return new AlarmViewHolder(itemView);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        public void setOnToggleListener(OnToggleListener listener) {
            this.toggleListener = listener;
        }

        @Override
        public void onBindViewHolder(AlarmViewHolder holder, int position) {
            AlarmItem item = items.get(position);

            holder.timeText.setText(DateUtil.formatTimeOfDaySeconds(item.alarm.timeOffsetSecs));

            Resources res = holder.repeatText.getResources();
            // repeatType 0 shows as never, and any other value as everyday.
            String repeat = item.alarm.repeatType == 0 ?
                    res.getString(R.string.str_never) : res.getString(R.string.str_everyday);
            String repeatText = res.getString(R.string.alarms_item_repeat_type_format, repeat);
            holder.repeatText.setText(repeatText);

            // The switch is set before the holder becomes its listener. On a holder whose listener
            // onViewRecycled cleared, binding therefore reports no toggle.
            holder.enableSwitch.setChecked(item.alarm.enabled);
            holder.enableSwitch.setOnCheckedChangeListener(holder);
        }

        @Override
        public void onViewRecycled(AlarmViewHolder holder)
        {
            super.onViewRecycled(holder);
            // Detached so a later setChecked on a reused view is not reported as a user toggle.
            holder.enableSwitch.setOnCheckedChangeListener(null);
        }

        public class AlarmViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
            public TextView timeText;
            public TextView repeatText;
            public SwitchCompat enableSwitch;

            public AlarmViewHolder(View itemView) {
                super(itemView);

                timeText = (TextView) itemView.findViewById(R.id.alarm_time);
                repeatText = (TextView) itemView.findViewById(R.id.alarm_repeat_type);
                enableSwitch = (SwitchCompat) itemView.findViewById(R.id.enable_switch);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Clicks and toggles on a holder with no adapter position are ignored.
                if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, getAdapterPosition());
                }
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (toggleListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    toggleListener.onToggle(getAdapterPosition(), isChecked);
                }
            }
        }

        public interface OnItemClickListener {
            void onItemClick(View view, int position);
        }

        public interface OnToggleListener {
            void onToggle(int position, boolean enabled);
        }
    }

    @Override
    public void onAlarmChanged()
    {
        // The callback may arrive on any thread, so the reload is posted to the main looper before
        // it touches views.
        Handler mainHandler = new Handler(getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadAlarms();
                if(alarmItems == null || alarmItems.size() == 0) {
                	// With an empty list there is nothing to save, so the save item is hidden.
                	saveItem.setVisible(false);
                }
                updateEmptyView();
            }
        });
    }
	
	@Subscribe
    public void handleAlarmOff(AlarmEvent event) {
    	loadAlarms();
    }
}
