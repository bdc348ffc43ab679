/*
 * Supplies the signed-in user's email, user id and linked third parties as a UserInfoModel through
 * a single shared instance that merges calls made at the same time. A local get answers from the
 * cached model. Failing that, it builds the model on the JobExecutor from User.getCurrentUser()
 * and SocialProfileService, turning to the profile request when no user with a non-empty id
 * exists. A server reply rebuilds the model, queues a write back to the user record and the
 * third-party store, and notifies listeners without waiting for that write. invokeCallback drains
 * all queued listeners on the handler's thread before clearing mIsRunning.
 */
package com.obladex.prometheus.domain.providers;

import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.profile.UserInfoRequest;
import com.obladex.prometheus.database.SocialProfileService;
import com.obladex.prometheus.domain.GetListener;
import com.obladex.prometheus.domain.JobExecutor;
import com.obladex.prometheus.model.ThirdParty;
import com.obladex.prometheus.model.User;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class UserInfoProvider extends AbsProvider {
    private static volatile UserInfoProvider sInstance = null;
    private JobExecutor mJobExecutor;
    /**
     * Bound to the Looper of the thread that first calls getInstance; listeners are called on that
     * thread.
     */
    private Handler mHandler=new Handler();
    private ConcurrentLinkedQueue<GetListener> mListeners= new ConcurrentLinkedQueue<>();
    private AtomicBoolean mIsRunning= new AtomicBoolean(false);

    private UserInfoModel mUserInfoModel;
    /**
     * Holds the latest profile request; each requestRemote replaces it.
     */
    private UserInfoRequest mUserInfoRequest;

    private RequestListener<UserInfoRequest> mUserInfoRequestListener = new RequestListener<UserInfoRequest>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Expects a ShineRequestError; its meta message, if present, is passed on, otherwise
            // an empty string.
            ShineRequestError shineRequestError = (ShineRequestError) error;
            if (shineRequestError.metaMessage != null) {
                invokeCallback(false, shineRequestError.metaMessage.getMessage());
            } else {
                invokeCallback(false, "");
            }
        }

        @Override
        public void onResponse(UserInfoRequest response) {
            updateCache(response.email, response.userId, response.thirdParties);
            updateLocal();
            // Posted at once, so listeners may see the new model before updateLocal has stored it.
            invokeCallback(true, null);
        }
    };

    private UserInfoProvider() {
        mJobExecutor = JobExecutor.getDefault();
    }

    public static UserInfoProvider getInstance() {
        if (sInstance == null) {
            synchronized (UserInfoProvider.class) {
                if (sInstance == null) {
                    sInstance = new UserInfoProvider();
                }
            }
        }
        return sInstance;
    }

    public void get(final boolean remote,final GetListener<UserInfoModel> listener) {
        if (mIsRunning.get()) {
            mListeners.offer(listener);
        } else {
            mIsRunning.set(true);
            mListeners.offer(listener);
            if (remote) {
                requestRemote();
            } else {
                if (mUserInfoModel != null) {
                    invokeCallback(true, null);
                } else {
                    mJobExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            User user = User.getCurrentUser();
                            // Local data is used only when there is a user and its id is
                            // non-empty; a user whose id is an empty string goes to the server.
                            if(user!=null&&!TextUtils.isEmpty(user.getUserId())){
                                List<ThirdParty> thirdParties= SocialProfileService.getDefault().
                                        getThirdParties();
                                updateCache(user.getEmail(),user.getUserId(),thirdParties);
                                invokeCallback(true,null);
                            }else{
                                requestRemote();
                            }
                        }
                    });
                }
            }
        }
    }

    private void  invokeCallback(final boolean success,final String errorMsg){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                while (!mListeners.isEmpty()) {
                    GetListener<UserInfoModel> listener = mListeners.poll();
                    if(success){
                        listener.onSuccess(mUserInfoModel);
                    }else{
                        listener.onFailed(errorMsg);
                    }
                }
                // Reset only after the queue is empty, so the next get starts a new fetch.
                mIsRunning.set(false);
            }
        });

    }

    /**
     * Replaces the whole model, so listeners holding an earlier UserInfoModel keep its old values.
     */
    private void updateCache(String email, String userId, List<ThirdParty> thirdParties) {
        mUserInfoModel = new UserInfoModel();
        mUserInfoModel.email = email;
        mUserInfoModel.userId = userId;
        mUserInfoModel.thirdPartyList = thirdParties;
    }

    private void updateLocal() {
        mJobExecutor.execute(new Runnable() {
            @Override
            public void run() {
                User user = User.getCurrentUser();
                // The user is saved only when User.getCurrentUser() returns one. Only user id and
                // email are overwritten before saving.
                if (user != null) {
                    // mUserInfoModel is read when this job runs, so a later updateCache that lands
                    // first is the one saved.
                    user.setUserId(mUserInfoModel.userId);
                    user.setEmail(mUserInfoModel.email);
                    User.saveOrUpdate(user);
                }
                // Third parties are saved whether or not a current user exists.
                SocialProfileService.getDefault().saveThirdParties(mUserInfoModel.thirdPartyList);
            }
        });

    }

    private void requestRemote() {
        mUserInfoRequest = new UserInfoRequest(mUserInfoRequestListener);
        mUserInfoRequest.execute();
    }

    @Override
    public void cleanUp() {
        // Drops only the cached model; the locally stored user and third parties are kept, so the
        // next local get rebuilds the model from them.
        mUserInfoModel=null;
    }

    public class UserInfoModel{
        public String email;
        public String userId;
        public List<ThirdParty> thirdPartyList;
    }
}
