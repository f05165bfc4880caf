/*
 * A modal dialog that asks for a profile name and saves the given watermark model as a profile
 * file. Each edit in the name field is written straight into the model, so the name changes even
 * if the user cancels. save writes the name on the first line and the model's XML after it, which
 * is the format the load window reads back. It uses the given file or, when none is given, a new
 * ".wtm" file in the resource folder named from the URL-encoded profile name. Because the dialog
 * is modal, createShowGUI blocks until it closes, and callers can then check isUpdated.
 */
package com.garsazo.photostamp.app;

import com.garsazo.photostamp.model.Config;
import com.garsazo.photostamp.model.MessageText;
import com.garsazo.photostamp.model.WatermarkModel;
import com.garsazo.photostamp.support.FileManagement;
import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.ResourcesFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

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
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/***************************************************
 * WatermarkSaveFrame class
 **************************************************/
public class WatermarkSaveFrame extends JDialog 
{ 
	private static final long serialVersionUID = -30248047265622400L;
	/**
	 * True only after a profile has been written; cancel sets it false.
	 */
	private boolean updated;
	private WatermarkModel watermark;	
	
	private ResourcesFactory resourcesFactory;
	private JFrame parent;	
	private JTextField txtName;
	private JButton btnOK;
	private JButton btnCancel;
	
	private File selectedFile;
	
	private ActionListener actionOK;
	private ActionListener actionCancel;
	/**
	 * constructor
	 * @param parentFrame
	 * @param resources
	 * @param wt
	 * @param file
	 */
	protected WatermarkSaveFrame(JFrame parentFrame, 
			ResourcesFactory resources,
			WatermarkModel wt,
			File file			
			) {		
		// Modal, so setVisible(true) in createShowGUI does not return until the dialog is
		// disposed.
		super(parentFrame, "", true); // Modal
		JRootPane rootPane = this.getRootPane();
		InputMap iMap = rootPane
				.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
		ActionMap aMap = rootPane.getActionMap();
		aMap.put("escape", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				WatermarkSaveFrame.this.dispose();
			}
		});
		
		this.actionOK = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();			
			}
		};

		this.actionCancel = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updated = false;
				WatermarkSaveFrame.this.dispose();
			}
		};
		
		this.parent = parentFrame;	
		this.resourcesFactory = resources;				
		this.watermark = wt;
		this.selectedFile = file;
		this.setTitle(this.resourcesFactory.getResource("watermarkFrame.saveProfile"));
	}
	
	
	protected void createShowGUI() 
	{
		
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(MessageText.getPane("textMesg.saveProfile"));

		JPanel panelCt = new JPanel(new FlowLayout(FlowLayout.LEADING));
		panelCt.add(new JLabel(resourcesFactory
				.getResource("watermarkFrame.profileName") + " : "));
		this.txtName = new JTextField(20);
		txtName.setText(this.watermark.getName());
		txtName.setEditable(true);
		// All three document events copy the whole text, so the model always matches the field.
		txtName.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {				
				watermark.setName(txtName.getText());
			}
			public void removeUpdate(DocumentEvent e) {				
				watermark.setName(txtName.getText());
			}
			public void changedUpdate(DocumentEvent e) {					
				watermark.setName(txtName.getText());
			}
		});
		
		panelCt.add(txtName);
		panel.add(panelCt);
		this.getContentPane().add(panel, BorderLayout.CENTER);		
		this.getContentPane().add(createButtonPane(), BorderLayout.SOUTH);

		this.pack();
		this.setResizable(false);
		// Centre the dialog on the parent.
		this.setLocation(
				parent.getToolkit().getScreenSize().width / 2 - parent.getWidth() / 2,
				parent.getToolkit().getScreenSize().height / 2 - parent.getHeight() / 2);
		this.setLocationRelativeTo(parent);
		this.setVisible(true);
	}

	private JPanel createButtonPane() {
		// Buttons
		JPanel btns = new JPanel();
		JPanel btnsPanel = new JPanel(new GridLayout(1, 2, 5, 5));
		btnOK = new JButton(resourcesFactory.getResource("button.save"));
		btnOK.setIcon(IconFactory.getIcon("images/ok16.png"));
		btnOK.addActionListener(actionOK);
		btnsPanel.add(btnOK);
		btnCancel = new JButton(resourcesFactory.getResource("button.cancel"));
		btnCancel.setIcon(IconFactory.getIcon("images/close16.png"));
		btnCancel.addActionListener(actionCancel);
		btnsPanel.add(btnCancel);		
		btns.add(btnsPanel);		
		return btns;
	}	
	
   private void save()
   {
	   String[] val;
		try {
			// A blank or all-space name shows an alert and returns, leaving the dialog open.
			if(watermark.getName().trim().length()==0)
			{
				val = new String[] {resourcesFactory.getResource("watermarkFrame.provideProfileName")};
				AlertBox alertBox = new AlertBox(this.parent,					
						resourcesFactory,
						resourcesFactory.getResource("watermarkFrame.saveProfile"),
						resourcesFactory.getResource("watermarkFrame.saveProfile"), val, null, 
						IconFactory.getIcon("images/info32.png"));
				alertBox.setVisible(true);
				return;
			}
			
			String txt="";			
			txt +=watermark.getName()+"\n";
			txt +=this.watermark.toXml();
			
			if(this.selectedFile==null){				
				// URLEncoder makes the name safe for a file name; "My Logo" becomes "My+Logo.wtm".
				this.selectedFile = new File(Config.getPath("resource"), URLEncoder.encode(watermark.getName())+".wtm");
			}
		// An existing file is overwritten by writeStr, so saving onto a chosen profile replaces
		// its content.
		if(!this.selectedFile.exists()){
       			selectedFile.createNewFile();
		}
			
		FileManagement.writeStr(selectedFile, txt);	
		val = new String[] {watermark.getName()};
		AlertBox alertBox = new AlertBox(this.parent,				
				resourcesFactory,
				resourcesFactory.getResource("watermarkFrame.profileSave"),
				resourcesFactory.getResource("watermarkFrame.profileSave"), val, null, 
				IconFactory.getIcon("images/info32.png"));
		alertBox.setVisible(true);
		this.dispose();
		// Set in the same event handler as dispose, so it is already true when the blocked
		// createShowGUI returns to its caller.
		updated = true;
		
		} catch (IOException e) {
			e.printStackTrace();
		}
		
   }
   
   public boolean isUpdated()
   {
	   return updated;
   }
   
   /**
    * Lets callers clear the flag before showing the dialog again.
    */
   public void setUpdated(boolean val)
   {
	   updated = val;
   }   
}
