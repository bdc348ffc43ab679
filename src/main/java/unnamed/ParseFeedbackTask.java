/*
 * Parses a text into a FeedbackResponse off the main thread and passes the result to a Handler.
 * doInBackground returns null when context or text is null, and otherwise calls the FeedbackParser
 * singleton. onPostExecute puts a non-null response in a Bundle under "parse_feedback_response"
 * and sends it as a new Message. A null response or a null handler sends nothing.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class ParseFeedbackTask extends AsyncTask<Void, Void, FeedbackResponse> {
    public Context context;
    public String text;
    public Handler handler;

    public ParseFeedbackTask(Context context, String text, Handler handler) {
        this.context = context;
        this.text = text;
        this.handler = handler;
    }

    @Override
    public FeedbackResponse doInBackground(Void... params) {
        // context is only checked for null and is not passed to the parser.
        return context != null && text != null ? FeedbackParser.getInstance().parse(text) : null;
    }

    @Override
    public void onPostExecute(FeedbackResponse response) {
        if (response != null && handler != null) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putSerializable("parse_feedback_response", response);
            message.setData(bundle);
            handler.sendMessage(message);
        }

    }
}
