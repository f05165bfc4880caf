/*
 * Modal dialog that changes the application password, which is stored as the PASSWORD config entry
 * in the database. The constructor loads and decrypts the current value. createShowGUI builds the
 * form and blocks in setVisible until the dialog is disposed, and the caller then reads isUpdated.
 * save runs two checks: the old password against the loaded value, then the two new fields against
 * each other. Only then does it write the encrypted new value and commit. Escape, Cancel and each
 * failed check set updated to false; it becomes true only after the write commits.
 */
package com.garsazo.photostamp.app;

import com.garsazo.photostamp.model.Config;
import com.garsazo.photostamp.model.MessageText;
import com.garsazo.photostamp.support.DbConnection;
import com.garsazo.photostamp.support.DialogLayout;
import com.garsazo.photostamp.support.Encryption;
import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.ResourcesFactory;
import com.garsazo.photostamp.support.SupportException;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.SQLException;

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
import javax.swing.JPasswordField;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class MainPasswordEditFrame extends JDialog {
	private static final long serialVersionUID = -1704538008705547657L;

	//attributes for local usage
	private JFrame parent;
	private ResourcesFactory resourcesFactory;
	private JPasswordField txtOldPwd;
	protected JPasswordField txtNewPwd;
	private JPasswordField txtNewPwd2;
	/**
	 * Result that the caller reads through isUpdated once the modal dialog has closed.
	 */
	private boolean updated;
	/**
	 * Decrypted current password loaded by the constructor; it stays an empty string when nothing
	 * is stored or the load throws before the assignment.
	 */
	private String password;
	
	
	//Action Listeners
	private ActionListener actionOK;
	private ActionListener actionCancel;

	/**
	 * Constructor
	 * @param f parent window
	 * @param resourcesFactory resource text provider
	 */
	protected MainPasswordEditFrame(final JFrame f, final ResourcesFactory resourcesFactory) {
		// Modal with an empty title; createShowGUI sets the real title from the resource text.
		super(f, "", true);
		
		//Escape key closes window
		JRootPane rootPane = this.getRootPane();
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work whichever field currently has
		// focus.
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
		ActionMap actionMap = rootPane.getActionMap();
		actionMap.put("escape", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				MainPasswordEditFrame.this.dispose();
				// Disposing ends the modal wait, and updated is forced false so dismissing the
				// dialog reports no change.
				MainPasswordEditFrame.this.updated = false;
			}
		});

		//Attribute initialization
		txtOldPwd = new JPasswordField(20);
		txtNewPwd = new JPasswordField(20);
		txtNewPwd2 = new JPasswordField(20);
		updated = false;
		password = "";
		
		//Action Listeners initialization
		actionOK = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				MainPasswordEditFrame.this.save();
			}
		};
		actionCancel = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				MainPasswordEditFrame.this.dispose();
				MainPasswordEditFrame.this.updated = false;
			}
		};
		
		//Initialization of local attributes
		this.parent = f;
		this.resourcesFactory = resourcesFactory;
		
       	//Read config from DB
		try {
	        // A stored empty value means no password, so it is not decrypted. If the connection or
	        // lookup throws, password keeps its initial empty value, and an empty old-password
	        // field then passes the check in save.
	        Connection c = DbConnection.getConnection();
	        Config conf = new Config();
	        conf.setCfgName("PASSWORD");
	        conf.get(c);
	        password = conf.getCfgValue();
	        if (password.length() > 0) {
	        	password = Encryption.decrypt(password);
	        }
			c.close();
		} catch (SQLException e1) {
			e1.printStackTrace();
		} catch (SupportException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Create GUI
	 */
	protected void createShowGUI() {
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		
		//Display message at top
		panel.add(MessageText.getPane("textMesg.password"));

		//title
		this.setTitle(resourcesFactory.getResource("documentFrame.setPassword"));
		
		//Create controls
		JPanel contentPane = new JPanel(new DialogLayout());
		contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		contentPane.add(new JLabel(resourcesFactory.getResource("documentFrame.oldPwd") + " : "));
		contentPane.add(this.txtOldPwd);

		contentPane.add(new JLabel(resourcesFactory.getResource("documentFrame.newPwd") + " : "));
		contentPane.add(this.txtNewPwd);

		contentPane.add(new JLabel(resourcesFactory.getResource("documentFrame.newPwd2") + " : "));
		contentPane.add(this.txtNewPwd2);
		panel.add(contentPane);
		
		this.getContentPane().add(panel, BorderLayout.CENTER);

		this.getContentPane().add(createButtonPane(), BorderLayout.SOUTH);
		this.pack();
		this.setResizable(false);
		// setLocationRelativeTo on the next line recomputes the position against the parent, so
		// the final placement comes from that call.
		this.setLocation((this.parent.getToolkit().getScreenSize().width / 2) - (this.parent.getWidth() / 2), (this.parent.getToolkit().getScreenSize().height / 2) - (this.parent.getHeight() / 2));
		this.setLocationRelativeTo(this.parent);
		this.setVisible(true);
	}

	/**
	 * Construct button pane
	 * @return panel holding the save and cancel buttons
	 */
	private JPanel createButtonPane() {
		JPanel confirmPane = new JPanel();

		JPanel buttonPane = new JPanel(new GridLayout(1, 2, 5, 5));

		//Save button
		JButton btnSave = new JButton(resourcesFactory.getResource("button.save"));
		btnSave.setIcon(IconFactory.getIcon("images/ok16.png"));
		btnSave.addActionListener(actionOK);
		buttonPane.add(btnSave);

		//Cancel button
		JButton btnCancel = new JButton(resourcesFactory.getResource("button.cancel"));
		btnCancel.setIcon(IconFactory.getIcon("images/close16.png"));
		btnCancel.addActionListener(actionCancel);
		buttonPane.add(btnCancel);
		confirmPane.add(buttonPane);
		return confirmPane;
	}

	/**
	 * Get updated Status (true: user saved the password)
	 * @return updated status
	 */
	public boolean isUpdated() {
		return updated;
	}
	
	/**
	 * Save to database
	 */
	private void save() {
		//Validate old password
		if (!new String(txtOldPwd.getPassword()).equals(password)) {
			//old password incorrect - give warning
			String[] alertmsg = { resourcesFactory.getResource("documentFrame.incorrectOldPwd") };
			// The entered old password was compared as plain text with the decrypted value from
			// the constructor. On a mismatch only this alert is shown, and the dialog stays open
			// so the user can retry.
			AlertBox alert = new AlertBox(
					this.parent, 
					resourcesFactory,
					resourcesFactory.getResource("documentFrame.setPassword"), 
					resourcesFactory.getResource("documentFrame.setPassword"), 
					alertmsg, 
					null,
					IconFactory.getIcon("images/info32.png"));
			alert.setVisible(true);
			this.updated = false;
			return;
		}
		
		//Verify match for new passwords
		if (!((txtNewPwd.getPassword().length == 0 && txtNewPwd2.getPassword().length == 0)
		  || new String(txtNewPwd.getPassword()).equals(new String(txtNewPwd2.getPassword())))) {
			//new password not same - give warning
			String[] alertmsg = { resourcesFactory.getResource("documentFrame.pwdMisMatch") };
			// Reached when the new fields differ, for example "abc" and "abd". Two empty fields
			// pass and clear the password, because an empty value is stored unencrypted below.
			AlertBox alert = new AlertBox(
					this.parent, 
					resourcesFactory,
					resourcesFactory.getResource("documentFrame.setPassword"), 
					resourcesFactory.getResource("documentFrame.setPassword"), 
					alertmsg, 
					null,
					IconFactory.getIcon("images/info32.png"));
			alert.setVisible(true);
			this.updated = false;
			return;
		}
		
		//Update record
		try {
			try {
				Connection c = DbConnection.getConnection();
				Config conf = new Config();
		        conf.setCfgName("PASSWORD");
		        
		        //Encrypt the new password
		        String newpwd = new String(txtNewPwd.getPassword());
		        // Only a non-empty password is encrypted, which matches the constructor, where an
		        // empty stored value is read as no password.
		        if (newpwd.length() > 0) {
		        	newpwd = Encryption.encrypt(newpwd);
		        }
		        conf.setCfgValue(newpwd);
				conf.save(c);
				// The value is committed before the connection is closed; the dialog is disposed
				// only after this succeeds.
				c.commit();
				c.close();
			} catch (SQLException e1) {
				// On an SQLException or SupportException the trace is printed and save returns,
				// leaving the dialog open and updated unchanged.
				e1.printStackTrace();
				return;
			} catch (SupportException e1) {
				e1.printStackTrace();
				return;
			}
			
			// Set before dispose so the caller, resumed when the modal dialog closes, sees true.
			this.updated = true;
			this.dispose();
		} catch (Exception e) {
			// Catches any other exception from the update, such as a runtime one, and likewise
			// leaves the dialog open without setting updated.
			e.printStackTrace();
		}

	}

}
