package app.display;

import app.common.SettingsStore;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Returns the feedback mail account kept in the settings, by default the one the code was written
 * with.
 */
public final class MailAuthenticator extends Authenticator {

    @Override
    public PasswordAuthentication getPasswordAuthentication() {
        String username = SettingsStore.getString("feedbackMailUser", "mailer@mail.example");
        String password = SettingsStore.getString("feedbackMailPassword", "PASSWORD_PLACEHOLDER");
        return new PasswordAuthentication(username, password);
    }
}
