package com.daldera.webwindow;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Shows an information message on whichever thread runs this task (see UtilBase.displayMessage).
 */
class MessageDialogTask implements Runnable {
    private final Component parent;
    private final String message;
    private final String title;

    MessageDialogTask(Component parent, String message, String title) {
        this.parent = parent;
        this.message = message;
        this.title = title;
    }

    /**
     * The dialog is modal, so run does not return until the user closes it.
     */
    public final void run() {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
    }
}
