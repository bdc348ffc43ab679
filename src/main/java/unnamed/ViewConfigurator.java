/*
 * Keeps an action id and, whenever bind is called, passes it with the view and resolver to the
 * subclass's bindTo.
 */
package unnamed;

import android.view.View;

public abstract class ViewConfigurator<V extends View> {
    public int actionId;

    public ViewConfigurator(int actionId) {
        this.actionId = actionId;
    }

    public final void bind(V view, ResourceResolver resourceResolver) {
        bindTo(view, resourceResolver, actionId);
    }

    public abstract void bindTo(V view, ResourceResolver resourceResolver, int actionId);
}
