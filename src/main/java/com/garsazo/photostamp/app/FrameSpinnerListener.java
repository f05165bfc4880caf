/*
 * Copies the spinner's value into the frame's stripInterval on each change. The cast needs a
 * spinner model that holds Integer values.
 */
package com.garsazo.photostamp.app;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class FrameSpinnerListener implements ChangeListener
{

	private CCFrame frame = null;
	private final JSpinner spinner;

	FrameSpinnerListener( final CCFrame frame, final JSpinner spinner )
	{
		this.frame = frame;
		this.spinner = spinner;
	}

	@Override
	public final void stateChanged( final ChangeEvent event )
	{
		this.frame.stripInterval = (Integer) this.spinner.getValue();
	}

}
