package com.garvevo.revoscan;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Test-run listener: before each test the JVM's default handler for uncaught exceptions is a plain
 * logger. App hands on to the default handler it finds (CrashHandler), so an exception on a
 * background thread is logged instead of ending the test JVM (CrashHandler ends the process when
 * it has nothing to hand on to), and no test's CrashHandler hands on to itself.
 */
public class UncaughtExceptionLogger extends RunListener {
    @Override
    public void testStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("Uncaught in " + thread.getName() + " during " + description.getDisplayName());
            e.printStackTrace();
        });
    }
}
