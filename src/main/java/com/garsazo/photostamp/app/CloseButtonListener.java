/*
 * Closes the reinstall dialog when its button is pressed, by disposing of the dialog it was built
 * with.
 */
package com.garsazo.photostamp.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Close button handler. It disposes the dialog.
 */
final class CloseButtonListener implements ActionListener {
	private ReinstallDialog dialog;

	CloseButtonListener(ReinstallDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.dialog.dispose();
	}
}
