/*
 * Click handler for ConfirmDialog's No button: setting the pane's value to that button closes the
 * dialog and makes showChoice return 1.
 */
package com.garsazo.photostamp.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoButtonListener implements ActionListener {

	private ConfirmDialog dialog;

	NoButtonListener(ConfirmDialog paramDialog) {
		super();
		this.dialog = paramDialog;
	}

	@Override
	public final void actionPerformed(ActionEvent paramActionEvent) {
		this.dialog.optionPane.setValue(this.dialog.noButton);

	}

}
