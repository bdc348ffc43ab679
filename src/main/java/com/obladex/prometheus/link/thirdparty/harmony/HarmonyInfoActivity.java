/*
 * Lets the user pick one activity on a Harmony hub and hands the choice back as JSON. A fresh,
 * non-edit launch opens the authorization page in a browser. The return arrives through
 * onNewIntent with an access_token query parameter, which is stored in info before loadHubs
 * fetches the hub list. The nested HubAdapter shows hubs as always-expanded groups with their
 * activities as children and tracks the selected pair, which onBackPressed writes into info and
 * passes to HarmonyActionEditor.deliverResult. info survives recreation as JSON under STATE_INFO,
 * and setupViews must run before loadHubs because it creates the dialog and the adapter.
 */
package com.obladex.prometheus.link.thirdparty.harmony;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.thirdparty.ExternalApiClient;
import com.obladex.prometheus.app.PrometheusConfig;
import com.obladex.prometheus.ui.BaseActionBarActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogHelper;
import unnamed.NetworkUtils;
import unnamed.RemoteLogger;

public class HarmonyInfoActivity extends BaseActionBarActivity {
    public static final String TAG = HarmonyInfoActivity.class.getSimpleName();

    public static final String EXTRA_IS_EDIT = "extra_is_edit";
    public static final String EXTRA_EXTRA_INFO = "extra_extra_info";
    private static final String STATE_INFO = "state_info";

    public HubAdapter adapter;
    public ExpandableListView listView;
    public ProgressDialog progressDialog;

    /**
     * Settings being edited: the token and the selected hub and activity. It stays null until read
     * from the intent, the saved state or the auth callback.
     */
    public HarmonySettings info;
    /**
     * True when started through startForEdit; the stored settings are then used instead of a new
     * authorization.
     */
    public boolean isEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_harmony_info);
        readIntentExtras();
        // Saved state is read after the intent extras, so on recreation it replaces the settings
        // taken from the intent.
        if (savedInstanceState != null) {
            String savedInfo = savedInstanceState.getString(STATE_INFO);
            if (!TextUtils.isEmpty(savedInfo)) {
                info = NetworkUtils.json.fromJson(savedInfo, HarmonySettings.class);
            }
        }
        setupViews();

        // A new, non-edit launch has no info and goes to authorization. An edit launch whose extra
        // info was empty also goes there, as does a recreation with nothing saved.
        if (info != null && (isEdit || savedInstanceState != null)) {
            loadHubs();
        } else {
            openAuthPage();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (info != null) {
            outState.putString(STATE_INFO, NetworkUtils.json.toJson(info));
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any new intent with a data URI is treated as the auth return; a URI without access_token
        // stores a null token.
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            if (info == null) {
                info = new HarmonySettings();
            }
            info.setToken(uri.getQueryParameter("access_token"));
            loadHubs();
        }
    }

    /**
     * The auth URL carries the app's API authorization token and the ref value from
     * schema_harmony; the logged URL leaves the token out.
     */
    public final void openAuthPage() {
        String token = PrometheusApi.getInstance().getAuthorization();
        String url = PrometheusConfig.developerUrlBase
                + "/appgallery/harmony/connect?auth_token="
                + token+"&ref=" + getString(R.string.schema_harmony);
        RemoteLogger.logInfo(TAG, "harmony evlaria auth url:" + PrometheusConfig.developerUrlBase
                + "/appgallery/harmony/connect?ref=" + getString(R.string.schema_harmony));
        Uri uri = Uri.parse(url);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        isEdit = intent.getBooleanExtra(EXTRA_IS_EDIT, false);

        String extraInfo = intent.getStringExtra(EXTRA_EXTRA_INFO);
        if (isEdit && !TextUtils.isEmpty(extraInfo)) {
            info = NetworkUtils.json.fromJson(extraInfo, HarmonySettings.class);
        }
    }

    /**
     * Needs info with a token and the views from setupViews. On success, the hub list replaces the
     * adapter's data and the saved selection is applied again. On failure, a dialog is shown, and
     * its OK button leaves through onBackPressed, which still delivers any selection made so far.
     */
    public final void loadHubs() {
        progressDialog.show();
        ExternalApiClient.getHarmonyActivityList(
            info.getToken(),
            new RequestListener<HarmonyRequest>() {
                @Override
                public void onResponse(HarmonyRequest hubResponse) {
                    progressDialog.dismiss();
                    adapter.setHubs(hubResponse.harmonyHubList);
                    // select ignores the call when either saved id is empty, as on a first setup.
                    adapter.select(info.getSelectedHub(), info.getSelectedActivity());
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    String[] buttonText = {getString(android.R.string.ok)};
                    DialogHelper.showDialog(
                        R.string.sorry,
                        R.string.dialog_harmony_not_retrieve_hub_list_content,
                        buttonText,
                        false,
                        new DialogHelper.DialogCallback() {
                            @Override
                            public void onButtonClick() {
                                super.onButtonClick();
                                HarmonyInfoActivity.this.onBackPressed();
                            }
                        }
                    );
                }
            }
        );
    }

    @Override
    public void onBackPressed() {
        // A result needs both ids; otherwise null is delivered, with the same isEdit flag.
        String hubId = adapter.getSelectedHubId();
        String hubChildId = adapter.getSelectedChildId();

        String extraInfo = null;
        if (!TextUtils.isEmpty(hubId) && !TextUtils.isEmpty(hubChildId)) {
            info.setSelectedHub(hubId);
            info.setSelectedActivity(hubChildId);

            extraInfo = NetworkUtils.json.toJson(info);
        }

        HarmonyActionEditor.deliverResult(extraInfo, isEdit);
        finish();
    }

    public final void setupViews() {
        // setup toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_activity_harmony);
        setSupportActionBar(toolbar);

        listView = (ExpandableListView) findViewById(R.id.harmony_activity_list);
        // Returning true consumes group clicks, so groups stay as the adapter's observer expanded
        // them.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // disabled the collapse operation
                return true;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The ids come through getGroupId and getChildId, which parse them as numbers, and
                // are turned back into strings, the form that select and getChildView compare
                // against.
                String selectedHubId = String.valueOf(adapter.getGroupId(groupPosition));
                String selectedChildId = String.valueOf(adapter.getChildId(groupPosition, childPosition));
                adapter.select(selectedHubId, selectedChildId);
                return true;
            }
        });
        adapter = new HubAdapter(this, listView);
        listView.setAdapter(adapter);

        // Not cancelable, so the user waits until loadHubs gets an answer.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading_message));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Backs the list with the hubs from the server. It keeps the selected hub and activity ids and
     * the row view that currently shows the check mark.
     */
    public class HubAdapter extends BaseExpandableListAdapter {

        public List<HarmonyHub> hubs;
        public ExpandableListView listView;

        public String selectedHubId;
        public String selectedChildId;
        public View selectedView;

        public HubAdapter(Context context, ExpandableListView listView) {
            this.listView = listView;
            this.hubs = new ArrayList<HarmonyHub>();

            // On every data change, as from setHubs, all groups are expanded again so every
            // activity stays visible.
            registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    for (int i=0;i< hubs.size();i++) {
                        listView.expandGroup(i);
                    }
                }
            });
        }

        @Override
        public int getGroupCount() {
            return hubs.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return hubs.get(groupPosition).getActivities().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return hubs.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return hubs.get(groupPosition).getActivities().get(childPosition);
        }

        /**
         * Hub and activity ids must be numeric strings, or Long.parseLong throws
         * NumberFormatException; hasStableIds relies on these ids.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return Long.parseLong(((HarmonyHub)getGroup(groupPosition)).getId());
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return Long.parseLong(((HarmonyHub.HarmonyActivity)getChild(groupPosition,childPosition)).getId());
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView==null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.harmony_hub_list_item, null);
            }

            TextView name = (TextView) convertView.findViewById(R.id.harmony_hub_name);
            String subtitle = hubs.get(groupPosition).getName();

            // An unnamed hub falls back to the default hub string, with the group index appended
            // only when there are several hubs: with three hubs, an unnamed second hub shows the
            // default text followed by " 1".
            String t= !TextUtils.isEmpty(subtitle) ? subtitle
                    : getString(R.string.harmony_default_hub) + (hubs.size() == 1 ? "" : " " + groupPosition);
            name.setText(t);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            RemoteLogger.logInfo(TAG, "get child view of hub "+groupPosition+" in "+childPosition + " which name is " + hubs.get(groupPosition).getActivities().get(childPosition).getName());
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.harmony_activity_list_item, null);
            }
            HarmonyHub.HarmonyActivity item = hubs.get(groupPosition).getActivities().get(childPosition);
            // The activity id is stored as the tag so that select can find this row among the
            // visible views.
            convertView.setTag(item.getId());
            ((TextView)convertView.findViewById(R.id.harmony_activity_name)).setText(item.getName());
            // Recycled views may still show an old check, so each row's icon is set explicitly;
            // the row for the selected id becomes selectedView.
            if (item.getId().equals(selectedChildId)) {
                showCheck(convertView);
                selectedView = convertView;
            } else {
                hideCheck(convertView);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        public void setHubs(List<HarmonyHub> hubs) {
            this.hubs = hubs;
            notifyDataSetChanged();
        }

        public String getSelectedHubId() {
            return selectedHubId;
        }

        public String getSelectedChildId() {
            return selectedChildId;
        }

        /**
         * Empty ids are ignored. The previous check is hidden, then only rows currently attached
         * to the list are searched by tag. The ids are stored even if no row is found, and
         * getChildView checks the row when it is next bound.
         */
        public void select(String hubId, String hubChildId) {
            if (TextUtils.isEmpty(hubId) || TextUtils.isEmpty(hubChildId)) {
                return;
            }
            hideCheck(selectedView);

            for (int i = 0;i< listView.getChildCount();i++) {
                View child = listView.getChildAt(i);
                if (child.getTag() != null && child.getTag().equals(hubChildId)) {
                    showCheck(child);
                    selectedView = child;
                    break;
                }
            }

            selectedHubId = hubId;
            selectedChildId = hubChildId;
        }

        /**
         * Both check helpers accept null, as when nothing has been selected yet.
         */
        public final void hideCheck(View itemView) {
            if (itemView == null) return;
            ImageView checkIcon = (ImageView) itemView.findViewById(R.id.harmony_activity_check_icon);
            checkIcon.setVisibility(View.INVISIBLE);
        }

        public final void showCheck(View itemView) {
            if (itemView == null) return;
            ImageView checkIcon = (ImageView) itemView.findViewById(R.id.harmony_activity_check_icon);
            checkIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens for a new setup, which leads to authorization.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HarmonyInfoActivity.class);
        intent.putExtra(EXTRA_IS_EDIT, false);
        context.startActivity(intent);
    }

    /**
     * Opens with existing settings as JSON, so hubs load without authorization unless the JSON is
     * empty.
     */
    public static void startForEdit(Context context, String extraInfo) {
        Intent intent = new Intent(context, HarmonyInfoActivity.class);
        intent.putExtra(EXTRA_IS_EDIT, true);
        intent.putExtra(EXTRA_EXTRA_INFO, extraInfo);
        context.startActivity(intent);
    }
}
