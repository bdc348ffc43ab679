/*
 * Represents a native crash report as a directory of files. The name, file list and NATIVE type
 * come from that directory, while the attribute, identifier and minidump accessors return null.
 * remove deletes and logs each contained file, then deletes the directory itself.
 */
package unnamed;

import java.io.File;
import java.util.Map;

public class NativeReportFile implements ReportFile {

    public final File directory;

    @Override
    public String getFileName() {
        return this.directory.getName();
    }

    @Override
    public Map<String, String> getCustomAttributes() {
        return null;
    }

    @Override
    public String getIdentifier() {
        return null;
    }

    @Override
    public ReportFile.Type getType() {
        return ReportFile.Type.NATIVE;
    }

    @Override
    public File getMinidump() {
        return null;
    }

    public NativeReportFile(File directory) {
        this.directory = directory;
    }

    @Override
    public File[] getFiles() {
        // File.listFiles returns null when the path is not a readable directory.
        return this.directory.listFiles();
    }

    @Override
    public void remove() {
        // Files go first because File.delete does not remove a non-empty directory; the directory
        // must exist here, as a null from getFiles makes the loop throw NullPointerException.
        for (File file : getFiles()) {
            AppLogger.getLogger().log("Removing native report file at " + file.getPath());
            file.delete();
        }
        AppLogger.getLogger().log("Removing native report directory at " + this.directory);
        this.directory.delete();
    }
}
