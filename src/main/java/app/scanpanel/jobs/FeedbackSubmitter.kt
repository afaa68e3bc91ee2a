/*
 * Emails user feedback over SMTP and reports the outcome through the view module's live data. The
 * class is itself a suspend function of CoroutineScope, so it can be handed straight to a
 * coroutine builder; invoke only calls submit. The whole job runs on the Default dispatcher. It
 * zips the log directory into a temporary file and builds a text body from the feedback, email,
 * device and app version. It then opens a mail session configured from SettingsStore, attaches the
 * log archive and pictures, sends the mail and posts a ResultBean.
 */
package app.scanpanel.jobs

import android.os.Build
import androidx.lifecycle.MutableLiveData
import app.common.LogUtil
import app.common.SettingsStore
import app.display.AppVersion
import app.display.FileUtils
import app.display.MailAuthenticator
import app.display.ZipUtils
import com.garvevo.revoscan.bean.ResultBean
import com.garvevo.revoscan.comm.PathConfig
import com.garvevo.revoscan.vm.FeedbackViewModule
import java.io.File
import java.io.IOException
import java.util.Date
import javax.mail.Message
import javax.mail.MessagingException
import javax.mail.internet.InternetAddress
import javax.mail.internet.MimeBodyPart
import javax.mail.internet.MimeMessage
import javax.mail.internet.MimeMultipart
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FeedbackSubmitter(
    private val logDir: File?,
    private val email: String,
    private val content: String,
    private val picFiles: List<File>?,
    private val viewModule: FeedbackViewModule,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = submit()

    /**
     * Precondition: liveData must already hold a MutableLiveData. If it holds null, the cast
     * throws instead of posting a result.
     */
    @Suppress("UNCHECKED_CAST")
    private fun resultData() = viewModule.liveData.value as MutableLiveData<ResultBean>

    suspend fun submit() {
        withContext(Dispatchers.Default) {
            // A missing log directory, or a path that is not a directory, means the mail goes out
            // without a log attachment.
            val logFile = if (logDir == null || !logDir.isDirectory || !logDir.exists()) {
                null
            } else {
                // The temp directory has to exist before the archive can be written into it.
                FileUtils.ensureDirectory(PathConfig.PATH_TEMP_FILE)
                val sourcePath = logDir.absolutePath + "/"
                val targetPath = PathConfig.PATH_TEMP_FILE + "logger.zip"
                // listFiles gives null when the directory cannot be read. The names collected here
                // are relative to sourcePath, which ZipUtils receives alongside them.
                val fileList = File(sourcePath).listFiles()
                val names = ArrayList<String>()
                val zipped = if (fileList != null) {
                    for (file in fileList) {
                        names.add(file.name)
                    }
                    ZipUtils.zipFiles(sourcePath, targetPath, names)
                } else {
                    false
                }
                // A failed zip is not an error; the feedback is still sent, only without the
                // archive.
                if (zipped) File(targetPath) else null
            }

            // The body is the user's text, a blank line, then the Email, Model and Version lines.
            // For example, the Model line might read "Model:      BRAND MODEL".
            val deviceInfo = Build.BRAND + " " + Build.MODEL
            val versionName = AppVersion.getVersionName()
            val message = StringBuilder()
                .append(content)
                .append("\n\nEmail:       ")
                .append(email)
                .append("\nModel:      ")
                .append(deviceInfo)
                .append("\nVersion:    ")
                .append(versionName)
                .toString()

            // These writes go into the process-wide system properties, not a private copy, so they
            // stay set after this call.
            val properties = System.getProperties()
            // Host and port are settings, so tests point them at a mail server on this machine.
            properties["mail.smtp.host"] = SettingsStore.getString(MAIL_HOST, "smtp.mxhichina.com")
            properties["mail.smtp.port"] = SettingsStore.getInt(25, MAIL_PORT).toString()
            // Authentication is required, and the session's MailAuthenticator answers the server's
            // login request.
            properties.setProperty("mail.smtp.auth", "true")
            val session = javax.mail.Session.getInstance(properties, MailAuthenticator())

            // Anything thrown from here to the send, including attachFile's IOException, ends up
            // in one of the two catch blocks.
            try {
                val msg = MimeMessage(session)
                msg.setFrom(InternetAddress("sender@mailer.example"))
                msg.setRecipients(Message.RecipientType.TO, arrayOf(InternetAddress("inbox@vendor.example")))
                msg.subject = "RevoScan Android Feedback"
                val multipart = MimeMultipart()
                val text = MimeBodyPart()
                text.setText(message)
                multipart.addBodyPart(text)

                // The log archive is attached before the pictures, and the pictures follow in list
                // order. A null or empty picture list adds nothing.
                if (logFile != null) {
                    val attachFile = MimeBodyPart()
                    attachFile.attachFile(logFile)
                    multipart.addBodyPart(attachFile)
                    LogUtil.info("===============logFile:" + logFile.absolutePath)
                }

                if (picFiles != null) {
                    for (picFile in picFiles) {
                        val attachFile = MimeBodyPart()
                        attachFile.attachFile(picFile)
                        multipart.addBodyPart(attachFile)
                        LogUtil.info("===============picFile:" + picFile.absolutePath)
                    }
                }

                msg.setContent(multipart)
                msg.sentDate = Date()

                // The cast assumes the default CommandMap is a MailcapCommandMap. The handlers are
                // registered before Transport.send so each MIME part type has a content handler
                // when the message is written out.
                val mc = javax.activation.CommandMap.getDefaultCommandMap() as javax.activation.MailcapCommandMap
                mc.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html")
                mc.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml")
                mc.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain")
                mc.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed")
                mc.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822")
                javax.activation.CommandMap.setDefaultCommandMap(mc)
                // A blocking network send that opens the connection, delivers the message and
                // closes it.
                javax.mail.Transport.send(msg)
                // postValue is used because this runs on a background thread.
                resultData().postValue(ResultBean(true, null))
            } catch (e: MessagingException) {
                e.printStackTrace()
                val errorMessage: String? = e.message
                resultData().postValue(ResultBean(false, errorMessage))
            } catch (e: IOException) {
                e.printStackTrace()
                val errorMessage: String? = e.message
                resultData().postValue(ResultBean(false, errorMessage))
            }
        }
    }

    companion object {
        /** SettingsStore keys of the SMTP server the feedback mail goes through. */
        const val MAIL_HOST = "feedbackMailHost"
        const val MAIL_PORT = "feedbackMailPort"
    }
}
