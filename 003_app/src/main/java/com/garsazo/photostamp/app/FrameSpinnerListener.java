package com.garsazo.photostamp.app;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class FrameSpinnerListener implements ChangeListener
{

	private FontConfig frame = null;
	private final JSpinner spinner;

	FrameSpinnerListener( final FontConfig frame, final JSpinner spinner )
	{
		this.frame = frame;
		this.spinner = spinner;
	}

	@Override
	public final void stateChanged( final ChangeEvent event )
	{
		// The cast needs an Integer spinner model. Any other number type throws
		// ClassCastException.
		this.frame.frameValue = (Integer) this.spinner.getValue();
	}

}
