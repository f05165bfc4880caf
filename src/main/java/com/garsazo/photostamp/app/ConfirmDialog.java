/*
 * Builds a modal yes/no question box on a JOptionPane whose two options are custom Yes and No
 * buttons. The button listeners and the Y, N and Escape key actions each put one of those button
 * objects into the pane's value, which closes the dialog, and showChoice maps that value back to 0
 * or 1. Labels come from the resource factory when one is given, and otherwise stay as the plain
 * English defaults.
 */
package com.garsazo.photostamp.app;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.ResourcesFactory;

/**
 * 选择对话框
 *
 */
public final class ConfirmDialog {

	private JFrame owner;

	private String title;

	private String message;

	JOptionPane optionPane;

	JButton yesButton;

	JButton noButton;

	public ConfirmDialog(final JFrame owner, final ResourcesFactory trans,
			final String message, final String title) {
		super();
		this.owner = owner;
		this.title = title;
		this.message = message;
		// The English label is only a fallback: when trans is given the button is replaced, and
		// the icon and listener below go on whichever object is kept, the same one showChoice
		// compares against.
		this.yesButton = new JButton("Yes");
		if (trans != null) {
			this.yesButton = new JButton(trans.getResource("button.yes"));
		}
		this.yesButton.setIcon(IconFactory.getIcon("images/ok16.png"));
		this.yesButton.addActionListener(new YesButtonListener(this));
		this.noButton = new JButton("No");
		if (trans != null) {
			this.noButton = new JButton(trans.getResource("button.no"));
		}

		this.noButton.setIcon(IconFactory.getIcon("images/close16.png"));
		this.noButton.addActionListener(new NoButtonListener(this));
		JButton buttons[] = new JButton[] { this.yesButton, this.noButton };
		// The given icon replaces the default one, and the two buttons are the only options.
		this.optionPane = new JOptionPane(this.message, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION,
				IconFactory.getIcon("images/help32.png"), buttons, null);

		// Escape, Y and N work while any control in the pane has focus.
		final InputMap inputMap = this.optionPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), "escape");

		final ActionMap actionMap = this.optionPane.getActionMap();
		actionMap.put("escape", new EscapeAction(this));
		/*************************** hotkeys *************************/
		inputMap.put(KeyStroke.getKeyStroke("Y"), "yes");
		final ActionMap actionMap1 = this.optionPane.getActionMap();
		actionMap1.put("yes", new YesKeyAction(this));
		inputMap.put(KeyStroke.getKeyStroke("N"), "no");
		final ActionMap actionMap2 = this.optionPane.getActionMap();
		actionMap2.put("no", new NoKeyAction(this));
		/*************************** hotkeys *************************/
	}

	/**
	 * @return 0 for yes, 1 for no
	 */
	public final int showChoice() {
		// createDialog wraps the pane in a modal dialog, so setVisible does not return until a
		// value is set or the window is closed.
		JDialog dialog = this.optionPane.createDialog(this.owner, this.title);

		dialog.setVisible(true);
		// Closing the window chooses neither button and counts as No.
		int result = 1;
		if (this.optionPane.getValue() == this.yesButton) {
			result = 0;
		} else if (this.optionPane.getValue() == this.noButton) {
			result = 1;
		}
		return result;
	}

}
