// Stand-in for the Helpshift support SDK (not served): what the app hands on as a conversation's
// metadata.
package com.helpshift.support;

import java.util.HashMap;

public interface HSCallable {
    HashMap<String, Object> call();
}
