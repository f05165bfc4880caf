/*
 * Start-button handler for ProgressDialog; it only forwards the click to startTask, which disables
 * the button and launches the task.
 */
package com.garsazo.photostamp.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 开始
 * 
 */
final class StartButtonListener implements ActionListener {

	private ProgressDialog dialog;

    StartButtonListener(final ProgressDialog progressDialog) {
        super();
        this.dialog = progressDialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent paramActionEvent) {
        this.dialog.startTask();
    }

}
