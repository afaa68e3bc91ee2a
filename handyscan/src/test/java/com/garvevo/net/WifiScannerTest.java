/*
 * Runs NetCamera's network calls against a StandInWifiScanner that is started for each test and
 * stopped after it. setUp stores the scanner's address as device_ip and then initialises
 * SharedPreferenceUtil, so getDeviceIp returns that address. The test checks, in order, the
 * asynchronous connect callback, the serial from testNet, a parameter download with its callback,
 * and the depth gain after updateDepthParams, which is polled because it changes later.
 */
package com.garvevo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.garvevo.utils.SharedPreferenceUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Wi-Fi scanner, with the device address setting pointed at the stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class WifiScannerTest {
    private StandInWifiScanner scanner;

    @Before
    public void setUp() throws Exception {
        scanner = new StandInWifiScanner();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("handyscan_settings", Context.MODE_PRIVATE).edit()
                .putString("device_ip", scanner.address()).commit();
        // Called after the commit, so the address is already stored when the utility is set up.
        SharedPreferenceUtil.init(app);
    }

    @After
    public void tearDown() {
        scanner.stop();
    }

    @Test
    public void connectsAndFetchesTheParameters() throws Exception {
        // Array slots act as flags the anonymous callbacks can set, since captured locals must be
        // effectively final.
        boolean[] ok = new boolean[2];
        // Either callback counts down, so await also returns on error, and ok[0] tells the two
        // outcomes apart.
        CountDownLatch connected = new CountDownLatch(1);
        NetCamera.connectStatue(new NetCamera.NetworkCallback() {
            @Override
            public void onSuccess() {
                ok[0] = true;
                connected.countDown();
            }

            @Override
            public void onError() {
                connected.countDown();
            }
        });
        // await returns false after 10 s without a callback, which fails the assert.
        assertTrue(connected.await(10, TimeUnit.SECONDS));
        assertTrue("connectStatue reports the scanner", ok[0]);

        NetCamera camera = new NetCamera(SharedPreferenceUtil.getDeviceIp());
        assertEquals(StandInWifiScanner.SN, camera.testNet());

        camera.setParamback(new NetCamera.NetworkParamback() {
            @Override
            public void onSuccess() {
                ok[1] = true;
            }

            @Override
            public void onError() {
            }
        });
        File q = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Q.bin");
        // ok[1] is checked without waiting, so the test passes only if the callback has run by the
        // time getParam returns.
        assertTrue(camera.getParam("camparam/camparamLR/Q.bin", q.getAbsolutePath()));
        assertTrue("Q.bin download reports success", ok[1]);
        // The file body is "param " followed by the requested path.
        assertEquals("param camparam/camparamLR/Q.bin",
                new String(Files.readAllBytes(q.toPath()), StandardCharsets.UTF_8));

        camera.updateDepthParams();
        // Polls up to 50 times at 100 ms, about 5 s, for the gain to reach 48.
        for (int i = 0; i < 50 && camera.getDepthGain() != 48; i++) {
            Thread.sleep(100);
        }
        assertEquals(48, camera.getDepthGain());
    }
}
