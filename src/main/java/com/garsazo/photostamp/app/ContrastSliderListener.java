package com.garsazo.photostamp.app;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Copies the slider value into the frame's contrast on each change, including while the knob is
 * dragged.
 */
final class ContrastSliderListener implements ChangeListener
{

	private CCFrame frame = null;
	private final JSlider slider;

	ContrastSliderListener( final CCFrame frame, final JSlider slider )
	{
		this.frame = frame;
		this.slider = slider;
	}

	@Override
	public final void stateChanged( final ChangeEvent event )
	{
		this.frame.contrast = this.slider.getValue();
	}

}
