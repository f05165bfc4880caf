/*
 * Handler for the result box that ProgressTimerListener opens: it disposes that box and the
 * progress dialog, then sets completed so isCompleted on the progress dialog returns true.
 */
package com.garsazo.photostamp.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 
 * 结果对话框监听器
 * 
 */

final class ResultDialogListener implements ActionListener {

	private ProgressTimerListener owner;

    ResultDialogListener(final ProgressTimerListener progressTimerListener) {
        super();
        this.owner = progressTimerListener;
    }

    /**
     * actionPerformed.
     * @param paramActionEvent the actionEvent
     */
    @Override
    public final void actionPerformed(final ActionEvent paramActionEvent) {
        this.owner.dialog.messageDialog.dispose();
        this.owner.dialog.dispose();
        this.owner.dialog.completed = true;
    }
}
