/*
 * Runnable that shows the given JDialog when run, so the call can be scheduled.
 */
package com.daldera.webwindow;

import javax.swing.JDialog;

class ShowWindowTask implements Runnable {
    private final JDialog dialog;

    ShowWindowTask(JDialog dialog) {
        this.dialog = dialog;
    }

    public final void run() {
        dialog.show();
    }
}
