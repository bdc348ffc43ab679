/*
 * Holds the current User for the whole process in one lazily created instance, filled from
 * User.getCurrentUser at first access. After clearUser, getUser returns null until setUser is
 * called.
 */
package unnamed;

import com.obladex.prometheus.model.User;

public class CurrentUserHolder {
    public static volatile CurrentUserHolder instance;

    public User user;

    public CurrentUserHolder() {
        user = User.getCurrentUser();
    }

    public static CurrentUserHolder getInstance() {
        synchronized (CurrentUserHolder.class) {
            if (instance == null) {
                synchronized (CurrentUserHolder.class) {
                    if (instance == null) {
                        instance =
                                new CurrentUserHolder();
                    }
                }
            }
            return instance;
        }

    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    public void clearUser() {
        user = null;
    }

}
