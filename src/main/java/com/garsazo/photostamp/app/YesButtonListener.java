/*
 * Click handler for ConfirmDialog's Yes button: setting the pane's value to that button closes the
 * dialog and makes showChoice return 0.
 */
package com.garsazo.photostamp.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * yes按钮监听器
 *
 */
final class YesButtonListener implements ActionListener {

	private ConfirmDialog dialog;

	YesButtonListener(ConfirmDialog paramDialog) {
		super();
		this.dialog = paramDialog;
	}

	@Override
	public final void actionPerformed(ActionEvent paramActionEvent) {
		this.dialog.optionPane.setValue(this.dialog.yesButton);
	}

}
