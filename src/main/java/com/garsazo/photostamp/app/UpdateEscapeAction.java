/*
 * Escape key action for UpdateDialog, bound on its root pane. It behaves like cancel, disposing
 * the dialog and leaving confirmed false.
 */
package com.garsazo.photostamp.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class UpdateEscapeAction extends AbstractAction {
	private UpdateDialog dialog;

	UpdateEscapeAction(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.dialog.dispose();
		this.dialog.confirmed = false;
	}
}
