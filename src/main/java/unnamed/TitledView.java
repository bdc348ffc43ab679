/*
 * Abstract view holding a mutable title. Subclasses must implement bind, while reset does nothing
 * unless overridden.
 */
package unnamed;

import android.content.Context;

public abstract class TitledView extends BaseView {

    public String title;

    public TitledView(Context context) {
        super(context);
    }

    /** @param title title string
     * @see #getTitle() */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public abstract void bind();

    public void reset() {}
}
