package com.garsazo.photostamp.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the button press to the frame's watermarkSave() and does nothing else.
 */
final class ApplyChangesListener implements ActionListener
{

	private CCFrame frame = null;

	ApplyChangesListener( final CCFrame frame )
	{
		this.frame = frame;
	}

	@Override
	public final void actionPerformed( final ActionEvent event )
	{
		this.frame.watermarkSave();
	}

}
