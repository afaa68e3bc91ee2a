/*
 * Runs FeedbackSubmitter against a GreenMail SMTP server on a free local port and checks the
 * message it sends. setUp points the stored mail host and port at that server, which means the
 * settings can only be written after the server has started and its port is known. The test runs
 * the submitter to completion with runBlocking and idles the main looper so the result posted to
 * the view model arrives. It then reads the received message: a text body carrying the reply
 * address, the zipped log folder, and the photo under its own name.
 */
package app.scanpanel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.bean.ResultBean;
import com.garvevo.revoscan.comm.PathConfig;
import com.garvevo.revoscan.vm.FeedbackViewModule;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import app.common.SettingsStore;
import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class) // App is still parked
public class FeedbackSubmitterTest {

    /**
     * A new server for each test, stopped in stopMailServer so the port is released.
     */
    private GreenMail mailServer;

    @Before
    public void startMailServer() {
        // dynamicPort picks a free port instead of the fixed test port, avoiding clashes between
        // runs.
        mailServer = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        mailServer.start();
        // The account the code authenticates with.
        mailServer.setUser("mailer@mail.example", "mailer@mail.example", "PASSWORD_PLACEHOLDER");
        // SettingsStore needs its application set before the setString and setInt calls below.
        SettingsStore.app = BaseApplication.instance; // as App.onCreate does
        SettingsStore.setString(FeedbackSubmitter.MAIL_HOST, "127.0.0.1");
        // The port is only known once the server has started.
        SettingsStore.setInt(FeedbackSubmitter.MAIL_PORT, mailServer.getSmtp().getPort());
        PathConfig.init(BaseApplication.instance);
    }

    @After
    public void stopMailServer() {
        mailServer.stop();
    }

    @Test
    public void feedbackArrivesWithTheLogAndThePhoto() throws Exception {
        File logDir = new File(PathConfig.PATH_LOG);
        logDir.mkdirs();
        write(new File(logDir, "log.txt"), "scanner log line");
        File photo = new File(BaseApplication.instance.getCacheDir(), "photo.jpg");
        write(photo, "jpeg bytes");
        FeedbackViewModule viewModule = new FeedbackViewModule();

        // The submitter is passed to runBlocking as the coroutine block; its arguments are the log
        // folder, the reply address, the message text, the photos to attach and the view model
        // that receives the result.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new FeedbackSubmitter(
                logDir, "user@example.com", "The scan stops.", Collections.singletonList(photo), viewModule));
        shadowOf(Looper.getMainLooper()).idle();

        // liveData holds a MutableLiveData whose own value is the ResultBean, hence the two
        // getValue calls.
        ResultBean result = (ResultBean) ((MutableLiveData) viewModule.liveData.getValue()).getValue();
        // On failure the result's message becomes the assertion text.
        assertTrue(result.getMsg(), result.getSuccess());
        // Waits up to 5000 ms for at least one message.
        assertTrue(mailServer.waitForIncomingEmail(5000, 1));
        MimeMessage mail = mailServer.getReceivedMessages()[0];
        assertEquals("RevoScan Android Feedback", mail.getSubject());
        Multipart parts = (Multipart) mail.getContent();
        // Exactly three parts: body text, log archive and one photo.
        assertEquals(3, parts.getCount());
        assertTrue(((String) parts.getBodyPart(0).getContent()).contains("Email:       user@example.com"));
        // The whole log folder arrives as a single zip attachment named logger.zip.
        assertEquals("logger.zip", parts.getBodyPart(1).getFileName());
        assertEquals("photo.jpg", parts.getBodyPart(2).getFileName());
    }

    private static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
