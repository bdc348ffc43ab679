/*
 * Lists the phone's contacts that have a phone number so the user can pick one name, and returns
 * that name inside the Contact passed in. Names already added for this device and app are left
 * out. Contacts load on an AsyncTask behind a progress dialog. The load starts straight from
 * onCreate when PermissionUtil.requestPhoneSmsPermissions returns false, or later from
 * onRequestPermissionsResult once the first permission is granted. The loaded list is kept in
 * contactNames; the search view filters it into the adapter by case-insensitive substring, and
 * collapsing the search restores the full list. Tapping a row reads the name from the row's tag
 * and finishes with RESULT_OK.
 */
package com.obladex.prometheus.ui.device.appnotifications.contacts;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.service.appnotifications.AppNotificationsManager;
import com.obladex.prometheus.service.appnotifications.Contact;
import com.obladex.prometheus.ui.BaseActionBarActivity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import unnamed.DeviceSyncController;
import unnamed.NetworkUtils;
import unnamed.PermissionUtil;
import unnamed.RemoteLogger;

public class SelectContactActivity extends BaseActionBarActivity {
    private static final String TAG = SelectContactActivity.class.getSimpleName();

    private SearchView mSearchView;
    private RecyclerView mRecyclerView;
    private ContactAdapter mAdapter;

    /**
     * The Contact received from the caller; only its name is changed before it goes back as the
     * result.
     */
    private Contact contact;

    /**
     * The full, sorted list from the last load; search results are built from it and never replace
     * it.
     */
    private List<String> contactNames = new ArrayList<>();

    private String deviceSerialNumber;
    private String appPackageName;

    /**
     * Written by the background load when the contacts table had rows but none were kept; it
     * selects the empty-state message.
     */
    private boolean allContactsSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contact);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_select_contact);
        setSupportActionBar(toolbar);

        Intent startIntent = getIntent();
        deviceSerialNumber = startIntent.getStringExtra(EXTRA_DEVICE_SERIAL_NUMBER);
        appPackageName = startIntent.getStringExtra("app_package_name");

        if (TextUtils.isEmpty(deviceSerialNumber) && TextUtils.isEmpty(appPackageName)) {
            throw new IllegalArgumentException("Please specify the device serial number and app package name!");
        }

        contact = getContactFromIntent(startIntent);
        if (contact == null) {
            throw new IllegalArgumentException("Please specify the contact to select name for");
        }

        setupRecyclerView();

        List<Contact> contacts = AppNotificationsManager.getInstance().getAddedContacts(deviceSerialNumber, appPackageName);
        List<String> excludedNames = new ArrayList<>(contacts.size());
        for (Contact excludedContact : contacts) {
            excludedNames.add(excludedContact.name);
        }

        // A false return means no permission request is pending, so loading starts now; otherwise
        // loadContacts runs from onRequestPermissionsResult.
        if (!PermissionUtil.requestPhoneSmsPermissions(this)) {
            loadContacts();
        }
    }

    private void loadContacts() {
        List<Contact> contacts = AppNotificationsManager.getInstance().getAddedContacts(deviceSerialNumber, appPackageName);
        // Names are compared exactly as stored. Names picked here carry the " (number)" suffix the
        // load step adds, so they match the displayed strings on the next load.
        List<String> excludedNames = new ArrayList<>(contacts.size());
        for (Contact excludedContact : contacts) {
            excludedNames.add(excludedContact.name);
        }

        // An AsyncTask can execute only once, so each load creates a new task.
        new LoadContactsTask(excludedNames).execute();
    }

    private void setupRecyclerView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.contact_list);
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new ContactAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // itemClickListener is a field initializer, so it is already set by the time onCreate
        // reaches this line.
        mAdapter.setItemClickListener(itemClickListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the options menu from XML
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search_contact, menu);

        // Search support
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        // Returning true from both callbacks lets the search item expand and collapse normally.
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                RemoteLogger.logDebug(TAG, "onMenuItemActionCollapse");
                // Leaving search shows the full list again, whatever filter was active.
                mAdapter.setNames(contactNames);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                RemoteLogger.logDebug(TAG, "onMenuItemActionExpand");
                return true;
            }
        });

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Links the search view to this activity's searchable configuration.
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        mSearchView.setQueryHint(getResources().getString(R.string.search));
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting does nothing more, since onQueryTextChange already filters on every
                // change.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // filterContactNames expects a lower-cased query; trimming also makes a query of
                // only spaces show every name.
                s = s.trim().toLowerCase();
                filterContactNames(s);
                return true;
            }
        });

        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Called when searching
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            // Mirrors the query into the search view without submitting it again.
            mSearchView.setQuery(query, false);
            // Lower-cased but not trimmed, unlike the text-change path.
            query = query.toLowerCase();
            filterContactNames(query);
        }
    }

    /**
     * s must already be lower case; each name is lower-cased before the substring test, so "an"
     * matches "Ann (555)", and an empty s matches every name.
     */
    private void filterContactNames(String s) {
        List<String> selectedContactNames = new LinkedList<>();
        for (String contactName : contactNames) {
            if (contactName.toLowerCase().contains(s)) {
                selectedContactNames.add(contactName);
            }
        }

        // The adapter gets a new list each time, which leaves contactNames intact.
        mAdapter.setNames(selectedContactNames);
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the displayed string set in onBindViewHolder, phone suffix included.
            String name = (String) v.getTag();
            returnSelectedName(name);
        }
    };

    private void returnSelectedName(String name) {
        // The returned name is the display string, for example "Ann (555)", not the bare contact
        // name.
        contact.name = name;

        Intent data = new Intent();
        data.putExtra(EXTRA_CONTACT, contact);
        setResult(Activity.RESULT_OK, data);

        ActivityCompat.finishAfterTransition(SelectContactActivity.this);
    }

    /**
     * Adapter over plain name strings; it holds whichever list was last passed to setNames.
     */
    private static class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {
        private List<String> names;

        private View.OnClickListener itemClickListener;

        public class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView nameView;

            public ContactViewHolder(View view) {
                super(view);
                // The whole row is clickable and forwards to the activity's listener, which reads
                // the name from the row's tag.
                view.setOnClickListener(this);
                nameView = (TextView) view.findViewById(R.id.name);
            }

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
            }
        }

        @Override
        public ContactAdapter.ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_app_noti_contact, parent, false);

            return new ContactAdapter.ContactViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ContactAdapter.ContactViewHolder holder, int position) {
            String name = names.get(position);
            TextView nameView = holder.nameView;
            nameView.setText(name);
            // Tagging itemView, the view that got the click listener, lets the click handler find
            // the name without a position lookup.
            holder.itemView.setTag(name);
        }

        @Override
        public int getItemCount() {
            // Zero rows until the first setNames call.
            return names == null ? 0 : names.size();
        }

        private void setNames(List<String> names) {
            this.names = names;
            // Every row is redrawn, since each filter may change the list entirely.
            notifyDataSetChanged();
        }

        public void setItemClickListener(View.OnClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }

    private void updateEmptyState() {
        final TextView emptyView = (TextView) findViewById(R.id.empty_tv);
        // With nothing to list, the message uses the flag set by the load to tell "every contact
        // already added" apart from "no usable contact at all".
        if (CollectionUtils.isEmpty(contactNames)) {
            emptyView.setText(allContactsSelected ? R.string.empty_contact_all_selected : R.string.empty_contact_no_contact_available);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mAdapter.setNames(contactNames);
        }
    }

    private class LoadContactsTask extends AsyncTask<Void, Void, List<String>> {
        private List<String> excludedNames;

        public LoadContactsTask(List<String> excludedNames) {
            this.excludedNames = excludedNames;
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }

        private void showProgress() {
            NetworkUtils.hideKeyboard(SelectContactActivity.this, null);
            DeviceSyncController.showProgressDialog(
                    SelectContactActivity.this,
                    getResources().getString(R.string.loading_message),
                    true);
        }

        private void hideProgress() {
            DeviceSyncController.hideProgressDialog(SelectContactActivity.this);
        }

        @Override
        protected List<String> doInBackground(Void[] voids) {
            List<String> contacts = new ArrayList<>();

            // Copied into a local list; a null or empty input excludes nothing.
            List<String> excludedNameList = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(excludedNames)) {
                for (String name : excludedNames) {
                    excludedNameList.add(name);
                }
            }

            ContentResolver contentResolver = getContentResolver();
            String[] projection = new String[]{
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER
            };

            // Only the display name and the has-phone flag are read, at column positions 0 and 1
            // in projection order.
            Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, projection, null, null, null);
            if (cursor == null) {
                // A null cursor yields an empty list and leaves allContactsSelected unchanged.
                return contacts;
            }
            // Counted before filtering, so the check below can tell an empty table from one whose
            // rows were all dropped.
            int totalCount = cursor.getCount();

            while (cursor.moveToNext()) {
                String contactName = cursor.getString(0);
                String hasPhoneNumber = cursor.getString(1);

                // The flag column is read as a string and parsed; rows without a phone number are
                // skipped entirely.
                if (Integer.parseInt(hasPhoneNumber) > 0) {
                    // The number is looked up again by display name, so contacts sharing a name
                    // get the number of whichever row that query returns first.
                    String phoneNumber = getPrimaryPhoneNumber(contentResolver, contactName);
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        // For example, "Ann" with mobile 555 becomes "Ann (555)"; without a number
                        // the bare name is kept.
                        contactName += " (" + phoneNumber + ")";
                    }
                    RemoteLogger.logInfo(TAG, "contactName: " + contactName + ", hasPhoneNumber:" + hasPhoneNumber);

                    // Duplicates are checked only against the last kept entry, before sorting, so
                    // a repeat is dropped only when it directly follows its twin in cursor order.
                    String lastContactName = contacts.size() != 0 ? contacts.get(contacts.size() - 1) : "";
                    if (!excludedNameList.contains(contactName) && !lastContactName.equals(contactName)) {
                        contacts.add(contactName);
                    }
                }
            }
            cursor.close();

            // Set when the table had rows but none survived, either because all were excluded or
            // because none had a phone number.
            if (totalCount != 0 && contacts.size() == 0) {
                allContactsSelected = true;
            }

            if (contacts.size() != 0) {
                // Collator orders by the default locale's rules rather than raw character codes.
                Collections.sort(contacts, Collator.getInstance());
            }

            return contacts;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            // A finishing activity skips the UI update, but the progress dialog is hidden either
            // way.
            if (!isFinishing()) {
                contactNames = result;
                updateEmptyState();
            }
            hideProgress();
        }

        /**
         * Finds the first contact with exactly this display name, then scans its phone rows. A
         * mobile number returns at once; otherwise the last home or work number seen is kept, and
         * an empty string means neither type exists. For [work A, home B, other C] the result is
         * B; for [home B, mobile M] it is M.
         */
        private String getPrimaryPhoneNumber(ContentResolver contentResolver, String name) {
            Cursor contactCursor = contentResolver.query(
                    ContactsContract.Contacts.CONTENT_URI,
                    null,
                    "DISPLAY_NAME = ?",
                    new String[]{name},
                    null);

            String primaryPhoneNumber = "";
            if (contactCursor != null) {
                if (contactCursor.moveToFirst()) {
                    // Fetch contact id
                    int columnIndex = contactCursor.getColumnIndex(ContactsContract.Contacts._ID);
                    String contactId = contactCursor.getString(columnIndex);

                    Cursor phoneCursor = contentResolver.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{contactId},
                            null);

                    if (phoneCursor != null) {
                        while (phoneCursor.moveToNext()) {
                            columnIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                            String phoneNumber = phoneCursor.getString(columnIndex);
                            columnIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                            int phoneType = phoneCursor.getInt(columnIndex);
                            switch (phoneType) {
                                case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                    // A mobile number is taken right away
                                    phoneCursor.close();
                                    // Both cursors are closed here, because this early return
                                    // skips the closes further down.
                                    contactCursor.close();
                                    return phoneNumber;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                                    primaryPhoneNumber = phoneNumber;
                                    break;
                                default:
                                    break;
                            }
                        }
                        phoneCursor.close();
                    }
                }
                contactCursor.close();
            }

            return primaryPhoneNumber;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RemoteLogger.logWarning(TAG, "permission: " + permissions + " - requestCode: " + requestCode + " grantResults: " + grantResults);
        // Only the first grant result is checked; if it is denied, nothing is loaded.
        if (requestCode == PermissionUtil.REQUEST_PHONE_SMS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        }
    }

    //region static

    public static final String EXTRA_CONTACT = "contact";
    public static final String EXTRA_DEVICE_SERIAL_NUMBER = "device_serial_number";

    /**
     * Starts the picker for a result; the picked name comes back inside the EXTRA_CONTACT Contact.
     */
    public static void start(Activity activity, String deviceSerialNumber, String appPackageName, Contact contact, int requestCode) {
        Intent intent = new Intent(activity, SelectContactActivity.class);
        intent.putExtra(EXTRA_DEVICE_SERIAL_NUMBER, deviceSerialNumber);
        intent.putExtra("app_package_name", appPackageName);
        intent.putExtra(EXTRA_CONTACT, contact);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Null when the extra is missing, which onCreate rejects.
     */
    public static Contact getContactFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_CONTACT);
    }

    //endregion
}
