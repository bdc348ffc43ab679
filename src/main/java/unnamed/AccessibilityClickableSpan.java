/*
 * Clickable text span that, on a tap, puts its span id into a Bundle under the
 * ACCESSIBILITY_CLICKABLE_SPAN_ID key and passes it, with the stored action id, to the callback's
 * performAction.
 */
package unnamed;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibilityClickableSpan extends ClickableSpan {
    public final int actionId;
    public final SpanCallback callback;
    public final int spanId;

    public AccessibilityClickableSpan(int spanId, SpanCallback callback, int actionId) {
        this.spanId = spanId;
        this.callback = callback;
        this.actionId = actionId;
    }

    @Override
    public void onClick(View view) {
        Bundle arguments = new Bundle();
        arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.spanId);
        this.callback.performAction(this.actionId, arguments);
    }
}
