/*
 * Escape-key action for ProgressDialog: it clears the completed flag, so isCompleted reports
 * false, and disposes the dialog. It does not call the task's stop method.
 */
package com.garsazo.photostamp.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * ESC事件监听器
 * 
 */
@SuppressWarnings("serial")
final class EscapeCloseAction extends AbstractAction {

	private ProgressDialog dialog;

	/**
	 * @param dialog1
	 *            dialog
	 */
	EscapeCloseAction(final ProgressDialog dialog1) {
		super();
		this.dialog = dialog1;
	}

	@Override
	public final void actionPerformed(final ActionEvent paramActionEvent) {
		this.dialog.completed = false;
		this.dialog.dispose();
	}

}
