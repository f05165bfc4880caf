package com.garsazo.photostamp.app;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * Shows the current page fitted to the screen. The mode stays set even if loading fails.
 */
final class FitScreenListener implements ActionListener {
	private ImageViewerFrame viewer;

	FitScreenListener(ImageViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		viewer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			viewer.fitMode = "FIT_SCREEN";
			viewer.showImage(viewer.index);
		} catch (IOException ex) {
			ex.printStackTrace();
			viewer.alert("watermarkFrame.preview", "watermarkFrame.previewFail");
		}
		viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
}
