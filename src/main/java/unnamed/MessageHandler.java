/*
 * Handler bound to the given Looper that passes each message, along with its owning
 * MessageDispatcher, to the static MessageDispatcher.dispatch.
 */
package unnamed;

import android.os.Looper;
import android.os.Message;

public final class MessageHandler extends BaseHandler {
    public final MessageDispatcher owner;

    public MessageHandler(MessageDispatcher dispatcher, Looper looper) {
        super(looper);
        this.owner = dispatcher;
    }

    @Override
    public final void handleMessage(Message message) {
        MessageDispatcher.dispatch(this.owner, message);
    }
}
