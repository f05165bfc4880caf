package com.garsazo.photostamp.app;

import java.util.TimerTask;

/**
 * Advances the slideshow by clicking Next, so a timed step goes through the same handler as a
 * manual one.
 */
final class SlideshowTask extends TimerTask {
	private ImageViewerFrame viewer;

	SlideshowTask(ImageViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void run() {
		this.viewer.nextButton.doClick();
	}
}
