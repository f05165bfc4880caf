/*
 * Update button handler: it disposes the update dialog and sets confirmed. This is the only shown
 * path on which isConfirmed returns true.
 */
package com.garsazo.photostamp.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateConfirmListener implements ActionListener {
	private UpdateDialog dialog;

	UpdateConfirmListener(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.dialog.dispose();
		this.dialog.confirmed = true;
	}
}
