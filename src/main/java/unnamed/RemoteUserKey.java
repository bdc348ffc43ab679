/*
 * Key for a remote media session user, built from package name, pid and uid, with equality and
 * hashing delegated to the wrapped RemoteUserInfo.
 */
package unnamed;

import android.media.session.MediaSessionManager;

public final class RemoteUserKey implements UserKey {
    public final MediaSessionManager.RemoteUserInfo userInfo;
    
    public RemoteUserKey(String packageName, int pid, int uid) {
        userInfo = new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        
        // Only another RemoteUserKey can be equal, even if some other UserKey describes the same
        // user.
        if (!(o instanceof RemoteUserKey)) {
            return false;
        }
        
        RemoteUserKey other = (RemoteUserKey) o;
        return userInfo.equals(other.userInfo);
    }

    @Override
    public int hashCode() {
        return HashUtils.hash(userInfo);
    }
}
