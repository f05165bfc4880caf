/*
 * Cancel button handler: it disposes the update dialog and records a refusal, so isConfirmed
 * returns false.
 */
package com.garsazo.photostamp.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateCancelListener implements ActionListener {
	private UpdateDialog dialog;

	UpdateCancelListener(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.dialog.dispose();
		this.dialog.confirmed = false;
	}
}
