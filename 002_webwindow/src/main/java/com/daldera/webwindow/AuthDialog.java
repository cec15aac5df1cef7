/*
 * Shows a modal dialog that asks for a user name and password under a prompt message, and reports
 * which button closed it. The constructor builds and lays out the labels, fields and buttons. The
 * caller then calls display() and, if it returns OK, calls getAuthenticationInfo() to read the
 * typed values. display() shows the dialog on the event dispatch thread and waits until
 * actionPerformed records OK or Cancel and disposes the dialog.
 */
package com.daldera.webwindow;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Dialog used to query a user for authentication.
 */
public class AuthDialog extends JDialog implements ActionListener {
    /**
     * Value to indicate user pressed OK.
     */
    public static int OK = 0;

    /**
     * Value to indicate user pressed CANCEL.
     */
    public static int CANCEL = 1;

    private JButton okButton;

    private JButton cancelButton;

    private JTextField userNameField;

    private JPasswordField passwordField;

    private JLabel messageLabel;

    /**
     * Starts as CANCEL, so closing the window without pressing either button makes display()
     * return CANCEL.
     */
    private int result = CANCEL;

    /**
     * Shown in the label; a null prompt becomes an empty string in createComponents.
     */
    private String message;

    /**
     * Creates the modal dialog.
     * @param parent owner frame
     * @param m prompt shown to the user
     */
    public AuthDialog(JFrame parent, String m) {
        // The true flag makes the dialog modal, so show() does not return until dispose() is
        // called.
        super(parent, "Authentication Required", true);
        message = m;
        createComponents();
        layoutComponents();
    }

    /**
     * Returns the entered user name and password.
     * @return the credentials
     */
    public final Credentials getAuthenticationInfo() {
        // The prompt is passed along with the typed values, and the last two arguments are always
        // null and false. The password is read as a String through getText().
        return new Credentials(message, userNameField.getText(), passwordField.getText(), null,
                               false);
    }

    /**
     * Show the dialog.
     * @return OK or CANCEL, depending on the button the user pressed.
     */
    public final int display() {
        // On the event dispatch thread the modal show() blocks here directly. From any other
        // thread, invokeAndWait runs ShowWindowTask there and waits, so result is read only after
        // the dialog closes.
        if (SwingUtilities.isEventDispatchThread()) {
            show();
        } else {
            ShowWindowTask swTask = new ShowWindowTask(this);

            try {
                SwingUtilities.invokeAndWait(swTask);
            } catch (Exception e) {}
        }
        // If invokeAndWait throws, the exception is ignored and the current result is returned,
        // which is CANCEL unless a button already set it.
        return result;
    }

    /**
     * Creates the buttons, fields and message label.
     */
    private void createComponents() {
        okButton = new JButton("OK");
        okButton.addActionListener(this);
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        userNameField = new JTextField();
        passwordField = new JPasswordField();
        // Replaces a null prompt before the JLabel is built, so getAuthenticationInfo never passes
        // null as the message.
        if (message == null) {
            message = "";
        }
        messageLabel = new JLabel(message);
    }

    /**
     * Lays out the components and centers the dialog.
     */
    private void layoutComponents() {
        final Container contentPane = getContentPane();

        contentPane.setLayout(new GridBagLayout());
        // One row with two columns and a 5-pixel gap, so OK and Cancel sit side by side at equal
        // width.
        final JPanel buttonPane = new JPanel(new GridLayout(1, 2, 5, 0));

        buttonPane.add(okButton);
        buttonPane.add(cancelButton);

        // Top row
        Util.addComponent(contentPane, new JLabel(UIManager.getIcon("OptionPane.warningIcon")),
                          GridBagConstraints.WEST, 0, 0, 0, 1, 2, new Insets(5, 5, 5, 5),
                          0, 0, 0.0, 0.0);
        Util.addComponent(contentPane, messageLabel, GridBagConstraints.WEST, 2, 1, 0, 2,
                          1, new Insets(5, 5, 5, 5), 0, 0, 1, 0);

        // Middle row
        Util.addComponent(contentPane, new JLabel("Username:"), GridBagConstraints.WEST,
                          0, 1, 1, 1, 1, new Insets(5, 5, 5, 5), 0, 0, 0.0, 0.0);
        Util.addComponent(contentPane, userNameField, GridBagConstraints.WEST, 2, 2, 1,
                          1, 1, new Insets(5, 5, 5, 5), 0, 0, 1, 0);
        Util.addComponent(contentPane, new JLabel("Password:"), GridBagConstraints.WEST,
                          0, 1, 2, 1, 1, new Insets(5, 5, 5, 5), 0, 0, 0.0, 0.0);
        Util.addComponent(contentPane, passwordField, GridBagConstraints.WEST, 2, 2, 2,
                          1, 1, new Insets(5, 5, 5, 5), 0, 0, 1, 0);

        // Bottom row
        Util.addComponent(contentPane, new JSeparator(), GridBagConstraints.SOUTHEAST, 2, 0, 3,
                          3, 1, new Insets(5, 5, 5, 5), 0, 0, 0.0, 0.0);

        Util.addComponent(contentPane, buttonPane, GridBagConstraints.SOUTHEAST, 0, 0, 4, 3, 1,
                          new Insets(5, 5, 5, 5), 0, 0, 1.0, 0.0);

        // The size is fixed at 300 by 180 pixels before the dialog is centered on screen.
        setSize(300, 180);
        Util.centerComponent(this);
        userNameField.requestFocus();
    }

    /* (non-Javadoc)
     * @see
     * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public final void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        // Only the two buttons register this listener. result is set before dispose() so that
        // display() returns the right value once the modal show ends.
        if (source == okButton) {
            result = OK;
            dispose();
        } else if (source == cancelButton) {
            result = CANCEL;
            dispose();
        }
    }
}
