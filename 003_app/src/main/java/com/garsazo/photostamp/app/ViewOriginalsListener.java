package com.garsazo.photostamp.app;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import com.garsazo.photostamp.support.IconFactory;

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
			String[] msg = { viewer.resources.getResource("watermarkFrame.previewFail") };
			AlertBox alert = new AlertBox(viewer, viewer.resources, viewer.resources.getResource("watermarkFrame.preview"), viewer.resources.getResource("watermarkFrame.preview"), msg, null, IconFactory.getIcon("images/info32.png"));
			alert.setVisible(true);
		}
		viewer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
}
