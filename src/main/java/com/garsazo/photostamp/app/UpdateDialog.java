/*
 * Asks the user whether to update by showing the current and latest version in a modal dialog with
 * update, cancel and view-changes buttons. The constructor binds Escape and creates the three
 * listeners. showUpdateDialog must run next to build and show the dialog, and because the dialog
 * is modal, that call returns only after the dialog is disposed. The caller then reads
 * isConfirmed: it is true only after the update button, and false after cancel, Escape, the
 * history button, or when nothing was chosen.
 */
package com.garsazo.photostamp.app;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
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

import com.garsazo.photostamp.model.MessageText;
import com.garsazo.photostamp.support.DialogLayout;
import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.ResourcesFactory;

public final class UpdateDialog extends JDialog {
	private JFrame owner;
	ResourcesFactory resources;
	private String currentVersion;
	private String latestVersion;
	/**
	 * Package-visible so the listeners and UpdateEscapeAction can set it. It starts false.
	 */
	boolean confirmed;
	private ActionListener updateListener;
	private ActionListener cancelListener;
	private ActionListener historyListener;
	
	public UpdateDialog(JFrame owner, ResourcesFactory r, String currentVersion, String latestVersion)
	{
		// Modal with an empty title; showUpdateDialog sets the real title.
		super(owner, "", true);
		JRootPane rootPane = this.getRootPane();
		InputMap iMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		 
		// Escape is bound on the root pane so it fires from any focused child, and it acts like
		// cancel.
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");

		ActionMap aMap = rootPane.getActionMap();

		aMap.put("escape", new UpdateEscapeAction(this));
		
		confirmed = false;
		 
		
		// Create actionlisteners 
		updateListener = new UpdateConfirmListener(this);	
		cancelListener = new UpdateCancelListener(this);	
		historyListener = new HistoryListener(this);	
		
		this.owner = owner;
		this.resources = r;
		this.currentVersion = currentVersion;
		this.latestVersion = latestVersion;
	}
	
	/**
	 * Builds the content and shows the dialog. Because the dialog is modal, this call blocks until
	 * one of the listeners disposes it. Both version fields are read-only.
	 */
	public final void showUpdateDialog()
	{
		setTitle(resources.getResource("updateFrame.update"));
   		JPanel panelInner;
   		JPanel mainPanel = new JPanel();
   		mainPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
   		
   		mainPanel.setLayout(new BoxLayout(mainPanel,BoxLayout.PAGE_AXIS));	 
   		
   		mainPanel.add(MessageText.getPane("textMesg.update"));
   		panelInner = new JPanel(new DialogLayout());
   		panelInner.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
   		// Both version text fields are sized to 20 columns.
   		int width = 20;
   		JTextField versionField;
      	panelInner.add(
      			new JLabel(resources.getResource("updateFrame.currentVersion") + " : "));
      	versionField = new JTextField(width);
      	versionField.setEditable(false);    
      	versionField.setText(currentVersion);
      	panelInner.add(versionField);
      	JPanel newPanel;
      	// newPanel puts the latest version field and the history button on one row, and that row
      	// is added as a single component after its label.
      	newPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0,5));
      	
      	
   		panelInner.add(
      			new JLabel(resources.getResource("updateFrame.latestVersion") + " : "));
   		 
      	versionField = new JTextField(width);
      	versionField.setEditable(false);
      	versionField.setText(latestVersion);
      	newPanel.add(versionField);
      	newPanel.add(Box.createHorizontalStrut(10));
      	
      	JButton historyButton = new JButton(resources.getResource("ccFrame.viewLatestChanges"));
      	  historyButton.setIcon(IconFactory.getIcon("images/search16.png"));
      	  
      
      	  // The history button opens the change list in a browser and keeps this dialog open.
      	  historyButton.addActionListener(historyListener);
      	  newPanel.add(historyButton);
      	  panelInner.add(newPanel);
      	  mainPanel.add(panelInner);
       
      	  getContentPane().add(mainPanel,"Center");
      		Container panel = getContentPane();
     		JPanel panel1 = new JPanel();
     				
     			// One row and two columns, so the update and cancel buttons get equal width.
     			JPanel panel2 = new JPanel(new GridLayout(1, 2, 5, 5));
     		     				
     			JButton button = null;
     			
        			button = new JButton(resources.getResource("button.update"));
        	
        			button.setIcon(IconFactory.getIcon("images/ok16.png"));
     			
     			button.addActionListener(updateListener);
     			panel2.add(button);
     				
        			button = new JButton(resources.getResource("button.cancel"));
     			
     			button.setIcon(IconFactory.getIcon("images/close16.png"));
     			
     			button.addActionListener(cancelListener);
     		
     			panel2.add(button);   				
     			panel1.add(panel2);
    
     			panel.add(panel1,"South");
     						
   		// setVisible(true) comes last: packing and positioning must happen before it, because the
   		// modal call does not return until the dialog closes.
   		pack();	
   		setResizable(false);
   		this.setLocation(owner.getToolkit().getScreenSize().width / 2
    			- owner.getWidth()/2,
    			owner.getToolkit().getScreenSize().height / 2
    			- owner.getHeight()/2);
   		this.setLocationRelativeTo(this.owner);
   		setVisible(true);
	}

	/**
	 * Meaningful once showUpdateDialog has returned; before that it is false.
	 */
	public final boolean isConfirmed() {
		return confirmed;
	}
}
