package com.garsazo.photostamp.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Mirrors the check box state into firstOption on each click, so the flag always matches the box
 * after an action.
 */
final class FirstCheckBoxListener implements ActionListener
{

	private FontConfig frame = null;
	private final JCheckBox checkBox;

	FirstCheckBoxListener( final FontConfig frame, final JCheckBox fieldOne )
	{
		this.frame = frame;
		this.checkBox = fieldOne;
	}

	@Override
	public final void actionPerformed( final ActionEvent event )
	{
		if ( this.checkBox.isSelected() )
		{
			this.frame.firstOption = true;
		}
		else
		{
			this.frame.firstOption = false;
		}
	}

}
