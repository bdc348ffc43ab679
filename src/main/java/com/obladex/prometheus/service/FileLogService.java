/*
 * Writes log entries to prometheus.log in external storage as one JSON object per line and skips
 * debug level. All calls share one lazily opened file stream guarded by the instance lock.
 * writeLog opens it on first use, e() sends exception stack traces through a PrintStream on that
 * same stream once it is open, and closeStream drops both so the next write reopens. The file is
 * appended to until it exceeds 1 MiB and is truncated on the next open after that. createLogFile
 * and createDbFile produce compressed files named prometheus_log.gz and prometheus_db.gz from
 * logcat output and the database.
 */
package com.obladex.prometheus.service;

import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.ExternalFileUtils;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.database.DatabaseHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.util.Date;

public class FileLogService {
    private final static String TAG = "FileLogService";
    public final static String LOG_FILE_NAME = "prometheus.log";
    private final static long MAX_FILE_SIZE = 1 * 1024 * 1024;

    private static volatile FileLogService sInstance = null;

    private BufferedWriter mBufferedWriter;
    private PrintStream mPrintStream;

    public static FileLogService getInstance() {
        if (sInstance == null) {
            synchronized (FileLogService.class) {
                if (sInstance == null) {
                    sInstance = new FileLogService();
                }
            }
        }
        return sInstance;
    }

    private FileLogService() {
    }

    public void d(String tag, String message, Object logValue) {
        writeLog(LogLevel.DEBUG, tag, message, logValue);
    }

    public void i(String tag, String message, Object logValue) {
        writeLog(LogLevel.NOTICE, tag, message, logValue);
    }

    public void w(String tag, String message, Object logValue) {
        writeLog(LogLevel.WARNING, tag, message, logValue);
    }

    public synchronized void e(String tag, String message, Object logValue) {
        // An exception goes out as a raw stack trace only once a stream is open; before that, or
        // for any other value, a FATAL JSON entry is written, which opens the stream.
        if (logValue != null && logValue instanceof Exception && null != mPrintStream) {
            Exception ex = (Exception) logValue;
            ex.printStackTrace(mPrintStream);
            mPrintStream.flush();
        } else {
            writeLog(LogLevel.FATAL, tag, message, logValue);
        }
    }

    private synchronized void writeLog(LogLevel logLevel, String tag, String message, Object value) {
        if (logLevel == LogLevel.DEBUG) {//Debug logs are not written to the file
            return;
        }

        // Lazy open; if opening fails, the writer stays null and the entry is dropped without
        // notice.
        if (null == mBufferedWriter) {
            openStream();
        }

        if (null != mBufferedWriter) {
            Date d = new Date();
            String datetime = DateUtil.dateFormat(d, "yyyy-MM-dd HH:mm:ss.SSS");
            FileLog fileLog = new FileLog();
            fileLog.setLogLevel(logLevel.toName());
            fileLog.setLogValue(value);
            fileLog.setMessage(message);
            fileLog.setTag(tag);
            fileLog.setTimestamp(d.getTime());
            fileLog.setTime(datetime);
            try {
                mBufferedWriter.write(PrometheusUtils.gson.toJson(fileLog));
                mBufferedWriter.newLine();
                // Flushing after every line keeps the file current if the process dies.
                mBufferedWriter.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void openStream() {
        if (null == mBufferedWriter) {
            File path = ExternalFileUtils.getFilePathFromExternalStorage();
            File file = new File(path, LOG_FILE_NAME);

            long logFileSize = 0;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // available() on a fresh FileInputStream gives the file's byte size here; a
                // missing file leaves 0, which selects append mode and creates the file.
                logFileSize = fis.available();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (null != fis) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                // Appends while the file is at most 1 MiB (1,048,576 bytes); a larger file is
                // truncated and restarted. The PrintStream and the writer both wrap this one
                // FileOutputStream.
                FileOutputStream fos = new FileOutputStream(file, logFileSize <= MAX_FILE_SIZE);
                mPrintStream = new PrintStream(fos);
                OutputStreamWriter osw = new OutputStreamWriter(fos);
                mBufferedWriter = new BufferedWriter(osw);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closing the writer also closes the shared FileOutputStream; nulling both fields makes the
     * next writeLog reopen the file and check its size again.
     */
    public synchronized void closeStream() {
        try {
            if (null != mBufferedWriter) {
                mBufferedWriter.close();
                mBufferedWriter = null;
            }
            if (null != mPrintStream) {
                mPrintStream.close();
                mPrintStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public File createLogFile() throws IOException {
        File logFile = null;
        File path = ExternalFileUtils.getFilePathFromExternalStorage();
        File file = new File(path, LOG_FILE_NAME);
        //create logcat log file
        try {
            // -d dumps the current logcat buffer and exits, and -f writes it to the same path used
            // for prometheus.log, so waitFor returns once the dump is complete.
            String command = "logcat -v time -d -f " + file.getAbsolutePath();
            Process process = Runtime.getRuntime().exec(command);
            process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it; the compression step below
            // still runs.
            Thread.currentThread().interrupt();
        }
        //create compressed file for log file
        if (file.exists()) {
            String outputFileName = "prometheus_log.gz";
            logFile = ExternalFileUtils.getCompressedFile(file.getAbsolutePath(), path, outputFileName);
        }
        return logFile;
    }

    public File createDbFile() throws Exception {
        File dbFile = null;
        boolean createDBFileSuccess = DatabaseHelper.createDBFile(PrometheusApplication.getContext());
        // Returns null when DatabaseHelper.createDBFile reports failure; otherwise prometheus.db
        // in the external storage directory is passed to getCompressedFile with output name
        // prometheus_db.gz.
        if (createDBFileSuccess) {
            File path = ExternalFileUtils.getFilePathFromExternalStorage();
            File file = new File(path, "prometheus.db");
            String outputFileName = "prometheus_db.gz";
            dbFile = ExternalFileUtils.getCompressedFile(file.getAbsolutePath(), path, outputFileName);
        }
        return dbFile;
    }
}
