package com.garsazo.photostamp.app;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import com.garsazo.photostamp.support.MyJButton;

/**
 * Lets the user choose a color, starting from the swatch's current background.
 */
final class ColorChooserListener implements ActionListener
{

	private CCFrame frame = null;
	private final MyJButton colorSwatch;

	ColorChooserListener( final CCFrame frame, final MyJButton colorSwatch )
	{
		this.frame = frame;
		this.colorSwatch = colorSwatch;
	}

	@Override
	public final void actionPerformed( final ActionEvent event )
	{
		final Color newColor = JColorChooser.showDialog( this.frame, "Color Chooser", this.colorSwatch.getBackground() );
		// showDialog returns null on cancel, so the swatch and fadeColor keep their old color.
		if ( newColor != null )
		{
			// The swatch and fadeColor are always updated together, so they never disagree.
			this.colorSwatch.setBackground( newColor );
			this.frame.fadeColor = newColor;
		}
	}

}
