/*
 * The action keeps no state of its own: each call cancels the viewer's slideshowTimer and then
 * disposes the viewer window.
 */
package com.garsazo.photostamp.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Escape stops the slideshow and closes the viewer.
 */
final class ViewerEscapeAction extends AbstractAction {
	private ImageViewerFrame viewer;

	ViewerEscapeAction(ImageViewerFrame viewer) {
		super();
		this.viewer = viewer;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.viewer.slideshowTimer.cancel();
		this.viewer.dispose();
	}
}
