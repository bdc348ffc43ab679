/*
 * Screen for choosing the ring-my-phone ringtone from the names RingToneManager provides. onCreate
 * loads the list, reads edit-mode extras, then builds the views; on first layout the list scrolls
 * to the preselected ringtone or to "Callisto.mp3". Tapping a row marks it and plays it. The save
 * menu sends the chosen RingMyPhoneSetting as JSON to RingMyPhoneActionEditor.deliverResult and
 * back sends null; both stop playback and finish.
 */
package com.obladex.prometheus.link;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.RingToneManager;
import com.obladex.prometheus.link.actioineditor.RingMyPhoneActionEditor;
import com.obladex.prometheus.link.model.RingMyPhoneSetting;
import com.obladex.prometheus.ui.BaseActionBarActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.NetworkUtils;

public class RingMyPhoneActivity extends BaseActionBarActivity {

    public ListView ringtoneListView;
    public List<RingMyPhoneSetting> ringtones;
    public RingtoneAdapter adapter;

    /**
     * Set from the edit-mode JSON by parseIntent and replaced by the adapter's selection on save;
     * outside edit mode it stays null until then.
     */
    public RingMyPhoneSetting selectedRingtone;
    public boolean isEdit;

    public final void parseIntent() {
        Intent intent = getIntent();
        // In edit mode the extra info holds a JSON RingMyPhoneSetting, as written by createEditIntent.
        isEdit = intent.getBooleanExtra("extra_is_edit", false);
        String extraInfo = intent.getStringExtra("extra_extra_info");
        // Outside edit mode, or with empty extra info, selectedRingtone stays null and the first
        // layout falls back to "Callisto.mp3".
        if (isEdit && !TextUtils.isEmpty(extraInfo)) {
            selectedRingtone = NetworkUtils.jsonParser.fromJson(extraInfo, RingMyPhoneSetting.class);
        }
    }

    public final void loadRingtones() {
        // One setting per name, in the manager's order, so list positions match adapter rows.
        ringtones = new ArrayList<>();
        for (String name : RingToneManager.getInstance(this).getRingtoneNames()) {
            ringtones.add(new RingMyPhoneSetting(name));
        }
    }

    public final void setupViews() {
        Toolbar actionBar = (Toolbar) findViewById(R.id.toolbar);
        actionBar.setTitle(R.string.activity_change_command_services_item_ring_my_phone_title);
        setSupportActionBar(actionBar);

        ringtoneListView = (ListView) findViewById(R.id.ringtone_activity_list);
        // The adapter keeps a reference to ringtones, so loadRingtones must have run before this.
        adapter = new RingtoneAdapter(ringtones);
        ringtoneListView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing itself first makes this run once, on the first layout, after
                        // parseIntent has set any preselection. findPositionOf also stores the
                        // adapter's selectedPosition, and notifyDataSetChanged redraws rows so
                        // getView shows the check and records selectedView.
                        ringtoneListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        String name =
                                (selectedRingtone == null) ? "Callisto.mp3" : selectedRingtone.getRingTone();
                        int selectedPosition = adapter.findPositionOf(name);
                        adapter.notifyDataSetChanged();
                        ringtoneListView.smoothScrollToPosition(selectedPosition);
                    }
                }
        );
        ringtoneListView.setAdapter(adapter);
        ringtoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.selectItem(view, position);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Playback started by selectItem is stopped, and null is delivered in place of a JSON
        // result.
        RingToneManager.getInstance(this).stop();

        RingMyPhoneActionEditor.deliverResult(null, isEdit);

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringmyphone_info);

        loadRingtones();
        parseIntent();
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            RingToneManager.getInstance(this).stop();
            // With nothing selected this yields a new "Callisto.mp3" setting, so a JSON setting is
            // always delivered.
            selectedRingtone = adapter.getSelectedRingtone();

            String ringtoneStr = NetworkUtils.jsonParser.toJson(selectedRingtone);
            RingMyPhoneActionEditor.deliverResult(ringtoneStr, isEdit);
            finish();

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Adapter that tracks one selected row: selectedPosition is -1 until a row is chosen or
     * findPositionOf runs, and selectedView is the row view currently showing the check icon.
     */
    public class RingtoneAdapter extends BaseAdapter {
        public List<RingMyPhoneSetting> ringtones;
        public int selectedPosition = -1;

        public View selectedView;


        public RingtoneAdapter(List<RingMyPhoneSetting> data) {
            this.ringtones = data;
        }

        public RingMyPhoneSetting getSelectedRingtone() {
            RingMyPhoneSetting selectedRingtone =
                    (selectedPosition != -1) ? ringtones.get(selectedPosition) : null;
            if (selectedRingtone == null) {
                selectedRingtone = new RingMyPhoneSetting("Callisto.mp3");
            }

            return selectedRingtone;
        }

        @Override
        public int getCount() {
            return ringtones.size();
        }

        @Override
        public Object getItem(int position) {
            return ringtones.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RingtoneViewHolder holder;
            // Rows are recycled: a new view gets a holder stored in its tag, and a reused one
            // returns it. The check shows only on selectedPosition, and drawing that row records
            // it as selectedView.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.ringmyphone_activity_list_item, parent, false);
                holder = new RingtoneViewHolder(convertView);

                convertView.setTag(holder);
            } else {
                holder = (RingtoneViewHolder) convertView.getTag();
            }

            RingMyPhoneSetting item = ringtones.get(position);
            holder.nameView.setText(item.toString());

            if (selectedPosition == position) {
                holder.checkIcon.setVisibility(View.VISIBLE);
                selectedView = convertView;
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * INVISIBLE keeps the icon's space, while getView uses GONE for unselected rows; a null
         * view is ignored.
         */
        public final void hideCheckIcon(View view) {
            if (view == null) {
                return;
            }

            ImageView checkIcon = (ImageView) view.findViewById(R.id.ringtone_activity_check_icon);
            checkIcon.setVisibility(View.INVISIBLE);
        }

        public final void showCheckIcon(View view) {
            if (view == null) {
                return;
            }

            ImageView checkIcon = (ImageView) view.findViewById(R.id.ringtone_activity_check_icon);
            checkIcon.setVisibility(View.VISIBLE);
        }

        public void selectItem(View view, int position) {
            // The previous row's check is hidden before the tapped one is shown, then the chosen
            // ringtone plays right away.
            hideCheckIcon(selectedView);
            showCheckIcon(view);
            selectedView = view;
            selectedPosition = position;

            RingToneManager.getInstance(RingMyPhoneActivity.this).playRingtone(getSelectedRingtone().getRingTone());
        }

        public int findPositionOf(String ringtone) {
            // Defaults to 0 when ringtone or the list is null or no name matches, and the last
            // equal name wins. Example: for names [a, b, c], "c" gives 2 and "x" gives 0. The
            // result is also stored as selectedPosition.
            selectedPosition = 0;
            if (ringtones != null && ringtone != null) {
                for (int i = 0; i < ringtones.size(); ++i) {
                    if (ringtones.get(i).getRingTone().equals(ringtone)) {
                        selectedPosition = i;
                    }
                }
            }

            return selectedPosition;
        }


        /**
         * Holds the name and check views looked up once per inflated row; this ListView adapter
         * uses it only as a container.
         */
        public class RingtoneViewHolder extends RecyclerView.ViewHolder {

            public TextView nameView;
            public ImageView checkIcon;

            public RingtoneViewHolder(View itemView) {
                super(itemView);

                nameView = (TextView) itemView.findViewById(R.id.ringtone_activity_name);
                checkIcon = (ImageView) itemView.findViewById(R.id.ringtone_activity_check_icon);
            }
        }

    }


    /**
     * No extra info is set, so no ringtone is preselected and saving delivers a new setting with
     * edit mode off.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, RingMyPhoneActivity.class)
                .putExtra("extra_is_edit", false);
    }

    public static Intent createEditIntent(Context context, String extraInfo) {
        Intent intent = new Intent(context, RingMyPhoneActivity.class);
        // extraInfo should be a JSON RingMyPhoneSetting, since parseIntent decodes it.
        intent.putExtra("extra_is_edit", true);
        intent.putExtra("extra_extra_info", extraInfo);

        return intent;
    }
}
