/*
 * Button that, when Utility.isMac is true, gets a black line border with 10- and 20-pixel padding
 * and an opaque background, with border painting then switched off; on other systems it keeps the
 * look-and-feel defaults.
 */
package com.garsazo.photostamp.support;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class MyJButton extends JButton {

	private static final long	serialVersionUID	= 6637311896057568543L;

	public MyJButton()
	{
		if (Utility.isMac()) {
			Border line = new LineBorder(Color.BLACK);
			Border margin = new EmptyBorder(10, 20, 10, 20);
			Border compound = new CompoundBorder(line, margin);
			this.setBorder(compound);

			this.setOpaque(true);
			this.setBorderPainted(false);
		}
	}

}
