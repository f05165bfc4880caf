/*
 * Wraps a content panel under a clickable title label. Each click flips the content's visibility
 * and rewrites the label's prefix, so the title reads "-" while the content is open and "+" while
 * it is hidden.
 */
package com.garsazo.photostamp.app;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel with a clickable title that shows or hides its content.
 */
public class CollapsablePanel extends JPanel {
	private static final long serialVersionUID = 5273610254137812034L;

	public CollapsablePanel(final String title, final JPanel content) {
		super(new BorderLayout());
		final JLabel titleLabel = new JLabel("- " + title);
		titleLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		titleLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				content.setVisible(!content.isVisible());
				titleLabel.setText((content.isVisible() ? "- " : "+ ") + title);
				// Revalidating lets the BorderLayout give back or reclaim the content's space, and
				// repainting redraws the area.
				revalidate();
				repaint();
			}
		});
		add(titleLabel, BorderLayout.NORTH);
		add(content, BorderLayout.CENTER);
	}
}
