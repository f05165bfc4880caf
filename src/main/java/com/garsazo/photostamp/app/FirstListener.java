package com.garsazo.photostamp.app;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * Goes to the first page.
 */
final class FirstListener implements ActionListener {
	private ImageViewerFrame viewer;

	FirstListener(ImageViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		viewer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			// Starting from 1 makes showImage see a page change, so the first page is always
			// reloaded.
			viewer.index = 1;
			if (viewer.showImage(viewer.index - 1)) {
				viewer.index = viewer.index - 1;
			} else {
				viewer.alert("button.preview", "ccFrame.noPrev");
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			viewer.alert("watermarkFrame.preview", "watermarkFrame.previewFail");
		}
		viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
}
