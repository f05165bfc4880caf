/*
 * Action bound to the N key in ConfirmDialog; it picks the No button as the pane's value, so
 * showChoice returns 1.
 */
package com.garsazo.photostamp.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NoKeyAction extends AbstractAction {

	private ConfirmDialog dialog;

	NoKeyAction(ConfirmDialog paramDialog) {
		super();
		this.dialog = paramDialog;
	}

	@Override
	public final void actionPerformed(ActionEvent paramActionEvent) {
		this.dialog.optionPane.setValue(this.dialog.noButton);

	}

}
