/*
 * Stop button handler: it cancels the slideshow timer, so PlayListener must create a new one, and
 * disables the speed combo again.
 */
package com.garsazo.photostamp.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StopListener implements ActionListener {
	private ImageViewerFrame viewer; 
	
	StopListener(ImageViewerFrame viewer)
	{
		this.viewer = viewer;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		viewer.slideshowTimer.cancel();
		viewer.speedCombo.setEnabled(false);
	}
}
