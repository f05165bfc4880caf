/*
 * Action that disposes the AlertBox it was built with each time it is performed.
 */
package com.garsazo.photostamp.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseAction extends AbstractAction {
	private AlertBox window;

	CloseAction(AlertBox window) {
		this.window = window;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.window.dispose();
	}
}
