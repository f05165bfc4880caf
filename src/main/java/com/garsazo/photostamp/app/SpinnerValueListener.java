/*
 * Copies the frame's spinQrcodeWidth value into qrcodeSize on each change. It reads the frame's
 * spinner rather than the event source, and the cast expects an Integer.
 */
package com.garsazo.photostamp.app;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SpinnerValueListener implements ChangeListener
{

	private CCFrame frame = null;

	SpinnerValueListener( final CCFrame frame )
	{
		this.frame = frame;
	}

	@Override
	public final void stateChanged( final ChangeEvent event )
	{
		this.frame.qrcodeSize = (Integer) this.frame.spinQrcodeWidth.getValue();
	}

}
