package com.garsazo.photostamp.app;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * Goes to the next page; the slideshow clicks it too.
 */
final class NextListener implements ActionListener {
	private ImageViewerFrame viewer;

	NextListener(ImageViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		viewer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			if (viewer.showImage(viewer.index + 1)) {
				viewer.index = viewer.index + 1;
			} else {
				// No next page ends the slideshow and shows the stopped state.
				viewer.slideshowTimer.cancel();
				viewer.speedCombo.setEnabled(false);
				viewer.stopButton.setSelected(true);
				viewer.alert("button.preview", "ccFrame.noNext");
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			viewer.alert("watermarkFrame.preview", "watermarkFrame.previewFail");
		}
		viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
}
