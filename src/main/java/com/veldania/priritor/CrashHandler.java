/*
 * A synchronized singleton whose saveInfo writes one timestamped line to logcat and appends the
 * same line to the info log file. Because saveInfo is synchronized, lines from several threads
 * never interleave.
 */
package com.veldania.priritor;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's diagnostic log: notes are appended, with time and title, to "log/info.log" in the
 * app's files.
 */
public class CrashHandler {
    private static final String TAG = "CrashHandler";
    private static CrashHandler sInstance;

    public static synchronized CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    public synchronized void saveInfo(String info, String title) {
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
                + " " + title + ": " + info + "\n";
        Log.i(TAG, line);
        // MainApplication.onCreate must have run first, because getInstance returns null before
        // that.
        File dir = new File(MainApplication.getInstance().getFilesDir(), "log");
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "info.log"), true)) {
            writer.write(line);
        } catch (IOException e) {
            // A failed write is only logged, so callers never see an exception.
            Log.e(TAG, "saveInfo", e);
        }
    }
}
