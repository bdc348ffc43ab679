/*
 * Matches the device's contact email addresses against the server to find friends, acting as a
 * provider that cannot log in. startAuthorize stores the callback and runs a background task that
 * reads email rows from the contacts provider and lowercases them. If none are found, the task
 * reports success at once; otherwise it sends them to the server, and the reply fills friendList
 * and triggers the callback. The instance is a process-wide singleton, so friendList and the
 * stored callback are shared by every caller, and each startAuthorize call replaces the callback.
 */
package com.obladex.prometheus.common.social;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.social.ContactsMatchRequest;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.ValidateHelper;
import com.obladex.prometheus.model.Friend;

import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactsMatch extends AbsSocialSdkInterface {
    /**
     * Reading stops once 1000 distinct addresses are collected; the check runs after each row, and
     * each row adds at most one, so the set never exceeds 1000.
     */
    private static final int MAX_EMAIL_LIST_LENGTH = 1000;
    private static volatile ContactsMatch sInstance;
    private AuthCallback mAuthCallback;
    /**
     * Holds the last server match result, or null when the contacts yielded no email, so callers
     * must check for null after a success.
     */
    public List<Friend> friendList;
    /**
     * Stores the friends from the server reply before notifying, so the success callback can read
     * friendList.
     */
    private RequestListener<ContactsMatchRequest> mMatchContactsRequestListener = new RequestListener<ContactsMatchRequest>() {
        @Override
        public void onResponse(ContactsMatchRequest response) {
            ContactsMatch.this.friendList = response.friends;
            mAuthCallback.onAuthSuccess(ContactsMatch.this, null);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            mAuthCallback.onAuthFailed(ContactsMatch.this);
        }
    };

    /**
     * Lazily creates the single instance; the method is itself synchronized, so the inner lock
     * repeats the same guard.
     */
    public static synchronized ContactsMatch sharedInstance() {
        if (sInstance == null) {
            synchronized (ContactsMatch.class) {
                if (sInstance == null) {
                    sInstance = new ContactsMatch();
                }
            }
        }
        return sInstance;
    }

    private ContactsMatch() {
    }

    @Override
    public String getServiceName() {
        return "contacts";
    }

    @Override
    protected void initialize(Context context) {

    }

    @Override
    public void cleanLoginInfo() {
    }

    @Override
    public void startAuthorize(Context context, AuthCallback callback) {
        // The callback must be stored before the task starts, because both the task and the
        // request listener call it.
        mAuthCallback = callback;
        MLog.i(TAG, "Contacts start matching...");
        new MatchContactsTask().execute();
    }

    @Override
    public boolean isSupportSearchFriendList() {
        return true;
    }

    @Override
    public boolean isSupportLogin() {
        return false;
    }

    @Override
    public boolean isSupportInCurrentLocale() {
        return true;
    }

    @Override
    public int getThirdPartNameResId() {
        // 0 is never a valid Android resource id, so this provider supplies no name and no auth
        // button icon; only the link icon is set.
        return 0;
    }

    @Override
    public int getAuthButtonIconResId() {
        return 0;
    }

    @Override
    public int getLinkButtonIconResId() {
        return R.drawable.ic_connect_contacts;
    }

    private class MatchContactsTask extends AsyncTask<Void, Void, Void> {
        boolean mNoEmail;

        @Override
        protected Void doInBackground(Void... params) {
            HashSet<String> emailList = queryEmailsFromContacts();
            // An empty set skips the network call, and the flag lets onPostExecute report success
            // on the main thread with friendList null.
            if (emailList.size() == 0) {
                friendList = null;
                mNoEmail = true;
            } else {
                // The result arrives through mMatchContactsRequestListener rather than this task,
                // so onPostExecute reports nothing on this path.
                APIClient.SocialApi.matchContacts(emailList, mMatchContactsRequestListener);
            }
            return null;
        }

        private HashSet<String> queryEmailsFromContacts() {
            // A set drops duplicates after lowercasing, so mixed-case copies of one address count
            // once.
            HashSet<String> emailList = new HashSet<String>();
            ContentResolver cr = PrometheusApplication.getContext().getContentResolver();
            Cursor emailCur =
                    cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, null, null,
                            null);
            // A null cursor yields an empty set, which leads to a success with no friends.
            if (emailCur != null) {
                if (emailCur.moveToFirst()) {
                    do {
                        String emailAddress = emailCur.getString(
                                emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

                        // Not all of the emailAddress are valid, e.g., "\"Last Name\" <first.lastname@mail.example>".
                        // So we have to check and parse the email ourself.
                        if (ValidateHelper.isValidEmailAddress(emailAddress)) {
                            emailList.add(emailAddress.toLowerCase());
                            MLog.i(TAG, "valid email: " + emailAddress);
                        } else {
                            // Falls back to pulling the first angle-bracketed address out of a
                            // display form such as a name followed by an address in brackets; a
                            // value with no such part is dropped.
                            String contactEmail = "<(\\w[\\w._%+\\-]*\\w|\\w)@[a-zA-Z0-9][a-zA-Z0-9.\\-]*\\.[a-zA-Z0-9]+>";
                            Pattern pattern = Pattern.compile(contactEmail);
                            Matcher matcher = pattern.matcher(emailAddress);

                            if(matcher.find()) {
                                // group(0) includes both brackets, and substring(1, length - 1)
                                // removes them, so a 10-character match keeps the 8 characters
                                // between.
                                String validEmail = matcher.group(0).substring(1, matcher.group(0).length() - 1);
                                emailList.add(validEmail.toLowerCase());
                                MLog.i(TAG, "original email: " + emailAddress + ", retrieved email: " + validEmail);
                            }
                        }
                    } while (emailCur.moveToNext() && emailList.size() < MAX_EMAIL_LIST_LENGTH);
                }
                // Reached both after the loop ends and when the cursor has no rows.
                emailCur.close();
            }

            return emailList;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Only the no-email path reports here; otherwise the request listener reports later.
            if (mNoEmail) {
                mAuthCallback.onAuthSuccess(ContactsMatch.this, null);
            }
        }
    }
}
