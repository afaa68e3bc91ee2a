package app.display;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Returns the same fixed account credentials on every authentication request.
 */
public final class MailAuthenticator extends Authenticator {

    @Override
    public PasswordAuthentication getPasswordAuthentication() {
        String username = "mailer@mail.example";
        String password = "PASSWORD_PLACEHOLDER";
        return new PasswordAuthentication(username, password);
    }
}
