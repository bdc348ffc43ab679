/*
 * Debug broadcast receiver that, only in developer mode, turns the intent's "command" text into a
 * reflective call. The first space-separated word is looked up in commandClassNames, and the class
 * of that simple name is loaded from Command's package and built with its no-argument constructor.
 * Its execute method then gets the context plus the remaining words, and each outcome is reported
 * through RemoteLogger.
 */
package com.obladex.prometheus.debug.commands;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import unnamed.RemoteLogger;
import unnamed.SystemInfo;

public class CommandReceiver extends BroadcastReceiver {
    public static final String logTag = CommandReceiver.class.getSimpleName();

    /**
     * Maps a command word to a simple class name; a word needs an entry here to reach its command
     * class.
     */
    public static final Map<String, String> commandClassNames = new HashMap<>();
    public static final String commandPackage;


    static {
        commandClassNames.put("db", DbCommand.class.getSimpleName());
        commandClassNames.put("sp", SpCommand.class.getSimpleName());


        // Every command class must live in Command's package and have a public no-argument
        // constructor.
        commandPackage = Command.class.getPackage().getName();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onReceive(Context context, Intent intent) {
        // Command format: [command name] [command parameter]
        String command = intent.getStringExtra("command");

        if (!SystemInfo.isDeveloperMode()) {
            return;
        }

        if (command == null || TextUtils.isEmpty(command.trim())) {
            RemoteLogger.logDebug(logTag, "Command should not be null.");
            return;
        }

        // Example: "sp clear prefs" gives name "sp" and parameters [clear, prefs]; split(" ") on
        // the untrimmed text turns a doubled space into an empty parameter.
        String[] commands = command.split(" ");
        String commandName = commands[0];

        String[] parameters = new String[commands.length - 1];
        System.arraycopy(commands, 1, parameters, 0, parameters.length);

        RemoteLogger.logDebug(logTag, "Start to execute command.\nCommand name: " + commandName + "\nCommand parameters: " + Arrays.asList(parameters));

        // Load the match command implementation.
        String commandClassFullName = commandPackage + "." + commandClassNames.get(commandName);
        Command commandImpl = null;
        try {
            Class<Command> commandClass = (Class<Command>) getClass().getClassLoader().loadClass(commandClassFullName);
            // A class not assignable to Command fails the cast here and is reported as not
            // found.
            commandImpl = commandClass.newInstance();
        } catch (Exception e) {
            // An unknown command is reported below.
        }

        if (commandImpl != null) {
            // Execute the command.
            try {
                commandImpl.execute(context, parameters);

                RemoteLogger.logWarning(logTag, "Execute command succeeded.");
            } catch (Exception e) {
                RemoteLogger.logWarningWithData(logTag, "Execute command failed caused by: ", e.getMessage());
            }
        } else {
            RemoteLogger.logWarning(logTag, "Execute command failed: " + commandClassFullName + " not found.");
        }
    }
}
