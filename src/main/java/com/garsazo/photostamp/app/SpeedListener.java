package com.garsazo.photostamp.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Timer;

/**
 * Restarts the slideshow at the chosen speed: slow 10, normal 5, fast 2 seconds a slide.
 */
final class SpeedListener implements ItemListener {
	private ImageViewerFrame viewer;

	SpeedListener(ImageViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		int newIndex = viewer.speedCombo.getSelectedIndex();
		// A change fires a deselect and a select event; only the first one finds a new index.
		if (newIndex != viewer.speedIndex) {
			viewer.speedIndex = newIndex;
			if (viewer.speedIndex == 0)
				viewer.slideDelay = 10;
			else if (viewer.speedIndex == 1)
				viewer.slideDelay = 5;
			else if (viewer.speedIndex == 2)
				viewer.slideDelay = 2;
			viewer.slideshowTimer.cancel();
			viewer.slideshowTimer = new Timer();
			viewer.slideshowTimer.scheduleAtFixedRate(new SlideshowTask(viewer), (viewer.slideDelay - 1) * 1000, viewer.slideDelay * 1000);
		}
	}
}
