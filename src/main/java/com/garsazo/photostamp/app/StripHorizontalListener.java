package com.garsazo.photostamp.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Mirrors the check box state into isStripHorizontal on each click, so the flag always matches the
 * box after an action.
 */
final class StripHorizontalListener implements ActionListener
{

	private CCFrame frame = null;
	private final JCheckBox checkBox;

	StripHorizontalListener( final CCFrame frame, final JCheckBox checkBox )
	{
		this.frame = frame;
		this.checkBox = checkBox;
	}

	@Override
	public final void actionPerformed( final ActionEvent event )
	{
		if ( this.checkBox.isSelected() )
		{
			this.frame.isStripHorizontal = true;
		}
		else
		{
			this.frame.isStripHorizontal = false;
		}
	}

}
