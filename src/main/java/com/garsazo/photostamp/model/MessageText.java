/*
 * Builds a panel with a single label showing the resource text for a key, and falls back to the
 * key itself when the lookup returns blank text. Newlines become <br> in an HTML label so the line
 * breaks show, and the font size is scaled from 12.
 */
package com.garsazo.photostamp.model;

import com.garsazo.photostamp.support.ResourcesFactory;
import com.garsazo.photostamp.support.Utility;

import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class MessageText {
	
	public static JPanel getPane(String res){

		ResourcesFactory factory = new ResourcesFactory();
		JPanel paneWording = new JPanel(new FlowLayout(FlowLayout.LEADING));
		
		String wording = factory.getResource(res);
		if (wording.trim().length() == 0){
			wording = res;
		}
		JLabel taWording = new JLabel("<html>" + Utility.strReplaceAll(wording, "\n", "<br>") + "</html>");
		taWording.setFont(new Font(null, Font.PLAIN, Utility.getAdjustedSize(12)));
		taWording.setBackground(paneWording.getBackground());
		
		paneWording.add(taWording);
		
		return paneWording;
	}

}
