/*
 * Shows a modal dialog that asks the user to confirm an update, listing the installed and the
 * latest version in read-only fields. The caller constructs it, then calls createShowGUI, which
 * blocks on setVisible until the dialog closes because it is modal, and then reads isUpdated. The
 * update button sets the flag true, while the cancel button and the Escape key leave it false.
 */
package com.garsazo.photostamp.app;

import com.garsazo.photostamp.model.MessageText;
import com.garsazo.photostamp.support.DialogLayout;
import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.ResourcesFactory;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * This is a class that generates a form for confirming that the user wishes to
 * update.
 * 
 */
public class UpdateFrame extends JDialog
{
	private static final long serialVersionUID = 2931240421087290157L;

	private JFrame parent;
	private ResourcesFactory resourcesFactory;

	private String currentVersion;
	private String latestVersion;

	private boolean updated;

	/**
	 * Constructor
	 * 
	 * @param _parent
	 *            Parent Frame
	 * @param _resourcesFactory
	 *            Resources for the texts
	 * @param _currentVersion
	 *            Version currently installed
	 * @param _latestVersion
	 *            Latest available version
	 */
	public UpdateFrame(JFrame _parent, ResourcesFactory _resourcesFactory, String _currentVersion, String _latestVersion)
	{
		super(_parent, "", true);

		// Close the dialog when Esc is pressed
		JRootPane rootPane = getRootPane();

		String cancelName = "escape";
		// This input map applies whenever focus is on any component inside the dialog, so Escape
		// works whichever field or button has focus.
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), cancelName);

		ActionMap actionMap = rootPane.getActionMap();
		actionMap.put(cancelName, new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				dispose();
				updated = false;
			}
		});

		// Starts false, so closing through the title bar, which runs no listener here, counts as
		// declining.
		updated = false;

		parent = _parent;
		resourcesFactory = _resourcesFactory;

		currentVersion = _currentVersion;
		latestVersion = _latestVersion;
	}

	/**
	 * Created as field initializers and attached to the buttons only in createButtonPane.
	 */
	ActionListener actionOK = new ActionListener()
	{
		public void actionPerformed(ActionEvent ev)
		{
			dispose();
			updated = true;
		}
	};

	ActionListener actionCancel = new ActionListener()
	{
		public void actionPerformed(ActionEvent ev)
		{
			dispose();
			updated = false;
		}
	};

	/**
	 * This function creates and drives the GUI
	 */
	public void createShowGUI()
	{
		setTitle(resourcesFactory.getResource("updateFrame.update"));

		JPanel paneCore = new JPanel();
		paneCore.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		paneCore.setLayout(new BoxLayout(paneCore, BoxLayout.PAGE_AXIS));

		paneCore.add(MessageText.getPane("textMesg.update"));

		// Components go in as label and field pairs, in the order the layout receives them.
		JPanel fieldPanel = new JPanel(new DialogLayout());
		fieldPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		fieldPanel.add(new JLabel(resourcesFactory.getResource("updateFrame.currentVersion") + " : "));
		JTextField txtCurrent = new JTextField(20);
		txtCurrent.setEditable(false);
		txtCurrent.setText(currentVersion);

		fieldPanel.add(txtCurrent);

		fieldPanel.add(new JLabel(resourcesFactory.getResource("updateFrame.latestVersion") + " : "));
		JTextField txtLatest = new JTextField(20);
		txtLatest.setEditable(false);
		txtLatest.setText(latestVersion);

		fieldPanel.add(txtLatest);

		paneCore.add(fieldPanel);

		getContentPane().add(paneCore, BorderLayout.CENTER);
		getContentPane().add(createButtonPane(), BorderLayout.SOUTH);

		pack();
		setResizable(false);
		// The parent must be non-null here, since its toolkit and size are read.
		setLocation((parent.getToolkit().getScreenSize().width / 2) - parent.getWidth() / 2, ((parent.getToolkit().getScreenSize().height / 2) - parent.getHeight() / 2));
		setLocationRelativeTo(parent);
		// Because the dialog is modal, this call returns only once the dialog is closed, after
		// which isUpdated holds the user's choice.
		setVisible(true);
	}

	/**
	 * This function creates the UPDATE & CANCEL buttons used in the dialog
	 * 
	 * @return panel holding the buttons
	 */
	private JPanel createButtonPane()
	{
		JPanel buttonPane = new JPanel();
		// One row and two columns with 5 pixel gaps, so the two buttons get equal width.
		JPanel buttons = new JPanel(new GridLayout(1, 2, 5, 5));

		// The update button is wired to actionOK and the cancel button to actionCancel; both
		// dispose the dialog before setting the flag.
		JButton b = new JButton(resourcesFactory.getResource("button.update"));
		b.setIcon(IconFactory.getIcon("images/ok16.png"));
		b.addActionListener(actionOK);
		buttons.add(b);

		b = new JButton(resourcesFactory.getResource("button.cancel"));
		b.setIcon(IconFactory.getIcon("images/close16.png"));
		b.addActionListener(actionCancel);
		buttons.add(b);

		buttonPane.add(buttons);

		return buttonPane;
	}

	/**
	 * @return updated
	 */
	public boolean isUpdated()
	{
		return updated;
	}

}
