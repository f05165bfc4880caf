/*
 * Shows a modal dialog that collects a license id and an owner name, displays a machine key, and
 * enables a disk id field only for a matching license id; isUpdated reports whether the user
 * confirmed valid input. The constructor only prepares the listeners for OK, Cancel, Escape and
 * the clipboard menu. createShowGUI must be called next, because it builds the text fields those
 * listeners read. Since the dialog is modal, its setVisible call blocks until OK, Cancel or Escape
 * disposes it, and then the caller reads isUpdated and the protected fields. All text fields share
 * one popup menu, and currentTextField records which field the clipboard actions act on.
 */
package com.garsazo.photostamp.app;

import com.garsazo.photostamp.model.MessageText;
import com.garsazo.photostamp.support.AlgorithmRun;
import com.garsazo.photostamp.support.DialogLayout;
import com.garsazo.photostamp.support.Encryption;
import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.JTextFieldLimit;
import com.garsazo.photostamp.support.NetworkInfo;
import com.garsazo.photostamp.support.RbmKey;
import com.garsazo.photostamp.support.ResourcesFactory;
import com.garsazo.photostamp.support.SupportException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class LicenseFrame extends JDialog
{

	private static final long serialVersionUID = -3002522420280872937L;

	/**
	 * Mouse listener attached to each text field. Its flag decides whether the menu offers only
	 * Copy and Select All, or also Cut and Paste.
	 */
	class PopupListener extends MouseAdapter
	{
		public void mousePressed (final MouseEvent mouseevent)
		{
			maybeShowPopup (mouseevent);
		}

		public void mouseReleased (final MouseEvent mouseevent)
		{
			maybeShowPopup (mouseevent);
		}
		
		/**
		 * Both press and release are checked because platforms differ in which event reports the
		 * popup trigger. currentTextField is set on every press or release, with any button, so
		 * clipboard actions always target the field clicked last.
		 */
		private void maybeShowPopup(final MouseEvent mouseevent)
		{
			currentTextField = (JTextField)mouseevent.getComponent(); 
			if (mouseevent.getButton() == MouseEvent.BUTTON3 && mouseevent.isPopupTrigger())
			{
				updatePopupMenu(onlyCopySelect);
				popup.show(mouseevent.getComponent(), mouseevent.getX(), mouseevent.getY());

		    }
		}
		
		private PopupListener (final boolean onlyCopySelect)
		{
			this.onlyCopySelect = onlyCopySelect;
		}
		
		private boolean onlyCopySelect = false;
	}

	protected LicenseFrame (final JFrame frame, final ResourcesFactory resourcesFactory)
	{
		// Modal, with an empty title that createShowGUI fills in later.
		super (frame, "", true);

		final JRootPane root = getRootPane();
		final InputMap im = root.getInputMap (JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		im.put (KeyStroke.getKeyStroke (KeyEvent.VK_ESCAPE, 0),"escape");
		final ActionMap am = root.getActionMap();
		// Escape closes the dialog without touching updated, so the caller sees false unless OK
		// had already succeeded.
		am.put ("escape", new AbstractAction()
		{
			private static final long serialVersionUID = 1L;
			public void actionPerformed (final ActionEvent e)
			{
				dispose();
			}
		});
		
		// Validation runs in a fixed order and stops at the first failure, showing an alert and
		// leaving the dialog open. Both fields must be non-blank after trimming, then the trimmed
		// pair goes to AlgorithmRun.check2, then the license id format is tested. Only when every
		// step passes is updated set and the dialog closed.
		actionOK = new ActionListener()
		{
			public void actionPerformed (final ActionEvent actionevent)
			{
				// check licenseId

				if (licenseId.getText().trim().length()==0 || owner.getText().trim().length()==0)
				{
					String[] messages;
					AlertBox alertBox;
					messages = new String[1];
					messages[0] = resourcesFactory.getResource ("ccFrame.provideLicenseMesg1"); 
					alertBox = new AlertBox (LicenseFrame.this, resourcesFactory, resourcesFactory.getResource ("ccFrame.provideLicense"), resourcesFactory.getResource ("ccFrame.provideLicense"),
						messages, null, IconFactory.getIcon ("images/info32.png"));
					alertBox.setVisible (true);
    				return;
				}

				// When check2 returns true for the pair, an order prompt is shown on a new frame
				// and LicenseKeeper.goOrder is called. The whole process then exits, so the dialog
				// never returns to its caller.
				if(AlgorithmRun.check2(licenseId.getText().trim(),owner.getText().trim()) )
				{
					String[] messages;
					AlertBox alertBox;
					messages = new String[1];
					messages[0] = "If you found this software useful, please consider to purchase a license."; 
					alertBox = new AlertBox (new JFrame(), new ResourcesFactory(), "Order now", "Order now and get a full version", messages, null, IconFactory.getIcon ("images/info32.png"));
					alertBox.setVisible (true);
					LicenseKeeper.goOrder ("software", "kimcha", "inhouse");
					System.exit (0);
				}
				
				
				// The pattern needs three groups of four capital letters or digits, each followed
				// by a hyphen, then at least one more character. Because the input is upper-cased
				// first, "abcd-1234-efgh-x" matches, while "ABC-1234-EFGH-X" fails on its
				// three-character first group.
				final String patern = "[0-9A-Z]{4}-[0-9A-Z]{4}-[0-9A-Z]{4}-.+";
				final boolean licenseCheck = licenseId.getText().trim().toUpperCase().matches(patern);
								
				if( !licenseCheck )
				{
					String[] messages;
					AlertBox alertBox;
					messages = new String[1];
					messages[0] = resourcesFactory.getResource ("ccFrame.invalidLicenseId"); 
					alertBox = new AlertBox (LicenseFrame.this, resourcesFactory, 
						resourcesFactory.getResource ("ccFrame.invalidLicense"), resourcesFactory.getResource ("ccFrame.invalidLicense"),
						messages, null, IconFactory.getIcon ("images/info32.png"));
					alertBox.setVisible (true);
    				return;
				}
				
				// diskId is not checked here, so it may be empty or disabled when OK succeeds.
				updated = true;
				dispose();
			}
		};

		actionCancel = new ActionListener()
		{
			public void actionPerformed (final ActionEvent actionevent)
			{
				updated = false;
				dispose();
			}			
		};

		actionPopup = new ActionListener()
		{

			public void actionPerformed(final ActionEvent evt)
			{
			    final Clipboard clip = getToolkit().getSystemClipboard();
			    
			    final String cmd = evt.getActionCommand();

			    // Copy takes the whole field text, not just the selected part.
			    if (cmd.equalsIgnoreCase("COPY"))
				{ // Copy
			        final StringSelection ss = new StringSelection(currentTextField.getText());
			        clip.setContents(ss,ss);
			    }
				else if (cmd.equalsIgnoreCase("PASTE"))
			    {
			        final Transferable clipData = clip.getContents(this);
			        String clipString;
					try
					{
						clipString = (String)clipData.getTransferData (DataFlavor.stringFlavor);
					}
					catch (final Exception ex)
					{
						// If the clipboard holds no string or reading it fails, the exception's
						// text becomes the pasted value.
						clipString = ex.toString();
					}
			        currentTextField.setText(clipString);
			    }
			    else if (cmd.equalsIgnoreCase("CUT"))
				{ // Cut
			        // Cut likewise moves the whole text to the clipboard and then empties the
			        // field.
			        final StringSelection ss = new StringSelection(currentTextField.getText());
			        clip.setContents(ss,ss);
			        currentTextField.setText("");
			    }
				else if (cmd.equalsIgnoreCase("SELECT_ALL"))
			    {
			    	currentTextField.selectAll();
			    }
			}
		};
		
		// parent is used to place the dialog, and resourcesFactory supplies its labels and the
		// validation messages.
		this.parent = frame;
		this.resourcesFactory = resourcesFactory;
	}	
	
	protected void createShowGUI()
	{
		// .................. frame layout

	    setDefaultCloseOperation (DO_NOTHING_ON_CLOSE);
		setTitle (resourcesFactory.getResource ("ccFrame.licenseInformation"));

		// hKey stays empty if reading the network address or encrypting it throws; the error is
		// only printed. macKey holds the same value in a final variable so the document listener
		// can capture it.
		String hKey = "";
		try
		{
			final String mac = NetworkInfo.getMacAddress();
			hKey = Encryption.encrypt (mac);
		}
		catch (final IOException ioexception)
		{
			ioexception.printStackTrace();
		}
		catch (final SupportException supportexception)
		{
			supportexception.printStackTrace();
		}
		final String macKey = hKey;

		final JPanel jPanel = new JPanel();
		jPanel.setLayout (new BoxLayout (jPanel, BoxLayout.PAGE_AXIS));
		jPanel.add (MessageText.getPane ("textMesg.register"));
		
		final JPanel panel1 = new JPanel (new DialogLayout());
		panel1.setBorder (new EmptyBorder (10,10,10,10));
		panel1.add (new JLabel (resourcesFactory.getResource ("ccFrame.licenseId")));
		licenseId = new JTextField (30);
		licenseId.setDocument (new JTextFieldLimit(20, true));
		licenseId.addMouseListener (new PopupListener (false));
		
		// Every insert, removal or attribute change runs update, so the disk id field follows the
		// license id as the user types or pastes.
		licenseId.getDocument().addDocumentListener( new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				update();
			}

			public void removeUpdate(DocumentEvent e)
			{
				update();
			}

			public void changedUpdate(DocumentEvent e)
			{
				update();
			}

			// the disk id field is only usable when the license id ends with this machine's key suffix
			private void update()
			{
				// The expected ending is a hyphen plus the last BID_MAP[2] characters of macKey,
				// upper-cased. The license id text is compared as it stands, so those characters
				// must be upper case to match. When the text stops matching, any disk id already
				// entered is cleared.
				if( licenseId.getText().endsWith("-"+macKey.substring (macKey.length() - RbmKey.BID_MAP[2]).toUpperCase()) )
				{
					diskId.setEnabled(true);
					diskId.setBackground(Color.WHITE);
				}
				else
				{
					diskId.setText("");
					diskId.setEnabled(false);
					diskId.setBackground(Color.GRAY);
				}
			}
		});
		
		
		panel1.add (licenseId);
		panel1.add (new JLabel (resourcesFactory.getResource ("ccFrame.owner")));
		owner = new JTextField (30);
		owner.setDocument (new JTextFieldLimit (true));
		owner.addMouseListener (new PopupListener (false));
		panel1.add (owner);
		
		panel1.add (new JLabel (resourcesFactory.getResource ("ccFrame.key")));
		key = new JTextField (30);
		key.addMouseListener (new PopupListener (true));
		// The key shows hKey and BID_MAP[2] joined by a vertical bar. The field is read-only, so
		// its popup offers only Copy and Select All.
		key.setText(hKey+"|"+RbmKey.BID_MAP[2]);
		key.setEditable (false);
		panel1.add (key);

		panel1.add (new JLabel (resourcesFactory.getResource ("ccFrame.diskId")));
		diskId = new JTextField (30);
		diskId.addMouseListener (new PopupListener (false));
		// Starts disabled and grey until the license id listener enables it.
		diskId.setBackground(Color.GRAY);
		diskId.setEnabled(false);
		panel1.add (diskId);
		
		
		jPanel.add (panel1);
		
		getContentPane().add (createButtonPane(), BorderLayout.SOUTH);
		getContentPane().add (jPanel, BorderLayout.CENTER);

		// ................. events

		// button key board
		final KeyStroke keyStroke = KeyStroke.getKeyStroke (KeyEvent.VK_ENTER, 0);
		// Enter anywhere in the window runs the same validation as the OK button.
		panel1.registerKeyboardAction (actionOK, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		pack();
		setResizable (false);
		setLocation (parent.getToolkit().getScreenSize().width/2 - parent.getWidth()/2, parent.getToolkit().getScreenSize().height/2 - parent.getHeight()/2);
		// Centres the dialog over parent, replacing the position set on the line before.
		setLocationRelativeTo (parent);
		setVisible (true);
	}
	
	/**
	 * True only after OK passed every check; Cancel sets it back to false.
	 */
	public boolean isUpdated()
	{
		return updated;
	}

	private JPanel createButtonPane()
    {
		final JPanel buttonPane = new JPanel();
		final JPanel panel1 = new JPanel (new GridLayout(1,2,5,5));

		final JButton okButton = new JButton (resourcesFactory.getResource ("button.ok"));
		okButton.setIcon (IconFactory.getIcon ("images/ok16.png"));
		okButton.addActionListener (actionOK);
		panel1.add (okButton);

		final JButton cancelButton = new JButton(resourcesFactory.getResource ("button.cancel"));
		cancelButton.setIcon (IconFactory.getIcon ("images/close16.png"));
		cancelButton.addActionListener (actionCancel);
		panel1.add (cancelButton);

		buttonPane.add (panel1);
		return buttonPane;
    }
	


	private void updatePopupMenu (final boolean onlyCopySelect)
	{
		// A new menu is built for each popup so that its items match the clicked field, and the
		// previous menu is discarded.
		popup = new JPopupMenu();
		
		JMenuItem menuItem = new JMenuItem();
		
		if (onlyCopySelect)
		{
			menuItem = new JMenuItem (resourcesFactory.getResource ("menu.copy"), KeyEvent.VK_C);
			menuItem.setActionCommand ("COPY");
			menuItem.addActionListener (actionPopup);
			popup.add (menuItem);	
			
			popup.addSeparator();
			
			menuItem = new JMenuItem (resourcesFactory.getResource ("menu.selectAll"),KeyEvent.VK_A);
			menuItem.setActionCommand ("SELECT_ALL");
			menuItem.addActionListener (actionPopup);
			popup.add (menuItem);
		}
		else
		{
			menuItem = new JMenuItem (resourcesFactory.getResource ("menu.cut"), KeyEvent.VK_T);
			menuItem.setActionCommand ("CUT");
			menuItem.addActionListener (actionPopup);
			popup.add (menuItem);
			
			menuItem = new JMenuItem (resourcesFactory.getResource ("menu.copy"), KeyEvent.VK_C);
			menuItem.setActionCommand ("COPY");
			menuItem.addActionListener (actionPopup);
			popup.add (menuItem);
			
			menuItem = new JMenuItem (resourcesFactory.getResource ("menu.paste"), KeyEvent.VK_P);
			menuItem.setActionCommand ("PASTE");
			menuItem.addActionListener (actionPopup);
			popup.add (menuItem);
			
			popup.addSeparator();
	
			menuItem = new JMenuItem (resourcesFactory.getResource ("menu.selectAll"), KeyEvent.VK_A);
			menuItem.setActionCommand ("SELECT_ALL");
			menuItem.addActionListener (actionPopup);
			popup.add (menuItem);
		}
	}

	protected JTextField licenseId;
	protected JTextField owner;
	private JTextField key;
	protected JTextField diskId;
	/**
	 * Starts as a detached field so clipboard actions have a non-null target before any field is
	 * clicked.
	 */
	private JTextField currentTextField = new JTextField();
	private JFrame parent;
	/**
	 * Defaults to false, which is what a caller sees after Escape or Cancel.
	 */
	private boolean updated;
	private ResourcesFactory resourcesFactory;
	private ActionListener actionOK, actionCancel, actionPopup;
	private JPopupMenu popup;

}
