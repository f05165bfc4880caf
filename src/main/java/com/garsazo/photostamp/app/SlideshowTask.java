package com.garsazo.photostamp.app;

import java.util.TimerTask;

import javax.swing.SwingUtilities;

/**
 * Advances the slideshow by clicking Next on the event dispatch thread, so a timed step goes
 * through the same handler as a manual one.
 */
final class SlideshowTask extends TimerTask {
	private ImageViewerFrame viewer;

	SlideshowTask(ImageViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void run() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public final void run() {
				SlideshowTask.this.viewer.nextButton.doClick();
			}
		});
	}
}
