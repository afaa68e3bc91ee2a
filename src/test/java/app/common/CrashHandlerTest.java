package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.garvevo.revoscan.comm.PathConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A crash on any thread reaches the handler App installs: it appends the stack to the error file
 * in the log folder, then hands the crash on to the handler that was there before.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void aCrashWritesItsLog() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Stands where the system's handler would end the process.
        List<Throwable> handedOn = new ArrayList<>();
        CrashHandler.instance.defaultHandler = (thread, e) -> handedOn.add(e);

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("scanner gone");
        });
        worker.start();
        worker.join();

        assertEquals(1, handedOn.size());
        List<String> log = Files.readAllLines(new File(PathConfig.PATH_LOG + "error").toPath());
        assertTrue(log.contains("java.lang.IllegalStateException: scanner gone"));
    }
}
