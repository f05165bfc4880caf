package com.garsazo.photostamp.app;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * Goes to the last page.
 */
final class LastListener implements ActionListener {
	private ImageViewerFrame viewer;

	LastListener(ImageViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		viewer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			// Starting one before the last page makes showImage see a page change, so the last
			// page is always reloaded.
			viewer.index = ((CCFrame) viewer.parentFrame).listModel.size() - 2;
			if (viewer.showImage(viewer.index + 1)) {
				viewer.index = viewer.index + 1;
			} else {
				viewer.alert("button.preview", "ccFrame.noNext");
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			viewer.alert("watermarkFrame.preview", "watermarkFrame.previewFail");
		}
		viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
}
