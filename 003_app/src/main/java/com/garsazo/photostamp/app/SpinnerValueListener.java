package com.garsazo.photostamp.app;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SpinnerValueListener implements ChangeListener
{

	private FontConfig frame = null;

	SpinnerValueListener( final FontConfig frame )
	{
		this.frame = frame;
	}

	@Override
	public final void stateChanged( final ChangeEvent event )
	{
		// The cast needs the spinner model to hold Integer values. Any other type throws
		// ClassCastException.
		this.frame.speedValue = (Integer) this.frame.speedSpinner.getValue();
	}

}
