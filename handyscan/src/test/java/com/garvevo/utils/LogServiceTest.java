package com.garvevo.utils;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The logging service: what Logger writes ends up in the service's log.txt. */
@RunWith(RobolectricTestRunner.class)
public class LogServiceTest {

    @Test
    public void loggerLinesAreWrittenToLogTxt() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs");
        dir.mkdirs();
        new LogService(dir.getAbsolutePath()).start();
        // Logger connects once per process; an earlier test of this JVM may have tried already.
        ReflectionHelpers.setStaticField(Logger.class, "isInit", false);

        Logger.i("LogServiceTest", "scan started");
        Logger.e("LogServiceTest", "device lost");

        File log = new File(dir, "log.txt");
        String text = "";
        for (int i = 0; i < 50 && !text.contains("device lost"); i++) {
            Thread.sleep(100);
            text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        }
        assertTrue(text, text.contains("LogServiceTest I: scan started\n"));
        assertTrue(text, text.contains("LogServiceTest E: device lost\n"));
    }
}
