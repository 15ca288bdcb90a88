/*
 * Runs a logcat process and copies its output into a file in the public Documents/logcat folder.
 * getInstance always returns the same helper. init must be called before start so that logFile is
 * set. start replaces any running process and hands the copying to a background thread, which runs
 * until the process ends; stop() forces that by destroying the process.
 */
package com.elnenix.protune.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Copies the app's logcat into a file under Documents/logcat.
 */
public class LogcatHelper {
    private static LogcatHelper instance;
    private File logFile;
    private Process process;

    private LogcatHelper() {
    }

    public static synchronized LogcatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LogcatHelper();
        }
        return instance;
    }

    /**
     * Names the log file after the user and the time, and returns that name.
     */
    public String init(String user) {
        // The result of mkdirs is not checked. If the folder cannot be made, start() later fails
        // with a FileNotFoundException when it opens the file.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "logcat");
        dir.mkdirs();
        // Names have one-second resolution. Two inits for the same user in the same second give
        // the same file, and start appends to it instead of overwriting it.
        String fileName = user + "_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".log";
        logFile = new File(dir, fileName);
        return fileName;
    }

    /**
     * Starts logcat and copies its output into the file until stop() ends it.
     */
    public synchronized void start() throws IOException {
        // Destroying any earlier process first keeps at most one logcat running. The earlier
        // copying thread then stops at the end of its stream or with an IOException.
        stop();
        // The file is opened in append mode. It is closed below if logcat cannot be started, so
        // that path leaves no stream open.
        final OutputStream out = new FileOutputStream(logFile, true);
        try {
            process = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time"});
        } catch (IOException e) {
            out.close();
            throw e;
        }
        final InputStream in = process.getInputStream();
        new Thread(() -> {
            try (OutputStream file = out) {
                byte[] buffer = new byte[4096];
                int n;
                // read returns -1 at the end of the stream, which ends the loop and, through
                // try-with-resources, closes the file.
                while ((n = in.read(buffer)) > 0) {
                    file.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // Errors are only printed, and the thread then ends without retrying.
                SystemUtil.print("logcat: " + e);
            }
        }).start();
    }

    public synchronized void stop() {
        if (process != null) {
            process.destroy();
            process = null;
        }
    }
}
