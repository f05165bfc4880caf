/*
 * An action that calls doClick on the button it was built with, plain or toggle, so that a key
 * binding triggers the same handlers as a real click.
 */
package com.garsazo.photostamp.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JToggleButton;

/**
 * Action that clicks the wrapped button.
 * 
 */
class ClickAction extends AbstractAction {
	private JButton button;

	private JToggleButton tbutton;
	
	/**
	 * Picks which field actionPerformed uses; the other field is left null.
	 */
	private boolean isNormal = true;

	/**
	 * Constructor.
	 * 
	 * @param button
	 *            Button.
	 */
	public ClickAction(JButton button) {
		this.button = button;
	}

	public ClickAction(JToggleButton tbutton) {
		this.tbutton = tbutton;
		isNormal = false;
	}

	public void actionPerformed(ActionEvent e) {
		if (isNormal) {
			button.doClick();
		} else {
			tbutton.doClick();
		}
	}
 
}
