/*
 * Holds one of three integer load states, starting unloaded; setLoadState stores any int
 * unchecked.
 */
package unnamed;

public class LoadStateHolder {

    public static final int LOAD_STATE_UNLOADED = 0;
    public static final int LOAD_STATE_LOADING = 1;
    public static final int LOAD_STATE_LOADED = 2;

    public int mLoadState = LOAD_STATE_UNLOADED;

    public void setLoadState(int state) {
        mLoadState = state;
    }

    public int getLoadState() {
        return mLoadState;
    }

}
