package com.garsazo.photostamp.app;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import com.garsazo.photostamp.support.IconFactory;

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
				String[] msg = { viewer.resources.getResource("ccFrame.noNext") };
				AlertBox alert = new AlertBox(viewer, viewer.resources, viewer.resources.getResource("button.preview"), viewer.resources.getResource("button.preview"), msg, null, IconFactory.getIcon("images/info32.png"));
				alert.setVisible(true);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			viewer.showPreviewFail();
		}
		viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
}
