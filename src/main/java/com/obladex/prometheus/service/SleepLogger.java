/*
 * Logs accelerometer samples to a CSV file on external storage, one line per sample, but only in
 * developer mode. Otherwise getInstance() returns an implementation whose methods do nothing.
 * Callers use openStream(), then writeLog() for each sample, then closeStream(), whichever
 * implementation was picked.
 */
package com.obladex.prometheus.service;

import com.evlaria.cloud.algorithm.models.SAAcceleSample;
import com.obladex.prometheus.app.PrometheusBuild;
import com.obladex.prometheus.common.utils.ExternalFileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.util.Locale;

public abstract class SleepLogger {
    private static volatile SleepLogger sInstance;

    public abstract void openStream(String filename);

    public abstract void writeLog(SAAcceleSample saAcceleSample);

    public abstract void closeStream();

    /**
     * Private, so only the nested implementations can extend it.
     */
    private SleepLogger() {
    }

    public static SleepLogger getInstance() {
        if (sInstance == null) {
            synchronized (SleepLogger.class) {
                if (sInstance == null) {
                    // Chosen once, on the first call; a later change in developer mode does not
                    // swap the instance.
                    if (PrometheusBuild.isDeveloperMode()) {
                        sInstance = new SleepLoggerImpl();
                    } else {
                        sInstance = new EmptyImpl();
                    }
                }
            }
        }
        return sInstance;
    }

    static class SleepLoggerImpl extends SleepLogger {
        private BufferedWriter mBufferedWriter;
        private PrintStream mPrintStream;

        @Override
        public void openStream(String filename) {
            // A second open while a file is open is ignored, even with another filename.
            if (mBufferedWriter == null) {
                File file = ExternalFileUtils.getFilePathFromExternalStorage();
                File logFile = new File(file, filename);
                try {
                    // true opens the file in append mode, so reopening the same name adds to
                    // earlier samples.
                    FileOutputStream fos = new FileOutputStream(logFile, true);
                    mPrintStream = new PrintStream(fos);
                    // The writer and the print stream sit on the same file stream; writeLog() uses
                    // only the writer.
                    OutputStreamWriter osw = new OutputStreamWriter(fos);
                    mBufferedWriter = new BufferedWriter(osw);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void writeLog(SAAcceleSample saAcceleSample) {
            String logString;
            if (mBufferedWriter != null) {
                // Locale.US keeps a dot as decimal separator so commas only split fields; a sample
                // at 12.5 with x 0.25 starts "12.500,0.250000".
                logString = String.format(Locale.US, "%.3f,%.6f,%.6f,%.6f", saAcceleSample.getTimestamp(), saAcceleSample.getX(), saAcceleSample.getY(), saAcceleSample.getZ());
                try {
                    mBufferedWriter.write(logString);
                    mBufferedWriter.newLine();
                    // Flushing each line puts samples on disk even if closeStream() is never
                    // called.
                    mBufferedWriter.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void closeStream() {
            try {
                // Fields are reset to null so a later openStream() can open a new file.
                if (mBufferedWriter != null) {
                    mBufferedWriter.close();
                    mBufferedWriter = null;
                }
                if (mPrintStream != null) {
                    mPrintStream.close();
                    mPrintStream = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    static class EmptyImpl extends SleepLogger {

        @Override
        public void openStream(String filename) {

        }

        @Override
        public void writeLog(SAAcceleSample saAcceleSample) {
        }

        @Override
        public void closeStream() {
        }
    }
}
