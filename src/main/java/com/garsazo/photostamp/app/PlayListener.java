/*
 * Starts the slideshow on a fresh Timer, because a cancelled Timer takes no new tasks, and enables
 * the speed choice. With slideDelay 5, the first SlideshowTask runs after 4 seconds and then every
 * 5 seconds.
 */
package com.garsazo.photostamp.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;

final class PlayListener implements ActionListener 
{
	private ImageViewerFrame viewer;
	
	PlayListener(ImageViewerFrame viewer)
	{
		this.viewer = viewer;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		viewer.slideshowTimer = new Timer();
		viewer.slideshowTimer.scheduleAtFixedRate(new SlideshowTask(viewer),(viewer.slideDelay - 1) * 1000,viewer.slideDelay * 1000);
		viewer.speedCombo.setEnabled(true);
	}
}
