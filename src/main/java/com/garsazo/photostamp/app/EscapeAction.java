/*
 * Escape-key action for ConfirmDialog: it sets the pane's value to the No button, so the dialog
 * closes and showChoice returns 1.
 */
package com.garsazo.photostamp.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * ESC动作
 *
 */
final class EscapeAction extends AbstractAction {

	private ConfirmDialog dialog;

	EscapeAction(final ConfirmDialog paramDialog) {
		super();
		this.dialog = paramDialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent paramActionEvent) {
		this.dialog.optionPane.setValue(this.dialog.noButton);

	}

}
