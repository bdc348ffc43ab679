/*
 * View holder that forwards each attached or detached child view to the inherited host.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class DecoratedViewHolder extends ViewHolderBase implements ViewAttachable {
    public DecoratedViewHolder(Context context, ViewGroup container, View mainView) {
        super(context, container, mainView);
    }

    @Override
    public void attachView(View child) {
        host.attach(child);
    }

    @Override
    public void detachView(View child) {
        host.detach(child);
    }

    /**
     * The cast raises ClassCastException when the group's holder is another ViewHolderBase type.
     */
    public static DecoratedViewHolder fromGroup(ViewGroup parent) {
        return (DecoratedViewHolder) ViewHolderBase.lookup(parent);
    }
}
