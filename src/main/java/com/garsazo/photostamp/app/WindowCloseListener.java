/*
 * Reacts only to windowClosing by disposing the ReinstallDialog it was given. Other window events
 * fall through to WindowAdapter's empty defaults.
 */
package com.garsazo.photostamp.app;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Title-bar close handler. It disposes the dialog.
 */
final class WindowCloseListener extends WindowAdapter {
	private ReinstallDialog dialog;

	WindowCloseListener(ReinstallDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void windowClosing(WindowEvent e) {
		this.dialog.dispose();
	}
}
