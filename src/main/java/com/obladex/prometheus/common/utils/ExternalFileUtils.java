/*
 * Resolves app folders on shared external storage, builds URIs for the temporary camera and crop
 * images, Base64-encodes bytes, and gzips a text log line by line. Every path helper starts from
 * getFilePathFromExternalStorage, so all folders and temp files share one base: the "shine"
 * folder, or the system root directory when external media is removed.
 */
package com.obladex.prometheus.common.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import androidx.core.content.FileProvider;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.zip.GZIPOutputStream;

public class ExternalFileUtils {
    private static final String TAG = "ExternalFileUtils";
    public static final String TEMP_IMAGE_FILE = "temp";
    public static final String TEMP_IMAGE_CROPPED_FILE = "cropped";


    public static String toBase64(byte[] bytes) {
        // NO_WRAP puts the whole output on one line; Base64 output is pure ASCII, so building the
        // String with the default charset keeps the text intact.
        byte[] data = Base64.encode(bytes, Base64.NO_WRAP);
        return new String(data);
    }


    public static File getFilePathFromExternalStorage() {
        File file;
        // Only MEDIA_REMOVED switches to the system root directory; any other state, including
        // read-only, still builds the "shine" path. The directory is returned whether or not
        // mkdirs succeeds.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
            file = Environment.getRootDirectory();
        } else {
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/shine");
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return file;
    }

    public static File getLogDirectory() {
        return getSubDirectory("log");
    }

    public static File getShareDir() {
        return getSubDirectory("share");
    }

    /**
     * Creates the named child of the base on demand; for example, "log" yields <base>/log.
     */
    private static File getSubDirectory(String name) {
        File dir = new File(getFilePathFromExternalStorage(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static Uri getTempImageUri(Context context) {
        // getUriForFile returns a content URI only when the authority matches a provider declared
        // for the app and the file lies under one of that provider's configured paths; otherwise
        // it throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, "com.obladex.prometheus.provider", new File(getTempImageFilePath()));
    }

    public static Uri getUri(Context context, File file) {
        return FileProvider.getUriForFile(context, "com.obladex.prometheus.provider", file);
    }

    public static String getTempImageFilePath() {
        File temp = getFilePathFromExternalStorage();

        return temp.getPath() + "/" + TEMP_IMAGE_FILE;
    }

    public static Uri getCroppedImageUri() {
        return Uri.fromFile(new File(getCroppedImageFilePath()));
    }

    public static String getCroppedImageFilePath() {
        File temp = getFilePathFromExternalStorage();

        return temp.getPath() + "/" + TEMP_IMAGE_CROPPED_FILE;
    }

    /**
     * Writes each line of logPath, ended by the platform line separator, into a GZIP file in
     * externalFileDir, replacing any existing file. Read and write errors are printed, not
     * rethrown, and the same File is returned either way.
     */
    public static File getCompressedFile(String logPath, File externalFileDir, String compressedFileName) throws IOException {
        File file = new File(externalFileDir, compressedFileName);
        BufferedReader bufferedReader = null;
        BufferedWriter bufferedWriter = null;
        String filepath = logPath;
        try {
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(
                    new GZIPOutputStream(new FileOutputStream(file))));
            String buffer;
            bufferedReader = new BufferedReader(new FileReader(filepath));
            while ((buffer = bufferedReader.readLine()) != null) {
                bufferedWriter.write(buffer);
                bufferedWriter.newLine();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The writer must be closed so that GZIPOutputStream writes its trailer and the
            // buffered lines are flushed; without this, the archive is truncated.
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }
}
