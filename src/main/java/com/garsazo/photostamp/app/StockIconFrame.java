/*
 * Modal dialog that lets the user pick one stock icon from a folder of images. The constructor
 * wires Escape, OK and Cancel so that each sets the updated flag and disposes the dialog.
 * createShowGUI fills a grid of toggle buttons and shows the dialog, which blocks until it is
 * closed. Afterwards the caller reads isUpdated() and getSelectedIcon(); the selection is a file
 * name, not a path.
 */
package com.garsazo.photostamp.app;

import com.garsazo.photostamp.model.Config;
import com.garsazo.photostamp.support.FileManagement;
import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.ImageUtil;
import com.garsazo.photostamp.support.ResourcesFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

public class StockIconFrame extends JDialog {

	private static final long serialVersionUID = -8156409913290613567L;
	private JFrame parent;
	private boolean updated;
	private JButton btnSave;
	private JButton btnCancel;
	/**
	 * Stays empty if OK is pressed before any icon is chosen, since OK does not check for a
	 * selection.
	 */
	private String selectedIcon = "";
	private ResourcesFactory resourcesFactory;
	private ActionListener actionOK;
	private ActionListener actionCancel;
	
	/**
	 * Constructor.
	 */
	public StockIconFrame(JFrame frame, ResourcesFactory resourcesFactory) {
		// Modal, so setVisible(true) in createShowGUI blocks until one of the actions disposes the
		// dialog.
		super(frame, "", true);	
		JRootPane rootPane = this.getRootPane();
		// Bound for any focused descendant, so Escape works wherever focus is inside the dialog.
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
		ActionMap actionMap= rootPane.getActionMap(); 
		actionMap.put("escape", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				// Escape counts as cancel: updated is cleared so that the caller ignores
				// selectedIcon.
				updated = false;
				dispose();
			}
		});
		this.actionOK = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// save() always sets updated, so pressing OK always closes the dialog.
				save();
				if (updated)
					dispose();
			}			
		};
		this.actionCancel = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				updated = false;
				dispose();
			}			
		};
		this.parent = frame;
		this.resourcesFactory = resourcesFactory;
	}

	/**
	 * Creates and displays the GUI.
	 */
	public void createShowGUI() {
		final ArrayList<File> icons = new ArrayList<File>();
		this.setTitle(resourcesFactory.getResource("ccFrame.insertIcon"));
		
		// Form panel
		JPanel paneIcon = new JPanel();
		paneIcon.setLayout(new BoxLayout(paneIcon, BoxLayout.PAGE_AXIS));

		// Stock icon buttons
		JPanel iconPanel = new JPanel(new GridLayout(5, 5));
		// Collects the entries of the configured stock icon folder; the loop below filters them.
		FileManagement.getFiles(new File(Config.getPath("stockicon")), icons);
		ButtonGroup buttonGroup = new ButtonGroup();
		for (final Iterator<File> it = icons.iterator(); it.hasNext();) {
			File icon = it.next();
			// Only existing files whose names end in .jpg or .png, in any letter case, become
			// buttons.
			if (icon.exists() && (icon.getName().toLowerCase().endsWith(".jpg")
					|| icon.getName().toLowerCase().endsWith(".png"))) {
				JToggleButton btn = new JToggleButton(
						ImageUtil.getScaledImage(new ImageIcon(icon.getAbsolutePath()), 50, 50));
				// The action command carries the bare file name, which the listener copies into
				// selectedIcon.
				btn.setActionCommand(icon.getName());
				btn.setPreferredSize(new Dimension(80, 80));
				btn.addActionListener(new ActionListener() {
					  public void actionPerformed(ActionEvent e) {
						  selectedIcon = e.getActionCommand();
					  }});
				iconPanel.add(btn);
				// The group keeps at most one toggle pressed at a time.
				buttonGroup.add(btn);
			}
		}
		paneIcon.add(iconPanel);

		// Add content pane
		getContentPane().add(paneIcon, BorderLayout.CENTER);

		// Button to submit form
		getContentPane().add(createButtonPane(), BorderLayout.SOUTH);

		pack();
		setResizable(false);
		
		// Show form
		setLocation(parent.getToolkit().getScreenSize().width/2-parent.getWidth()/2,
				parent.getToolkit().getScreenSize().height/2-parent.getHeight()/2);
		// Runs after setLocation, so this centering over the parent decides the final position.
		setLocationRelativeTo(parent);
		// Blocks here until OK, Cancel or Escape disposes the dialog.
		setVisible(true);
	}

	public boolean isUpdated() {
		return this.updated;
	}
	
	private JPanel createButtonPane() {
		JPanel panel = new JPanel();
		JPanel pane = new JPanel(new GridLayout(1, 2, 5, 5));

		btnSave = new JButton(resourcesFactory.getResource("button.insert"));
		btnSave.setIcon(IconFactory.getIcon("images/ok16.png"));
		btnSave.addActionListener(this.actionOK);
		pane.add(btnSave);
		btnCancel = new JButton(resourcesFactory.getResource("button.cancel"));
		btnCancel.setIcon(IconFactory.getIcon("images/close16.png"));
		btnCancel.addActionListener(this.actionCancel);
		pane.add(btnCancel);
		panel.add(pane);
		return panel; 
	}
	
	private void save() {
		updated = true;
	}

	public String getSelectedIcon() {
		return selectedIcon;
	}

	public void setSelectedIcon(String selectedIcon) {
		this.selectedIcon = selectedIcon;
	}
}
