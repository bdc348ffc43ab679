package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.request.social.ContactsMatchRequest;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.utils.ValidateHelper;
import com.obladex.prometheus.model.Friend;

import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Matches device contact email addresses against the server. Matched friends are kept in friends
 * and reported through the listener passed to start().
 */
public class ContactsMatcher extends SocialProvider {
    public List<Friend> friends;
    public SyncListener listener;

    public ResponseListener<ContactsMatchRequest> responseListener = new ResponseListener<ContactsMatchRequest>() {
        @Override
        public void onResponse(ContactsMatchRequest response) {
            friends = response.friends;
            listener.onAuthSucceeded(ContactsMatcher.this, null);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            listener.onAuthFailed(ContactsMatcher.this);
        }
    };

    public static volatile ContactsMatcher instance;

    /**
     * Creates one shared instance lazily; later calls return the same object.
     */
    public static synchronized ContactsMatcher getInstance() {
        if (instance == null) {
            synchronized (ContactsMatcher.class) {
                if (instance == null) {
                    instance = new ContactsMatcher();
                }
            }
        }
        return instance;
    }

    @Override
    public String getProviderName() {
        return "contacts";
    }

    public int getSortOrder() {
        return 0;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_connect_contacts;
    }

    @Override
    public void initialize(Context context) {

    }

    @Override
    public void authenticate(Context context, final SyncListener listener) {
        this.listener = listener;
        Logger.logDebug(tag, "Contacts start matching...");
        // The contacts query and the request both run off the main thread in the task.
        new EmailMatchTask().execute();
    }

    public void stop() {

    }

    public int getCount() {
        return 0;
    }

    @Override
    public boolean isAutomatic() {
        return true;
    }

    public boolean isPremium() {
        return false;
    }

    public boolean isSyncable() {
        return true;
    }

    public class EmailMatchTask extends AsyncTask<Void, Void, Void> {
        public boolean empty;

        @Override
        public Void doInBackground(Void... params) {
            HashSet<String> emails = collectEmails();
            // With no addresses, no request is sent. friends becomes null and success is reported
            // from onPostExecute instead.
            if (emails.size() == 0) {
                friends = null;
                empty = true;
            } else {
                // The result arrives later through responseListener, which sets friends and
                // reports success. onPostExecute then does nothing because empty stays false.
                SyncRequests.SocialRequests.findFriends(emails, responseListener);
            }
            return null;
        }

        public final HashSet<String> collectEmails() {
            HashSet<String> allEmails = new HashSet<>();
            final Context appContext = PrometheusApplication.getAppContext();
            Cursor mailCur = appContext.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,null,null,null);
            // A null cursor gives an empty set, which then takes the empty-success path.
            if(mailCur == null)
                return allEmails;
            if(mailCur.moveToFirst()) {
                do {
                    String email = mailCur.getString(mailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    if (ValidateHelper.isValidEmailAddress(email)) {
                        // Lowercased so case variants collapse into one set entry.
                        allEmails.add(email.toLowerCase());
                        Logger.logDebug(tag, "valid email: " + email);
                    } else {
                        // Pull an address wrapped in angle brackets out of the raw value
                        Pattern email_regex = Pattern.compile("<(\\w[\\w._%+\\-]*\\w|\\w)@[a-zA-Z0-9][a-zA-Z0-9.\\-]*\\.[a-zA-Z0-9]+>");
                        Matcher matcher = email_regex.matcher(email);
                        if(matcher.find()) {
                            String retrieved = matcher.group(0);
                            retrieved = retrieved.substring(1, retrieved.length() - 1);
                            allEmails.add(retrieved.toLowerCase());
                            Logger.logDebug(tag, "original email: " + email + ", retrieved email: " + retrieved);
                        }
                    }
                } while (mailCur.moveToNext() && allEmails.size() < 1000);
            }
            mailCur.close();
            return allEmails;
        }

        @Override
        public void onPostExecute(Void s) {
            super.onPostExecute(s);
            if (empty) {
                listener.onAuthSucceeded(ContactsMatcher.this, null);
            }
        }
    }
}
