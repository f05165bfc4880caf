package com.garsazo.photostamp.app;

import com.garsazo.photostamp.model.Config;
import com.garsazo.photostamp.support.DbConnection;
import com.garsazo.photostamp.support.FileDrop;
import com.garsazo.photostamp.support.FileManagement;
import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.ResourcesFactory;
import com.garsazo.photostamp.support.SupportException;
import com.garsazo.photostamp.support.Utility;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Main application frame.
 */
public class CCFrame extends JFrame  {

	private MainActionListener mainActionListener;
	private ArrayList<String> extLists = new ArrayList<String>();
	
	/**
	 * The popup opens only for the left button and is shown 20 pixels below the top-left of the
	 * pressed component.
	 */
	public class PopupListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON1) {
				popup.show(e.getComponent(), 0, 20);
			}
		}
	}
	
	public class Popup2Listener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON1) {
				popup2.show(e.getComponent(), 0, 20);
			}
		}
	}
	
	private JPanel drawEastPane(){
		
		JPanel eastPane = new JPanel(new BorderLayout());
		JPanel fileListSelect = new JPanel(new FlowLayout(FlowLayout.LEADING));
		fileListSelect.add(new JLabel("<html><b><font style='font-family:" + resourcesFactory.getFont() + "'>" + resourcesFactory.getResource("watermarkFrame.fileProcess") + "</font></b></html>"));
		JButton mnuAdd = new JButton(resourcesFactory.getResource("button.add"));
		mnuAdd.setIcon(IconFactory.getIcon("images/add16.png"));
		mnuAdd.setToolTipText(resourcesFactory.getResource("tip.addPhoto"));
		mnuAdd.setSize(20, 20);
		mnuAdd.setMargin(new Insets(0, 5, 0, 5));
		mnuAdd.addMouseListener(new PopupListener());
		fileListSelect.add(mnuAdd);
		
		JButton mnuRemove = new JButton(resourcesFactory.getResource("button.remove"));
		mnuRemove.setIcon(IconFactory.getIcon("images/delete16.png"));
		mnuRemove.setToolTipText(resourcesFactory.getResource("tip.removePhoto"));
		mnuRemove.setSize(20, 20);
		mnuRemove.setMargin(new Insets(0, 5, 0, 5));
		mnuRemove.addMouseListener(new Popup2Listener());
		fileListSelect.add(mnuRemove);

		eastPane.add(fileListSelect, BorderLayout.NORTH);
		eastPane.setBorder(new EmptyBorder(10,10,10,10));
		
		new FileDrop(fileList, new FileDrop.Listener() {
			public void filesDropped(java.io.File[] files) {
        		for (int i = 0; i < files.length; i++) {
        			// Folders are expanded through FileManagement.getFiles. Each file it returns
        			// passes the same duplicate and extension checks as a file dropped directly.
        			if (files[i].isDirectory()) {
        				ArrayList<File> subFiles = new ArrayList<File>();
        				FileManagement.getFiles(files[i], subFiles);
        				Iterator<?> it = subFiles.iterator();
        				while (it.hasNext()) {
        					File subFile = (File) it.next();
        					add(subFile);
        				}
        			} else {
        				add(files[i]);
        			}
        		}
              // The selection is cleared after every drop, including drops where nothing was
              // added.
              fileList.setSelectedIndex(-1);
            }   
        	private void add(File aFile){
        		// A file is skipped if it is already listed or if its extension is not in
        		// extLists, so an empty extLists rejects every drop. Accepted files go into both
        		// listModel and selectedFiles, which keeps the two lists in step.
        		if (listModel.contains(aFile) || !extLists.contains(Utility.getExtension(aFile))) {
                } else {
                	listModel.addElement(aFile);
                	selectedFiles.add(aFile);
                }
        	}
        });
		
		fileList.setModel(listModel);
		JScrollPane listScroll = new JScrollPane(fileList);
		JPanel listPane = new JPanel(new BorderLayout());
		
		fileList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		fileList.addMouseListener(new MouseListener() {				
			public void mouseReleased(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					// selectedTab picks the preview for the tab, from 0 (watermark) to 7 (blur).
					// Any other value makes a double-click do nothing.
					switch (selectedTab) {
					case 0:
						watermarkPreview();
						break;
					case 1:
						qrcodePreview();
						break;
					case 2:
						grayScalePreview();
						break;
					case 3:
						stripPreview();
						break;
					case 4:
						thumbnailPreview();
						break;
					case 5:
						fadingPreview();
						break;
					case 6:
						brightnessPreview();
						break;
					case 7:
						blurPreview();
						break;					
					}
				}
			}				
		});
		
		// Register key listener
		fileList.addKeyListener(new KeyListener(){

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_DELETE) {
				    // The Delete key sends the same "REMOVE_SELECTED" command to
				    // mainActionListener, so keyboard removal follows the same path as other
				    // removals.
				    mainActionListener.actionPerformed(new ActionEvent(e, ActionEvent.ACTION_PERFORMED, "REMOVE_SELECTED"));
				}
			}

			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
		});
		
		fileList.addListSelectionListener(new ListSelectionListener(){

			public void valueChanged(ListSelectionEvent e) {
			}
			
		});	
		
		// On an empty model, index 0 is out of range and JList leaves the selection unchanged.
		fileList.setSelectedIndex(0);
		fileList.setVisibleRowCount(5);
		
		listPane.add(listScroll, BorderLayout.CENTER);
		eastPane.add(listPane, BorderLayout.CENTER);
		
		return eastPane;
	}
		
	/**
	 * The first entry is the label "Size", not a number, so any code that parses entries must skip
	 * index 0.
	 */
	private final String[] sizeList = {"Size","6", "8", "9", "10", "11", "12", "14", "18", "20", "24", "26", "28", "30", "32", "36", "48", "56", "60", "72", "96", "108", "120", "144", "160"};	
	@SuppressWarnings("unused")
	private JPanel statusPane;	
	protected JScrollPane scrollPane;
	/** Split pane. */
	protected JSplitPane splitPane;	
	/** Table component. */
	protected JTable templateTable;	
	/** Photo list. */
	protected JList photoList;	
	
	public File selectedFolder;	
	private ResourcesFactory resourcesFactory;	
	/** Files selected for processing. */
	public ArrayList<File> selectedFiles;
	
	public JTextField txtTextMarginTop;
	public JTextField txtTextMarginLeft;
	public JTextField txtTextMarginBottom;
	public JTextField txtTextMarginRight;
	public JTextField txtImageMarginTop;
	public JTextField txtImageMarginLeft;
	public JTextField txtImageMarginBottom;
	public JTextField txtImageMarginRight;
	public JTextField txtQrcodeMarginTop;
	public JTextField txtQrcodeMarginLeft;
	public JTextField txtQrcodeMarginBottom;
	public JTextField txtQrcodeMarginRight;
	//Text to stamp
	public JTextField txtText;
	public JTextField txtQrcode;
	public JTextField txtImage;
	public JTextField txtExportFolder;
	public JToggleButton radTL;
	public JToggleButton radTR;
	public JToggleButton radBL;
	public JToggleButton radBR;
	public JToggleButton radCN;
	public JToggleButton radDL;
	public JToggleButton radImageTL;
	public JToggleButton radImageTR;
	public JToggleButton radImageBL;
	public JToggleButton radImageBR;
	public JToggleButton radImageCN;
	public JToggleButton radImageDL;
	public JToggleButton radQrcodeTL;
	public JToggleButton radQrcodeTR;
	public JToggleButton radQrcodeBL;
	public JToggleButton radQrcodeBR;
	public JToggleButton radQrcodeCN;	
	public ArrayList<String> textAlignments;
	public ArrayList<String> imageAlignments;
	public ArrayList<String> qrcodeAlignments;
	public int textOpacity;
	public int imageOpacity;
	public String thumbBy = "width";
	public String fontFace;
	public int fontStyle;
	public int fontSize;
	public String textEffect;
	public boolean underline;
	public Color fontColor;
	public Color fontBgColor;
	public Color fadeColor;
	public boolean isStripHorizontal;
	public boolean isStripVertical;	
	
	public JList fileList;
	public DefaultListModel listModel;
	
	public int qrcodeSize = 200;
	public int thumbSize = 200;
	public int stripInterval = 2;
	public int fadeStart = 20;
	public int fadeEnd = 90;
	public int selectedTab = 0;
	public int brightness = 0;
	public int contrast = 0;
	public int blur = 0;
	private JCheckBox chkWatermark;
	private JCheckBox chkQrcode;
	private JCheckBox chkGrayscale;
	private JCheckBox chkAddStrip;
	private JCheckBox chkThumbnail;
	private JCheckBox chkFadeout;
	private JCheckBox chkBlur;
	private JCheckBox chkBrightness;	

	/**
	 * Width and height are saved before the quit prompt, so they are stored even when the user
	 * cancels. Database or support errors are only printed and never stop the prompt from showing.
	 */
	private boolean closing(){
		try {
			Connection con = DbConnection.getConnection();
			Config config = new Config();
			config.setCfgName("WINDOW_WIDTH");
			// Sizes are stored as decimal strings, for example a width of 1024 is saved as "1024".
			config.setCfgValue(this.getWidth()+"");
			config.save(con);
			config.setCfgName("WINDOW_HEIGHT");
			config.setCfgValue(this.getHeight()+"");
			config.save(con);
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (SupportException e) {
			e.printStackTrace();
		}
		
        OptionBox optionBox = new OptionBox(this, resourcesFactory, resourcesFactory.getResource("ccFrame.quit"), resourcesFactory.getResource("ccFrame.confirmation"));
        int iAnswer = optionBox.showDialog();
        
        // Only answer 0 goes on to quit. Any other answer returns false and leaves the frame open.
        if (iAnswer == 0) {
			if (!LicenseKeeper.isRegister()){
				String unregImage = "photoxTower.png";
				// "ZH" and "GB" each get their own image, and every other language falls back to
				// the default one.
				if (resourcesFactory.getLang().equals("ZH")){
					unregImage = "photoxTower-chi.png";
				}else if (resourcesFactory.getLang().equals("GB")){
					unregImage = "photoxTower-schi.png";
				}
				UnregisteredBox unregisteredBox = new UnregisteredBox((CCFrame)this, resourcesFactory, IconFactory.getIcon("images/" + unregImage), true);
				unregisteredBox.setVisible(true);
			}
			// Order matters here. The unregistered box is shown first, then the frame is disposed,
			// then the database is shut down, and the process exits last.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			this.dispose();
        	// shut down the database
			try {
				// A fresh connection is opened just to send "Shutdown". Any SQLException is
				// swallowed so that System.exit is still reached.
				Connection connection = DbConnection.getConnection();
				PreparedStatement preStmt = connection.prepareStatement("Shutdown");
				preStmt.executeUpdate();
				preStmt.close();
				connection.close();
			} catch (SQLException e) {
			}
	        // to exit the system completely.
	        System.exit( 0 );
	        return true;
        }else{
        	return false;
        }
	}
	
	/**
	 * The result of closing() is ignored here. When the user cancels, closing() returns without
	 * disposing, so the window stays open.
	 */
	protected WindowListener windowClosing = new WindowAdapter(){
		public void windowClosing(WindowEvent we)
		{
			closing();
		}
	};
	
	protected WindowStateListener listener = new WindowAdapter(){
        public void windowStateChanged(WindowEvent evt)
        {
            int oldState = evt.getOldState();
            int newState = evt.getNewState();
            // These are bit tests on MAXIMIZED_BOTH, so only entering or leaving the maximized
            // state writes WINDOW_STATE. For example, 0 to 6 stores "MAX", 6 to 0 stores
            // "ORIGINAL", and iconifying a maximized window keeps the bit set, so nothing is
            // written.
            if ((oldState & JFrame.MAXIMIZED_BOTH) == 0 &&
                    (newState & JFrame.MAXIMIZED_BOTH) != 0)
                {
					try {
						// Save window state
						Connection con = DbConnection.getConnection();
						Config config = new Config();
						config.setCfgName("WINDOW_STATE");
						config.setCfgValue("MAX");
						config.save(con);
						con.close();
					} catch (SQLException e) {
					} catch (SupportException e) {
					}
                }
            else if ((oldState & JFrame.MAXIMIZED_BOTH) != 0 &&
                     (newState & JFrame.MAXIMIZED_BOTH) == 0)
                {
					try {
						// Save window state
						Connection con = DbConnection.getConnection();
						Config config = new Config();
						config.setCfgName("WINDOW_STATE");
						config.setCfgValue("ORIGINAL");
						config.save(con);
						con.close();
					} catch (SQLException e) {
					} catch (SupportException e) {
					}
                }
        }
    };
	
}
