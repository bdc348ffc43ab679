// Stand-in for the Zendesk SDK's help center screen: the help desk can't be reached here, so it
// shows who a request would be sent as, and nothing more.
package com.zendesk.sdk.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.network.impl.ZendeskConfig;

public class SupportActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        AnonymousIdentity identity = ZendeskConfig.INSTANCE.getIdentity();
        text.setText(getString(com.zendesk.sdk.R.string.zendesk_support_unavailable,
                identity != null ? identity.getEmail() : ""));
        setContentView(text);
    }

    public static class Builder {
        public void show(Context context) {
            Intent intent = new Intent(context, SupportActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
