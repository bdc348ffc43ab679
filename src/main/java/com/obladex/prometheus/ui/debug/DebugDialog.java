/*
 * Builds a debug menu dialog whose rows are inflated from a fixed list of entries. Tapping a row
 * dismisses the menu and then runs that entry's action. The actions are: email a screenshot plus
 * database and log files, pick a skin, show the current device's details, or open one of two debug
 * activities. A static flag, set in show() and cleared by the dismiss listener, lets other code
 * ask whether a menu is currently open.
 */
package com.obladex.prometheus.ui.debug;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusBuild;
import com.obladex.prometheus.common.dialog.EvlariaDialog;
import com.obladex.prometheus.common.view.GlobalDebouncedOnClickListener;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.service.FileLogService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DebugDialog extends EvlariaDialog {
    /**
     * Reported on the "Build" line of the feedback text, next to the app's own version string.
     */
    private static final String BUILD_NUMBER = "190710";

    public DebugDialog(Context context) {
        super(context);
        setTitle("Debug menu");
        setNoMessage();
        // A single cancel button with no listener, so it only closes the menu.
        setButton(new String[]{getContext().getString(R.string.alert_cancel)}, null);

        final View customView = getLayoutInflater().inflate(R.layout.dialog_debug, null, false);
        final LinearLayout entriesContainer = (LinearLayout) customView.findViewById(R.id.entries_container);

        List<Entry> entries = createEntries();
        bindEntries(entries, entriesContainer);
        setCustomView(customView);

        // Pairs with show() setting the flag. Closing the menu from a row click also passes
        // through here and clears it.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                sShowing = false;
            }
        });
    }

    /**
     * Rows appear top to bottom in the order they are added here.
     */
    private List<Entry> createEntries() {
        final List<Entry> entries = new ArrayList<>();
        entries.add(new SendFeedbackEntry());
        entries.add(new TestSkinEntry());
        entries.add(new ViewDeviceInfoEntry());
        entries.add(new DeveloperOptionsEntry());
        entries.add(new DebugEntry());
        return entries;
    }

    private void bindEntries(final List<Entry> entries, final LinearLayout entriesContainer) {
        for (Entry entry : entries) {
            // Inflated against the container so its layout params apply, but not attached; addView
            // below attaches it.
            final TextView entryView = (TextView) getLayoutInflater().inflate(R.layout.item_debug_entry, entriesContainer, false);
            entryView.setText(entry.name);
            entryView.setOnClickListener(new GlobalDebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The menu is dismissed before the action runs, so the dialog or activity the
                    // action opens is not left under the menu.
                    DebugDialog.this.dismiss();
                    entry.onClick();
                }
            });
            entriesContainer.addView(entryView);
        }
    }

    /**
     * Base for one menu row: name is the row label, and onClick runs after the menu has been
     * dismissed.
     */
    private abstract class Entry {
        String name;

        Entry(String name) {
            this.name = name;
        }

        protected abstract void onClick();
    }

    private class SendFeedbackEntry extends Entry {
        SendFeedbackEntry() {
            super("Send feedback");
        }

        @Override
        protected void onClick() {
            // Requires the dialog to have been constructed with an Activity; otherwise this cast
            // throws.
            View viewToCapture = ((Activity) getConstructContext()).getWindow().getDecorView().getRootView();
            // The drawing cache is turned on only long enough to capture the rendered window into
            // a bitmap, then turned off again.
            viewToCapture.setDrawingCacheEnabled(true);
            Bitmap b = Bitmap.createBitmap(viewToCapture.getDrawingCache());
            viewToCapture.setDrawingCacheEnabled(false);

            // JPEG encoding and attachment gathering run on the thread pool rather than the
            // calling thread.
            new ScreenShootTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, b);
        }

        /**
         * Writes the captured bitmap to a fixed file on external storage. It then collects that
         * file, a database file and a log file as attachments of one multi-item send intent.
         */
        private class ScreenShootTask extends AsyncTask<Bitmap, Void, Void> {

            private String mPath;

            public ScreenShootTask() {
                // The path is fixed, so each run overwrites the same file.
                mPath = Environment.getExternalStorageDirectory().toString() + "/shine/screenshoot.jpg";
            }

            @Override
            protected Void doInBackground(Bitmap... params) {
                File imageFile = new File(mPath);
                try {
                    OutputStream fout = new FileOutputStream(imageFile);
                    try {
                        // Quality 90 of 100. The finally block closes the stream even if compress
                        // or flush throws.
                        params[0].compress(Bitmap.CompressFormat.JPEG, 90, fout);
                        fout.flush();
                    } finally {
                        fout.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                ArrayList<Uri> uris = new ArrayList<>();

                if (imageFile.exists()) {
                    uris.add(Uri.fromFile(imageFile));
                }
                // Each extra attachment is gathered in its own try, so a failure creating one
                // still lets the other attachments and the email go out.
                try {
                    File dbFile = FileLogService.getInstance().createDbFile();
                    if (dbFile.exists()) {
                        uris.add(Uri.fromFile(dbFile));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    File logFile = FileLogService.getInstance().createLogFile();
                    if (logFile != null) {
                        uris.add(Uri.fromFile(logFile));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // ACTION_SEND_MULTIPLE with an EXTRA_STREAM list attaches every collected file at
                // once. The type set here decides which apps the chooser offers.
                Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                emailIntent.setType("vnd.android.cursor.dir/email");

                String to[] = {"bugs@mail.example", "ux@mail.example", "sw-android@mail.example", "sw-cn-app@mail.example", "sw-app-android@mail.example"};
                // A fixed list of recipient addresses fills the To field.
                emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
                emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[Flagship Android] ");
                // If the details cannot be built, the intent is still sent, only without body
                // text.
                try {
                    emailIntent.putExtra(Intent.EXTRA_TEXT, buildDetailInfo());
                } catch (Exception e) {

                }
                // The chooser lets the user pick the sending app on each run.
                getContext().startActivity(Intent.createChooser(emailIntent, getContext().getString(R.string.send_email)));
                return null;
            }
        }

        /**
         * Fills a fixed template with nine %s slots from nine arguments in matching order, so
         * adding a field needs both a slot and an argument. With no current user, placeholder
         * strings stand in for the email and ID.
         */
        private String buildDetailInfo() {
            User user = User.getCurrentUser();
            StringBuilder detailInfo = new StringBuilder();

            String userEmail = "Un login user email";
            String userID = "Un login user id";
            if (user != null) {
                userEmail = user.getEmail();
                userID = user.getUserId();
            }

            String format = "\n\n_____________\n" +
                    "Email: %s\n" +
                    "UserID: %s\n" +
                    "Device name: %s\n" +
                    "System name: %s\n" +
                    "System version: %s\n" +
                    "Build: %s\n" +
                    "Model: %s\n" +
                    "Ver. %s\n" +
                    "Server type: %s";

            detailInfo.append(String.format(format,
                    userEmail,
                    userID,
                    PrometheusBuild.PHONE_MANUFACTURER,
                    "Android",
                    PrometheusBuild.ANDROID_VERSION,
                    BUILD_NUMBER,
                    PrometheusBuild.PHONE_MODEL,
                    PrometheusBuild.APP_VERSION_WITH_BUILD_NUMBER,
                    "PRODUCTION SERVER"));

            return detailInfo.toString();
        }
    }

    private class TestSkinEntry extends Entry {
        TestSkinEntry() {
            super("Test skin");
        }

        @Override
        protected void onClick() {
            // Opens the skin picker with the same context this menu was constructed with.
            SkinsDialog skinsDialog = new SkinsDialog(getConstructContext());
            skinsDialog.show();
        }
    }

    private class ViewDeviceInfoEntry extends Entry {
        ViewDeviceInfoEntry() {
            super("View device info");
        }

        @Override
        protected void onClick() {
            // The details are shown as a plain message dialog with only an OK button.
            EvlariaDialog deviceInfoDialog = new EvlariaDialog(getConstructContext());
            deviceInfoDialog.setTitle("Device info");
            deviceInfoDialog.setMessage(getDeviceInfo());
            deviceInfoDialog.setButton(new String[]{getContext().getString(R.string.ok)}, null);
            deviceInfoDialog.show();
        }

        private String getDeviceInfo() {
            StringBuilder deviceInfo = new StringBuilder();
            Device device = DeviceManager.getInstance().getCurrentDevice();
            // Device fields are listed only for a non-null device that reports itself valid. In
            // any other case a single "No active device" line is shown.
            if (device != null && device.isValid()) {
                deviceInfo.append("Device type: ").append(device.getDeviceTypeName()).append("\n")
                        .append("Serial number: ").append(device.getSerialNumber()).append("\n")
                        .append("Firmware version: ").append(device.getFirmwareRevisionString()).append("\n")
                        .append("Battery level: ").append(device.getBatteryLevel());
            } else {
                deviceInfo.append("No active device");
            }
            return deviceInfo.toString();
        }
    }

    private class DeveloperOptionsEntry extends Entry {
        DeveloperOptionsEntry() {
            super("Developer options");
        }

        @Override
        protected void onClick() {
            // Opens the developer options screen using the dialog's context.
            getContext().startActivity(new Intent(getContext(), DeveloperOptionsActivity.class));
        }
    }

    private class DebugEntry extends Entry {
        DebugEntry() {
            super("Debug");
        }

        @Override
        protected void onClick() {
            // Opens the debug screen using the dialog's context.
            getContext().startActivity(new Intent(getContext(), DebugActivity.class));
        }
    }

    @Override
    public void show() {
        // The flag is set only after the dialog is actually shown.
        super.show();
        sShowing = true;
    }

    /**
     * Static, so every DebugDialog instance shares this one flag.
     */
    private static boolean sShowing;

    /**
     * Lets callers check whether a menu is open, for example before creating another one.
     */
    public static boolean isDialogShowing() {
        return sShowing;
    }
}
