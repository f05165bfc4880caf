/*
 * Disposes the UnregisteredDialog it was built with. UnregisteredDialog attaches it to its close
 * button.
 */
package com.garsazo.photostamp.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener implements ActionListener {
	private UnregisteredDialog dialog;

	CloseDialogListener(UnregisteredDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.dialog.dispose();
	}
}
