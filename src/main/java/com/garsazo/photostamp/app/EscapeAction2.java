package com.garsazo.photostamp.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Escape handler. It closes the dialog and records it as not confirmed.
 */
final class EscapeAction2 extends AbstractAction {
	private UpdateDialog dialog;

	EscapeAction2(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.dialog.dispose();
		this.dialog.confirmed = false;
	}
}
