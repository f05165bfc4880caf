/*
 * Modal dialog for choosing the source and destination folders. The constructor binds Escape to
 * dispose() and preloads both paths from CCFrame's static SOURCE_FOLDER and DESTINATION_FOLDER.
 * createShowGUI() then builds read-only text fields with browse buttons that fill them from a
 * directory chooser, and shows the dialog. Save writes both paths as Config rows through a
 * database connection, copies them back to the CCFrame statics and closes; Cancel or Escape closes
 * without writing. Because the dialog is modal, setVisible(true) returns only after it closes, and
 * the caller can then read isUpdated().
 */
package com.garsazo.photostamp.app;

import com.garsazo.photostamp.model.Config;
import com.garsazo.photostamp.model.MessageText;
import com.garsazo.photostamp.support.DbConnection;
import com.garsazo.photostamp.support.DialogLayout;
import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.ResourcesFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.sql.Connection;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class FolderFrame extends JDialog{
	
	/**
	 * Default Serial UID
	 */
	private static final long serialVersionUID = 4357689200405374832L;
	
	private JFrame parent;
	private ResourcesFactory resourcesFactory;
	private JTextField txtSourceFolder;
	private JTextField txtDestinationFolder;
	private boolean updated;
	private String source;
	private String destination;

	/**
	 * Constructor
	 * @param parent
	 * @param resourcesFactory
	 */
	protected FolderFrame(final JFrame parent, ResourcesFactory resourcesFactory){
		// Modal, because the third argument is true; the title is set later in createShowGUI().
		super(parent, "", true);
		
		JRootPane rootPane = this.getRootPane();
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work whichever component inside the
		// dialog has focus.
		final InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		inputMap.put(escape, "escape");
		ActionMap actionMap = rootPane.getActionMap();
		actionMap.put("escape", new AbstractAction(){
			 private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		txtSourceFolder = new JTextField(20);
		txtDestinationFolder = new JTextField(20);
		updated = false;
		source = "";
		destination = "";
		this.parent = parent;
		this.resourcesFactory = resourcesFactory;
		// The dialog starts from the folders currently held in CCFrame's static fields, which
		// save() also updates.
		this.source = CCFrame.SOURCE_FOLDER;
		this.destination = CCFrame.DESTINATION_FOLDER;
	}

	protected void createShowGUI() {
		JPanel contentPanel = new JPanel();
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));

		contentPanel.add(MessageText.getPane("textMesg.folder"));
		this.setTitle(resourcesFactory.getResource("folderFrame.setFolder"));
		JPanel mainPanel = new JPanel(new DialogLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		mainPanel.add(new JLabel(resourcesFactory.getResource("folderFrame.source") + " : "));	
		final JPanel paneS = new JPanel(new FlowLayout(FlowLayout.LEADING));
		// Not editable, so the path can only be set through the chooser.
		txtSourceFolder.setEditable(false);
		txtSourceFolder.setText(source);
		paneS.add(txtSourceFolder);
		final JButton btnSource = new JButton(IconFactory.getIcon("images/smallFolder.gif"));
		btnSource.setToolTipText(resourcesFactory.getResource("tip.clickToOpen"));
		btnSource.setText(resourcesFactory.getResource("button.browse"));
		btnSource.setSize(20,20);
		btnSource.setMargin(new Insets(0, 5, 0, 5));
		btnSource.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				
				JFileChooser chooser = new JFileChooser();
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				// An empty field leaves the chooser at its default start directory; otherwise the
				// chooser opens at the current path.
				if(txtSourceFolder.getText().length() > 0){
					File file = new File(txtSourceFolder.getText());
					chooser.setCurrentDirectory(file);
				}
				chooser.setDialogTitle(resourcesFactory.getResource("folderFrame.source"));			
				chooser.setApproveButtonText(resourcesFactory.getResource("button.select"));
				
				// showOpenDialog blocks until the chooser closes; on cancel the field keeps its
				// previous text.
				int returnVal = chooser.showOpenDialog(FolderFrame.this);
				if (returnVal == JFileChooser.APPROVE_OPTION) {					
				    txtSourceFolder.setText(chooser.getSelectedFile().getAbsolutePath()); 
				}
			}
		});
		paneS.add(btnSource);
		mainPanel.add(paneS);
		

		mainPanel.add(new JLabel(resourcesFactory.getResource("folderFrame.destination") + " : "));		
		final JPanel paneD = new JPanel(new FlowLayout(FlowLayout.LEADING));
		txtDestinationFolder.setEditable(false);
		txtDestinationFolder.setText(destination);
		paneD.add(txtDestinationFolder);
		final JButton btnDestination = new JButton(IconFactory.getIcon("images/smallFolder.gif"));
		btnDestination.setToolTipText(resourcesFactory.getResource("tip.clickToOpen"));
		btnDestination.setText(resourcesFactory.getResource("button.browse"));
		btnDestination.setSize(20,20);
		btnDestination.setMargin(new Insets(0, 5, 0, 5));
		btnDestination.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				
				JFileChooser chooser = new JFileChooser();
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				// Mirrors the source browser but fills the destination field.
				if(txtDestinationFolder.getText().length() > 0){
					File file = new File(txtDestinationFolder.getText());
					chooser.setCurrentDirectory(file);
				}
				chooser.setDialogTitle(resourcesFactory.getResource("folderFrame.destination"));			
				chooser.setApproveButtonText(resourcesFactory.getResource("button.select"));
				
				int returnVal = chooser.showOpenDialog(FolderFrame.this);
				if (returnVal == JFileChooser.APPROVE_OPTION) {					
				    txtDestinationFolder.setText(chooser.getSelectedFile().getAbsolutePath()); 
				}
			}
		});
		paneD.add(btnDestination);	
		mainPanel.add(paneD);
		
		contentPanel.add(mainPanel);
		getContentPane().add(contentPanel, BorderLayout.CENTER);	
		getContentPane().add(createButtonPane(), BorderLayout.SOUTH);
		pack();
		setResizable(false);
		setLocation(parent.getToolkit().getScreenSize().width/2 - parent.getWidth()/2, parent.getToolkit().getScreenSize().height/2 - parent.getHeight()/2);
		setLocationRelativeTo(parent);
		// Because the dialog was created modal, this call blocks until the dialog is disposed.
		setVisible(true);
	}
	
	private JPanel createButtonPane() {
		JPanel bottomPanel = new JPanel();
		// One row and two columns with 5-pixel gaps, so Save and Cancel get equal widths.
		JPanel btnPane = new JPanel(new GridLayout(1, 2, 5, 5));
		
		final JButton btnSave = new JButton(resourcesFactory.getResource("button.save"));
		btnSave.setIcon(IconFactory.getIcon("images/ok16.png"));
		btnSave.addActionListener(actionOK);
		btnPane.add(btnSave);

		final JButton btnCancel = new JButton(resourcesFactory.getResource("button.cancel"));
		btnCancel.setIcon(IconFactory.getIcon("images/close16.png"));
		btnCancel.addActionListener(actionCancel);
		btnPane.add(btnCancel);

		bottomPanel.add(btnPane);
		return bottomPanel;
	}

	/**
	 * save() closes the dialog only when the database writes and commit succeed; on an exception
	 * the dialog stays open with the chosen paths.
	 */
	private ActionListener actionOK = new ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {   	    	
		    save();
		    updated = true;
	    }				
	};  
	
	/**
	 * Nothing is written, and the CCFrame statics keep their previous values.
	 */
	private ActionListener actionCancel = new ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
	    	dispose();
	    	updated = false;
	    }				
	};  
	
	/**
	 * Read after createShowGUI() returns, once the modal dialog has closed.
	 */
	public boolean isUpdated() {
		return updated;
	}
	
	/**
	 * Save source and destination folder
	 */
	private void save(){
		try{
			Connection conn = DbConnection.getConnection();
			
			Config config = new Config();
			// One Config object serves both rows; its name and value are reset before the second
			// save.
			config.setCfgName("SOURCE_FOLDER");
			config.setCfgValue(txtSourceFolder.getText());
			config.save(conn);
			
			config.setCfgName("DESTINATION_FOLDER");
			config.setCfgValue(txtDestinationFolder.getText());
			config.save(conn);
			
			conn.commit();
			conn.close();
			
			// Other code that reads CCFrame.SOURCE_FOLDER and DESTINATION_FOLDER now sees the new
			// paths.
			CCFrame.SOURCE_FOLDER = txtSourceFolder.getText();
			CCFrame.DESTINATION_FOLDER = txtDestinationFolder.getText();
			updated = true;
			dispose();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
}
