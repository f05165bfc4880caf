package com.garsazo.photostamp.app;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Copies the slider value into the frame's offset on each change, including while the knob is
 * dragged.
 */
final class OffsetSliderListener implements ChangeListener
{

	private FontConfig frame = null;
	private final JSlider slider;

	OffsetSliderListener( final FontConfig frame, final JSlider slider )
	{
		this.frame = frame;
		this.slider = slider;
	}

	@Override
	public final void stateChanged( final ChangeEvent event )
	{
		this.frame.offset = this.slider.getValue();
	}

}
