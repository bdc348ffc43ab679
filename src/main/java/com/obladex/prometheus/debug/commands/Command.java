/*
 * Contract for debug commands, run with a context and string arguments.
 */
package com.obladex.prometheus.debug.commands;

import android.content.Context;

public interface Command {
    void execute(Context context, String... params);
}
