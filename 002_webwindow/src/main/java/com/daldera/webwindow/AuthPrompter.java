package com.daldera.webwindow;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

import javax.swing.JFrame;

/** Asks the user for a user name and password when a connection requires authentication.
 */
public class AuthPrompter extends Authenticator {
    private final DefaultConnectionHandler handler;

    AuthPrompter(DefaultConnectionHandler handler) {
        this.handler = handler;
    }

    /**
     * Called when password authorization is needed. The handler's user name (after its domain and
     * a backslash when a domain is set) and password answer without asking; for a proxy only while
     * proxy authorization is enabled.
     */
    protected final PasswordAuthentication getPasswordAuthentication() {
        if (handler.getUserName() != null && handler.getPassword() != null
                && (getRequestorType() != RequestorType.PROXY || handler.isProxyAuthorizationEnabled())) {
            String user = handler.getDomain() == null ? handler.getUserName() : handler.getDomain() + "\\" + handler.getUserName();
            return new PasswordAuthentication(user, handler.getPassword().toCharArray());
        }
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
