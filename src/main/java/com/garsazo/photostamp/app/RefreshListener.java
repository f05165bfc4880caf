/*
 * Reloads the viewer's current page without changing its index or modes, under a wait cursor. An
 * IOException is printed and reported through the viewer's alert, and then the cursor is reset to
 * the default.
 */
package com.garsazo.photostamp.app;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * Shows the current page again, rebuilding it if the main frame has changed since.
 */
final class RefreshListener implements ActionListener {
	private ImageViewerFrame viewer;

	RefreshListener(ImageViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		viewer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			viewer.showImage(viewer.index);
		} catch (IOException ex) {
			ex.printStackTrace();
			viewer.alert("watermarkFrame.preview", "watermarkFrame.previewFail");
		}
		viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
}
