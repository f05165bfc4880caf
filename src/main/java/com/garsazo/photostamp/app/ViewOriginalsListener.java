/*
 * Sets the viewer's previewMode flag and redraws the page at its current index under a wait
 * cursor. An IOException is printed and reported through the viewer's alert.
 */
package com.garsazo.photostamp.app;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * Shows the current page as read from disk, without rendering.
 */
final class ViewOriginalsListener implements ActionListener {
	private ImageViewerFrame viewer;

	ViewOriginalsListener(ImageViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		viewer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		viewer.previewMode = true;
		try {
			viewer.showImage(viewer.index);
		} catch (IOException ex) {
			ex.printStackTrace();
			viewer.alert("watermarkFrame.preview", "watermarkFrame.previewFail");
		}
		// This runs after the catch, so the cursor goes back to default both on success and when
		// the read fails.
		viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
}
