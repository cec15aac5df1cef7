package com.daldera.webwindow;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

import javax.swing.JFrame;

/** Asks the user for a user name and password when a connection requires authentication.
 */
public class AuthPrompter extends Authenticator {
    /**
     * Called when password authorization is needed.
     */
    protected final PasswordAuthentication getPasswordAuthentication() {
        // Returning null tells the Authenticator caller that no credentials are available, so a
        // cancelled or closed dialog fails the request.
        AuthDialog dialog = new AuthDialog(new JFrame(), getRequestingPrompt());
        Object auth = null;
        if (dialog.display() != AuthDialog.OK) {
            return null;
        }
        Credentials creds = dialog.getAuthenticationInfo();
        String pwd = creds.getPassword();
        return new PasswordAuthentication(creds.getUserName(), pwd.toCharArray());
    }
}
