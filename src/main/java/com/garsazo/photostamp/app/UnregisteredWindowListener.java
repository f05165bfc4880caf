package com.garsazo.photostamp.app;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Pulls the dialog back on top whenever it loses activation.
 */
final class UnregisteredWindowListener extends WindowAdapter {
	private UnregisteredDialog dialog;

	UnregisteredWindowListener(UnregisteredDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void windowDeactivated(WindowEvent e) {
		this.dialog.toFront();
	}
}
