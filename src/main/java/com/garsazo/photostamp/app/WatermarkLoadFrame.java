/*
 * Shows a window listing the saved watermark profiles in the resource folder and lets the user
 * load one into the parent frame or delete one. getProfiles collects every regular file with a
 * "wtm" extension and reads only its first line as the profile name. ListPane shows these and
 * keeps the outer wtm field pointing at the selected profile. The load action reads that file
 * again, parses its second line as XML, hands the result to the parent (which must be a CCFrame)
 * and closes the window. Call the constructor, then createShowGUI, which builds and shows the
 * window.
 */
package com.garsazo.photostamp.app;

import com.garsazo.photostamp.model.Config;
import com.garsazo.photostamp.model.MessageText;
import com.garsazo.photostamp.model.WatermarkModel;
import com.garsazo.photostamp.support.FileManagement;
import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.ResourcesFactory;
import com.garsazo.photostamp.support.Utility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class WatermarkLoadFrame extends JFrame 
{
	private static final long serialVersionUID = -8224997920665422514L;
	/**
	 * Placeholder until createButtonPane replaces it; the double-click handler reads this field at
	 * click time, so it reaches the replacement button.
	 */
	private JButton btnLoad = new JButton();		
	/**
	 * The selected profile, shared by the list selection listener, the delete button, the
	 * double-click handler and actionLoad; when the list is built it is set to the first row.
	 */
	private WatermarkModel wtm = new WatermarkModel();	
	
	private JFrame parent;
	private ResourcesFactory resourcesFactory;
	
	private ActionListener actionClose;
	private ActionListener actionLoad;
		
	/***************************************************
	 * ListPane class
	 **************************************************/
	class ListPane extends JPanel {

		private static final long serialVersionUID = 755897302716076027L;
		/**
		 * Profiles behind the list; vector holds the copy given to the JList and is rebuilt from
		 * this by refresh.
		 */
		private ArrayList<WatermarkModel> wtms = new ArrayList();
		private Vector vector = new Vector();
		private final JList list = new JList();
		
		private JPanel createShowGUI() {
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			panel.add(MessageText.getPane("textMesg.loadProfile"));

			JPanel msgPane = new JPanel(new FlowLayout(FlowLayout.TRAILING));
			JButton deleteButton = new JButton(resourcesFactory
					.getResource("watermarkFrame.deleteProfile"));
			deleteButton.setIcon(IconFactory.getIcon("images/delete16.png"));
			deleteButton.setSelected(false);
			deleteButton.setFocusable(false);
			deleteButton.setToolTipText(resourcesFactory
					.getResource("tip.delete"));
			deleteButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					// Does nothing when there is no selection or the selected model's text is
					// empty.
					if (wtm != null && wtm.toString().length() > 0) {							
						OptionBox optionBox = new OptionBox(
								WatermarkLoadFrame.this,
								resourcesFactory,
								resourcesFactory
										.getResource("ccFrame.deleteConfirm"),
								resourcesFactory
										.getResource("ccFrame.confirmation"));
						if (optionBox.showDialog() == JOptionPane.YES_OPTION) {
							File file = wtm.getFile();
							// The file is deleted before the model leaves the list; a blank model
							// is added when the list empties, so the JList always shows one row.
							file.delete();
							wtms.remove(wtm);
							if(wtms.size()==0) wtms.add(new WatermarkModel());
							refresh();
						}
					}
				}
			});
			msgPane.add(deleteButton);
			panel.add(msgPane);
			
			vector = new Vector();
			for (WatermarkModel wtm : wtms) {
				vector.add(wtm);
			}
			// Same one-row rule as after a delete, for a folder with no profiles.
			if(vector.size()==0) vector.add(new WatermarkModel());
			list.setListData(vector);
			// a wide list
			list.setFixedCellWidth(300);
			list.setPreferredSize(new Dimension(250, 300));
			list.setBackground(Color.WHITE);
			// Selecting row 0 and setting wtm to it lets Load work without a click.
			list.setSelectedIndex(0);
			wtm = (WatermarkModel) vector.get(0);
			list.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent lse) {
					// getSelectedValue returns null when nothing is selected; every handler that
					// uses wtm checks for null first.
					wtm = (WatermarkModel) list.getSelectedValue();
				}
			});
			// Double-click loads the selected profile
			list.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					try {
						// A double-click goes through btnLoad.doClick, so it follows the same path
						// as pressing Load.
						if (e.getClickCount() == 2) {
							if (wtm != null && wtm.toString().length() > 0) {
								btnLoad.doClick();
							}
						}
					} catch (Exception e2) {
						e2.printStackTrace();
					}

				}
			});

			JScrollPane sp = new JScrollPane(list);
			sp.setPreferredSize(new Dimension(300, 400));
			panel.add(sp);
			return panel;
		}

		/**
		 * Rebuilds the shown rows from wtms after a delete and replaces the JList data.
		 */
		private void refresh() {
			vector.clear();
			for (WatermarkModel wtm : wtms) {
				vector.add(wtm);
			}
			list.setListData(vector);
			revalidate();
			repaint();
		}
		
		/**
		 * Keeps the caller's list itself rather than a copy, so deletes change that list too; it
		 * also stores parent in the outer frame's field.
		 */
		private ListPane(JFrame parent, ArrayList<WatermarkModel> wts) {
			wtms = new ArrayList<WatermarkModel>();
			vector = new Vector();
			WatermarkLoadFrame.this.parent = parent;
			wtms = wts;
		}
		
	}
	
	/**
	 * constructor
	 * @param parentFrame
	 * @param resources
	 */
	protected WatermarkLoadFrame(JFrame parentFrame, ResourcesFactory resources ) {
		JRootPane rootPane = this.getRootPane();
		InputMap iMap = rootPane
				.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// Escape closes the window, as the close button does.
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
		ActionMap aMap = rootPane.getActionMap();
		aMap.put("escape", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				WatermarkLoadFrame.this.dispose();
			}
		});

		this.actionClose = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				WatermarkLoadFrame.this.dispose();
			}
		};

		this.actionLoad = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Loads only a profile backed by an existing file; otherwise nothing happens
					// and the window stays open.
					if (wtm != null && wtm.getFile()!=null&& wtm.getFile().exists()) {
						String str = FileManagement.getStr(wtm.getFile());
						// The file holds the name on its first line and XML on its second; for
						// "Logo\n<xml>" the name becomes "Logo". A one-line file makes strs[1]
						// throw, and the catch below prints the error.
						String[] strs =str.split("\n");
						wtm.setName(strs[0]);
						ArrayList<WatermarkModel> wts = WatermarkModel.xml2Obj(strs[1].trim());
						// Only when the XML yields exactly one model does it replace wtm;
						// otherwise the listed model, which has just its file and name, goes to
						// the parent.
						if(wts.size()==1) wtm = wts.get(0);
						((CCFrame)parent).watermark = wtm;
						((CCFrame)parent).refresh();
						WatermarkLoadFrame.this.dispose();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		};

		this.parent = parentFrame;	
		this.resourcesFactory = resources;					
	}
		
	protected void createShowGUI() {
		setIconImage(parent.getIconImage());
		setTitle(resourcesFactory.getResource("watermarkFrame.profileList"));
		// Set up the content pane.
		JPanel contentPane = new JPanel(new BorderLayout());
		ListPane listPane = new ListPane(parent, getProfiles());
		contentPane.add(listPane.createShowGUI(), BorderLayout.CENTER);
		contentPane.add(this.createButtonPane(), BorderLayout.SOUTH);
		getContentPane().add(contentPane, BorderLayout.CENTER);
		this.pack();
		// Widens the packed size by 20 and caps it at the screen size minus a margin; with a
		// 1280-wide screen, a packed width of 1300 becomes 1320 and is capped at 1260.
		int w = this.getWidth() + 20;
		int h = this.getHeight();
		if (w > Toolkit.getDefaultToolkit().getScreenSize().width - 20) {
			w = Toolkit.getDefaultToolkit().getScreenSize().width - 20;
		}
		if (h > Toolkit.getDefaultToolkit().getScreenSize().height - 30) {
			h = Toolkit.getDefaultToolkit().getScreenSize().height - 30;
		}
		this.setBounds(0, 0, w, h);
		this.setResizable(false);

		this.setLocation(	parent.getToolkit().getScreenSize().width / 2 - parent.getWidth() / 2,
				parent.getToolkit().getScreenSize().height / 2	- parent.getHeight() / 2);
		// Centres the window over the parent.
		this.setLocationRelativeTo(parent);
		this.setVisible(true);
	}
		
	
	/**
	 * An IOException ends the scan but keeps the profiles already read; each profile gets only its
	 * file and its first-line name here, and the XML is parsed only on load.
	 */
	private ArrayList<WatermarkModel> getProfiles()
	{
		ArrayList<WatermarkModel> wts = new ArrayList<WatermarkModel>();
		try {
			ArrayList<File> files = new ArrayList<File>();			
			FileManagement.getFilesCurrent(new File(Config.getPath("resource")), files);
			for(File f:files)
			{
				if(Utility.getExtension(f).equalsIgnoreCase("wtm") && f.isFile())
				{					
				WatermarkModel wt = new WatermarkModel();
				wt.setFile(f);			
				String str = FileManagement.getStr(f);
				String[] strs =str.split("\n");
				wt.setName(strs[0]);
				wts.add(wt);
				}
			}
			
		} catch (IOException e) {
			// keep the profiles read so far
		}
		
		return wts;
	}
		
	private JPanel createButtonPane() {
		// Buttons
		JPanel btns = new JPanel();
		JPanel btnsPanel = new JPanel(new GridLayout(1, 2, 5, 5));
		
		btnLoad = new JButton(resourcesFactory.getResource("button.load"));
		btnLoad.setIcon(IconFactory.getIcon("images/reload16.png"));
		btnLoad.addActionListener(actionLoad);
		btnLoad.requestFocus();
		btnLoad.setSelected(true);
		btnsPanel.add(btnLoad);
		
		JButton btnCancel = new JButton(resourcesFactory
				.getResource("button.close"));
		btnCancel.setIcon(IconFactory.getIcon("images/close16.png"));
		btnCancel.addActionListener(actionClose);
		btnsPanel.add(btnCancel);
		btns.add(btnsPanel);
		return btns;
	}



}
