/*
 * Modal dialog that asks for a password and reports whether the entry matched. The expected
 * plain-text password is passed to the constructor. createShowGUI builds the form and blocks until
 * the dialog is disposed, after which the caller reads isUpdated. The OK button and Enter in the
 * field both run save, which disposes the dialog only on a match; Cancel disposes it with updated
 * false.
 */
package com.garsazo.photostamp.app;

import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.ResourcesFactory;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class MainPasswordPromptFrame extends JDialog {
	private static final long serialVersionUID = 2312409382710678552L;

	//attributes for local usage
	private JFrame parent;
	private ResourcesFactory resourcesFactory;
	private JPasswordField txtPassword;
	/**
	 * Stays false unless save sees a matching entry; it is read through isUpdated after the dialog
	 * closes.
	 */
	private boolean updated = false;
	/**
	 * Expected password, compared as plain text; a null value can never match, because
	 * String.equals(null) returns false.
	 */
	private String password;

	//Action Listeners
	private ActionListener actionOK = new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			MainPasswordPromptFrame.this.save();
		}
	};

	private ActionListener actionCancel = new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			MainPasswordPromptFrame.this.updated = false;
			MainPasswordPromptFrame.this.dispose();
		}
	};

	
	/**
	 * Constructor
	 * @param f parent window
	 * @param resourcesFactory resource text provider
	 * @param password expected password
	 */
	protected MainPasswordPromptFrame(final JFrame f, final ResourcesFactory resourcesFactory, final String password) {
		// Modal, so setVisible in createShowGUI blocks the caller until dispose is called.
		super(f, "", true);

		//Initialization of local attributes
		this.parent = f;
		this.resourcesFactory = resourcesFactory;
		this.password = password;
	}

	/**
	 * Construct GUI
	 */
	protected void createShowGUI() {
		this.setTitle(resourcesFactory.getResource("documentFrame.plsInputPassword"));
		JPanel contentPane = new JPanel();
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.PAGE_AXIS));
		contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		contentPane.add(new JLabel(resourcesFactory.getResource("documentFrame.systemProtected")));
		contentPane.add(new JLabel(resourcesFactory.getResource("documentFrame.inputPasswordOpen")));
		
		JPanel pnlPassword = new JPanel();
		pnlPassword.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		this.txtPassword = new JPasswordField(30);
		// Pressing Enter in the field fires this listener, so the password can be submitted
		// without the OK button.
		this.txtPassword.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MainPasswordPromptFrame.this.save();
			}
		});
		pnlPassword.add(this.txtPassword);
		contentPane.add(pnlPassword);
		
		this.getContentPane().add(contentPane, BorderLayout.CENTER);

		this.getContentPane().add(createButtonPane(), BorderLayout.SOUTH);
		this.pack();
		this.setResizable(false);
		this.setLocation((this.parent.getToolkit().getScreenSize().width / 2) - (this.parent.getWidth() / 2), (this.parent.getToolkit().getScreenSize().height / 2) - (this.parent.getHeight() / 2));
		this.setLocationRelativeTo(this.parent);
		this.setVisible(true);
	}

	/**
	 * Construct button pane
	 * @return panel holding the OK and cancel buttons
	 */
	private JPanel createButtonPane() {
		JPanel confirmPane = new JPanel();

		JPanel buttonPane = new JPanel(new GridLayout(1, 2, 5, 5));

		//OK button
		JButton btnOK = new JButton(resourcesFactory.getResource("button.ok"));
		btnOK.setIcon(IconFactory.getIcon("images/ok16.png"));
		btnOK.addActionListener(actionOK);
		buttonPane.add(btnOK);

		//Cancel button
		JButton btnCancel = new JButton(resourcesFactory.getResource("button.cancel"));
		btnCancel.setIcon(IconFactory.getIcon("images/close16.png"));
		btnCancel.addActionListener(actionCancel);
		buttonPane.add(btnCancel);
		confirmPane.add(buttonPane);
		return confirmPane;
	}

	/**
	 * Get updated Status (true: correct password entered)
	 * @return updated status
	 */
	public boolean isUpdated() {
		return updated;
	}
	
	/**
	 * Check the entered password
	 */
	private void save() {
		// Cleared first so that every attempt starts from a false result.
		updated = false;
		//Validate password
		if (!new String(txtPassword.getPassword()).equals(password)) {
			//password incorrect - give warning
			String[] alertmsg = { resourcesFactory.getResource("documentFrame.incorrectPwd") };
			// On a mismatch only the alert is shown; the dialog stays open for another try, and
			// the code sets no limit on attempts.
			AlertBox alert = new AlertBox(
					this.parent, 
					resourcesFactory,
					resourcesFactory.getResource("documentFrame.password"), 
					resourcesFactory.getResource("documentFrame.password"), 
					alertmsg, 
					null,
					IconFactory.getIcon("images/info32.png"));
			alert.setVisible(true);
			this.updated = false;
		} else {
			// Set before dispose so the caller, resumed when the modal dialog closes, reads true.
			this.updated = true;
			this.dispose();
		}
	}

}
