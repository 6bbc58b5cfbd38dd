/*
 * Installs a process-wide uncaught-exception handler. It appends a timestamp, the thread name and
 * the stack trace to crash.log, then passes the same exception to the handler that was installed
 * before, so the usual crash handling still runs.
 */
package com.gtdev5.geetolsdk.mylibrary.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/** Writes an uncaught exception to crash.log in the app's files, then hands it on. */
public class CrashInitializer {

    public static void init(Context context) {
        final File log = new File(context.getApplicationContext().getFilesDir(), "crash.log");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            // The file is opened in append mode, so each crash adds to it instead of replacing
            // earlier entries.
            try (PrintWriter out = new PrintWriter(new FileWriter(log, true))) {
                out.println(System.currentTimeMillis() + " " + thread.getName());
                e.printStackTrace(out);
            } catch (IOException ignored) {
                // nothing more to do when the log cannot be written
            }
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }
}
