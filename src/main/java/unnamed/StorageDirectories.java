/*
 * Gives callers a File for each kind of storage directory, from export and log to cache and image.
 */
package unnamed;

import java.io.File;

/**
 * Provides the directories used for storage.
 */
public interface StorageDirectories {

    File getFilesDirectory();

    File getExportDirectory();

    File getLogDirectory();

    File getDatabaseDirectory();

    File getCacheDirectory();

    File getTempDirectory();

    File getImageDirectory();
}
