/*
 * Process-wide holder for global request state: a lazily created singleton keeps a map from
 * request keys to loading flags and a list of user-info observers, and isRunning reports whether
 * the user-info key has an entry.
 */
package com.obladex.prometheus.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Manager all global request here, trigger the request when appropriate.
 */
public class GlobalRequestManager {

    private static final String GLOBAL_REQUEST_USER_INFO = "user_info";

    /**
     * Created on the first getDefault call; because getDefault is synchronized, that creation
     * happens once.
     */
    private static GlobalRequestManager sDefaultInstance;
    private Map<String, Boolean> loadingStatusArray = new HashMap<String, Boolean>();
    /**
     * A copy-on-write list lets observers be removed while another thread iterates over it.
     */
    private List<UserInfoRequestObserver> userInfoRequestObservers = new CopyOnWriteArrayList<UserInfoRequestObserver>();

    private GlobalRequestManager() {
    }

    public class UserInfoLoadingEvent {
        public boolean result;
    }

    public interface UserInfoRequestObserver {
        public void onNotify(UserInfoLoadingEvent event);
    }

    public synchronized static GlobalRequestManager getDefault() {
        if (sDefaultInstance == null) {
            sDefaultInstance = new GlobalRequestManager();
        }

        return sDefaultInstance;
    }

    public void removeUserInfoRequestObserver(UserInfoRequestObserver ob) {
        userInfoRequestObservers.remove(ob);
    }

    public boolean isRunning() {
        synchronized (loadingStatusArray) {
            // True whenever any non-null value is mapped, so an entry holding false still counts
            // as running.
            boolean userInfoRequest = loadingStatusArray.get(GLOBAL_REQUEST_USER_INFO) != null;
            return userInfoRequest;
        }
    }
}
