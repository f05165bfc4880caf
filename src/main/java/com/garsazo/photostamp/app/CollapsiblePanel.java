/*
 * Builds a demo. dummy opens a frame with a CollapsablePanel titled "test", which wraps the button
 * grid from buildPanel, and a label under it in a vertical box layout. buildPanel lays four
 * buttons in two rows of a GridBagLayout.
 */
package com.garsazo.photostamp.app;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CollapsiblePanel {

	public CollapsiblePanel() {
	}

	public static void dummy() {
		CollapsablePanel cp = new CollapsablePanel("test", buildPanel());
		JFrame frame = new JFrame();
		// Closing this frame ends the whole program, not just the window.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JPanel pane = new JPanel();
		// add your collapsable panel object to your own panel
		pane.setLayout(new BoxLayout(pane, BoxLayout.PAGE_AXIS));
		pane.add(cp);
		
		pane.add(new JLabel("hello"));

		frame.getContentPane().add(pane);

		frame.setSize(360, 500);
		frame.setLocation(200, 100);
		frame.setVisible(true);
	}

	public static JPanel buildPanel() {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 1, 2, 1);
		gbc.weightx = 1;
		gbc.weighty = 1;
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		// RELATIVE puts the next button beside the last one, and REMAINDER ends the row, so the
		// four buttons form a 2 by 2 grid.
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		buttonPanel.add(new JButton("button 1"), gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		buttonPanel.add(new JButton("button 2"), gbc);
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		buttonPanel.add(new JButton("button 3"), gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		buttonPanel.add(new JButton("button 4"), gbc);
		return buttonPanel;
	}
}
