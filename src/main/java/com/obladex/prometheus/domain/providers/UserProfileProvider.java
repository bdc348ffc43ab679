/*
 * Loads the current user's Profile for callers, in order of preference from an in-memory copy,
 * from local storage through ProfileService on a background job, or from the server through
 * APIClient. While a load is in flight, later listeners are only queued. invokeCallback then
 * answers all of them together on the Handler's thread and clears the running flag. A successful
 * server response replaces the cached profile and merges it into the locally stored profile in the
 * background. cleanUp drops the cache, so the next get without needUpdate reads local storage
 * again.
 */
package com.obladex.prometheus.domain.providers;

import android.os.Handler;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.domain.GetListener;
import com.obladex.prometheus.domain.JobExecutor;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.service.ProfileService;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class UserProfileProvider extends AbsProvider {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile UserProfileProvider sInstance = null;

    /**
     * A Handler built with no Looper argument binds to the thread that constructs the singleton,
     * so every listener callback runs on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * True from the start of a load until invokeCallback has drained the queue; while true, get
     * only enqueues and starts no second load.
     */
    private AtomicBoolean mIsRunning = new AtomicBoolean(false);
    private ConcurrentLinkedQueue<GetListener> mListeners = new ConcurrentLinkedQueue<>();
    private Profile mProfile;

    private JobExecutor mJobExecutor;
    private ProfileService mProfileService;

    private RequestListener<ProfileRequest> mProfileRequestListener = new RequestListener<ProfileRequest>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Volley errors are cast to ShineRequestError; when it carries no meta message,
            // listeners get an empty failure message.
            ShineRequestError requestError = (ShineRequestError) error;
            if (requestError.metaMessage != null) {
                invokeCallback(false, requestError.metaMessage.getMessage());
            } else {
                invokeCallback(false, "");
            }
        }

        @Override
        public void onResponse(ProfileRequest request) {
            // The cache is set before the callback is posted, so every drained listener receives
            // the new profile; the local merge in updateLocal runs on its own job and is not
            // awaited.
            mProfile = request.profile;
            updateLocal();
            invokeCallback(true, null);
        }
    };

    private UserProfileProvider() {
        mJobExecutor = JobExecutor.getDefault();
        mProfileService = ProfileService.getInstance();
    }

    public static UserProfileProvider getInstance() {
        if (sInstance == null) {
            synchronized (UserInfoProvider.class) {
                if (sInstance == null) {
                    sInstance = new UserProfileProvider();
                }
            }
        }
        return sInstance;
    }

    /**
     * needUpdate forces a server fetch. Otherwise the cached profile answers at once if present,
     * and if not, local storage is tried before the server. Each listener is answered once, with
     * whichever load was running when it was queued.
     */
    public void get(final String serverId, boolean needUpdate, GetListener<Profile> listener) {
        if (mIsRunning.get()) {
            mListeners.offer(listener);
        } else {
            mIsRunning.set(true);
            mListeners.offer(listener);

            if (needUpdate) {
                requestRemote(serverId);
            } else if (mProfile != null) {
                invokeCallback(true, null);
            } else {
                // Local storage is read off the calling thread; an empty result falls through to
                // the server request instead of failing.
                mJobExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        mProfile = mProfileService.getCurrentProfile(false);
                        if (mProfile != null) {
                            invokeCallback(true, null);
                        } else {
                            requestRemote(serverId);
                        }
                    }
                });
            }
        }
    }

    /**
     * Posting the drain to the Handler serializes callbacks. Every listener queued at that moment
     * gets the same success flag and message, and only after the queue is empty is the flag
     * cleared so the next get starts a fresh load.
     */
    private void invokeCallback(final boolean success, final String errMsg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                while (!mListeners.isEmpty()) {
                    GetListener<Profile> listener = mListeners.poll();
                    if (success) {
                        listener.onSuccess(mProfile);
                    } else {
                        listener.onFailed(errMsg);
                    }
                }
                mIsRunning.set(false);
            }
        });
    }

    private void requestRemote(String serverId) {
        APIClient.ProfileApi.loadProfile(serverId, mProfileRequestListener);
    }

    /**
     * Copies the server's values into the stored current profile and saves that object, rather
     * than saving the server object as a new record.
     */
    private void updateLocal() {
        mJobExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Profile profile = mProfileService.getCurrentProfile();
                profile.updateProfileValuesFromProfile(mProfile);

                mProfileService.saveOrUpdate(profile);
            }
        });
    }

    @Override
    public void cleanUp() {
        // Only the cached profile is cleared; queued listeners and the running flag are left as
        // they are.
        mProfile = null;
    }
}
