package com.daldera.webwindow;

/**
 * Wraps the dialog's show call so whichever thread runs this task displays it.
 */
class ShowWindowTask implements Runnable {
    private final AuthDialog dialog;

    ShowWindowTask(AuthDialog dialog) {
        this.dialog = dialog;
    }

    public final void run() {
        dialog.show();
    }
}
