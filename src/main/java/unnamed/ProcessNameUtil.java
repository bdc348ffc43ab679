/*
 * Finds the current process's name from the first line of /proc/<pid>/cmdline. Both the pid and
 * the name are cached in static fields after the first lookup.
 */
package unnamed;

import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ProcessNameUtil {

    public static String processName;

    public static int pid;

    public static String getProcessName() {
        // Only a non-null name stays cached. If the lookup returns null, the next call reads the
        // file again.
        if (processName == null) {
            if (pid == 0) {
                pid = android.os.Process.myPid();
            }
            processName = getProcessNameForPid(pid);
        }

        return processName;
    }

    public static String getProcessNameForPid(int pid) {
        // Non-positive pids yield null without touching the file system.
        if (pid <= 0) {
            return null;
        }

        try {
            StringBuilder fileNameBuilder = new StringBuilder(25);
            fileNameBuilder.append("/proc/").append(pid).append("/cmdline");
            BufferedReader pidFileReader = openProcFile(fileNameBuilder.toString());

            try {
                String line = pidFileReader.readLine();
                // trim also strips trailing NUL characters, because it removes every leading and
                // trailing char at or below U+0020.
                return line == null ? null : line.trim();
            } finally {
                IoUtils2.closeQuietly(pidFileReader);
            }
        } catch (IOException e) {
            // Any IOException, such as a missing file, yields null.
            return null;
        }
    }

    public static BufferedReader openProcFile(final String filename) throws IOException {
        // Allows disk reads on this thread only while the file is opened. The saved policy is
        // restored in finally even when opening throws.
        StrictMode.ThreadPolicy savedPolicy = StrictMode.allowThreadDiskReads();

        try {
            return new BufferedReader(new FileReader(filename));
        } finally {
            StrictMode.setThreadPolicy(savedPolicy);
        }
    }
}
