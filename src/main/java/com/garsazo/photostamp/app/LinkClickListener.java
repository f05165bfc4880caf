package com.garsazo.photostamp.app;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import com.garsazo.photostamp.support.BrowserControl;

/**
 * Opens the link in the browser on a click and shows the hand cursor while the mouse is over it.
 */
final class LinkClickListener extends MouseAdapter {
	private ReinstallDialog dialog;
	private String url;

	LinkClickListener(ReinstallDialog dialog, String url) {
		this.dialog = dialog;
		this.url = url;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		BrowserControl.displayURL(this.url);
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		this.dialog.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	@Override
	public final void mouseExited(MouseEvent e) {
		this.dialog.setCursor(Cursor.getDefaultCursor());
	}
}
