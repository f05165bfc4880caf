/*
 * Cancels the viewer's slideshow timer when the window is closing, which also ends the timer's
 * background thread.
 */
package com.garsazo.photostamp.app;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SlideshowWindowListener extends WindowAdapter {
	private ImageViewerFrame viewer;

	SlideshowWindowListener(ImageViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void windowClosing(WindowEvent e) {
		this.viewer.slideshowTimer.cancel();
	}
}
