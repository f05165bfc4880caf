/*
 * Action bound to the Y key in ConfirmDialog; it picks the Yes button as the pane's value, so
 * showChoice returns 0.
 */
package com.garsazo.photostamp.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Y键动作
 *
 */
final class YesKeyAction extends AbstractAction {

	private ConfirmDialog dialog;

	YesKeyAction(ConfirmDialog paramDialog) {
		super();
		this.dialog = paramDialog;
	}

	@Override
	public final void actionPerformed(ActionEvent paramActionEvent) {
		this.dialog.optionPane.setValue(this.dialog.yesButton);

	}

}
