/*
 * Handles the Cancel button of a ProgressDialog: stops the dialog's task when one is set, clears
 * the completed flag so isCompleted returns false, then disposes the dialog.
 */
package com.garsazo.photostamp.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 取消按钮监听器
 * 
 */
final class CancelButtonListener implements ActionListener {

    private ProgressDialog dialog;

    CancelButtonListener(final ProgressDialog progressDialog) {
        super();
        this.dialog = progressDialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent paramActionEvent) {
        if (this.dialog.task != null) {
            this.dialog.task.stop();
        }
        this.dialog.completed = false;
        this.dialog.dispose();
    }

}
