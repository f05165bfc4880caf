/*
 * Runs the main window of a batch image tool. Files gathered in the east-pane list are either
 * previewed one at a time in a ViewFrame or handed all together to a per-tab task inside an
 * OutputFrame. Each of the nine tabs writes its settings into public fields of this frame and into
 * the two WatermarkModel objects, and previewProcess maps a tab index back to the matching image
 * routine. Menu, popup and Delete-key commands all pass through MainActionListener by
 * action-command string. createShowGUI must run first, because it creates resourcesFactory and
 * reads the stored settings; refresh rebuilds the menus and tabs after a language change, and
 * closing saves the window size before exiting.
 */
package com.garsazo.photostamp.app;
import com.apple.eawt.AboutHandler;
import com.apple.eawt.AppEvent;
import com.apple.eawt.Application;
import com.apple.eawt.QuitHandler;
import com.apple.eawt.QuitResponse;
import com.garsazo.photostamp.model.Config;
import com.garsazo.photostamp.model.WatermarkModel;
import com.garsazo.photostamp.model.Watermarker;
import com.garsazo.photostamp.support.BrowserControl;
import com.garsazo.photostamp.support.DbConnection;
import com.garsazo.photostamp.support.Encryption;
import com.garsazo.photostamp.support.EncyptToPhp;
import com.garsazo.photostamp.support.FileDrop;
import com.garsazo.photostamp.support.FileManagement;
import com.garsazo.photostamp.support.GaussianBlur;
import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.ImageUtil;
import com.garsazo.photostamp.support.MyJButton;
import com.garsazo.photostamp.support.PropertiesReader;
import com.garsazo.photostamp.support.RbmKey;
import com.garsazo.photostamp.support.ResourcesFactory;
import com.garsazo.photostamp.support.SelectedFileFilter;
import com.garsazo.photostamp.support.StarterWindow;
import com.garsazo.photostamp.support.SupportException;
import com.garsazo.photostamp.support.UrlExplorer;
import com.garsazo.photostamp.support.Utility;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.prefs.Preferences;
import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import net.java.balloontip.BalloonTip;

/**
 * Main application frame.
 */
public class CCFrame extends JFrame {
	/**
	 * Created only inside the Runnable that createShowGUI queues, so it is null until that
	 * Runnable has run. Every draw method, the menu factory and every command handler in this
	 * class read it, so all of them must run after that point.
	 */
	ResourcesFactory resourcesFactory;
	private static final long serialVersionUID = 7191763697128775221L;
	/**
	 * Public constant. The same literal is written out again in the UPDATE branch, both as an
	 * argument to the upgrader process and as the Preferences key checked afterwards, so changing
	 * one without the others would separate them.
	 */
	public static final String updKey = "U7191763697128775221";
	/**
	 * Settings behind the watermark tab. drawWatermarkPane reads its fields to set up the
	 * controls, and each control listener writes its change straight back, so the margins and
	 * alignment flags read at save and preview time are the model's current values. SAVE_PROFILE
	 * hands this same object to WatermarkSaveFrame.
	 */
	public WatermarkModel watermark = new WatermarkModel();
	/**
	 * Settings behind the QR code tab; only its text, image-alignment and image-margin fields are
	 * used here. init sets its bottom-right image alignment to true before drawQrcodePane reads
	 * the flags, so that corner starts selected the first time.
	 */
	public WatermarkModel qrcodemark = new WatermarkModel();
	/**
	 * Passed as it stands to WatermarkSaveFrame by the SAVE_PROFILE command.
	 */
	public File file;
	public JLabel labProfileName = new JLabel();
	/**
	 * Static output folder loaded from the config table at startup. Every tab seeds its read-only
	 * output field from it, and an empty string means no folder is set, in which case the tab
	 * falls back to the user's home directory. The FOLDER command copies it into the fields again
	 * after FolderFrame reports an update.
	 */
	public static String DESTINATION_FOLDER = "";
	/**
	 * Static starting directory for the add-file, add-folder and watermark-image choosers, loaded
	 * from the config table in createShowGUI; an empty value leaves the chooser to pick its own
	 * start.
	 */
	public static String SOURCE_FOLDER = "";

	/**
	 * Lower-case extensions, without the dot, that the add-file filter, the add-folder scan and
	 * drag and drop accept. init appends the same nine entries on every call, so after a refresh
	 * the list holds repeats; contains() answers the same either way.
	 */
	private ArrayList<String> extLists = new ArrayList<String>();

	/**
	 * Reassigned by MenuBarFactory each time a menu bar is built. The tab change listeners enable
	 * them only while the watermark tab, index 0, is selected, so profile save and load apply only
	 * to the watermark settings.
	 */
	private JMenuItem menuSaveItem, menuLoadItem;
	
	/**
	 * Menu shown by the Add button with the add-file and add-folder commands; built in
	 * createShowGUI and rebuilt by CHANGE_LANG so its captions follow the language.
	 */
	private JPopupMenu popup;
	/**
	 * Menu shown by the Remove button, holding the remove-selected and remove-all commands; built
	 * and rebuilt together with popup.
	 */
	private JPopupMenu popup2;
	/**
	 * Copy, cut, paste and select-all menu for the text fields; updatePopupMenu builds a fresh one
	 * before every showing.
	 */
	private JPopupMenu popupRightClick;

	/**
	 * Single dispatcher for menu, popup and Delete-key commands; init creates a new one on every
	 * call.
	 */
	private MainActionListener mainActionListener;

	/**
	 * Output-folder fields, one per tab, named by tab letter. Each draw method replaces its field
	 * with a new one, so these first instances only matter until the tabs are drawn; the save
	 * methods and the FOLDER command always use whichever instance is current.
	 */
	JTextField txtExportFolderW = new JTextField(20);
	JTextField txtExportFolderG = new JTextField(20);
	JTextField txtExportFolderS = new JTextField(20);
	JTextField txtExportFolderT = new JTextField(20);
	JTextField txtExportFolderF = new JTextField(20);
	JTextField txtExportFolderB = new JTextField(20);
	JTextField txtExportFolderL = new JTextField(20);
	JTextField txtExportFolderM = new JTextField(20);
	JTextField txtExportFolderQ = new JTextField(20);
	/**
	 * Open-folder-afterwards boxes per tab. The letter matches the draw method that creates the
	 * box: W watermark, G greyscale, S strip, T thumbnail, F fade-out, B brightness, L blur, M
	 * multi, Q QR code. Each save method opens its folder only when the box is ticked and the
	 * OutputFrame reports an update.
	 */
	JCheckBox chkOutputW;
	JCheckBox chkOutputG;
	JCheckBox chkOutputS;
	JCheckBox chkOutputT;
	JCheckBox chkOutputF;
	JCheckBox chkOutputB;
	JCheckBox chkOutputL;
	JCheckBox chkOutputM;
	JCheckBox chkOutputQ;
	/**
	 * Keep-EXIF boxes per tab, same letters; the draw methods create them ticked, and they are
	 * read only when a task is built.
	 */
	JCheckBox chkExifW;
	JCheckBox chkExifG;
	JCheckBox chkExifS;
	JCheckBox chkExifT;
	JCheckBox chkExifF;
	JCheckBox chkExifB;
	JCheckBox chkExifL;
	JCheckBox chkExifM;
	JCheckBox chkExifQ;
	/**
	 * Thumbnail size spinner. The by-width, by-height and by-percent radio buttons replace its
	 * model to change both the value and the allowed range.
	 */
	JSpinner spinSize;
	/**
	 * QR code width spinner with range 1 to 1000; its listener copies each new value into
	 * qrcodeSize.
	 */
	JSpinner spinQrcodeWidth;

	/**
	 * Clipboard handler for the right-click menu, created in init; every command it handles acts
	 * on rightClickTarget.
	 */
	ActionListener actionRightClickMenu;

	/**
	 * Text field that last opened the right-click menu. PopupRightListener stores it right after
	 * the menu is shown, and the clipboard handler reads it when a menu item fires.
	 */
	private JTextField rightClickTarget;

	/**
	 * Static time in milliseconds of the last window activation, written by CCWindowListener.
	 */
	static long windowsActivatedTS = 0;

	  /**
	   * Dispatches every command by comparing the action command with fixed strings, so the
	   * strings set in MenuBarFactory, the popups and the Delete-key handler must match these
	   * exactly. Most branches wrap their work in a Runnable for SwingUtilities.invokeLater, so
	   * the dialog opens after the current event returns; the two list edits, the home page and
	   * the quick-start screen run at once. Exceptions thrown directly in this method are printed,
	   * while those inside a queued Runnable are not caught here.
	   */
	  private class MainActionListener implements ActionListener {
			
				@Override
				public void actionPerformed(ActionEvent actionevent) {
					
					// A null action command makes the first equals call throw; the outer catch
					// prints the exception and nothing else happens.
					String cmd = actionevent.getActionCommand();
					try {

						if (cmd.equals("PASSWORD")) {	
							
							// isUpdated is read straight after createShowGUI returns. An empty new
							// password gets the cleared message, any other password the updated
							// message, and no message appears when the frame reports no update.
							Runnable doRun = new Runnable() {
					            @Override
						        public void run() {
									MainPasswordEditFrame mainPasswordEditFrame = new MainPasswordEditFrame(CCFrame.this, resourcesFactory);
								    mainPasswordEditFrame.createShowGUI();
									if (mainPasswordEditFrame.isUpdated()) { 
									   if (mainPasswordEditFrame.txtNewPwd.getPassword().length == 0) {
								           String messages[]              = new String[1];
						  	               messages[0]                    = resourcesFactory.getResource("documentFrame.pwdClear");	
									       AlertBox ab                    = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("ccFrame.setPassword"), resourcesFactory.getResource("ccFrame.setPassword"), messages, null, IconFactory.getIcon("images/info32.png"));
									       ab.setVisible(true);
									   } else {
								           String messages[]              = new String[1];
								           messages[0]                    = resourcesFactory.getResource("documentFrame.pwdUpdated");
								           AlertBox ab                    = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("ccFrame.setPassword"), resourcesFactory.getResource("ccFrame.setPassword"), messages, null, IconFactory.getIcon("images/info32.png"));
								           ab.setVisible(true);
									   }
									}  
						        }
						    };
						    SwingUtilities.invokeLater(doRun);  							    			
						} else if (cmd.equals("WORDING")) {
							
							Runnable doRun = new Runnable() {
					            @Override
						        public void run() {  
									// open wording frame
					        	    WordingFrame wordingFrame = new WordingFrame(CCFrame.this, resourcesFactory);
								    wordingFrame.createShowGUI();									
						        }
						    };
						    SwingUtilities.invokeLater(doRun);
							
						} else if (cmd.equals("REMOVE_SELECTED")) {
							// Indices are walked from the highest down so each removal leaves the
							// smaller indices valid. With [a,b,c,d] and {1,3} selected, 3 goes
							// first giving [a,b,c], then 1 giving [a,c]; walking upward would
							// remove b first and then find index 3 past the end, leaving d behind.
							// The same index is removed from selectedFiles to keep it in the same
							// order as listModel.
							int[] index = fileList.getSelectedIndices();
							for (int i = index.length -1; i >=0; i--) {
								// Skips an index the model no longer holds instead of letting
								// removeElementAt throw.
								if (index[i] < listModel.size()) {
									// remove these files
									listModel.removeElementAt(index[i]);
									selectedFiles.remove(index[i]);
								}
							}	
							return;
						
						} else if (cmd.equals("REMOVE_ALL")) {	
							// Clears both lists together so the tasks, which read selectedFiles,
							// and the previews, which read listModel, keep seeing the same files.
							listModel.removeAllElements();
							selectedFiles.clear();
							
						} else if (cmd.equals("ADD_FILE")) {
							
							Runnable doRun = new Runnable() {
					            @Override
							    public void run() {
						            // The dialog lists only files whose extension is in extLists,
						            // starts in SOURCE_FOLDER, allows several files at once and
						            // uses the localised title and Add caption.
						            JFileChooser chooser = new JFileChooser();
						            SelectedFileFilter filter = new SelectedFileFilter(extLists, "*.bmp/*.jpg/*.png/*.pnm/*.raw/*.tif/*.wbmp");
						            chooser.setFileFilter(filter);
						            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
					                chooser.setCurrentDirectory(new File(SOURCE_FOLDER));
						            chooser.setMultiSelectionEnabled(true);
						            chooser.setDialogTitle(resourcesFactory.getResource("ccFrame.addFile"));
				                    chooser.setApproveButtonText(resourcesFactory.getResource("button.add"));
						            int status = chooser.showOpenDialog(CCFrame.this);
						            if (status == JFileChooser.APPROVE_OPTION) {
						        	    File[] files = chooser.getSelectedFiles();
						        	    for (int i = 0; i < files.length; i++) {
						        		    // File.equals compares paths, so a file already listed
						        		    // is skipped; every new file goes into listModel and
						        		    // selectedFiles together, so both gain it at the same
						        		    // position.
						        		    if (!listModel.contains(files[i])) {
						        		    	listModel.addElement(files[i]);
						        		    	selectedFiles.add(files[i]);				        			
						        		    }	        		
						        	    }
										// Clearing the selection leaves the previews to fall back
										// to the first file the next time they run.
										fileList.setSelectedIndex(-1);
									} else {
			                            return;
						            }
							    }
							};
							SwingUtilities.invokeLater(doRun);
														
						} else if (cmd.equals("ADD_FOLDER")) {
							
							Runnable doRun = new Runnable() {
					            @Override
                                public void run() {
					                JFileChooser chooser = new JFileChooser();
						            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
						            chooser.setCurrentDirectory(new File(SOURCE_FOLDER));
						            chooser.setMultiSelectionEnabled(false);
						            chooser.setDialogTitle(resourcesFactory.getResource("ccFrame.addFolder"));
				                    chooser.setApproveButtonText(resourcesFactory.getResource("button.add"));
						            int status = chooser.showOpenDialog(CCFrame.this);
						            if (status == JFileChooser.APPROVE_OPTION) {
						        	    // Copies the chosen directory's absolute path and collects
						        	    // the files FileManagement.getFiles finds under it. Only
						        	    // files whose extension is in extLists and which are not
						        	    // listed yet are added, to both lists in the same order; a
						        	    // cancelled dialog changes nothing.
						        	    File folder = new File(chooser.getSelectedFile().getAbsolutePath());
						        	    ArrayList<File> al = new ArrayList<File>();
						        	    FileManagement.getFiles(folder, al);
				   		    		    Iterator<File> iter = al.iterator();
				   		    		    while (iter.hasNext()) {
				   		    		    	File file = iter.next();
				   		    		    	if(extLists.contains(Utility.getExtension(file)) && !listModel.contains(file)) {
					      		        	    listModel.addElement(file);
					      		        	    selectedFiles.add(file);				        			
				   		    		    	}	        		
				   		    		    }
										fileList.setSelectedIndex(-1);
					                } else {
							            return;
					                }
                                }
						    };
						    SwingUtilities.invokeLater(doRun);
							
				        } else if (cmd.equals("FOLDER")) {	
							Runnable doRun = new Runnable() {
					            @Override
                                public void run() {
				    	            // After FolderFrame reports an update, the current
				    	            // DESTINATION_FOLDER is copied into the main export field and
				    	            // into all nine tab fields, replacing any folder picked
				    	            // earlier on a single tab; a confirmation box is shown first.
				    	            FolderFrame folderFrame = new FolderFrame(CCFrame.this, resourcesFactory);
				    	            folderFrame.createShowGUI();
				    	            if (folderFrame.isUpdated()) {
				               	        String messages[]              = new String[1];
				           	            messages[0]                    = resourcesFactory.getResource("folderFrame.settingsSaved");	
			                            AlertBox ab                    = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("folderFrame.setFolder"), resourcesFactory.getResource("folderFrame.setFolder"), messages, null, IconFactory.getIcon("images/info32.png"));
			                            ab.setVisible(true);
			                            txtExportFolder.setText(DESTINATION_FOLDER);
			                            // the output folder of every tab
			                            for (JTextField field : new JTextField[] { txtExportFolderW, txtExportFolderQ, txtExportFolderG, txtExportFolderS,
			                            		txtExportFolderT, txtExportFolderF, txtExportFolderB, txtExportFolderL, txtExportFolderM }) {
			                            	field.setText(DESTINATION_FOLDER);
			                            }
				                    }
                                }
				            };
				            SwingUtilities.invokeLater(doRun);
				    	
						} else if (cmd.equals("SAVE_PROFILE")) {
							
							Runnable doRun = new Runnable() {
					            @Override
                                public void run() {
									// save profile
					                WatermarkSaveFrame saveFrame = new WatermarkSaveFrame(CCFrame.this, resourcesFactory, watermark, file);
								    saveFrame.createShowGUI();									
                                }
						    };
						    SwingUtilities.invokeLater(doRun);				    	
						
						} else if (cmd.equals("LOAD_PROFILE")) {
							
							Runnable doRun = new Runnable() {
					            @Override
                                public void run() {
									// load profile
									WatermarkLoadFrame loadFrame = new WatermarkLoadFrame(CCFrame.this, resourcesFactory);
								    loadFrame.createShowGUI();									
                                }
						    };
						    SwingUtilities.invokeLater(doRun);
						    				    	
						} else if (cmd.equals("ABOUT")) {
							
							Runnable doRun = new Runnable() {
					            @Override
                                public void run() {
			    			        // Builds the About box directly. On macOS the same box is
			    			        // reached through the AboutHandler set in createShowGUI, and
			    			        // MenuBarFactory leaves this item out there.
			    			        AboutBox ab = new AboutBox(CCFrame.this, resourcesFactory, IconFactory.getIcon("images/prog.gif"));
				    			    ab.setVisible(true);
				                }
						    };
						    SwingUtilities.invokeLater(doRun);
						    			    			
						} else if (cmd.equals("HELP")) {
							Runnable doRun = new Runnable() {
					            @Override
                                public void run() {
									// The help file defaults to the English compiled-help file; on
									// macOS a PDF replaces it, and on other platforms the zh and
									// gb languages pick their own compiled-help files. Language
									// codes are compared ignoring case.
									File helpFile = new File(Config.getPath("hlp"), "photox.chm");
									if (Utility.isMac()) {
										helpFile = new File(Config.getPath("hlp"), "PhotoX-Help-File.pdf");
									} else {
										if (resourcesFactory.getLang().equalsIgnoreCase("zh")) {
											helpFile = new File(Config.getPath("hlp"), "photox-chi.chm");
										} else if (resourcesFactory.getLang().equalsIgnoreCase("gb")) {
											helpFile = new File(Config.getPath("hlp"), "photox-schi.chm");
										}
									}
								    
			                        // A local file is opened only if it exists and Desktop is
			                        // supported. A missing file falls through to a
			                        // language-specific help page in the browser instead, while an
			                        // existing file on a platform without Desktop support leads to
			                        // nothing at all.
			                        if (helpFile.exists()) {
			                        	if (Desktop.isDesktopSupported()) {
			                                Desktop desktop = null;
			                                try {
					                    	    desktop = Desktop.getDesktop();
			                                    desktop.open(helpFile);
				                            } catch (IOException e) {
					                    	    e.printStackTrace();
				                            }
			            	            }
						            } else {
						            	if (resourcesFactory.getLang().equalsIgnoreCase("zh")) {
						                    BrowserControl.displayURL("http://www.vendor-site.example/chi/photox-%E9%81%B8%E5%8F%96%E7%9B%B8%E7%89%87%E6%AA%94%E6%A1%88.php");
						            	} else if (resourcesFactory.getLang().equalsIgnoreCase("gb")) {
						                    BrowserControl.displayURL("http://www.vendor-site.example/s_chi/photox-%E9%80%89%E5%8F%96%E7%9B%B8%E7%89%87%E6%A1%A3%E6%A1%88.php");
						            	} else {
						                    BrowserControl.displayURL("http://www.vendor-site.example/eng/photox-select-photo.php");
						            	}
						            }
								}
						    };
						    SwingUtilities.invokeLater(doRun);
						
						} else if (cmd.equals("ONLINE_DOC")) {
							Runnable doRun = new Runnable() {
					            @Override
                                public void run() {
		                            BrowserControl.displayURL("http://www.vendor-site.example/photox/doc/");
				                }
						    };
						    SwingUtilities.invokeLater(doRun);				    			
						} else if (cmd.equals("ORDER")) {		
							Runnable doRun = new Runnable() {
					            @Override
                                public void run() {
				                    // Opens the ordering page through LicenseKeeper; the second
				                    // argument is menubar here and statusbar from the status
				                    // banner link.
				                    LicenseKeeper.goOrder("software", "menubar", "inhouse");
				                }
						    };
						    SwingUtilities.invokeLater(doRun);
						} else if (cmd.equals("CONTACT")) {	
							Runnable doRun = new Runnable() {
					            @Override
                                public void run() {
				                    ContactBox cb = new ContactBox(CCFrame.this, resourcesFactory);
				                    cb.setVisible(true);
				                }
						    };
						    SwingUtilities.invokeLater(doRun);
						} else if (cmd.equals("UPDATE")) {	
							Runnable doRun = new Runnable() {
					            @Override
                                public void run() {
									// Asks the update service for the latest version and acts on
									// one of three kinds of reply. The request sends the command
									// CHECK, this product code and the stored license id. The
									// cursor stays on WAIT until a branch resets it, so each exit
									// path below sets it back itself.
									String product   = "PHX";
									try {
										
								        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
								        // Check latest version
								        HashMap<String, String> dataPool = new HashMap<String, String>();
										dataPool.put("cmd",           "CHECK"                                 );
										dataPool.put("product",       product                                 );
										dataPool.put("license_id",    PropertiesReader.getProperty("LICENSE_ID"));
                                        // The reply is one string: CHARGEBACK, a string starting
                                        // with EXPIRE_REGISTRATION, or otherwise a dotted version
                                        // number.
                                        String newVersion = UrlExplorer.get("www.vendor-site.example/upgrade/get.php", dataPool);
								        // This reply replaces license.properties with an empty
								        // file and ends the check without showing any message; an
								        // IOException while doing so is only printed.
								        if (newVersion.equalsIgnoreCase("CHARGEBACK")) {
								        	// reset license.properties to an empty file
								        	try {
									            File licenseFile = new File(Config.getPath("license.properties"));
			  	                                if (licenseFile.exists()) { licenseFile.delete(); }
								        	    licenseFile.createNewFile();
								            } catch (IOException e) {
								            	e.printStackTrace();
								            }
								        	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								        	return;
								        } else if (newVersion.startsWith("EXPIRE_REGISTRATION")) {
								        	// Show expire message
								            try {
								            	// Maps the interface language to the folder name
								            	// used in the order page path: en to eng, zh to chi,
								            	// gb to s_chi, and anything else to eng.
								            	String lang = resourcesFactory.getLang();
								            	if (lang.equalsIgnoreCase("en")) {
								            		lang = "eng";
								            	} else if (lang.equalsIgnoreCase("zh")) {
								            		lang = "chi";
								            	} else if (lang.equalsIgnoreCase("gb")) {
								            		lang = "s_chi";
								            	} else {
								            		lang = "eng";
								            	}

								                // The stored license id is encrypted with
								                // EncyptToPhp before it goes into the query string;
								                // the variable is final so the button listener below
								                // can use it.
								                final String url = "https://www.vendor-site.example/" + lang + "/order-upgrade.php?id=" + new EncyptToPhp().encrypt(PropertiesReader.getProperty("LICENSE_ID"));
									  	        ActionListener al = new ActionListener() {
									  	            public void actionPerformed(ActionEvent e) {
												        BrowserControl.displayURL(url);
										            }
										        };
									            String messages[]        = new String[2];
									            messages[0]              = resourcesFactory.getResource("ccFrame.expireLicenseMesgUpdate1");	
									            // The second line joins the release date and the
									            // expiry date, the latter being the reply with the
									            // LicenseKeeper.EXPIRE_REGISTRATION text removed,
									            // each formatted by Utility.strPretendDate and
									            // framed by localised text.
									            messages[1]              = resourcesFactory.getResource("ccFrame.expireLicenseMesgUpdate2") + Utility.strPretendDate(RbmKey.releaseDate) + "\n"
  	                                                                   + resourcesFactory.getResource("ccFrame.expireLicenseMesgUpdate3") + Utility.strPretendDate(Utility.strReplace(newVersion, LicenseKeeper.EXPIRE_REGISTRATION, ""))
  	                                                                   + resourcesFactory.getResource("ccFrame.expireLicenseMesgUpdate4");
								                // This AlertBox overload adds a purchase button with
								                // its own icon, whose listener opens the order page
								                // built above.
								                AlertBox ab              = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("ccFrame.expireLicenseUpdate"), resourcesFactory.getResource("ccFrame.expireLicenseUpdate"), messages, null, IconFactory.getIcon("images/info32.png"), "Purchase Upgrade", IconFactory.getIcon("images/purchase_upgrade.png"), al);
								                ab.setVisible(true); 
								            } catch (Exception ex) {
								            	ex.printStackTrace();
								            }
								            
								            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								        	return;
								        }
								        // compare version
								        int curVersionInt        = 0;
								        // Version strings are compared as integers after removing
								        // the dots and, for the current one, everything from the
								        // first hyphen on. For a current version of 2.1.3-b and a
								        // reply of 2.2.0, 213 is compared with 220 and an update
								        // is offered. A current version of CONSOLE counts as 0, so
								        // any numeric reply is newer.
								        String curVersion        = RbmKey.version;								        
								        if (!RbmKey.version.equalsIgnoreCase("CONSOLE")) {
		                                    // A version without a hyphen makes indexOf return -1
		                                    // and substring throw; the outer catch then shows the
		                                    // latest-version message.
		                                    curVersion           = RbmKey.version.substring(0, RbmKey.version.indexOf("-"));
		                                    curVersionInt        = Integer.parseInt(Utility.strReplaceAll(curVersion, ".", ""));
								        }
								        // A reply that is not just digits and dots fails here and
								        // lands in the same catch, which also shows the
								        // latest-version message.
								        int newVersionInt        = Integer.parseInt(Utility.strReplaceAll(newVersion, ".", ""));
                                        // Customised builds never get the update offer, whatever
                                        // the two numbers are; an equal or lower reply shows the
                                        // latest-version message.
                                        if (!Config.isCustomized() && (newVersionInt > curVersionInt) ) {
								        	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								        	UpdateFrame uf = new UpdateFrame(CCFrame.this, resourcesFactory, curVersion, newVersion);
								            uf.createShowGUI(); 
								            if (uf.isUpdated()) {
										  	    // Preferences.userRoot is read after the upgrader
										  	    // starts, to learn whether it has launched.
										  	    Preferences p = Preferences.userRoot();
										  	    if (!Utility.isMac()) {
							                        // On Windows the upgrader runs under the bundled
							                        // javaw with paths relative to the working
							                        // directory; on macOS it runs under java from the
							                        // application's Contents folder and also receives
							                        // the application root. Both get the product code, a
							                        // config file name, a key and the first four
							                        // characters of the release date.
							                        ProcessBuilder pb = new ProcessBuilder("..\\jre\\bin\\javaw.exe", "-jar", ".\\upgrade.jar", product, "PhotoX.cfg", "U7191763697128775221", RbmKey.releaseDate.substring(0, 4));
							                        pb.start();
										  	    } else { // mac
									  	            ProcessBuilder pb = new ProcessBuilder("java", "-jar", Config.getMacRootContentsJava() + File.separator + "upgrade.jar", product, "PhotoX.cfg", "U7191763697128775221", RbmKey.releaseDate.substring(0, 4), Config.getMacRoot());
										  	        pb.start();
										  	    }
										  	    // A marker that has not appeared after 1.5 seconds
										  	    // counts as a failed start; the preference is read
										  	    // only once.
										  	    Thread.sleep(1500);
										  	    // the upgrader marks this preference once it has started
										  	    if (p.get("U7191763697128775221", "").equalsIgnoreCase("init")) {
										  		    // The marker is set back to false so a later check
										  		    // does not see this run's init; after two more
										  		    // seconds the frame is disposed, the database is
										  		    // shut down and the process ends.
										  		    p.put("U7191763697128775221", "false");
										  		    Thread.sleep(2000);
										  		    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); 
									  	            dispose();
									  	            try {
										  	            // Sends the Shutdown statement before exiting, as
										  	            // closing() does; an SQLException is ignored so
										  	            // System.exit still runs.
										  	            Connection _dbConn = DbConnection.getConnection();
			                                            PreparedStatement prepare = _dbConn.prepareStatement("Shutdown");
			                                            prepare.executeUpdate();
			                                            prepare.close();
		                                                _dbConn.close();
									  	            } catch (SQLException e) {
									  	            }
									  	            System.exit(0);
		                                            return;
			                                    }		
								  		        // Reached only when the marker was not init: the
								  		        // upgrader is treated as not started, the user is
								  		        // told, and the application keeps running.
								  		        String[] messages         = new String[1];
									  	        messages[0]               = resourcesFactory.getResource("ccFrame.updateCannotInit");	
									  	        AlertBox ab               = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("updateFrame.update"), resourcesFactory.getResource("ccFrame.updateFail"), messages, null, IconFactory.getIcon("images/info32.png"));
								  	            ab.setVisible(true);
								  	            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
											} 
								        } else {
								    	    String[] messages         = new String[1];
								            messages[0]               = resourcesFactory.getResource("updateFrame.isLatest");	
								            AlertBox ab               = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("updateFrame.update"), resourcesFactory.getResource("updateFrame.update"), messages, null, IconFactory.getIcon("images/info32.png"));
								    	    ab.setVisible(true);
								    	    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								        }
								    } catch (Exception e)
								    {   
									    // Any failure in the check, including the parse failures
									    // above and a failed network call, is shown as the
									    // latest-version message after the trace is printed.
									    e.printStackTrace();
									    String[] messages         = new String[1];
							            messages[0]               = resourcesFactory.getResource("updateFrame.isLatest");	
							            AlertBox ab               = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("updateFrame.update"), resourcesFactory.getResource("updateFrame.update"), messages, null, IconFactory.getIcon("images/info32.png"));
							    	    ab.setVisible(true);
							    	    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								    }								
                                }
						    };
						    SwingUtilities.invokeLater(doRun);
				    	} else if (cmd.equals("REGISTER")) {	
							Runnable doRun = new Runnable() {
					            @Override
                                public void run() {
				                    // doRegister returns false for every failure, and getErrorType
				                    // then says which one: connection error, double registration,
				                    // fake key, an expiry matched by prefix, a cancel, or
				                    // something else; the last two show nothing.
				                    LicenseKeeper lk = new LicenseKeeper(CCFrame.this, resourcesFactory);
                                    if (!lk.doRegister()) {
								    	if (lk.getErrorType().equalsIgnoreCase(LicenseKeeper.CONNECTION_ERROR)) {
								    		// Show connection error
								    		String[] messages            = new String[2];
								            messages[0]                  = resourcesFactory.getResource("ccFrame.connectionFailMesg1");	
								            messages[1]                  = resourcesFactory.getResource("ccFrame.connectionFailMesg2");	
								            AlertBox ab                  = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("ccFrame.connectionFail"), resourcesFactory.getResource("ccFrame.connectionFail"), messages, null, IconFactory.getIcon("images/info32.png"));
								    	    ab.setVisible(true);
										} else if (lk.getErrorType().equalsIgnoreCase(LicenseKeeper.DOUBLE_REGISTRATION)) {
											// Show cannot double registration
											ActionListener al = new ActionListener() {
									  	        // For a double registration the listener handed to
									  	        // the alert disposes the frame and ends the process.
									  	        public void actionPerformed(ActionEvent e) {
											        CCFrame.this.dispose();
	                	                            System.exit(0);
										        }
										    };
										    String[] messages            = new String[2];
								            messages[0]                  = resourcesFactory.getResource("ccFrame.doubleRegistrationFailMesg1");	
								            messages[1]                  = resourcesFactory.getResource("ccFrame.doubleRegistrationFailMesg2");	
								            AlertBox ab                  = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("ccFrame.doubleRegistrationFail"), resourcesFactory.getResource("ccFrame.doubleRegistrationFail"), messages, al, IconFactory.getIcon("images/info32.png"));
								    	    ab.setVisible(true);  											
										} else if (lk.getErrorType().equalsIgnoreCase(LicenseKeeper.FAKE_REGISTRATION)) {
											// Show Invalid license key
										    String[] messages            = new String[1];
								            messages[0]                  = resourcesFactory.getResource("ccFrame.invalidLicenseMesg1");	
								            AlertBox ab                  = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("ccFrame.invalidLicense"), resourcesFactory.getResource("ccFrame.invalidLicense"), messages, null, IconFactory.getIcon("images/info32.png"));
								    	    ab.setVisible(true);  
										} else if (lk.getErrorType().startsWith(LicenseKeeper.EXPIRE_REGISTRATION)) {
											// Show expire message
										    try {
										    	String lang = resourcesFactory.getLang();
										    	if (lang.equalsIgnoreCase("en")) {
										    		lang = "eng";
										    	} else if (lang.equalsIgnoreCase("zh")) {
										    		lang = "chi";
										    	} else if (lang.equalsIgnoreCase("gb")) {
										    		lang = "s_chi";
										    	} else {
										    		lang = "eng";
										    	}
										    	// Here the order link carries the license id just
										    	// entered, taken from the LicenseKeeper, rather than
										    	// the stored id the UPDATE branch uses.
										    	final String url = "https://www.vendor-site.example/" + lang + "/order-upgrade.php?id=" + new EncyptToPhp().encrypt(lk.getInputLicenseId());
									  	        ActionListener al = new ActionListener() {
									  	            public void actionPerformed(ActionEvent e) {
												        BrowserControl.displayURL(url);
										            }
										        };
									            String messages[] = new String[2];
									            messages[0]       = resourcesFactory.getResource("ccFrame.expireLicenseMesg1");	
									            messages[1]       = resourcesFactory.getResource("ccFrame.expireLicenseMesg2") + Utility.strPretendDate(RbmKey.releaseDate) + "\n"
  	                                                            + resourcesFactory.getResource("ccFrame.expireLicenseMesg3") + Utility.strPretendDate(Utility.strReplace(lk.getErrorType(), LicenseKeeper.EXPIRE_REGISTRATION, ""))
  	                                                            + resourcesFactory.getResource("ccFrame.expireLicenseMesg4");
								                AlertBox ab       = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("ccFrame.expireLicense"), resourcesFactory.getResource("ccFrame.expireLicense"), messages, null, IconFactory.getIcon("images/info32.png"), "Purchase Upgrade", IconFactory.getIcon("images/purchase_upgrade.png"), al);
								                ab.setVisible(true); 
								            } catch (Exception e) {	
								            }
										} else if (lk.getErrorType().equalsIgnoreCase(LicenseKeeper.CANCEL)) {
											// Do nothing, just a cancel
										} else {
											// Do nothing	
										}
							        } else {		
							    	    // Registration is done, add menu bar
							    	    MainLauncher.isRegistered = true;
							    	    // isRegistered is set first because MenuBarFactory reads
							    	    // it: the new bar drops Register and the order menu and
							    	    // adds Update and Contact Us. The title then loses the
							    	    // trial prefix, which must match the text added in
							    	    // createShowGUI, and the status banner is removed before
							    	    // the frame is packed and repainted.
							    	    CCFrame.this.setJMenuBar(new MenuBarFactory().getMenuBar(mainActionListener));
							    	    String ss = CCFrame.this.getTitle();
							            CCFrame.this.setTitle(Utility.strReplace(ss, "***Trial Version*** ", ""));
							            CCFrame.this.getContentPane().remove(statusPane);
							            CCFrame.this.pack();
							            CCFrame.this.validate();
                                        CCFrame.this.repaint();
								    
                                        String[] messages               = new String[1];
							            messages[0]                     = resourcesFactory.getResource("ccFrame.registrationCompleteMesg1");	
							            AlertBox ab                     = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("ccFrame.registrationComplete"), resourcesFactory.getResource("ccFrame.registrationComplete"), messages, null, IconFactory.getIcon("images/info32.png"));
							    	    ab.setVisible(true);
							    	}
							    }
						    };
						    SwingUtilities.invokeLater(doRun);
						    
				    	    // Change language
						} else if (cmd.indexOf("CHANGE_LANG") >= 0) {		
							// The command carries the language code after a hyphen, for example
							// CHANGE_LANG-ZH gives ZH, and the event source is the radio menu item
							// that was clicked.
							final String lang                     = cmd;
                            final JRadioButtonMenuItem item       = (JRadioButtonMenuItem) actionevent.getSource();							
							Runnable doRun = new Runnable() {
								@Override
								public void run() {	
                                    String[] ss                   = lang.split("-");
									// Clicking the item of the current language has just unchecked
									// it, since the items are not in a ButtonGroup, so it is
									// checked again and nothing else changes.
									if (resourcesFactory.getLang().equalsIgnoreCase(ss[1])) {
										item.setSelected(true);
										return;
									}  else {
										// The new code, such as ZH, is set on resourcesFactory and
										// saved as the LANG config value; database errors are
										// ignored and the switch goes ahead.
										resourcesFactory.setLang(ss[1]);
										try {
										    // save in Config
											Connection _dbConn    = DbConnection.getConnection();
											Config config         = new Config();
											config.setCfgName("LANG");
											config.setCfgValue(ss[1]);
											config.save(_dbConn);
											_dbConn.close();
										} catch (SQLException e) {
										} catch (SupportException se) {
										}
				       				    // Both popups are rebuilt because their captions were
				       				    // fetched in the old language. PopupListener and
				       				    // Popup2Listener read these fields each time they show a
				       				    // menu, so the new menus take effect without registering
				       				    // the listeners again.
				       				    popup                  = new JPopupMenu();
									    JMenuItem menuItem     = new JMenuItem(resourcesFactory.getResource("ccFrame.addFile"));
			        		            menuItem.setActionCommand("ADD_FILE");
			        		            menuItem.addActionListener(mainActionListener);
			        		            popup.add(menuItem);
									    menuItem               = new JMenuItem(resourcesFactory.getResource("ccFrame.addFolder"));
			        		            menuItem.setActionCommand("ADD_FOLDER");
			        		            menuItem.addActionListener(mainActionListener);
			        		            popup.add(menuItem);

			        		            popup2                 = new JPopupMenu();
									    menuItem               = new JMenuItem(resourcesFactory.getResource("ccFrame.removeSelected"));
			        		            menuItem.setActionCommand("REMOVE_SELECTED");
			        		            menuItem.addActionListener(mainActionListener);
			        		            popup2.add(menuItem);
			        				    menuItem               = new JMenuItem(resourcesFactory.getResource("ccFrame.removeAll"));
			        		            menuItem.setActionCommand("REMOVE_ALL");
			        		            menuItem.addActionListener(mainActionListener);
			        		            popup2.add(menuItem);
				        
			        		            // refresh rebuilds the menu bar, which marks only the new
			        		            // language, and every tab, keeping the listed files.
			        		            refresh();
									}											
								}
							};
						    SwingUtilities.invokeLater(doRun);	
						    					    						    
						} else if (cmd.equals("QUIT")) {	
							Runnable doRun = new Runnable() {
								@Override
								public void run() {
									// closing() asks for confirmation and exits on yes; the
									// boolean it returns is dropped here.
									closing();	
								}
							};
							SwingUtilities.invokeLater(doRun);
				    	} else if (cmd.equals("GARSAZO_HOME")) {	
					        // Opens the home page in the browser right away, without invokeLater.
					        BrowserControl.displayURL("http://www.vendor-site.example");
			    	    } else if (cmd.equals("QSG")) {
				    	    // Shows the quick-start screen right away, without invokeLater.
				    	    WelcomeScreen welcomeScreen = new WelcomeScreen(CCFrame.this, resourcesFactory);
					        welcomeScreen.setVisible(true);
				        }
				   } catch (Exception e) {
					   e.printStackTrace();
			       }
			 }     
	  }

	/**
	 * Window adapter that routes a close request to closing(); the boolean closing returns is
	 * dropped.
	 */
	protected WindowListener windowClosing = new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
			closing();
		}
	};
	
	/**
	 * Only activation does anything, stamping windowsActivatedTS with the current time. init adds
	 * one instance per call, so after each refresh one more instance writes the same field.
	 */
	class CCWindowListener implements WindowListener {
		@Override
		public void windowOpened(WindowEvent e) { }
		@Override
		public void windowClosing(WindowEvent e) { }
		@Override
		public void windowClosed(WindowEvent e) { }
		@Override
		public void windowIconified(WindowEvent e) { }
		@Override
		public void windowDeiconified(WindowEvent e) { }
		@Override
		public void windowActivated(WindowEvent e) {
			windowsActivatedTS = System.currentTimeMillis();
		}
		@Override
		public void windowDeactivated(WindowEvent e) { }
	}

	/**
	 * Shows the clipboard menu on the text fields it is attached to. The check runs on both press
	 * and release because platforms differ on which of the two is the popup trigger, and it also
	 * demands the right mouse button.
	 */
	class PopupRightListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON3 && e.isPopupTrigger()) {
				// The menu is rebuilt on each showing so its captions follow the current language;
				// the target field is stored right after showing, which is still before any item
				// can fire.
				updatePopupMenu();
				popupRightClick.show(e.getComponent(), e.getX(), e.getY());
				// The cast holds because the listener is attached only to text fields: txtText,
				// txtImage and txtQrcode.
				rightClickTarget = (JTextField) e.getComponent();
			}
		}
	}

	private void updatePopupMenu() {
		// Builds the four clipboard items with mnemonics C, X, V and A and a separator before
		// select-all; all go to actionRightClickMenu, which tells them apart by command string.
		popupRightClick = new JPopupMenu();
		JMenuItem menuItem;
		menuItem = new JMenuItem(resourcesFactory.getResource("menu.copy"), KeyEvent.VK_C);
		menuItem.setActionCommand("COPY");
		menuItem.addActionListener(actionRightClickMenu);
		popupRightClick.add(menuItem);
		menuItem = new JMenuItem(resourcesFactory.getResource("menu.cut"), KeyEvent.VK_X);
		menuItem.setActionCommand("CUT");
		menuItem.addActionListener(actionRightClickMenu);
		popupRightClick.add(menuItem);
		menuItem = new JMenuItem(resourcesFactory.getResource("menu.paste"), KeyEvent.VK_V);
		menuItem.setActionCommand("PASTE");
		menuItem.addActionListener(actionRightClickMenu);
		popupRightClick.add(menuItem);
		popupRightClick.addSeparator();
		menuItem = new JMenuItem(resourcesFactory.getResource("menu.selectAll"), KeyEvent.VK_A);
		menuItem.setActionCommand("SELECT_ALL");
		menuItem.addActionListener(actionRightClickMenu);
		popupRightClick.add(menuItem);
	}	

	/**
	 * Builds a new menu bar on every call from the current language, platform and registration
	 * state. As a side effect it reassigns the outer menuSaveItem and menuLoadItem, which the tab
	 * listeners then enable or disable.
	 */
	private class MenuBarFactory {
		private JMenuBar menuBar;
		private JMenu menu;
		private JMenuItem menuItem;

		public JMenuBar getMenuBar(ActionListener actionListener) { 
			// A fresh bar each time; callers install it with setJMenuBar, replacing the previous
			// one.
			menuBar = new JMenuBar();

			menu = new JMenu(resourcesFactory.getResource("menu.file"));
			menu.setMnemonic(KeyEvent.VK_F);
			menuBar.add(menu);

	        // The accelerator uses the toolkit's menu shortcut mask, giving the platform's usual
	        // modifier key for S.
	        menuSaveItem = makeMenuItem(resourcesFactory.getResource("menu.saveProfile"), KeyEvent.VK_S, 
	        		KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), 
	        		"SAVE_PROFILE", 
	        		actionListener);
			menu.add(menuSaveItem);
			
	        menuLoadItem = makeMenuItem(resourcesFactory.getResource("menu.loadProfile"), KeyEvent.VK_L, 
        		KeyStroke.getKeyStroke(KeyEvent.VK_L, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), 
        		"LOAD_PROFILE", 
        		actionListener);
			menu.add(menuLoadItem);
			
	        menu.addSeparator();
	        
	        // Language items are radio items but are not in a ButtonGroup; only the current
	        // language is checked here. Each sends CHANGE_LANG plus its code to mainActionListener
	        // rather than to the actionListener argument.
	        JMenu languageMenu = new JMenu(resourcesFactory.getResource("menu.language"));
	        languageMenu.setMnemonic(KeyEvent.VK_C);
	        JRadioButtonMenuItem menuItemEn;
	        menuItemEn = new JRadioButtonMenuItem(resourcesFactory.getResource("menu.english"));
	        menuItemEn.setActionCommand("CHANGE_LANG-EN");
	        menuItemEn.addActionListener(mainActionListener);					        		
	        if (resourcesFactory.getLang().equalsIgnoreCase("en"))
	        	menuItemEn.setSelected(true);
	        languageMenu.add(menuItemEn);
	        JRadioButtonMenuItem menuItemFr;
	        menuItemFr = new JRadioButtonMenuItem(resourcesFactory.getResource("menu.french"));
	        menuItemFr.setActionCommand("CHANGE_LANG-FR");
	        menuItemFr.addActionListener(mainActionListener);					        		
	        if (resourcesFactory.getLang().equalsIgnoreCase("fr"))
	        	menuItemFr.setSelected(true);
	        languageMenu.add(menuItemFr);
	        JRadioButtonMenuItem menuItemDe;
	        menuItemDe = new JRadioButtonMenuItem(resourcesFactory.getResource("menu.german"));
	        menuItemDe.setActionCommand("CHANGE_LANG-DE");
	        menuItemDe.addActionListener(mainActionListener);					        		
	        if (resourcesFactory.getLang().equalsIgnoreCase("de"))
	        	menuItemDe.setSelected(true);
	        languageMenu.add(menuItemDe);
	        JRadioButtonMenuItem menuItemZh;
	        menuItemZh = new JRadioButtonMenuItem(resourcesFactory.getResource("menu.tchinese"));
	        menuItemZh.setActionCommand("CHANGE_LANG-ZH");
	        menuItemZh.addActionListener(mainActionListener);					        		
	        if (resourcesFactory.getLang().equalsIgnoreCase("zh"))
	        	menuItemZh.setSelected(true);
	        languageMenu.add(menuItemZh);
	        JRadioButtonMenuItem menuItemGb;
	        menuItemGb = new JRadioButtonMenuItem(resourcesFactory.getResource("menu.schinese"));
	        menuItemGb.setActionCommand("CHANGE_LANG-GB");
	        menuItemGb.addActionListener(mainActionListener);					        		
	        if (resourcesFactory.getLang().equalsIgnoreCase("gb"))
	        	menuItemGb.setSelected(true);
	        languageMenu.add(menuItemGb);
	        
			menu.add(languageMenu);
            
            // Quit is left out on macOS, where the QuitHandler set in createShowGUI covers it.
            if (!Utility.isMac()) {
            	menu.addSeparator();
    	        menuItem = makeMenuItem(resourcesFactory.getResource("menu.quit"), KeyEvent.VK_Q, 
        				KeyStroke.getKeyStroke(KeyEvent.VK_Q, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), 
        				"QUIT", 
        				actionListener);
                menu.add(menuItem);
            }
		
			// The Settings menu holds the password, folder and wording commands, none of them with
			// an accelerator.
			menu = new JMenu(resourcesFactory.getResource("menu.settings"));
	        menu.setMnemonic(KeyEvent.VK_T);
	        
	        menuItem = makeMenuItem(resourcesFactory.getResource("menu.setPassword"), KeyEvent.VK_S, 
    				null, 
    				"PASSWORD", 
    				actionListener);
	        menu.add(menuItem);
	        
	        menu.addSeparator();

	        menuItem = makeMenuItem(resourcesFactory.getResource("menu.folder"), KeyEvent.VK_D, 
    				null, 
    				"FOLDER", 
    				actionListener);
            menu.add(menuItem);

            menuItem = makeMenuItem(resourcesFactory.getResource("menu.wording"), KeyEvent.VK_W, 
    				null, 
    				"WORDING", 
    				actionListener);
            menu.add(menuItem);

	        menuBar.add(menu);
			
			menu = new JMenu(resourcesFactory.getResource("menu.help"));
	        menu.setMnemonic(KeyEvent.VK_H);
	        menuBar.add(menu);

	        // F1 opens the help content.
	        menuItem = makeMenuItem(resourcesFactory.getResource("menu.helpContent"), KeyEvent.VK_H, 
	        		KeyStroke.getKeyStroke("F1"), 
    				"HELP", 
    				actionListener);
            menu.add(menuItem);

	        menuItem = makeMenuItem(resourcesFactory.getResource("menu.qsg"), KeyEvent.VK_Q, 
	        		null, 
    				"QSG", 
    				actionListener);
            menu.add(menuItem);

	        menuItem = makeMenuItem(resourcesFactory.getResource("menu.onlineDocumentation"), KeyEvent.VK_O, 
        		null, 
				"ONLINE_DOC", 
				actionListener);
            menu.add(menuItem);
            
            menu.addSeparator();
            
	        // Unregistered copies get Register with a shortcut; registered ones get Update and
	        // Contact Us instead.
	        if (!MainLauncher.isRegistered) {
	            menuItem = makeMenuItem(resourcesFactory.getResource("menu.register"), KeyEvent.VK_R, 
	            		KeyStroke.getKeyStroke(KeyEvent.VK_R, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), 
        				"REGISTER", 
        				actionListener);
	            menu.add(menuItem);

                menu.addSeparator();
	        } else {
                menuItem = makeMenuItem(resourcesFactory.getResource("menu.update"), KeyEvent.VK_U, 
        				null, 
        				"UPDATE", 
        				actionListener);
	            menu.add(menuItem);

                menu.addSeparator();

                // This accelerator uses a fixed Ctrl mask, not the toolkit shortcut mask the other
                // items use.
                menuItem = makeMenuItem(resourcesFactory.getResource("menu.contactUs"), KeyEvent.VK_C, 
        				KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.CTRL_MASK), 
        				"CONTACT", 
        				actionListener);
	            menu.add(menuItem);
	        }
            
            menuItem = makeMenuItem(resourcesFactory.getResource("menu.garsazoHome"), KeyEvent.VK_E, 
            		KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), 
    				"GARSAZO_HOME", 
    				actionListener);
            menu.add(menuItem);
            
            // About is left out on macOS, where the AboutHandler set in createShowGUI shows the
            // same box.
            if (!Utility.isMac()) {
    	        menuItem = makeMenuItem(resourcesFactory.getResource("menu.about"), KeyEvent.VK_A, 
        				null, 
        				"ABOUT", 
        				actionListener);
                menu.add(menuItem);
            }
            
			// Unregistered copies get an extra bold, coloured top-level menu with an order item
			// and a contact item.
			if (!MainLauncher.isRegistered) {
				JLabel l = new JLabel();
				Font f = l.getFont();
				// Derives a bold font of the default label size from a throwaway JLabel.
				f = new Font(f.getFontName(), Font.BOLD, f.getSize());

				menu = new JMenu(resourcesFactory.getResource("menu.orderNow"));
				menu.setFont(f);
				menu.setForeground(Utility.hexString2Color("A20606"));
				menu.setMnemonic(KeyEvent.VK_B);

	            menuItem = makeMenuItem(resourcesFactory.getResource("menu.order"), KeyEvent.VK_G, 
            				null, 
            				"ORDER", 
            				actionListener);
				menuItem.setFont(f);
				menuItem.setForeground(Utility.hexString2Color("A20606"));
				menuItem.setIcon(IconFactory.getIcon("images/buy-now-arrow.png"));
				menuItem.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	            menu.add(menuItem);

				menuItem = makeMenuItem(resourcesFactory.getResource("menu.contactUs"), KeyEvent.VK_C, 
        				null, 
        				"CONTACT", 
        				actionListener);
				menuItem.setFont(f);
				menuItem.setBackground(Utility.hexString2Color("#EAEAEA"));
	            menu.add(menuItem);

				menuBar.add(menu);
			}
			
			return menuBar;
		}
		
		/**
		 * A null accelerator leaves the item without a shortcut; the command string set here is
		 * what MainActionListener matches.
		 */
		JMenuItem makeMenuItem(String caption, int mnemonic, KeyStroke accelerator, String command, ActionListener listener) {
			JMenuItem menuItem;
            menuItem = new JMenuItem(caption, mnemonic);
            menuItem.setAccelerator(accelerator);
            menuItem.setActionCommand(command);
            menuItem.addActionListener(listener);
            return menuItem;
		}

	}

      // For selected files (PhotoX)
      public ArrayList<File>            selectedFiles;
	  /**
	   * Trial banner at the bottom of the content pane; created only for unregistered copies and
	   * removed by the REGISTER handler.
	   */
	  private JPanel                    statusPane;
	  
	  // main panel export folder
	  public JTextField    txtExportFolder;

	  // main panel list
	  public JList         fileList;
	  /**
	   * Shared by the file list, the previews and getFile; created once in the constructors and
	   * never recreated, so the listed files survive a refresh. Every add and remove in this class
	   * changes selectedFiles at the same index, keeping the task list and this model in the same
	   * order.
	   */
	  public DefaultListModel listModel;

	protected JScrollPane scrollPane;
	protected JSplitPane splitPane;
	protected JTable templateTable;
	protected JList photoList;

	/**
	 * Text watermark margins. Each is enabled only when a selected corner uses that side, and an
	 * InputVerifier writes valid numbers to the watermark model.
	 */
	public JTextField txtTextMarginTop;
	public JTextField txtTextMarginLeft;
	public JTextField txtTextMarginBottom;
	public JTextField txtTextMarginRight;

	/**
	 * Image watermark margins, same rules, writing the image margin fields of the watermark model.
	 */
	public JTextField txtImageMarginTop;
	public JTextField txtImageMarginLeft;
	public JTextField txtImageMarginBottom;
	public JTextField txtImageMarginRight;

	/**
	 * QR code margins, same rules, writing the image margin fields of qrcodemark.
	 */
	public JTextField txtQrcodeMarginTop;
	public JTextField txtQrcodeMarginLeft;
	public JTextField txtQrcodeMarginBottom;
	public JTextField txtQrcodeMarginRight;

	public JTextField txtText;
	public JTextField txtQrcode;
	public JTextField txtImage;
	/**
	 * Alignment codes TL, TR, BL, BR, CN and DL kept in step with the toggle buttons and passed to
	 * the tasks and Watermarker. init empties them and the draw methods refill them from the model
	 * flags.
	 */
	public ArrayList<String> textAlignments;
	public ArrayList<String> imageAlignments;
	public ArrayList<String> qrcodeAlignments;
	/**
	 * Opacities in percent, 0 to 100; save and preview divide by 100, so 35 becomes 0.35f.
	 */
	public int textOpacity;
	public int imageOpacity;
	public String fontFace;
	/**
	 * Style as a sum: PLAIN 0, plus 1 for bold and 2 for italic, the values of Font.BOLD and
	 * Font.ITALIC, so bold italic is 3. init resets it to PLAIN before the watermark tab adds the
	 * model's flags, so a rebuild never counts them twice.
	 */
	public int fontStyle;
	public int fontSize;
	/**
	 * Text colour, kept in step with the model's hex string.
	 */
	public Color fontColor;
	/**
	 * Text background colour; null means no background, matching an empty model value.
	 */
	public Color fontBgColor;
	/**
	 * Colour the fade-out blends toward; white by default.
	 */
	public Color fadeColor;
	/**
	 * Which strip directions to draw; both may be on.
	 */
	public boolean isStripHorizontal;
	public boolean isStripVertical;

	/**
	 * Index of the current tab, which picks the preview routine on double-click and in
	 * previewProcess; createShowGUI sets it to 0 and refresh reselects it.
	 */
	public int selectedTab = 0;

	/**
	 * init runs before listModel exists; that is enough because drawEastPane, the first user of
	 * listModel, runs only later from the queued createShowGUI Runnable.
	 */
	public CCFrame() {
		super();
		init();
		listModel = new DefaultListModel();
	}

	public CCFrame(String title) {
		super(title);
		init();
		listModel = new DefaultListModel();
	}

	private void init() {
		init(true);
	}

	/**
	 * Sets every per-session default. initAll is true from the constructors and false from
	 * refresh, so refresh keeps selectedFiles while the text fields, alignment lists and style
	 * defaults are recreated for the tabs about to be redrawn.
	 */
	private void init(boolean initAll) {

		mainActionListener = new MainActionListener();

		extLists.add("bmp");
		extLists.add("jpg");
		extLists.add("jpeg");
		extLists.add("png");
		extLists.add("pnm");
		extLists.add("raw");
		extLists.add("tif");
		extLists.add("tiff");
		extLists.add("wbmp");

		// Skipped on refresh so the listed files stay attached to the tasks.
		if (initAll) {
			selectedFiles = new ArrayList<File>();
		}

		scrollPane = new JScrollPane();
		splitPane = new JSplitPane();
		templateTable = new JTable();
		photoList = new JList();

		txtText = new JTextField(30);

		txtTextMarginTop = new JTextField(3);
		txtTextMarginLeft = new JTextField(3);
		txtTextMarginBottom = new JTextField(3);
		txtTextMarginRight = new JTextField(3);

		txtImageMarginTop = new JTextField(3);
		txtImageMarginLeft = new JTextField(3);
		txtImageMarginBottom = new JTextField(3);
		txtImageMarginRight = new JTextField(3);

		txtQrcodeMarginTop = new JTextField(3);
		txtQrcodeMarginLeft = new JTextField(3);
		txtQrcodeMarginBottom = new JTextField(3);
		txtQrcodeMarginRight = new JTextField(3);

		txtQrcode = new JTextField(30);
		// Gives the QR code a bottom-right default that drawQrcodePane then shows as a selected
		// toggle.
		qrcodemark.setImgAlignmentBR(true);

		txtImage = new JTextField(20);

		txtExportFolder = new JTextField(20);

		textAlignments = new ArrayList<String>();
		imageAlignments = new ArrayList<String>();
		qrcodeAlignments = new ArrayList<String>();
		// Defaults for values the watermark tab then overwrites from the model.
		textOpacity = 20;
		imageOpacity = 20;
		fontFace = "SansSerif";
		fontStyle = Font.PLAIN;
		fontSize = 18;
		fontColor = Color.BLACK;
		fontBgColor = null;

		fadeColor = Color.WHITE;

		isStripHorizontal = true;
		isStripVertical = false;

		// A new JList on each call; drawEastPane gives it the shared listModel again.
		fileList = new JList();
		// Clipboard actions for the right-click menu of the text fields
		actionRightClickMenu = new ActionListener() {
			// The selection of the field that opened the menu gives the range each command works
			// on.
			public void actionPerformed(ActionEvent evt) {
				Clipboard clipboard = getToolkit().getSystemClipboard();
				String cmd = evt.getActionCommand();
				// Copies the selected text; the StringSelection is also passed as its own
				// clipboard owner.
				if (cmd.equalsIgnoreCase("COPY")) {
					StringSelection data = new StringSelection(
							rightClickTarget.getSelectedText());
					clipboard.setContents(data, data);
				} else if (cmd.equalsIgnoreCase("PASTE")) {
					Transferable clipData = clipboard.getContents(this);
					// Pasting needs clipboard content offering the plain string flavour; anything
					// else is ignored.
					boolean hasTransferableText = (clipData != null)
							&& (clipData
									.isDataFlavorSupported(DataFlavor.stringFlavor));
					if (hasTransferableText) {
						try {
							String s = (String) clipData
									.getTransferData(DataFlavor.stringFlavor);
							if (clipData
									.getTransferData(DataFlavor.stringFlavor) != null) {
								// Replaces the selection with the clipboard text: with text
								// abcdef, selection 2 to 4 and XY on the clipboard, the result is
								// ab + XY + ef, giving abXYef. With no selection the start and end
								// are equal and the text is inserted at the caret.
								String text = rightClickTarget.getText();
								text = text.substring(0,
										rightClickTarget.getSelectionStart())
										+ s
										+ text.substring(rightClickTarget
												.getSelectionEnd());
								rightClickTarget.setText(text);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

				} else if (cmd.equalsIgnoreCase("CUT")) {
					// Cut copies the selection, then rebuilds the text without it: abcdef with 2
					// to 4 selected leaves abef.
					StringSelection data = new StringSelection(
							rightClickTarget.getSelectedText());
					clipboard.setContents(data, data);
					String text = rightClickTarget.getText();
					text = text.substring(0,
							rightClickTarget.getSelectionStart())
							+ text.substring(rightClickTarget
									.getSelectionEnd());
					rightClickTarget.setText(text);
				} else if (cmd.equalsIgnoreCase("SELECT_ALL")) {
					rightClickTarget.selectAll();
				}
			}
		};

		addWindowListener(new CCWindowListener());

	}

	/**
	 * Rebuilds the menu bar and all tabs in the current language. It keeps the files, the two
	 * watermark models and the numeric tab settings such as thumbSize, fadeStart or blur, since
	 * init does not reset those fields. Called by the CHANGE_LANG handler after the language has
	 * changed.
	 */
	public void refresh() {
		// The chooser cancel caption comes from UIManager, so it is replaced before any chooser is
		// made.
		UIManager.getDefaults().put("FileChooser.cancelButtonText",
				resourcesFactory.getResource("button.cancel"));
		setJMenuBar(new MenuBarFactory().getMenuBar(mainActionListener));
		// Must come before the draw calls: it empties the alignment lists and resets fontStyle,
		// which drawWatermarkPane then rebuilds from the model, and replaces the text fields so no
		// old listener stays attached.
		init(false);
		this.getContentPane().removeAll();
		final JTabbedPane jtabbedpane = new JTabbedPane();

		// Tab titles are wrapped in HTML to add right padding.
		String style1 = "<html><body style=\"padding-right:5px;border:none;\">";
		String style2 = "</body></html>";

		// Tab order fixes each index: 0 watermark, 1 QR code, 2 greyscale, 3 strip, 4 thumbnail, 5
		// fade-out, 6 brightness, 7 blur, 8 multi. previewProcess and the double-click switch rely
		// on these numbers, and createShowGUI adds the tabs in the same order.
		jtabbedpane.addTab(
				style1 + resourcesFactory.getResource("watermarkFrame.watermark") + style2,
				IconFactory.getIcon("images/stamp16.png"),
				drawWatermarkPane());

		jtabbedpane.addTab(style1 + resourcesFactory.getResource("qrcodeFrame.qrcode")
				+ style2, IconFactory.getIcon("images/qrcode16.png"),
				drawQrcodePane());

		jtabbedpane.addTab(
				style1 + resourcesFactory.getResource("grayScaleFrame.grayScale")
						+ style2, IconFactory.getIcon("images/greyscale16.png"),
				drawGrayScalePane());

		jtabbedpane.addTab(style1 + resourcesFactory.getResource("stripFrame.strip")
				+ style2, IconFactory.getIcon("images/strip16.png"),
				drawStripPane());

		jtabbedpane.addTab(
				style1 + resourcesFactory.getResource("thumbnailFrame.thumbnail")
						+ style2, IconFactory.getIcon("images/thumbnail16.png"),
				drawThumbnailPane());

		jtabbedpane.addTab(
				style1 + resourcesFactory.getResource("fadingFrame.fadeOut")
						+ style2, IconFactory.getIcon("images/fadeout16.png"),
				drawFadeoutPane());

		jtabbedpane.addTab(
				style1 + resourcesFactory.getResource("brightnessFrame.brightness")
						+ style2,
				IconFactory.getIcon("images/brightness16.png"), drawBrightnessPane());

		jtabbedpane.addTab(style1 + resourcesFactory.getResource("blurFrame.blur")
				+ style2, IconFactory.getIcon("images/blur16.png"),
				drawBlurPane());

		jtabbedpane.addTab(style1 + resourcesFactory.getResource("multiFrame.multi")
				+ style2, IconFactory.getIcon("images/multi16.png"),
				drawMultiPane());

		// Records the tab for the previews and allows profile save and load only on the watermark
		// tab.
		jtabbedpane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				selectedTab = jtabbedpane.getSelectedIndex();
				if (jtabbedpane.getSelectedIndex() == 0) {
					menuSaveItem.setEnabled(true);
					menuLoadItem.setEnabled(true);
				} else {
					menuSaveItem.setEnabled(false);
					menuLoadItem.setEnabled(false);
				}
			}
		});

		// Reselects the tab open before the rebuild; the listener is already in place, so a
		// non-zero index also updates the menu items.
		jtabbedpane.setSelectedIndex(selectedTab);

		// The tabs fill the centre and the file list the east side; the whole panel scrolls.
		JPanel pane00 = new JPanel(new BorderLayout());
		pane00.add(jtabbedpane, BorderLayout.CENTER);
		pane00.add(drawEastPane(), BorderLayout.EAST);

		this.getContentPane().add(new JScrollPane(pane00), BorderLayout.CENTER);
		// A new banner is added only for unregistered copies.
		if (!MainLauncher.isRegistered) {
			statusPane = getStatusPane();
			this.getContentPane().add(statusPane, BorderLayout.SOUTH);
		}

		this.validate();
		this.repaint();
		this.pack();
		
		// The packed width gets 20 more pixels, then both sides are capped at the screen size less
		// 20 and 30 pixels. A packed width of 1300 on a 1280-wide screen becomes 1320 and then
		// 1260. The frame is placed at the top-left corner.
		int width = getWidth() + 20;
		int height = getHeight();
		
		if (width > Toolkit.getDefaultToolkit().getScreenSize().width - 20) {
			width = Toolkit.getDefaultToolkit().getScreenSize().width - 20;
		}
		if (height > Toolkit.getDefaultToolkit().getScreenSize().height - 30) {
			height = Toolkit.getDefaultToolkit().getScreenSize().height - 30;
		}
		setBounds(0, 0, width, height);

		this.setResizable(true);
	}

	/**
	 * Builds the window at startup, entirely inside one Runnable on the event thread. The order
	 * is: icons, resources, macOS handlers, password check, stored window and folder settings,
	 * temp-folder cleanup, title, menu, popups, tabs, status banner, and finally StarterWindow. An
	 * SQLException or SupportException is printed and stops the rest of the build.
	 */
	public void createShowGUI() {

		Runnable r = new Runnable() {

			public void run() {
				try {
					// One connection serves all config reads; it is committed and closed before
					// the interface is built.
					Connection con = DbConnection.getConnection();
					CCFrame.this.setIconImages(Utility.getIconImages());

					// resourcesFactory exists from here on, and everything below uses it.
					resourcesFactory = new ResourcesFactory();
					UIManager.getDefaults().put("FileChooser.cancelButtonText",
							resourcesFactory.getResource("button.cancel"));

					// Handlers for the About and Quit items of the macOS application menu.
					Application application = Application.getApplication();
					application.setAboutHandler(new AboutHandler() {

						@Override
						public void handleAbout(AppEvent.AboutEvent evt) {
							AboutBox aboutBox = new AboutBox(CCFrame.this,
									resourcesFactory, IconFactory.getIcon("images/icon_32x32.png"));
							aboutBox.setVisible(true);
						}
					});

					application.setQuitHandler(new QuitHandler() {
						@Override
						public void handleQuitRequestWith(AppEvent.QuitEvent e, QuitResponse response) {
							// closing() returns false when the user declines, and the quit is then
							// cancelled; on yes it ends the process itself.
							boolean quit = closing();
							if (!quit) {
								response.cancelQuit();
							}
						}
					});

					// The same Config object is reused: setting a name and calling get loads that
					// value, and an empty value means the setting is missing.
					Config config = new Config();
					config.setCfgName("PASSWORD");
					config.get(con);

					// A stored password is decrypted and asked for before anything else shows; if
					// the prompt does not report success the process ends.
					if (config.getCfgValue().length() > 0) {
						String decryptedPassword = Encryption.decrypt(config
								.getCfgValue());

						MainPasswordPromptFrame passwordPrompt = new MainPasswordPromptFrame(
								CCFrame.this, resourcesFactory,
								decryptedPassword);
						passwordPrompt.createShowGUI();
						if (!passwordPrompt.isUpdated()) {
							System.exit(0);
						}

					}

					// ORIGINAL unless a stored state exists; the window-state listener stores MAX
					// or ORIGINAL.
					String windowState = "ORIGINAL";

					config.setCfgName("WINDOW_STATE");
					config.get(con);
					if (config.getCfgValue().length() > 0) {
						windowState = config.getCfgValue();
					}

					config.setCfgName("SOURCE_FOLDER");
					config.get(con);
					// Both folders may be empty, which the choosers and the tab fields treat as
					// unset.
					SOURCE_FOLDER = config.getCfgValue();

					config.setCfgName("DESTINATION_FOLDER");
					config.get(con);
					DESTINATION_FOLDER = config.getCfgValue();

					int w = 0;
					int h = 0;
					config.setCfgName("WINDOW_WIDTH");
					config.get(con);
					if (config.getCfgValue().length() > 0) {
						// A stored width must be a decimal number; parseInt throws otherwise.
						w = Integer.parseInt(config.getCfgValue());
					}

					config.setCfgName("WINDOW_HEIGHT");
					config.get(con);
					if (config.getCfgValue().length() > 0) {
						h = Integer.parseInt(config.getCfgValue());
					}

					// Width and height count only as a pair: with 900 stored and no height, both
					// become 0 before being passed to StarterWindow.
					if (w == 0 || h == 0) {
						w = 0;
						h = 0;
					}

					con.commit();
					con.close();

					// Empties the temp folder at every start.
					File file = new File(Config.getPath("temp"));
					FileManagement.emptyDirectory(file);

					String s = "";
					// The REGISTER handler later removes exactly this prefix, trailing space
					// included, so the two strings must stay identical.
					if (!MainLauncher.isRegistered) {
						s += "***Trial Version*** ";
					}
					s += resourcesFactory.getResource("ccFrame.progTitle");
					CCFrame.this.setTitle(s);

					CCFrame.this.setJMenuBar(new MenuBarFactory()
							.getMenuBar(mainActionListener));

					// The same popups CHANGE_LANG rebuilds; PopupListener and Popup2Listener show
					// them from the east pane's buttons.
					popup = new JPopupMenu();

					JMenuItem menuItem = new JMenuItem(
							resourcesFactory.getResource("ccFrame.addFile"));
					menuItem.setActionCommand("ADD_FILE");
					menuItem.addActionListener(mainActionListener);
					popup.add(menuItem);

					menuItem = new JMenuItem(
							resourcesFactory.getResource("ccFrame.addFolder"));
					menuItem.setActionCommand("ADD_FOLDER");
					menuItem.addActionListener(mainActionListener);
					popup.add(menuItem);

					popup2 = new JPopupMenu();

					JMenuItem menuItem2 = new JMenuItem(resourcesFactory.getResource("ccFrame.removeSelected"));
					menuItem2.setActionCommand("REMOVE_SELECTED");
					menuItem2.addActionListener(mainActionListener);
					popup2.add(menuItem2);

					menuItem2 = new JMenuItem(resourcesFactory.getResource("ccFrame.removeAll"));
					menuItem2.setActionCommand("REMOVE_ALL");
					menuItem2.addActionListener(mainActionListener);
					popup2.add(menuItem2);

					final JTabbedPane jtabbedpane = new JTabbedPane();

					// The first build always starts on the watermark tab.
					selectedTab = 0;

					String style1 = "<html><body style=\"padding-right:5px;border:none;\">";
					String style2 = "</body></html>";

					// Same order as in refresh, which fixes the tab indices.
					jtabbedpane.addTab(
							style1
									+ resourcesFactory
											.getResource("watermarkFrame.watermark")
									+ style2,
							IconFactory.getIcon("images/stamp16.png"),
							drawWatermarkPane());

					jtabbedpane.addTab(style1 + resourcesFactory.getResource("qrcodeFrame.qrcode")
							+ style2, IconFactory.getIcon("images/qrcode16.png"),
							drawQrcodePane());

					jtabbedpane.addTab(
							style1
									+ resourcesFactory
											.getResource("grayScaleFrame.grayScale")
									+ style2,
							IconFactory.getIcon("images/greyscale16.png"),
							drawGrayScalePane());

					jtabbedpane.addTab(
							style1 + resourcesFactory.getResource("stripFrame.strip")
									+ style2,
							IconFactory.getIcon("images/strip16.png"),
							drawStripPane());

					jtabbedpane.addTab(
							style1
									+ resourcesFactory
											.getResource("thumbnailFrame.thumbnail")
									+ style2,
							IconFactory.getIcon("images/thumbnail16.png"),
							drawThumbnailPane());

					jtabbedpane.addTab(
							style1
									+ resourcesFactory.getResource("fadingFrame.fadeOut")
									+ style2,
							IconFactory.getIcon("images/fadeout16.png"),
							drawFadeoutPane());

					jtabbedpane.addTab(
							style1
									+ resourcesFactory
											.getResource("brightnessFrame.brightness")
									+ style2,
							IconFactory.getIcon("images/brightness16.png"),
							drawBrightnessPane());

					jtabbedpane.addTab(
							style1 + resourcesFactory.getResource("blurFrame.blur")
									+ style2,
							IconFactory.getIcon("images/blur16.png"),
							drawBlurPane());

					jtabbedpane.addTab(
							style1 + resourcesFactory.getResource("multiFrame.multi")
									+ style2, 
							IconFactory.getIcon("images/multi16.png"),
							drawMultiPane());

					jtabbedpane.addChangeListener(new ChangeListener() {
						public void stateChanged(ChangeEvent event) {
							selectedTab = jtabbedpane.getSelectedIndex();
							if (jtabbedpane.getSelectedIndex() == 0) {
								menuSaveItem.setEnabled(true);
								menuLoadItem.setEnabled(true);
							} else {
								menuSaveItem.setEnabled(false);
								menuLoadItem.setEnabled(false);
							}
						}
					});

					JPanel pane00 = new JPanel(new BorderLayout());
					pane00.add(jtabbedpane, BorderLayout.CENTER);
					pane00.add(drawEastPane(), BorderLayout.EAST);

					CCFrame.this.getContentPane()
							.add(new JScrollPane(pane00), BorderLayout.CENTER);

					if (!MainLauncher.isRegistered) {
						statusPane = getStatusPane();
						CCFrame.this.getContentPane().add(statusPane, BorderLayout.SOUTH);
					}

					CCFrame.this.pack();

					// The frame is handed to StarterWindow with a fresh JFrame, the stored state
					// and the stored size; no call in this method makes the frame visible.
					new StarterWindow(resourcesFactory, new JFrame(), CCFrame.this, windowState, w, h);
				} catch (SQLException e) {
					e.printStackTrace();
				} catch (SupportException se) {
					se.printStackTrace();
				}
			}
		};
		SwingUtilities.invokeLater(r);
	}
		
	/**
	 * Entry 0 is a heading, not a size; the size listener ignores it.
	 */
	private final String[] sizeList = {"Size","6", "8", "9", "10", "11", "12", "14", "18", "20", "24", "26", "28", "30", "32", "36", "48", "56", "60", "72", "96", "108", "120", "144", "160"};
	/**
	 * Text corner toggles, not grouped, so several corners can be on together, while DL turns the
	 * others off.
	 */
	public JToggleButton radTL;
	public JToggleButton radTR;
	public JToggleButton radBL;
	public JToggleButton radBR;
	public JToggleButton radCN ;
	public JToggleButton radDL ;
	/**
	 * Image corner toggles, same rules against imageAlignments.
	 */
	public JToggleButton radImageTL ;
	public JToggleButton radImageTR;
	public JToggleButton radImageBL ;
	public JToggleButton radImageBR ;
	public JToggleButton radImageCN;
	public JToggleButton radImageDL;
	/**
	 * Text effect name: none, shadow, engrave, outline or segment.
	 */
	public String textEffect;
	/**
	 * Underline is not part of the Font style and travels separately to the task and Watermarker.
	 */
	public boolean underline;

	/**
	 * Builds the watermark tab: text options, image options, EXIF and output folder, then the
	 * stamp and preview buttons. Controls start from the watermark model, and each listener writes
	 * its change both to the model and to the frame field that save and preview pass on.
	 */
	private JPanel drawWatermarkPane() {

				// Three columns: labels right-aligned and at least 50dlu wide, a 4dlu gap, then
				// the controls. Of the 25 rows, 2, 10, 12, 17, 19 and 22 are spacers; the cc.xy
				// calls use rows 1, 3 to 9, 11, 13 to 16, 18, 20, 21, 23 and 24, so adding a row
				// means editing this string too. Row 3 is top-aligned because its cell holds two
				// stacked panels.
				FormLayout formlayout = new FormLayout(
						"right:max(50dlu;p), 4dlu, p",
						"p, 1dlu, top:p, p, p, p, p, p, p, 3dlu, p, 1dlu, p, p, p, p, 3dlu, p, 1dlu, p," +
								"p, 1dlu, p, p, p");
				PanelBuilder builder = new PanelBuilder(formlayout);
				CellConstraints cc = new CellConstraints();

				JPanel jpanel = new JPanel();
				jpanel.setLayout(new BoxLayout(jpanel, BoxLayout.PAGE_AXIS));
				jpanel.setBorder(BorderFactory.createEmptyBorder(3, 5, 0, 5));

/* Setting panel */
				final MyJButton btnColor ;
				final JButton jbutton ;
				GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
				String [] systemFontList = ge.getAvailableFontFamilyNames();
				String [] fontList = new String [systemFontList.length+1];
				
				// Index 0 is a placeholder ahead of the system font families.
				fontList[0]="Font ...";
				for(int i=0;i<systemFontList.length;i++)
					fontList[i+1]=systemFontList[i];
				final JComboBox comFontName = new JComboBox(fontList);
				final JComboBox comFontSize = new JComboBox(sizeList);

				final JToggleButton btnBold = new JToggleButton(IconFactory.getIcon("images/bold.gif"));
				btnBold.setToolTipText(resourcesFactory.getResource("tip.bold"));
				final JToggleButton btnItalic = new JToggleButton(IconFactory.getIcon("images/italic.gif"));
				btnItalic.setToolTipText(resourcesFactory.getResource("tip.italic"));
				final JToggleButton btnUnderline = new JToggleButton(IconFactory.getIcon("images/underline.gif"));
				btnUnderline.setToolTipText(resourcesFactory.getResource("tip.underline"));
		        JCheckBox chkName = new JCheckBox(resourcesFactory.getResource("watermarkFrame.filename"));
				JCheckBox chkDate = new JCheckBox(resourcesFactory.getResource("watermarkFrame.filedate"));
		        JCheckBox chkTime = new JCheckBox(resourcesFactory.getResource("watermarkFrame.filetime"));
		        JCheckBox chkCurrentYear= new JCheckBox(resourcesFactory.getResource("watermarkFrame.currentyear"));
		        JCheckBox chkCurrent = new JCheckBox(resourcesFactory.getResource("watermarkFrame.currentdate"));
		        JCheckBox chkCurrentTime= new JCheckBox(resourcesFactory.getResource("watermarkFrame.currenttime"));
		        // Each of the six boxes inserts its token at the caret when ticked and removes it
		        // with Utility.strReplace when cleared. With text Photo by and the caret at 8,
		        // ticking the file-name box gives Photo by{$filename}.
		        chkName.addActionListener(new ActionListener() {
		            public void actionPerformed(ActionEvent arg0) {
		              if(chkName.isSelected()) {
		                    int pos = txtText.getCaretPosition();
		                    String text =txtText.getText();
		                    text = text.substring(0,pos)+"{$filename}"+ text.substring(pos);                    
		                    txtText.setText(text);
		                }else{
		                	String text = txtText.getText();
		                    text = Utility.strReplace(text, "{$filename}", "");
		                    txtText.setText(text);                	
		                }
		            }
		        }) ;
		        // Same pattern for the file date token.
		        chkDate.addActionListener(new ActionListener() {
		            public void actionPerformed(ActionEvent arg0) {
		              if(chkDate.isSelected()) {
		                    int pos = txtText.getCaretPosition();
		                    String text =txtText.getText();
		                    text = text.substring(0,pos)+"{$filedate}"+ text.substring(pos);                    
		                    txtText.setText(text);
		                }else{
		                	String text = txtText.getText();
		                    text = Utility.strReplace(text, "{$filedate}", "");
		                    txtText.setText(text);                	
		                }
		            }
		        }) ;
		        
		        // Same pattern for the file time token.
		        chkTime.addActionListener(new ActionListener() {
		            public void actionPerformed(ActionEvent arg0) {
		              if(chkTime.isSelected()) {
		                    int pos = txtText.getCaretPosition();
		                    String text =txtText.getText();
		                    text = text.substring(0,pos)+"{$filetime}"+ text.substring(pos);                    
		                    txtText.setText(text);
		                }else{
		                	String text = txtText.getText();
		                    text = Utility.strReplace(text, "{$filetime}", "");
		                    txtText.setText(text);                	
		                }
		            }
		        }) ;
		        // Same pattern for the current date token.
		        chkCurrent.addActionListener(new ActionListener() {
		            public void actionPerformed(ActionEvent arg0) {
		              if(chkCurrent.isSelected()) {
		                    int pos = txtText.getCaretPosition();
		                    String text =txtText.getText();
		                    text = text.substring(0,pos)+"{$currentdate}"+ text.substring(pos);                    
		                    txtText.setText(text);
		                }else{
		                	String text = txtText.getText();
		                    text = Utility.strReplace(text, "{$currentdate}", "");
		                    txtText.setText(text);                	
		                }
		            }
		        }) ;
		        // Same pattern for the current year token.
		        chkCurrentYear.addActionListener(new ActionListener() {
		            public void actionPerformed(ActionEvent arg0) {
		              if(chkCurrentYear.isSelected()) {
		                    int pos = txtText.getCaretPosition();
		                    String text =txtText.getText();
		                    text = text.substring(0,pos)+"{$currentyear}"+ text.substring(pos);                    
		                    txtText.setText(text);
		                }else{
		                	String text = txtText.getText();
		                    text = Utility.strReplace(text, "{$currentyear}", "");
		                    txtText.setText(text);                	
		                }
		            }
		        }) ;
		        // Same pattern for the current time token.
		        chkCurrentTime.addActionListener(new ActionListener() {
		            public void actionPerformed(ActionEvent arg0) {
		              if(chkCurrentTime.isSelected()) {
		                    int pos = txtText.getCaretPosition();
		                    String text =txtText.getText();
		                    text = text.substring(0,pos)+"{$currenttime}"+ text.substring(pos);                    
		                    txtText.setText(text);
		                }else{
		                	String text = txtText.getText();
		                    text = Utility.strReplace(text, "{$currenttime}", "");
		                    txtText.setText(text);                	
		                }
		            }
		        }) ;
				
		        btnColor = new MyJButton();
		        btnColor.setToolTipText(resourcesFactory.getResource("tip.chooseFontColor"));
		        jbutton = new JButton(IconFactory.getIcon("images/smallFolder.gif"));
		        jbutton.setToolTipText(resourcesFactory.getResource("tip.clickToOpen"));
		        radTL = new JToggleButton(IconFactory.getIcon("images/smallAlignTL.gif"));
				// Starts selected when the model flag is set and then adds TL, so textAlignments
				// mirrors the toggles from the start.
				if(watermark.isTxtAlignmentTL()){
					radTL.setSelected(true);
					textAlignments.add("TL");
				}
				radTL.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignTL"));
				radTL.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent actionevent) {
						// Choosing a corner turns off DL in the toggle, the list and the model,
						// then enables the two margins that corner uses.
						if (radTL.isSelected()){
							if(radDL.isSelected()){
								radDL.setSelected(false);
								textAlignments.remove("DL");
								watermark.setTxtAlignmentDL(false);
							}
							textAlignments.add("TL");
							watermark.setTxtAlignmentTL(true);
							txtTextMarginTop.setEnabled(true);
							txtTextMarginTop.setBackground(Color.WHITE);
							txtTextMarginLeft.setEnabled(true);
							txtTextMarginLeft.setBackground(Color.WHITE);
						}
						else{
							// On deselect a margin is disabled only if no other selected corner
							// uses it: top is shared with TR and left with BL. With TL and TR on,
							// turning off TL keeps top enabled and disables left unless BL is on.
							textAlignments.remove("TL");
							watermark.setTxtAlignmentTL(false);
							if(!radTR.isSelected()){
								txtTextMarginTop.setEnabled(false);
								txtTextMarginTop.setBackground(Utility.hexString2Color("#CCCCCC"));				
							}
							if(!radBL.isSelected()){
								txtTextMarginLeft.setEnabled(false);
								txtTextMarginLeft.setBackground(Utility.hexString2Color("#CCCCCC"));								
							}
						}
					}
				});
				
				// Same rules as TL for top and right; top is shared with TL, right with BR.
				radTR = new JToggleButton(IconFactory.getIcon("images/smallAlignTR.gif"));
				if(watermark.isTxtAlignmentTR()){
					radTR.setSelected(true);
					textAlignments.add("TR");
				}
				radTR.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignTR"));
				radTR.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent actionevent) {
						if (radTR.isSelected()){
							if(radDL.isSelected()){
								radDL.setSelected(false);
								textAlignments.remove("DL");
								watermark.setTxtAlignmentDL(false);
							}
							textAlignments.add("TR");
							watermark.setTxtAlignmentTR(true);
							txtTextMarginTop.setEnabled(true);
							txtTextMarginTop.setBackground(Color.WHITE);
							txtTextMarginRight.setEnabled(true);
							txtTextMarginRight.setBackground(Color.WHITE);
						}
						else{
							textAlignments.remove("TR");
							watermark.setTxtAlignmentTR(false);
							if(!radTL.isSelected()){
								txtTextMarginTop.setEnabled(false);
								txtTextMarginTop.setBackground(Utility.hexString2Color("#CCCCCC"));									
							}
							if(!radBR.isSelected()){
								txtTextMarginRight.setEnabled(false);
								txtTextMarginRight.setBackground(Utility.hexString2Color("#CCCCCC"));								
							}
						}
					}
				});
				
				// Same rules for bottom and left; bottom is shared with BR, left with TL.
				radBL = new JToggleButton(IconFactory.getIcon("images/smallAlignBL.gif"));
				if(watermark.isTxtAlignmentBL()){
					radBL.setSelected(true);
					textAlignments.add("BL");
				}
				radBL.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignBL"));
				radBL.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent actionevent) {
						if (radBL.isSelected()){
							if(radDL.isSelected()){
								radDL.setSelected(false);
								textAlignments.remove("DL");
								watermark.setTxtAlignmentDL(false);
							}
							textAlignments.add("BL");
							watermark.setTxtAlignmentBL(true);
							txtTextMarginBottom.setEnabled(true);
							txtTextMarginBottom.setBackground(Color.WHITE);
							txtTextMarginLeft.setEnabled(true);
							txtTextMarginLeft.setBackground(Color.WHITE);
						}
						else{
							textAlignments.remove("BL");
							watermark.setTxtAlignmentBL(false);
							if(!radBR.isSelected()){
								txtTextMarginBottom.setEnabled(false);
								txtTextMarginBottom.setBackground(Utility.hexString2Color("#CCCCCC"));									
							}
							if(!radTL.isSelected()){
								txtTextMarginLeft.setEnabled(false);
								txtTextMarginLeft.setBackground(Utility.hexString2Color("#CCCCCC"));								
							}
						}
					}
				});
				
				// Same rules for bottom and right; bottom is shared with BL, right with TR.
				radBR = new JToggleButton(IconFactory.getIcon("images/smallAlignBR.gif"));
				if(watermark.isTxtAlignmentBR()){
					radBR.setSelected(true);
					textAlignments.add("BR");
				}
				radBR.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignBR"));
				radBR.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent actionevent) {
						if (radBR.isSelected()){
							if(radDL.isSelected()){
								radDL.setSelected(false);
								textAlignments.remove("DL");
								watermark.setTxtAlignmentDL(false);
							}
							textAlignments.add("BR");
							watermark.setTxtAlignmentBR(true);
							txtTextMarginBottom.setEnabled(true);
							txtTextMarginBottom.setBackground(Color.WHITE);
							txtTextMarginRight.setEnabled(true);
							txtTextMarginRight.setBackground(Color.WHITE);
						}
						else{
							textAlignments.remove("BR");
							watermark.setTxtAlignmentBR(false);
							if(!radBL.isSelected()){
								txtTextMarginBottom.setEnabled(false);
								txtTextMarginBottom.setBackground(Utility.hexString2Color("#CCCCCC"));									
							}
							if(!radTR.isSelected()){
								txtTextMarginRight.setEnabled(false);
								txtTextMarginRight.setBackground(Utility.hexString2Color("#CCCCCC"));								
							}
						}
					}
				});
				
				// Centre turns DL off like the corners but touches no margin field.
				radCN = new JToggleButton(IconFactory.getIcon("images/smallAlignCN.gif"));
				if(watermark.isTxtAlignmentCN()){
					radCN.setSelected(true);
					textAlignments.add("CN");
				}
				radCN.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignCN"));
				radCN.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent actionevent) {
						if (radCN.isSelected()){
							if(radDL.isSelected()){
								radDL.setSelected(false);
								textAlignments.remove("DL");
								watermark.setTxtAlignmentDL(false);
							}
							textAlignments.add("CN");
							watermark.setTxtAlignmentCN(true);
						}
						else{
							textAlignments.remove("CN");
							watermark.setTxtAlignmentCN(false);
						}
					}
				});

				// DL excludes the rest: selecting it clears the five other toggles and model
				// flags, disables all four margins and leaves DL as the only list entry.
				// Deselecting it can leave the list empty.
				radDL = new JToggleButton(IconFactory.getIcon("images/smallAlignDL.gif"));
				if(watermark.isTxtAlignmentDL()){
					radDL.setSelected(true);
					textAlignments.add("DL");
				}
				radDL.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignDL"));
				radDL.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent actionevent) {
						if (radDL.isSelected()){
							radTL.setSelected(false);
							radTR.setSelected(false);
							radBL.setSelected(false);
							radBR.setSelected(false);
							radCN.setSelected(false);
							watermark.setTxtAlignmentTL(false);
							watermark.setTxtAlignmentTR(false);
							watermark.setTxtAlignmentBL(false);
							watermark.setTxtAlignmentBR(false);
							watermark.setTxtAlignmentCN(false);
							txtTextMarginTop.setEnabled(false);
							txtTextMarginTop.setBackground(Utility.hexString2Color("#CCCCCC"));
							txtTextMarginLeft.setEnabled(false);
							txtTextMarginLeft.setBackground(Utility.hexString2Color("#CCCCCC"));
							txtTextMarginBottom.setEnabled(false);
							txtTextMarginBottom.setBackground(Utility.hexString2Color("#CCCCCC"));
							txtTextMarginRight.setEnabled(false);
							txtTextMarginRight.setBackground(Utility.hexString2Color("#CCCCCC"));
							// Clearing before adding makes DL the only entry, whatever the list
							// held.
							textAlignments.clear();
							textAlignments.add("DL");
							watermark.setTxtAlignmentDL(true);
						}
						else{
							textAlignments.remove("DL");
							watermark.setTxtAlignmentDL(false);
						}
					}
				});
				
				// The image toggles repeat the text rules against imageAlignments, the Img model
				// flags and the image margin fields.
				radImageTL = new JToggleButton(IconFactory.getIcon("images/smallAlignTL.gif"));
				if(watermark.isImgAlignmentTL()){
					radImageTL.setSelected(true);
					imageAlignments.add("TL");
				}
				radImageTL.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignTL"));
				radImageTL.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent actionevent) {
						if (radImageTL.isSelected()){
							if(radImageDL.isSelected()){
								radImageDL.setSelected(false);
								imageAlignments.remove("DL");
								watermark.setImgAlignmentDL(false);
							}
							imageAlignments.add("TL");
							watermark.setImgAlignmentTL(true);
							txtImageMarginTop.setEnabled(true);
							txtImageMarginTop.setBackground(Color.WHITE);
							txtImageMarginLeft.setEnabled(true);
							txtImageMarginLeft.setBackground(Color.WHITE);
						}
						else{
							imageAlignments.remove("TL");
							watermark.setImgAlignmentTL(false);
							if(!radImageTR.isSelected()){
								txtImageMarginTop.setEnabled(false);
								txtImageMarginTop.setBackground(Utility.hexString2Color("#CCCCCC"));									
							}
							if(!radImageBL.isSelected()){
								txtImageMarginLeft.setEnabled(false);
								txtImageMarginLeft.setBackground(Utility.hexString2Color("#CCCCCC"));								
							}
						}
					}
				});

				// Image TR: top shared with image TL, right with image BR.
				radImageTR = new JToggleButton(IconFactory.getIcon("images/smallAlignTR.gif"));
				if(watermark.isImgAlignmentTR()){
					radImageTR.setSelected(true);
					imageAlignments.add("TR");
				}
				radImageTR.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignTR"));
				radImageTR.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent actionevent) {
						if (radImageTR.isSelected()){
							if(radImageDL.isSelected()){
								radImageDL.setSelected(false);
								imageAlignments.remove("DL");
								watermark.setImgAlignmentDL(false);
							}
							imageAlignments.add("TR");
							watermark.setImgAlignmentTR(true);
							txtImageMarginTop.setEnabled(true);
							txtImageMarginTop.setBackground(Color.WHITE);
							txtImageMarginRight.setEnabled(true);
							txtImageMarginRight.setBackground(Color.WHITE);
						}
						else{
							imageAlignments.remove("TR");
							watermark.setImgAlignmentTR(false);
							if(!radImageTL.isSelected()){
								txtImageMarginTop.setEnabled(false);
								txtImageMarginTop.setBackground(Utility.hexString2Color("#CCCCCC"));									
							}
							if(!radImageBR.isSelected()){
								txtImageMarginRight.setEnabled(false);
								txtImageMarginRight.setBackground(Utility.hexString2Color("#CCCCCC"));								
							}
						}
					}
				});
				
				// Image BL: bottom shared with image BR, left with image TL.
				radImageBL = new JToggleButton(IconFactory.getIcon("images/smallAlignBL.gif"));
				if(watermark.isImgAlignmentBL()){
					radImageBL.setSelected(true);
					imageAlignments.add("BL");
				}
				radImageBL.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignBL"));
				radImageBL.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent actionevent) {
						if (radImageBL.isSelected()){
							if(radImageDL.isSelected()){
								radImageDL.setSelected(false);
								imageAlignments.remove("DL");
								watermark.setImgAlignmentDL(false);
							}
							imageAlignments.add("BL");
							watermark.setImgAlignmentBL(true);
							txtImageMarginBottom.setEnabled(true);
							txtImageMarginBottom.setBackground(Color.WHITE);
							txtImageMarginLeft.setEnabled(true);
							txtImageMarginLeft.setBackground(Color.WHITE);
						}
						else{
							imageAlignments.remove("BL");
							watermark.setImgAlignmentBL(false);
							if(!radImageBR.isSelected()){
								txtImageMarginBottom.setEnabled(false);
								txtImageMarginBottom.setBackground(Utility.hexString2Color("#CCCCCC"));									
							}
							if(!radImageTL.isSelected()){
								txtImageMarginLeft.setEnabled(false);
								txtImageMarginLeft.setBackground(Utility.hexString2Color("#CCCCCC"));								
							}
						}
					}
				});
				
				// Image BR: bottom shared with image BL, right with image TR.
				radImageBR = new JToggleButton(IconFactory.getIcon("images/smallAlignBR.gif"));
				if(watermark.isImgAlignmentBR()){
					radImageBR.setSelected(true);
					imageAlignments.add("BR");
				}
				radImageBR.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignBR"));
				radImageBR.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent actionevent) {
						if (radImageBR.isSelected()){
							if(radImageDL.isSelected()){
								radImageDL.setSelected(false);
								imageAlignments.remove("DL");
								watermark.setImgAlignmentDL(false);
							}
							imageAlignments.add("BR");
							watermark.setImgAlignmentBR(true);
							txtImageMarginBottom.setEnabled(true);
							txtImageMarginBottom.setBackground(Color.WHITE);
							txtImageMarginRight.setEnabled(true);
							txtImageMarginRight.setBackground(Color.WHITE);
						}
						else{
							imageAlignments.remove("BR");
							watermark.setImgAlignmentBR(false);
							if(!radImageBL.isSelected()){
								txtImageMarginBottom.setEnabled(false);
								txtImageMarginBottom.setBackground(Utility.hexString2Color("#CCCCCC"));									
							}
							if(!radImageTR.isSelected()){
								txtImageMarginRight.setEnabled(false);
								txtImageMarginRight.setBackground(Utility.hexString2Color("#CCCCCC"));								
							}
						}
					}
				});

				// Image centre turns image DL off and touches no margin field.
				radImageCN = new JToggleButton(IconFactory.getIcon("images/smallAlignCN.gif"));
				if(watermark.isImgAlignmentCN()){
					radImageCN.setSelected(true);
					imageAlignments.add("CN");
				}
				radImageCN.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignCN"));
				radImageCN.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent actionevent) {
						if (radImageCN.isSelected()){
							if(radImageDL.isSelected()){
								radImageDL.setSelected(false);
								imageAlignments.remove("DL");
								watermark.setImgAlignmentDL(false);
							}
							imageAlignments.add("CN");
							watermark.setImgAlignmentCN(true);
						}
						else{
							imageAlignments.remove("CN");
							watermark.setImgAlignmentCN(false);
						}
					}
				});
				
				// Image DL clears the other image toggles, flags and margins and leaves DL alone
				// in imageAlignments.
				radImageDL = new JToggleButton(IconFactory.getIcon("images/smallAlignDL.gif"));
				if(watermark.isImgAlignmentDL()){
					radImageDL.setSelected(true);
					imageAlignments.add("DL");
				}
				radImageDL.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignDL"));
				radImageDL.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent actionevent) {
						if (radImageDL.isSelected()){
							radImageTL.setSelected(false);
							radImageTR.setSelected(false);
							radImageBL.setSelected(false);
							radImageBR.setSelected(false);
							radImageCN.setSelected(false);
							watermark.setImgAlignmentTL(false);
							watermark.setImgAlignmentTR(false);
							watermark.setImgAlignmentBL(false);
							watermark.setImgAlignmentBR(false);
							watermark.setImgAlignmentCN(false);
							txtImageMarginTop.setEnabled(false);
							txtImageMarginTop.setBackground(Utility.hexString2Color("#CCCCCC"));
							txtImageMarginLeft.setEnabled(false);
							txtImageMarginLeft.setBackground(Utility.hexString2Color("#CCCCCC"));
							txtImageMarginBottom.setEnabled(false);
							txtImageMarginBottom.setBackground(Utility.hexString2Color("#CCCCCC"));
							txtImageMarginRight.setEnabled(false);
							txtImageMarginRight.setBackground(Utility.hexString2Color("#CCCCCC"));
							imageAlignments.clear();
							imageAlignments.add("DL");
							watermark.setImgAlignmentDL(true);
						}
						else{
							imageAlignments.remove("DL");
							watermark.setImgAlignmentDL(false);
						}
					}
				});
				
				
					// add Separator
					builder
							.addSeparator(resourcesFactory.getResource("watermarkFrame.textWatermark"),
									cc.xyw(1, 1, 3));

					JPanel jpanel2 = new JPanel();
					jpanel2.setLayout(new BoxLayout(jpanel2, BoxLayout.PAGE_AXIS));
					JPanel paneTxt = new JPanel(new FlowLayout(FlowLayout.LEADING));
					
					// Registered before the field is filled, so the setText below already fires it
					// and writes the same text back to the model; afterwards every edit reaches
					// the model.
					txtText.getDocument().addDocumentListener(
									new DocumentListener() {
										public void insertUpdate(DocumentEvent arg0) {
												watermark.setTxtText(txtText.getText());
										}
										public void removeUpdate(DocumentEvent arg0) {
												watermark.setTxtText(txtText.getText());
										}
										public void changedUpdate(DocumentEvent arg0) {
												watermark.setTxtText(txtText.getText());
										}
									});
					txtText.setText(watermark.getTxtText());
					// The boxes start ticked when their token already appears in the loaded text.
					if(txtText.getText().indexOf("{$currentdate}")>=0)	chkCurrent.setSelected(true);
					if(txtText.getText().indexOf("{$currentyear}")>=0) chkCurrentYear.setSelected(true);
					if(txtText.getText().indexOf("{$currenttime}")>=0) chkCurrentTime.setSelected(true);
					if(txtText.getText().indexOf("{$filedate}")>=0) chkDate.setSelected(true);
					if(txtText.getText().indexOf("{$filetime}")>=0) chkTime.setSelected(true);
					if(txtText.getText().indexOf("{$filename}")>=0) chkName.setSelected(true);					
					txtText.addMouseListener(new CCFrame.PopupRightListener());
					paneTxt.add(txtText);
					
			        // Opens WordingFrame with a third argument of true and, when it reports an
			        // update, replaces the whole text with the chosen wording's text.
			        JButton btnLoad = new JButton(IconFactory.getIcon("images/load24.png"));
			        btnLoad.setToolTipText(resourcesFactory.getResource("tip.loadWording"));
			        btnLoad.setSize(16,16);
			        btnLoad.setMargin(new Insets(0,0,0,0));
			        btnLoad.setRequestFocusEnabled(false);
					btnLoad.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent actionevent) {
							WordingFrame frame = new WordingFrame(CCFrame.this,resourcesFactory,true);
						    frame.createShowGUI();
						    if(frame.isUpdated())
						    	txtText.setText(frame.getWording().getWrdText());
						} 	  
					});
					paneTxt.add(btnLoad);	
					
					paneTxt.add(Box.createHorizontalStrut(10));
					JLabel labDateHelp =new JLabel("[?]");
					labDateHelp.addMouseListener(
		                   new MouseListener(){
		                       @Override
		                       public void mouseClicked(MouseEvent e) {
		                            // A new BalloonTip is created on every click.
		                            new BalloonTip(labDateHelp, "<html>"+resourcesFactory.getResource("watermarkFrame.copyrightTips")+"</html>");
		                       }
		                       
		                       @Override
		                       public void mousePressed(MouseEvent e) {}

		                       @Override
		                       public void mouseReleased(MouseEvent e) {}

		                       @Override
		                       public void mouseEntered(MouseEvent e) {
		                              e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		                       }
		                       @Override
		                       public void mouseExited(MouseEvent e) {
		                              e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		                       }
		                   })
		                   ;         	           
					labDateHelp.setForeground(Utility.hexString2Color("#1D3B9E"));
					paneTxt.add(labDateHelp);
					jpanel2.add(paneTxt);

					builder.addLabel(resourcesFactory.getResource("watermarkFrame.text")+" : ",
							cc.xy(1, 3));
					JPanel jpanel20 = new JPanel();
					jpanel20.setLayout(new FlowLayout(FlowLayout.LEADING));
					jpanel20.add(chkCurrentYear);
					jpanel20.add(chkCurrent);
					jpanel20.add(chkCurrentTime);
					jpanel20.add(chkDate);
					jpanel20.add(chkTime);
					jpanel20.add(chkName);					
					jpanel2.add(jpanel20);
					builder.add(jpanel2, cc.xy(3, 3));

					JPanel jpanel3 = new JPanel(new FlowLayout(FlowLayout.LEADING));

					// setSelectedItem runs before the listener is attached, so it writes nothing
					// back. If the model's font is not in the list, the non-editable combo keeps
					// its old selection while fontFace keeps the model's value.
					fontFace = watermark.getTxtFont();
					comFontName.setToolTipText(resourcesFactory.getResource("tip.font"));

					comFontName.setSelectedItem(fontFace);
					comFontName.addItemListener(new ItemListener() {
						public void itemStateChanged(ItemEvent itemevent) {
							fontFace = (String) comFontName.getSelectedItem();
							watermark.setTxtFont(fontFace);
						}
					});
					jpanel3.add(comFontName);

					
					// The model keeps the size as a string, which must parse as a number or
					// building the pane stops here. A size missing from sizeList, such as 13,
					// leaves the combo on Size while fontSize stays 13.
					fontSize = Integer.parseInt(watermark.getTxtFontSize());
					comFontSize.setToolTipText(resourcesFactory.getResource("tip.fontSize"));
					comFontSize.setSelectedItem(""+fontSize);
					comFontSize.addItemListener(new ItemListener() {
						public void itemStateChanged(ItemEvent itemevent) {
							// the first entry, "Size", is a heading, not a size
							if(comFontSize.getSelectedIndex() == 0) return;
							fontSize= Integer.parseInt((String)comFontSize.getSelectedItem());
							watermark.setTxtFontSize(""+fontSize);
						}
					});
					jpanel3.add(comFontSize);

					// Bold adds 1 and italic adds 2 to the PLAIN value set by init, so a bold
					// italic model yields 3; the toggle listeners add and subtract the same
					// amounts.
					if (watermark.isTxtBold()) {
						fontStyle++;
						btnBold.setSelected(true);
					}
					btnBold.setSize(20,20);
					btnBold.setMargin(new Insets(0,0,0,0));					
					btnBold.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent actionevent) {
							if (btnBold.isSelected()) {
								fontStyle++;
								watermark.setTxtBold(true);
								
							}else{
								fontStyle--;
								watermark.setTxtBold(false);
								
							}
						}		
					});
					jpanel3.add(btnBold);

					if (watermark.isTxtItalic()) {
						fontStyle+=2;
						btnItalic.setSelected(true);
					}
					btnItalic.setSize(20,20);
					btnItalic.setMargin(new Insets(0,0,0,0));					
					btnItalic.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent actionevent) {
							if (btnItalic.isSelected()){
								fontStyle+=2;
								watermark.setTxtItalic(true);
							}
							else{
								fontStyle-=2;
								watermark.setTxtItalic(false);
							}
						}		
					});
					jpanel3.add(btnItalic);
					
					if (watermark.isTxtUnderline()) {
						underline=true;
						btnUnderline.setSelected(true);
					}
					btnUnderline.setSize(20,20);
					btnUnderline.setMargin(new Insets(0,0,0,0));					
					btnUnderline.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent actionevent) {
							if (btnUnderline.isSelected()){
								underline=true;
								watermark.setTxtUnderline(true);
							}
							else{
								underline=false;
								watermark.setTxtUnderline(false);
							}
						}		
					});
					jpanel3.add(btnUnderline);

					// The model holds the colour as a hex string, converted for both the button
					// and fontColor.
					btnColor.setBackground(Utility.hexString2Color(watermark.getTxtColor()));
					fontColor = Utility.hexString2Color(watermark.getTxtColor());
					btnColor.setSize(20,20);
					btnColor.setMargin(new Insets(8,7,7,7));
					btnColor.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent actionevent) {
							// A cancelled chooser returns null and leaves both colours as they
							// were.
							Color color = JColorChooser.showDialog(CCFrame.this,"Color Chooser", btnColor.getBackground());
							if (color == null) {
								return;
							}
							else{
								btnColor.setBackground(color);
								fontColor = color;
								watermark.setTxtColor(Utility.color2HexString(color));
							}
						}//end of actionPerformed 
					});// end of addActionListener
					jpanel3.add(btnColor);
					builder.addLabel(resourcesFactory.getResource("tip.font") + " : ",
							cc.xy(1, 4));
					builder.add(jpanel3, cc.xy(3, 4));

					JPanel jpanel30 = new JPanel();
					jpanel30.setLayout(new FlowLayout(FlowLayout.LEADING));
					JRadioButton radNone =new JRadioButton(resourcesFactory.getResource("watermarkFrame.none"));
				   	JRadioButton radShadow = new JRadioButton(resourcesFactory.getResource("watermarkFrame.shadow"));
				    JRadioButton radEngrave = new JRadioButton(resourcesFactory.getResource("watermarkFrame.engrave"));
				    JRadioButton radOutline= new JRadioButton(resourcesFactory.getResource("watermarkFrame.outline"));
				    JRadioButton radSegment = new JRadioButton(resourcesFactory.getResource("watermarkFrame.segment"));
				    // Selects the radio matching the model's effect, ignoring case; an unknown
				    // value leaves none selected, though textEffect still holds it.
				    textEffect= watermark.getTxtEffect();
				    if(textEffect.equalsIgnoreCase("none")) radNone.setSelected(true);
				    else if(textEffect.equalsIgnoreCase("shadow")) radShadow.setSelected(true);
				    	else if(textEffect.equalsIgnoreCase("engrave")) radEngrave.setSelected(true);
				    		else if(textEffect.equalsIgnoreCase("outline")) radOutline.setSelected(true);
				    			else if(textEffect.equalsIgnoreCase("segment")) radSegment.setSelected(true);
				    // Each radio writes its lower-case name to textEffect and to the model.
				    radNone.addActionListener(new ActionListener(){
					    	public void actionPerformed(ActionEvent arg0){
					    		textEffect="none";
					    		watermark.setTxtEffect(textEffect);
					    	}
				    	});
				    	radShadow.addActionListener(new ActionListener(){
					    	public void actionPerformed(ActionEvent arg0){
					    		textEffect="shadow";				    	
					    		watermark.setTxtEffect(textEffect);
				    		
					    	}
				    	});
				    	radEngrave.addActionListener(new ActionListener(){
					    	public void actionPerformed(ActionEvent arg0){
					    		textEffect="engrave";				    	
					    		watermark.setTxtEffect(textEffect);
				    		
					    	}
				    	});
				    	radOutline.addActionListener(new ActionListener(){
					    	public void actionPerformed(ActionEvent arg0){
					    		textEffect="outline";				    	
					    		watermark.setTxtEffect(textEffect);
					    	}
				    	});
				    	radSegment.addActionListener(new ActionListener(){
					    	public void actionPerformed(ActionEvent arg0){
					    		textEffect="segment";				    	
					    		watermark.setTxtEffect(textEffect);
					    	}
				    	});
				    	
				    	ButtonGroup grpEffect = new ButtonGroup();
				    	grpEffect.add(radNone);
				    	grpEffect.add(radShadow);
				    	grpEffect.add(radEngrave);
				    	grpEffect.add(radOutline);
				    	grpEffect.add(radSegment);
				        jpanel30.add(radNone);
				        jpanel30.add(radShadow);
				        jpanel30.add(radEngrave);
				        jpanel30.add(radOutline);
				        jpanel30.add(radSegment);
				    
                    builder.addLabel(resourcesFactory.getResource("watermarkFrame.textBgColor")+ " : ",
                            cc.xy(1, 5));
                    
                    final JRadioButton radBgColorNone = new JRadioButton(resourcesFactory.getResource("watermarkFrame.textBgColorNil"));
                    final JRadioButton radBgColor = new JRadioButton();
                    final MyJButton btnBgColor = new MyJButton();
                    btnBgColor.setToolTipText(resourcesFactory.getResource("tip.chooseFontColor"));
                    // Initial state comes from the model before the item listeners are attached: a
                    // null or empty value means no background, otherwise the stored colour is
                    // shown on the button and kept in fontBgColor.
                    if (watermark.getTxtBgColor() == null || watermark.getTxtBgColor().length() == 0) {
                    	radBgColorNone.setSelected(true);                    	
                    	btnBgColor.setEnabled(false);
                    } else {
                    	radBgColor.setSelected(true);
                    	btnBgColor.setEnabled(true);
                    	btnBgColor.setBackground(Utility.hexString2Color(watermark.getTxtBgColor()));
                    	fontBgColor = Utility.hexString2Color(watermark.getTxtBgColor());
                    }
                    btnBgColor.setSize(20,20);
                    btnBgColor.setMargin(new Insets(8,7,7,7));
                    btnBgColor.addActionListener(new ActionListener(){
                              public void actionPerformed(ActionEvent actionevent) {
                                    Color color = JColorChooser.showDialog(CCFrame.this,"Color Chooser", btnBgColor.getBackground());
                                    if (color == null) {
                                          return;
                                    }
                                    else{
                                          btnBgColor.setBackground(color);
                                          fontBgColor = color;
                                          watermark.setTxtBgColor(Utility.color2HexString(color));
                                    }
                              }//end of actionPerformed
                        });// end of addActionListener
                    // This clears fontBgColor and the model's colour, and disables the colour button.
                    radBgColorNone.addItemListener(new ItemListener(){
                        @Override
                        public void itemStateChanged(ItemEvent e) {
                         if(radBgColorNone.isSelected()){
                        	 fontBgColor = null;
                        	 watermark.setTxtBgColor("");
                        	 btnBgColor.setEnabled(false);
                         }
                        }
                    });
                    // Choosing a background always starts from white, overwriting any colour
                    // stored before; the colour button then changes it.
                    radBgColor.addItemListener(new ItemListener(){
                        @Override
                        public void itemStateChanged(ItemEvent e) {
                        	if(radBgColor.isSelected()){
                        		btnBgColor.setBackground(Color.WHITE);
                        		fontBgColor = Color.WHITE;
                        		watermark.setTxtBgColor(Utility.color2HexString(Color.WHITE));
                        		btnBgColor.setEnabled(true);                                       
                        	}                       	
                        }
                    });
                    ButtonGroup grpBgColor = new ButtonGroup();
                    grpBgColor.add(radBgColorNone);
                    grpBgColor.add(radBgColor);
                    JPanel paneBgColor = new JPanel(new FlowLayout(FlowLayout.LEADING));
                    paneBgColor.add(radBgColorNone);
                    paneBgColor.add(radBgColor);
                    paneBgColor.add(btnBgColor);

                    builder.add(paneBgColor, cc.xy(3, 5));
                    
					
					builder.addLabel(resourcesFactory.getResource("watermarkFrame.textEffect")+ " : ",
					cc.xy(1, 6));
					builder.add(jpanel30, cc.xy(3, 6));
					
				
								
					JPanel jpanel4 = new JPanel();
					jpanel4.setLayout(new FlowLayout(FlowLayout.LEADING));
					// Range 0 to 100 in percent, starting from the model value.
					final JSlider slideTextOpacity = new JSlider(JSlider.HORIZONTAL, 0, 100, 20);
					slideTextOpacity.setValue(watermark.getTxtOpacity());
					textOpacity = watermark.getTxtOpacity();
						
					slideTextOpacity.addChangeListener(new ChangeListener(){
						public void stateChanged(ChangeEvent changeevent) {
							textOpacity = slideTextOpacity.getValue();
	                        watermark.setTxtOpacity(textOpacity);
						}
					});
					slideTextOpacity.setMajorTickSpacing(10);
					slideTextOpacity.setMinorTickSpacing(5);
					slideTextOpacity.setPaintTicks(true);
					slideTextOpacity.setPaintLabels(true);
					// Snapping uses the minor ticks, so values land on multiples of 5: dragging to
					// 23 gives 25.
					slideTextOpacity.setSnapToTicks(true);
					Dimension d = slideTextOpacity.getPreferredSize();
					// Doubles the default width, keeping the height.
					slideTextOpacity.setPreferredSize(new Dimension(d.width * 2, d.height));
					jpanel4.add(slideTextOpacity);
					builder.addLabel(resourcesFactory.getResource("watermarkFrame.opacity")+" : ",
							cc.xy(1, 7));
					builder.add(jpanel4, cc.xy(3, 7));

					JPanel jpanel5 = new JPanel();
					jpanel5.setLayout(new FlowLayout(FlowLayout.LEADING));
					jpanel5.add(radTL);
					jpanel5.add(radTR);
					jpanel5.add(radBL);
					jpanel5.add(radBR);
					jpanel5.add(radCN);
					
					jpanel5.add(radDL);

					builder.addLabel(resourcesFactory.getResource("watermarkFrame.align")+" : ",
							cc.xy(1, 8));
					builder.add(jpanel5, cc.xy(3, 8));

					JPanel jpanel51 = new JPanel();
					
					// Margins start with the model values and disabled, then each selected corner
					// enables the two sides it uses, the same rule the toggle listeners apply.
					txtTextMarginTop.setText(""+watermark.getTxtMarginTop());
					txtTextMarginLeft.setText(""+watermark.getTxtMarginLeft());
					txtTextMarginBottom.setText(""+watermark.getTxtMarginBottom());
					txtTextMarginRight.setText(""+watermark.getTxtMarginRight());
					txtTextMarginTop.setEnabled(false);
					txtTextMarginTop.setBackground(Utility.hexString2Color("#CCCCCC"));
					txtTextMarginLeft.setEnabled(false);
					txtTextMarginLeft.setBackground(Utility.hexString2Color("#CCCCCC"));
					txtTextMarginBottom.setEnabled(false);
					txtTextMarginBottom.setBackground(Utility.hexString2Color("#CCCCCC"));
					txtTextMarginRight.setEnabled(false);
					txtTextMarginRight.setBackground(Utility.hexString2Color("#CCCCCC"));
					if(watermark.isTxtAlignmentTL()){
						txtTextMarginTop.setEnabled(true);
						txtTextMarginTop.setBackground(Color.WHITE);
						txtTextMarginLeft.setEnabled(true);
						txtTextMarginLeft.setBackground(Color.WHITE);
					}
					if(watermark.isTxtAlignmentTR()){
						txtTextMarginTop.setEnabled(true);
						txtTextMarginTop.setBackground(Color.WHITE);
						txtTextMarginRight.setEnabled(true);
						txtTextMarginRight.setBackground(Color.WHITE);
					}
					if(watermark.isTxtAlignmentBL()){
						txtTextMarginBottom.setEnabled(true);
						txtTextMarginBottom.setBackground(Color.WHITE);
						txtTextMarginLeft.setEnabled(true);
						txtTextMarginLeft.setBackground(Color.WHITE);
					}
					if(watermark.isTxtAlignmentBR()){
						txtTextMarginBottom.setEnabled(true);
						txtTextMarginBottom.setBackground(Color.WHITE);
						txtTextMarginRight.setEnabled(true);
						txtTextMarginRight.setBackground(Color.WHITE);
					}
					
					// Empty text passes and leaves the model untouched. A negative number sets the
					// model to 30, shows 30 and fails once; text that is not a number restores the
					// model value and fails. So typing -5 leaves 30 in the field and keeps the
					// focus until the user leaves again.
					txtTextMarginTop.setInputVerifier(new InputVerifier(){
						public boolean verify(JComponent jcomponent) {
							boolean flag = true;
							JTextField jtextfield = (JTextField) jcomponent;
							String s = jtextfield.getText();
							if (s.length() != 0)
								try {
									int i = Integer.parseInt(jtextfield.getText());
									if (i < 0){
										watermark.setTxtMarginTop(30);
										txtTextMarginTop.setText(""+watermark.getTxtMarginTop());
										flag = false;
									}
									else
										watermark.setTxtMarginTop(i);
								} catch (NumberFormatException numberformatexception) {
									txtTextMarginTop.setText(""+watermark.getTxtMarginTop());
									flag = false;
								}
							return flag;
						}
						// The default shouldYieldFocus calls verify; on failure the text is
						// selected and the toolkit beeps before focus is refused.
						public boolean shouldYieldFocus(JComponent jcomponent) {
							boolean flag = super.shouldYieldFocus(jcomponent);
							if (!flag) {
								txtTextMarginTop.setSelectionStart(0);
								txtTextMarginTop.setSelectionEnd(txtTextMarginTop.getText().length());
								getToolkit().beep();
							}
							return flag;
						}
					});
					
					// Left margin, same rules as the top field.
					txtTextMarginLeft.setInputVerifier(new InputVerifier(){
						public boolean verify(JComponent jcomponent) {
							boolean flag = true;
							JTextField jtextfield = (JTextField) jcomponent;
							String s = jtextfield.getText();
							if (s.length() != 0)
								try {
									int i = Integer.parseInt(jtextfield.getText());
									if (i < 0){
										watermark.setTxtMarginLeft(30);
										txtTextMarginLeft.setText(""+watermark.getTxtMarginLeft());
										flag = false;
									}
									else
										watermark.setTxtMarginLeft(i);
								} catch (NumberFormatException numberformatexception) {
									txtTextMarginLeft.setText(""+watermark.getTxtMarginLeft());
									flag = false;
								}
							return flag;
						}
						public boolean shouldYieldFocus(JComponent jcomponent) {
							boolean flag = super.shouldYieldFocus(jcomponent);
							if (!flag) {
								txtTextMarginLeft.setSelectionStart(0);
								txtTextMarginLeft.setSelectionEnd(txtTextMarginLeft.getText().length());
								getToolkit().beep();
							}
							return flag;
						}
					});
					
					// Bottom margin, same rules as the top field.
					txtTextMarginBottom.setInputVerifier(new InputVerifier(){
						public boolean verify(JComponent jcomponent) {
							boolean flag = true;
							JTextField jtextfield = (JTextField) jcomponent;
							String s = jtextfield.getText();
							if (s.length() != 0)
								try {
									int i = Integer.parseInt(jtextfield.getText());
									if (i < 0){
										watermark.setTxtMarginBottom(30);
										txtTextMarginBottom.setText(""+watermark.getTxtMarginBottom());
										flag = false;
									}
									else
										watermark.setTxtMarginBottom(i);
								} catch (NumberFormatException numberformatexception) {
									txtTextMarginBottom.setText(""+watermark.getTxtMarginBottom());
									flag = false;
								}
							return flag;
						}
						public boolean shouldYieldFocus(JComponent jcomponent) {
							boolean flag = super.shouldYieldFocus(jcomponent);
							if (!flag) {
								txtTextMarginBottom.setSelectionStart(0);
								txtTextMarginBottom.setSelectionEnd(txtTextMarginBottom.getText().length());
								getToolkit().beep();
							}
							return flag;
						}
					});
					
					// Right margin, same rules as the top field.
					txtTextMarginRight.setInputVerifier(new InputVerifier(){
						public boolean verify(JComponent jcomponent) {
							boolean flag = true;
							JTextField jtextfield = (JTextField) jcomponent;
							String s = jtextfield.getText();
							if (s.length() != 0)
								try {
									int i = Integer.parseInt(jtextfield.getText());
									if (i < 0){
										watermark.setTxtMarginRight(30);
										txtTextMarginRight.setText(""+watermark.getTxtMarginRight());
										flag = false;
									}
									else
										watermark.setTxtMarginRight(i);
								} catch (NumberFormatException numberformatexception) {
									txtTextMarginRight.setText(""+watermark.getTxtMarginRight());
									flag = false;
								}
							return flag;
						}
						public boolean shouldYieldFocus(JComponent jcomponent) {
							boolean flag = super.shouldYieldFocus(jcomponent);
							if (!flag) {
								txtTextMarginRight.setSelectionStart(0);
								txtTextMarginRight.setSelectionEnd(txtTextMarginRight.getText().length());
								getToolkit().beep();
							}
							return flag;
						}
					});
					
					jpanel51.setLayout(new FlowLayout(FlowLayout.LEFT));
					
					jpanel51.add(new JLabel(resourcesFactory.getResource("watermarkFrame.marginTop")+" :"));
					jpanel51.add(txtTextMarginTop);
					jpanel51.add(Box.createHorizontalStrut(10));
					jpanel51.add(new JLabel(resourcesFactory.getResource("watermarkFrame.marginBottom")+" :"));
					jpanel51.add(txtTextMarginBottom);
					jpanel51.add(Box.createHorizontalStrut(10));
					jpanel51.add(new JLabel(resourcesFactory.getResource("watermarkFrame.marginLeft")+" :"));
					jpanel51.add(txtTextMarginLeft);
					jpanel51.add(Box.createHorizontalStrut(10));
					jpanel51.add(new JLabel(resourcesFactory.getResource("watermarkFrame.marginRight")+" :"));
					jpanel51.add(txtTextMarginRight);
					

					builder.addLabel(resourcesFactory.getResource("watermarkFrame.margin")+" : ",
							cc.xy(1, 9));
					builder.add(jpanel51, cc.xy(3, 9));
					
/* Setting image watermark panel */
					builder.addSeparator(resourcesFactory.getResource("watermarkFrame.imageWatermark"),
							cc.xyw(1, 11, 3));

					JPanel jpanel7 = new JPanel();
					jpanel7.setLayout(new FlowLayout(FlowLayout.LEADING));
				
					// Browse for an image watermark: the filter is extLists plus gif, the dialog
					// starts in SOURCE_FOLDER and preselects the current path when there is one.
					jbutton.setText(resourcesFactory.getResource("button.browse"));
					jbutton.setSize(20,20);
			        jbutton.setMargin(new Insets(0,5,0,5));
					jbutton.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent actionevent) {
							JFileChooser jfilechooser = new JFileChooser();
							ArrayList<String> watermarkExtLists = new ArrayList<String>();
							watermarkExtLists.addAll(extLists);
							watermarkExtLists.add("gif");
							SelectedFileFilter selectedfilefilter = new SelectedFileFilter(watermarkExtLists, "*.bmp/*.gif/*.jpg/*.png/*.pnm/*.raw/*.tif/*.wbmp");
							jfilechooser.setFileFilter(selectedfilefilter);
							jfilechooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		                    jfilechooser.setCurrentDirectory(new File(CCFrame.SOURCE_FOLDER));
							if(txtImage.getText().length()>0 ) jfilechooser.setSelectedFile(new File(txtImage.getText()));
							jfilechooser.setDialogTitle(resourcesFactory.getResource("watermarkFrame.imageWatermark"));
							jfilechooser.setApproveButtonText(resourcesFactory.getResource("button.select"));
							int i = jfilechooser.showOpenDialog(CCFrame.this);
							// A cancelled dialog leaves the path unchanged.
							if (i == JFileChooser.APPROVE_OPTION) {
								// The document listener on txtImage also copies this path to the
								// model; the explicit call sets the same value.
								txtImage.setText(jfilechooser.getSelectedFile().getAbsolutePath());
								watermark.setImgFile(txtImage.getText());
							}
						}
					});
					
					// The literal string null is treated like an empty value.
					if (watermark.getImgFile() != null && watermark.getImgFile().length() != 0 && !watermark.getImgFile().equals("null"))
							txtImage.setText(watermark.getImgFile());
					else txtImage.setText("");
					// Keeps the model's image path equal to the field after every edit, including
					// the stock-icon insert below.
					txtImage.getDocument().addDocumentListener(new DocumentListener() {
						public void insertUpdate(DocumentEvent arg0) {
								watermark.setImgFile(txtImage.getText());
						}
						public void removeUpdate(DocumentEvent arg0) {
								watermark.setImgFile(txtImage.getText());
						}
						public void changedUpdate(DocumentEvent arg0) {
								watermark.setImgFile(txtImage.getText());
						}
					});
					
					txtImage.addMouseListener(new CCFrame.PopupRightListener());
					jpanel7.add(txtImage);
					jpanel7.add(jbutton);
					JButton btnIcon = new JButton();
					btnIcon.setText(resourcesFactory.getResource("ccFrame.insertIcon"));
					btnIcon.setSize(20,20);
					btnIcon.setMargin(new Insets(0,5,0,5));
					btnIcon.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent actionevent) {
							// The chosen stock icon is resolved inside the stockicon path; setting
							// the field updates the model through the document listener.
							StockIconFrame frame = new StockIconFrame(CCFrame.this,resourcesFactory);
						    frame.createShowGUI();
						    if(frame.isUpdated()){
						    	File file = new File(Config.getPath("stockicon"), frame.getSelectedIcon());
						    	txtImage.setText(file.getAbsolutePath());
						 	}
						} 	  
					});
					jpanel7.add(btnIcon);
					
					builder.addLabel(resourcesFactory.getResource("watermarkFrame.image")
							+ " : ", cc.xy(1, 13));
					builder.add(jpanel7, cc.xy(3, 13));				

					JPanel jpanel8 = new JPanel();
					jpanel8.setLayout(new FlowLayout(FlowLayout.LEADING));
					// Same range, snapping and width as the text opacity slider.
					final JSlider slideImageOpacity = new JSlider(JSlider.HORIZONTAL, 0, 100, 20);
					slideImageOpacity.setValue(watermark.getImgOpacity());
					imageOpacity = watermark.getImgOpacity();
						
					slideImageOpacity.addChangeListener(new ChangeListener(){
						public void stateChanged(ChangeEvent changeevent) {
							imageOpacity = slideImageOpacity.getValue();
	                        watermark.setImgOpacity(imageOpacity);
						}
					});
					slideImageOpacity.setMajorTickSpacing(10);
					slideImageOpacity.setMinorTickSpacing(5);
					slideImageOpacity.setPaintTicks(true);
					slideImageOpacity.setPaintLabels(true);
					slideImageOpacity.setSnapToTicks(true);
					Dimension d2 = slideImageOpacity.getPreferredSize();
					slideImageOpacity.setPreferredSize(new Dimension(d2.width * 2, d2.height));
					jpanel8.add(slideImageOpacity);

					builder.addLabel(resourcesFactory.getResource("watermarkFrame.opacity")+" : ",
							cc.xy(1, 14));
					builder.add(jpanel8, cc.xy(3, 14));

					JPanel jpanel9 = new JPanel();
					jpanel9.setLayout(new FlowLayout(FlowLayout.LEADING));
					jpanel9.add(radImageTL);
					jpanel9.add(radImageTR);
					jpanel9.add(radImageBL);
					jpanel9.add(radImageBR);
					jpanel9.add(radImageCN);
					jpanel9.add(radImageDL);
					builder.addLabel(resourcesFactory.getResource("watermarkFrame.align")+" : ",
							cc.xy(1, 15));
					builder.add(jpanel9, cc.xy(3, 15));

					JPanel jpanel91 = new JPanel();
					
					
					// Image margins start like the text margins: model values, disabled, then
					// enabled by each selected corner.
					txtImageMarginTop.setText(""+watermark.getImgMarginTop());
					txtImageMarginLeft.setText(""+watermark.getImgMarginLeft());
					txtImageMarginBottom.setText(""+watermark.getImgMarginBottom());
					txtImageMarginRight.setText(""+watermark.getImgMarginRight());
					
					
					txtImageMarginTop.setEnabled(false);
					txtImageMarginTop.setBackground(Utility.hexString2Color("#CCCCCC"));
					txtImageMarginLeft.setEnabled(false);
					txtImageMarginLeft.setBackground(Utility.hexString2Color("#CCCCCC"));
					txtImageMarginBottom.setEnabled(false);
					txtImageMarginBottom.setBackground(Utility.hexString2Color("#CCCCCC"));
					txtImageMarginRight.setEnabled(false);
					txtImageMarginRight.setBackground(Utility.hexString2Color("#CCCCCC"));
					if(watermark.isImgAlignmentTL()){
						txtImageMarginTop.setEnabled(true);
						txtImageMarginTop.setBackground(Color.WHITE);
						txtImageMarginLeft.setEnabled(true);
						txtImageMarginLeft.setBackground(Color.WHITE);
					}
					if(watermark.isImgAlignmentTR()){
						txtImageMarginTop.setEnabled(true);
						txtImageMarginTop.setBackground(Color.WHITE);
						txtImageMarginRight.setEnabled(true);
						txtImageMarginRight.setBackground(Color.WHITE);
					}
					if(watermark.isImgAlignmentBL()){
						txtImageMarginBottom.setEnabled(true);
						txtImageMarginBottom.setBackground(Color.WHITE);
						txtImageMarginLeft.setEnabled(true);
						txtImageMarginLeft.setBackground(Color.WHITE);
					}
					if(watermark.isImgAlignmentBR()){
						txtImageMarginBottom.setEnabled(true);
						txtImageMarginBottom.setBackground(Color.WHITE);
						txtImageMarginRight.setEnabled(true);
						txtImageMarginRight.setBackground(Color.WHITE);
					}
					
					// Image top margin, same rules as the text margin verifiers, writing the image
					// fields of the model.
					txtImageMarginTop.setInputVerifier(new InputVerifier(){
						public boolean verify(JComponent jcomponent) {
							boolean flag = true;
							JTextField jtextfield = (JTextField) jcomponent;
							String s = jtextfield.getText();
							if (s.length() != 0)
								try {
									int i = Integer.parseInt(jtextfield.getText());
									if (i < 0){
										watermark.setImgMarginTop(30);
										txtImageMarginTop.setText(""+watermark.getImgMarginTop());
										flag = false;
									}
									else
										watermark.setImgMarginTop(i);
								} catch (NumberFormatException numberformatexception) {
									txtImageMarginTop.setText(""+watermark.getImgMarginTop());
									flag = false;
								}
							return flag;
						}
						public boolean shouldYieldFocus(JComponent jcomponent) {
							boolean flag = super.shouldYieldFocus(jcomponent);
							if (!flag) {
								txtImageMarginTop.setSelectionStart(0);
								txtImageMarginTop.setSelectionEnd(txtImageMarginTop.getText().length());
								getToolkit().beep();
							}
							return flag;
						}
					});
					
					// Image left margin, same rules.
					txtImageMarginLeft.setInputVerifier(new InputVerifier(){
						public boolean verify(JComponent jcomponent) {
							boolean flag = true;
							JTextField jtextfield = (JTextField) jcomponent;
							String s = jtextfield.getText();
							if (s.length() != 0)
								try {
									int i = Integer.parseInt(jtextfield.getText());
									if (i < 0){
										watermark.setImgMarginLeft(30);
										txtImageMarginLeft.setText(""+watermark.getImgMarginLeft());
										flag = false;
									}
									else
										watermark.setImgMarginLeft(i);
								} catch (NumberFormatException numberformatexception) {
									txtImageMarginLeft.setText(""+watermark.getImgMarginLeft());
									flag = false;
								}
							return flag;
						}
						public boolean shouldYieldFocus(JComponent jcomponent) {
							boolean flag = super.shouldYieldFocus(jcomponent);
							if (!flag) {
								txtImageMarginLeft.setSelectionStart(0);
								txtImageMarginLeft.setSelectionEnd(txtImageMarginLeft.getText().length());
								getToolkit().beep();
							}
							return flag;
						}
					});
					
					// Image bottom margin, same rules.
					txtImageMarginBottom.setInputVerifier(new InputVerifier(){
						public boolean verify(JComponent jcomponent) {
							boolean flag = true;
							JTextField jtextfield = (JTextField) jcomponent;
							String s = jtextfield.getText();
							if (s.length() != 0)
								try {
									int i = Integer.parseInt(jtextfield.getText());
									if (i < 0){
										watermark.setImgMarginBottom(30);
										txtImageMarginBottom.setText(""+watermark.getImgMarginBottom());
										flag = false;
									}
									else
										watermark.setImgMarginBottom(i);
								} catch (NumberFormatException numberformatexception) {
									txtImageMarginBottom.setText(""+watermark.getImgMarginBottom());
									flag = false;
								}
							return flag;
						}
						public boolean shouldYieldFocus(JComponent jcomponent) {
							boolean flag = super.shouldYieldFocus(jcomponent);
							if (!flag) {
								txtImageMarginBottom.setSelectionStart(0);
								txtImageMarginBottom.setSelectionEnd(txtImageMarginBottom.getText().length());
								getToolkit().beep();
							}
							return flag;
						}
					});
					
					// Image right margin, same rules.
					txtImageMarginRight.setInputVerifier(new InputVerifier(){
						public boolean verify(JComponent jcomponent) {
							boolean flag = true;
							JTextField jtextfield = (JTextField) jcomponent;
							String s = jtextfield.getText();
							if (s.length() != 0)
								try {
									int i = Integer.parseInt(jtextfield.getText());
									if (i < 0){
										watermark.setImgMarginRight(30);
										txtImageMarginRight.setText(""+watermark.getImgMarginRight());
										flag = false;
									}
									else
										watermark.setImgMarginRight(i);
								} catch (NumberFormatException numberformatexception) {
									txtImageMarginRight.setText(""+watermark.getImgMarginRight());
									flag = false;
								}
							return flag;
						}
						public boolean shouldYieldFocus(JComponent jcomponent) {
							boolean flag = super.shouldYieldFocus(jcomponent);
							if (!flag) {
								txtImageMarginRight.setSelectionStart(0);
								txtImageMarginRight.setSelectionEnd(txtImageMarginRight.getText().length());
								getToolkit().beep();
							}
							return flag;
						}
					});
					
					jpanel91.setLayout(new FlowLayout(FlowLayout.LEFT));
					
					jpanel91.add(new JLabel(resourcesFactory.getResource("watermarkFrame.marginTop")+" :"));
					jpanel91.add(txtImageMarginTop);
					jpanel91.add(Box.createHorizontalStrut(10));
					jpanel91.add(new JLabel(resourcesFactory.getResource("watermarkFrame.marginBottom")+" :"));
					jpanel91.add(txtImageMarginBottom);
					jpanel91.add(Box.createHorizontalStrut(10));
					jpanel91.add(new JLabel(resourcesFactory.getResource("watermarkFrame.marginLeft")+" :"));
					jpanel91.add(txtImageMarginLeft);
					jpanel91.add(Box.createHorizontalStrut(10));
					jpanel91.add(new JLabel(resourcesFactory.getResource("watermarkFrame.marginRight")+" :"));
					jpanel91.add(txtImageMarginRight);
					

					builder.addLabel(resourcesFactory.getResource("watermarkFrame.margin")+" : ",
							cc.xy(1, 16));
					builder.add(jpanel91, cc.xy(3, 16));					
				
				// add Separator
				builder.addSeparator(resourcesFactory.getResource("ccFrame.exif"),
						cc.xyw(1, 18, 3));
						
				// Retaining EXIF is on by default and read only by watermarkSave.
				chkExifW = new JCheckBox(resourcesFactory.getResource("ccFrame.retainExif"));
				chkExifW.setSelected(true);
				builder.add(chkExifW, cc.xy(3, 20));
					
				// add Separator
				builder.addSeparator(resourcesFactory.getResource("ccFrame.outputFolder"),
						cc.xyw(1, 21, 3));
				
				JPanel pane7 = new JPanel(new FlowLayout(FlowLayout.LEADING));
				// Replaces the initial field; it is read-only, so only the browse button changes
				// it. An empty DESTINATION_FOLDER falls back to the user's home directory.
				txtExportFolderW = new JTextField(20);
				String destination = DESTINATION_FOLDER;
				if (!destination.equals("")) {
					txtExportFolderW.setText(destination);
				} else
					txtExportFolderW.setText(new File(System.getProperty("user.home")).getAbsolutePath());
				txtExportFolderW.setEditable(false);
				txtExportFolderW.setToolTipText(resourcesFactory.getResource("tip.outputFolder"));
				pane7.add(txtExportFolderW);
				final JButton btnFolder = new JButton(IconFactory.getIcon("images/smallFolder.gif"));
				btnFolder.setText(resourcesFactory.getResource("button.browse"));
				btnFolder.setSize(20,20);
		        btnFolder.setMargin(new Insets(0,5,0,5));
				btnFolder.setToolTipText(resourcesFactory.getResource("tip.clickToOpen"));
				btnFolder.setBorderPainted(true);
				// A directory chooser that starts in the current folder when the field is
				// non-empty; cancelling keeps the old path.
				btnFolder.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent actionevent) {
						JFileChooser jfilechooser = new JFileChooser();
						jfilechooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
						if (txtExportFolderW.getText().length() > 0)
							jfilechooser.setCurrentDirectory(new File(
									txtExportFolderW.getText()));
						jfilechooser.setDialogTitle(resourcesFactory.getResource("ccFrame.outputFolder"));
						jfilechooser.setApproveButtonText(resourcesFactory.getResource("button.select"));
						int i = jfilechooser.showOpenDialog(CCFrame.this);
						if (i == JFileChooser.APPROVE_OPTION)
							txtExportFolderW.setText(jfilechooser
									.getSelectedFile().getAbsolutePath());
					}
				}); 
				pane7.add(btnFolder);
				builder.addLabel(resourcesFactory.getResource("ccFrame.outputFolder")
						+ " : ", cc.xy(1, 23));
				builder.add(pane7, cc.xy(3, 23));
				
				JPanel paneOpen = new JPanel(new FlowLayout(FlowLayout.LEADING));
				// Ticked by default; the folder opens only after an OutputFrame reports an update.
				chkOutputW = new JCheckBox(resourcesFactory.getResource("ccFrame.openFolder"));
				chkOutputW.setSelected(true);
				paneOpen.add(chkOutputW);
				builder.add(paneOpen, cc.xy(3, 24));
				
				jpanel.add(builder.getPanel());
				jpanel.add(Box.createVerticalStrut(10));
				jpanel.add(createWatermarkButtonPane());
	    	return jpanel;
	}

    /**
     * Stamp and Preview buttons in the resource font. Their listeners are instance fields
     * initialised during construction, so they exist before any pane is drawn.
     */
    private JPanel createWatermarkButtonPane() {
        JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER));

        JButton saveButton = new JButton("<html><b><font style='font-family:"+resourcesFactory.getFont()+"'>"+resourcesFactory.getResource("watermarkFrame.stamp") + "</font></b></html>");
        saveButton.setIcon(IconFactory.getIcon("images/stamp32.png"));
        saveButton.setToolTipText(resourcesFactory.getResource("watermarkFrame.stampTips"));
        saveButton.setPreferredSize(new Dimension(140, 37));
        saveButton.setMargin(new Insets(0,5,0,5));
        saveButton.addActionListener(actionWatermarkSave);
        buttonPane.add(saveButton);

        JButton previewButton =  new JButton("<html><b><font style='font-family:"+resourcesFactory.getFont()+"'>"+resourcesFactory.getResource("watermarkFrame.preview") + "</font></b></html>");
        previewButton.setIcon(IconFactory.getIcon("images/preview32.png"));
        previewButton.setToolTipText(resourcesFactory.getResource("watermarkFrame.viewTips"));
        previewButton.setPreferredSize(new Dimension(140, 37));
        previewButton.setMargin(new Insets(0,5,0,5));
        previewButton.addActionListener(actionWatermarkPreview);
        buttonPane.add(previewButton);

        return buttonPane;
    }

    /**
     * Runs the watermark over every listed file; an empty list only shows a hint. Otherwise a
     * WatermarkTask gets selectedFiles, the text, the image path, both alignment lists, the output
     * folder, both opacities divided by 100, the font settings, all eight margins from the model,
     * the EXIF flag and fontBgColor, and OutputFrame runs it.
     */
    void watermarkSave() {

        try{

            if(listModel.size()>0)
            {
				OutputFrame outF = new OutputFrame(this, resourcesFactory, new WatermarkTask(selectedFiles, txtText.getText(), new File(txtImage.getText().trim()),
						textAlignments, new File(txtExportFolderW.getText()), (float)(textOpacity*1.0/100), fontFace, fontStyle, fontSize, underline, fontColor, imageAlignments, (float)(imageOpacity*1.0/100), textEffect,
						watermark.getTxtMarginTop(), watermark.getTxtMarginLeft(), watermark.getTxtMarginBottom(), watermark.getTxtMarginRight(), watermark.getImgMarginTop(), watermark.getImgMarginLeft(), watermark.getImgMarginBottom(), watermark.getImgMarginRight(), chkExifW.isSelected(), fontBgColor));
				
				outF.createShowGUI();

				// Only an updated OutputFrame with the open box ticked opens the folder, and only
				// where Desktop is supported.
				if (outF.isUpdated() == true) {
					if (chkOutputW.isSelected()) {						
						Desktop desktop = null;
						if (Desktop.isDesktopSupported()) {
							desktop = Desktop.getDesktop();
							desktop.open(new File(txtExportFolderW.getText()));
						}
					} 
				}
				
            }
            else
            {
               String [] info = new String[2];
               info[0]=  resourcesFactory.getResource("watermarkFrame.selectImage");
               info[1]=  resourcesFactory.getResource("watermarkFrame.selectImage2");
               AlertBox ab = new AlertBox(this, resourcesFactory, resourcesFactory.getResource("watermarkFrame.output"), resourcesFactory.getResource("watermarkFrame.output"), info, null, IconFactory.getIcon("images/info32.png"));
               ab.setVisible(true);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Applies the current watermark settings to one image for the preview. The image watermark is
     * read only when the path names an existing file, otherwise null is passed; the text is
     * trimmed, and resetText is called before process.
     */
    private BufferedImage watermarkPreviewProcess(File file, BufferedImage originalImage) throws IOException {

        BufferedImage wImage = null;

        if (new File(txtImage.getText().trim()).isFile())
            wImage = ImageIO.read(new File(txtImage.getText().trim()));

        Watermarker wc = new Watermarker(txtText.getText().trim(),wImage,textAlignments,(float)(textOpacity*1.0/100),fontFace,fontStyle,
                fontSize, underline, fontColor,imageAlignments,(float)(imageOpacity*1.0/100), textEffect, watermark.getTxtMarginTop(), watermark.getTxtMarginLeft(), watermark.getTxtMarginBottom(), 
        		watermark.getTxtMarginRight(), watermark.getImgMarginTop(), watermark.getImgMarginLeft(), watermark.getImgMarginBottom(), watermark.getImgMarginRight(), fontBgColor);
        wc.resetText();      
        return wc.process(file, originalImage);
    }

    /**
     * Queues the preview on the event thread. With nothing selected but files listed, index 0 is
     * selected first. A valid index whose file exists opens a ViewFrame; a listed file that no
     * longer exists does nothing; no valid index shows a hint; an IOException shows the
     * preview-failed message. The cursor is reset on every path.
     */
    private void watermarkPreview() {

        Runnable doAsync = new Runnable() {
            public void run() {

                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                try
                {
                     if(fileList.getSelectedIndex()== -1 && listModel.size()>0)
                         fileList.setSelectedIndex(0);

                    if (fileList.getSelectedIndex()!= -1 && fileList.getSelectedIndex() < listModel.size()) {
                        File file = (File) listModel.get(fileList.getSelectedIndex());
                        if (file != null && file.exists()) {
                        	
                        	// selectedTab is passed on; previewProcess maps the same index to a
                        	// preview routine.
                        	ViewFrame wf = new ViewFrame(CCFrame.this, resourcesFactory, selectedTab, fileList.getSelectedIndex(), file.getName(), file);
                            wf.createShowGUI();
                        }
                    } else {
                    	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        String [] info = new String[1];
                        info[0]=  resourcesFactory.getResource("watermarkFrame.selectImagePreview");
                        AlertBox ab = new AlertBox(CCFrame.this,resourcesFactory, resourcesFactory.getResource("watermarkFrame.watermark"), resourcesFactory.getResource("watermarkFrame.watermark"), info, null, IconFactory.getIcon("images/info32.png"));
                        ab.setVisible(true);
                    }
                } catch (IOException e) {
                	e.printStackTrace();
                	String [] info = new String[1];
                    info[0]=  resourcesFactory.getResource("watermarkFrame.previewFail");    
                    AlertBox ab = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("watermarkFrame.preview"), resourcesFactory.getResource("watermarkFrame.preview"), info, null, IconFactory.getIcon("images/info32.png"));
                    ab.setVisible(true);
                }
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));		
            }
        };
        SwingUtilities.invokeLater(doAsync);

    }

     /**
      * Listener fields like this one are created during construction, so the buttons can be wired
      * at any later point.
      */
     ActionListener actionWatermarkSave = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            watermarkSave();
        }
    };
    ActionListener actionWatermarkPreview = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            watermarkPreview();
        }
    };
	/**
	 * QR corner toggles; there is no DL choice and the corners do not exclude each other.
	 */
	public JToggleButton radQrcodeTL, radQrcodeTR, radQrcodeBL, radQrcodeBR, radQrcodeCN;
	// *** DEFAULT QRCode Size
	public int qrcodeSize = 200;

	/**
	 * 
	 * Draw QR Code Panel
	 * 
	 */
	private JPanel drawQrcodePane() {
		// Builds the QR code tab. The corner toggles follow the watermark pattern without DL:
		// selecting one adds its code and enables the two margins it uses, while deselecting
		// removes it and disables a margin only when its other corner is off too.
		radQrcodeTL = new JToggleButton(IconFactory.getIcon("images/smallAlignTL.gif"));
		if (qrcodemark.isImgAlignmentTL()) {
			radQrcodeTL.setSelected(true);
			qrcodeAlignments.add("TL");
		}
		radQrcodeTL.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignTL"));
		radQrcodeTL.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (radQrcodeTL.isSelected()) {
					qrcodeAlignments.add("TL");
					qrcodemark.setImgAlignmentTL(true);
					txtQrcodeMarginTop.setEnabled(true);
					txtQrcodeMarginTop.setBackground(Color.WHITE);
					txtQrcodeMarginLeft.setEnabled(true);
					txtQrcodeMarginLeft.setBackground(Color.WHITE);
				}
				else {
					qrcodeAlignments.remove("TL");
					qrcodemark.setImgAlignmentTL(false);
					if (radQrcodeTR.isSelected() == false) {
						txtQrcodeMarginTop.setEnabled(false);
						txtQrcodeMarginTop.setBackground(Utility.hexString2Color("#CCCCCC"));
					}
					if (radQrcodeBL.isSelected() == false) {
						txtQrcodeMarginLeft.setEnabled(false);
						txtQrcodeMarginLeft.setBackground(Utility.hexString2Color("#CCCCCC"));
					}
				}
			}
		});
		radQrcodeTR = new JToggleButton(IconFactory.getIcon("images/smallAlignTR.gif"));
		if (qrcodemark.isImgAlignmentTR()) {
			radQrcodeTR.setSelected(true);
			qrcodeAlignments.add("TR");
		}
		radQrcodeTR.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignTR"));
		radQrcodeTR.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (radQrcodeTR.isSelected()) {
					qrcodeAlignments.add("TR");
					qrcodemark.setImgAlignmentTR(true);
					txtQrcodeMarginTop.setEnabled(true);
					txtQrcodeMarginTop.setBackground(Color.WHITE);
					txtQrcodeMarginRight.setEnabled(true);
					txtQrcodeMarginRight.setBackground(Color.WHITE);
				}
				else {
					qrcodeAlignments.remove("TR");
					qrcodemark.setImgAlignmentTR(false);
					if (radQrcodeTL.isSelected() == false) {
						txtQrcodeMarginTop.setEnabled(false);
						txtQrcodeMarginTop.setBackground(Utility.hexString2Color("#CCCCCC"));
					}
					if (radQrcodeBR.isSelected() == false) {
						txtQrcodeMarginRight.setEnabled(false);
						txtQrcodeMarginRight.setBackground(Utility.hexString2Color("#CCCCCC"));
					}
				}
			}
		});
		radQrcodeBL = new JToggleButton(IconFactory.getIcon("images/smallAlignBL.gif"));
		if (qrcodemark.isImgAlignmentBL()) {
			radQrcodeBL.setSelected(true);
			qrcodeAlignments.add("BL");
		}
		radQrcodeBL.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignBL"));
		radQrcodeBL.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (radQrcodeBL.isSelected()) {
					qrcodeAlignments.add("BL");
					qrcodemark.setImgAlignmentBL(true);
					txtQrcodeMarginBottom.setEnabled(true);
					txtQrcodeMarginBottom.setBackground(Color.WHITE);
					txtQrcodeMarginLeft.setEnabled(true);
					txtQrcodeMarginLeft.setBackground(Color.WHITE);
				}
				else {
					qrcodeAlignments.remove("BL");
					qrcodemark.setImgAlignmentBL(false);
					if (radQrcodeBR.isSelected() == false) {
						txtQrcodeMarginBottom.setEnabled(false);
						txtQrcodeMarginBottom.setBackground(Utility.hexString2Color("#CCCCCC"));
					}
					if (radQrcodeTL.isSelected() == false) {
						txtQrcodeMarginLeft.setEnabled(false);
						txtQrcodeMarginLeft.setBackground(Utility.hexString2Color("#CCCCCC"));
					}
				}
			}
		});
		radQrcodeBR = new JToggleButton(IconFactory.getIcon("images/smallAlignBR.gif"));
		if (qrcodemark.isImgAlignmentBR()) {
			radQrcodeBR.setSelected(true);
			qrcodeAlignments.add("BR");
		}
		radQrcodeBR.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignBR"));
		radQrcodeBR.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (radQrcodeBR.isSelected()) {
					qrcodeAlignments.add("BR");
					qrcodemark.setImgAlignmentBR(true);
					txtQrcodeMarginBottom.setEnabled(true);
					txtQrcodeMarginBottom.setBackground(Color.WHITE);
					txtQrcodeMarginRight.setEnabled(true);
					txtQrcodeMarginRight.setBackground(Color.WHITE);
				}
				else {
					qrcodeAlignments.remove("BR");
					qrcodemark.setImgAlignmentBR(false);
					if (radQrcodeBL.isSelected() == false) {
						txtQrcodeMarginBottom.setEnabled(false);
						txtQrcodeMarginBottom.setBackground(Utility.hexString2Color("#CCCCCC"));
					}
					if (radQrcodeTR.isSelected() == false) {
						txtQrcodeMarginRight.setEnabled(false);
						txtQrcodeMarginRight.setBackground(Utility.hexString2Color("#CCCCCC"));
					}
				}
			}
		});
		radQrcodeCN = new JToggleButton(IconFactory.getIcon("images/smallAlignCN.gif"));
		if (qrcodemark.isImgAlignmentCN()) {
			radQrcodeCN.setSelected(true);
			qrcodeAlignments.add("CN");
		}
		radQrcodeCN.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignCN"));
		radQrcodeCN.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (radQrcodeCN.isSelected()) {
					qrcodeAlignments.add("CN");
					qrcodemark.setImgAlignmentCN(true);
				}
				else {
					qrcodeAlignments.remove("CN");
					qrcodemark.setImgAlignmentCN(false);
				}
			}
		});

		// Twenty rows: 1 how-to separator, 3 instructions, 5 settings separator, 7 text, 8
		// alignment, 9 margins, 10 width, 12 EXIF separator, 14 EXIF box, 16 folder separator, 18
		// folder, 19 open box; the rest are spacers or spare.
		FormLayout layout = new FormLayout("right:max(40dlu;p), 4dlu, p",
				                             "p, 2dlu, p, 7dlu, p, 2dlu, p, p, p, p, 7dlu, p, 1dlu, p, 7dlu, p, 2dlu, p, p, p");
		// *** Builder
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		JPanel stampPanel = new JPanel();
		stampPanel.setLayout(new BoxLayout(stampPanel, BoxLayout.PAGE_AXIS));
		stampPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		stampPanel.add(Box.createVerticalStrut(10));

		builder.addSeparator(resourcesFactory.getResource("qrcodeFrame.howto"), cc.xyw(1, 1, 3));
		// The instructions come from the resource text inside an HTML label in 10px courier.
		builder.add(new JLabel("<html><body>" + "<font style=\"font-family:courier;font-size:10px\">" + resourcesFactory.getResource("qrcodeFrame.text") + "</span></body</html>"), cc.xy(3, 3));

		builder.addSeparator(resourcesFactory.getResource("thumbnailFrame.settings"), cc.xyw(1, 5, 3));
		JPanel paneQRCODE = new JPanel(new FlowLayout(java.awt.FlowLayout.LEFT));
		// *** popupRightClick for QRCode ***
		// Create a document listener for the QR code text field
		txtQrcode.getDocument().addDocumentListener(new DocumentListener() {

			// Gives notification that an attribute or set of attributes changed
			public void changedUpdate(DocumentEvent arg0) {
				qrcodemark.setTxtText(txtQrcode.getText());
			}

			// Give notification that there was an insert into the document.The range given by the DocumentEvent bounds the freshly inserted region.
			public void insertUpdate(DocumentEvent arg0) {
				qrcodemark.setTxtText(txtQrcode.getText());
			}

			// Gives notification that a portion of the document has been removed. The range is given in terms of what the view last saw (that is, before updating sticky positions). 
			public void removeUpdate(DocumentEvent arg0) {
				qrcodemark.setTxtText(txtQrcode.getText());
			}
		});
		// Filled after the listener is attached, so the model is written back with its own text.
		txtQrcode.setText(qrcodemark.getTxtText());
		// Gives the QR text field the same clipboard menu as the watermark fields.
		txtQrcode.addMouseListener(new PopupRightListener());
		paneQRCODE.add(txtQrcode);
		builder.addLabel(resourcesFactory.getResource("qrcodeFrame.qrcodeText") + " : ", cc.xy(1, 7));
		builder.add(paneQRCODE, cc.xy(3, 7));

		JPanel paneAlign = new JPanel();
		paneAlign.setLayout(new FlowLayout(FlowLayout.LEADING));
		paneAlign.add(radQrcodeTL);
		paneAlign.add(radQrcodeTR);
		paneAlign.add(radQrcodeBL);
		paneAlign.add(radQrcodeBR);
		paneAlign.add(radQrcodeCN);
		builder.addLabel(resourcesFactory.getResource("qrcodeFrame.align") + " : ", cc.xy(1, 8));
		builder.add(paneAlign, cc.xy(3, 8));

		JPanel paneMargin = new JPanel();
		// Margins start disabled and are enabled by each selected corner, the same rule the
		// toggles apply.
		txtQrcodeMarginTop.setText("" + qrcodemark.getImgMarginTop());
		txtQrcodeMarginLeft.setText("" + qrcodemark.getImgMarginLeft());
		txtQrcodeMarginBottom.setText("" + qrcodemark.getImgMarginBottom());
		txtQrcodeMarginRight.setText("" + qrcodemark.getImgMarginRight());
		// *** Default is grey, even though disabled (true option will change it to white)
		txtQrcodeMarginTop.setEnabled(false);
		txtQrcodeMarginTop.setBackground(Utility.hexString2Color("#CCCCCC"));
		txtQrcodeMarginLeft.setEnabled(false);
		txtQrcodeMarginLeft.setBackground(Utility.hexString2Color("#CCCCCC"));
		txtQrcodeMarginBottom.setEnabled(false);
		txtQrcodeMarginBottom.setBackground(Utility.hexString2Color("#CCCCCC"));
		txtQrcodeMarginRight.setEnabled(false);
		txtQrcodeMarginRight.setBackground(Utility.hexString2Color("#CCCCCC"));
		if (qrcodemark.isImgAlignmentTL()) {
			txtQrcodeMarginTop.setEnabled(true);
			txtQrcodeMarginTop.setBackground(Color.WHITE);
			txtQrcodeMarginLeft.setEnabled(true);
			txtQrcodeMarginLeft.setBackground(Color.WHITE);
		}
		if (qrcodemark.isImgAlignmentTR()) {
			txtQrcodeMarginTop.setEnabled(true);
			txtQrcodeMarginTop.setBackground(Color.WHITE);
			txtQrcodeMarginRight.setEnabled(true);
			txtQrcodeMarginRight.setBackground(Color.WHITE);
		}
		if (qrcodemark.isImgAlignmentBL()) {
			txtQrcodeMarginBottom.setEnabled(true);
			txtQrcodeMarginBottom.setBackground(Color.WHITE);
			txtQrcodeMarginLeft.setEnabled(true);
			txtQrcodeMarginLeft.setBackground(Color.WHITE);
		}
		if (qrcodemark.isImgAlignmentBR()) {
			txtQrcodeMarginBottom.setEnabled(true);
			txtQrcodeMarginBottom.setBackground(Color.WHITE);
			txtQrcodeMarginRight.setEnabled(true);
			txtQrcodeMarginRight.setBackground(Color.WHITE);
		}

		// *** MARGINS ***
		// *** MARGIN TOP IV
		txtQrcodeMarginTop.setInputVerifier(new InputVerifier() {
			// Same rules as the watermark margin verifiers: empty text passes untouched, a
			// negative value becomes 30 and fails once, non-numeric text restores the model value
			// and fails.
			public boolean verify(JComponent input) {
				boolean ivRes = true;
				JTextField txtField = (JTextField) input;
				String text = txtField.getText();
				if (text.length() != 0) {
					try {
						int newNumber = Integer.parseInt(txtField.getText());
						if (newNumber < 0) {
							qrcodemark.setImgMarginTop(30);
							txtQrcodeMarginTop.setText("" + qrcodemark.getImgMarginTop());
							ivRes = false;
						}
						else {
							qrcodemark.setImgMarginTop(newNumber);
						}
					}
					catch (NumberFormatException e) {
						txtQrcodeMarginTop.setText("" + qrcodemark.getImgMarginTop());
						ivRes = false;
					}
				}
				return ivRes;
			}

			// On failure the text is selected and a beep sounds before focus is refused.
			public boolean shouldYieldFocus(JComponent input) {
				boolean lostFocus = super.shouldYieldFocus(input);
				if (lostFocus == false) {
					txtQrcodeMarginTop.setSelectionStart(0);
					txtQrcodeMarginTop.setSelectionEnd(txtQrcodeMarginTop.getText().length());
					getToolkit().beep();
				}
				return lostFocus;
			}
		});
		// *** MARGIN LEFT IV
		txtQrcodeMarginLeft.setInputVerifier(new InputVerifier() {
			// Left margin, same rules as the top field.
			public boolean verify(JComponent input) {
				boolean ivRes = true;
				JTextField txtField = (JTextField) input;
				String text = txtField.getText();
				if (text.length() != 0) {
					try {
						int newNumber = Integer.parseInt(txtField.getText());
						if (newNumber < 0) {
							qrcodemark.setImgMarginLeft(30);
							txtQrcodeMarginLeft.setText("" + qrcodemark.getImgMarginLeft());
							ivRes = false;
						}
						else {
							qrcodemark.setImgMarginLeft(newNumber);
						}
					}
					catch (NumberFormatException e) {
						txtQrcodeMarginLeft.setText("" + qrcodemark.getImgMarginLeft());
						ivRes = false;
					}
				}
				return ivRes;
			}

			public boolean shouldYieldFocus(JComponent input) {
				boolean lostFocus = super.shouldYieldFocus(input);
				if (lostFocus == false) {
					txtQrcodeMarginLeft.setSelectionStart(0);
					txtQrcodeMarginLeft.setSelectionEnd(txtQrcodeMarginLeft.getText().length());
					getToolkit().beep();
				}
				return lostFocus;
			}
		});
		// *** MARGIN BOTTOM IV
		txtQrcodeMarginBottom.setInputVerifier(new InputVerifier() {
			// Bottom margin, same rules as the top field.
			public boolean verify(JComponent input) {
				boolean ivRes = true;
				JTextField txtField = (JTextField) input;
				String text = txtField.getText();
				if (text.length() != 0) {
					try {
						int newNumber = Integer.parseInt(txtField.getText());
						if (newNumber < 0) {
							qrcodemark.setImgMarginBottom(30);
							txtQrcodeMarginBottom.setText("" + qrcodemark.getImgMarginBottom());
							ivRes = false;
						}
						else {
							qrcodemark.setImgMarginBottom(newNumber);
						}
					}
					catch (NumberFormatException e) {
						txtQrcodeMarginBottom.setText("" + qrcodemark.getImgMarginBottom());
						ivRes = false;
					}
				}
				return ivRes;
			}

			public boolean shouldYieldFocus(JComponent input) {
				boolean lostFocus = super.shouldYieldFocus(input);
				if (lostFocus == false) {
					txtQrcodeMarginBottom.setSelectionStart(0);
					txtQrcodeMarginBottom.setSelectionEnd(txtQrcodeMarginBottom.getText().length());
					getToolkit().beep();
				}
				return lostFocus;
			}
		});
		// *** MARGIN RIGHT IV
		txtQrcodeMarginRight.setInputVerifier(new InputVerifier() {
			// Right margin, same rules as the top field.
			public boolean verify(JComponent input) {
				boolean ivRes = true;
				JTextField txtField = (JTextField) input;
				String text = txtField.getText();
				if (text.length() != 0) {
					try {
						int newNumber = Integer.parseInt(txtField.getText());
						if (newNumber < 0) {
							qrcodemark.setImgMarginRight(30);
							txtQrcodeMarginRight.setText("" + qrcodemark.getImgMarginRight());
							ivRes = false;
						}
						else {
							qrcodemark.setImgMarginRight(newNumber);
						}
					}
					catch (NumberFormatException e) {
						txtQrcodeMarginRight.setText("" + qrcodemark.getImgMarginRight());
						ivRes = false;
					}
				}
				return ivRes;
			}

			public boolean shouldYieldFocus(JComponent input) {
				boolean lostFocus = super.shouldYieldFocus(input);
				if (lostFocus == false) {
					txtQrcodeMarginRight.setSelectionStart(0);
					txtQrcodeMarginRight.setSelectionEnd(txtQrcodeMarginRight.getText().length());
					getToolkit().beep();
				}
				return lostFocus;
			}
		});

		paneMargin.setLayout(new FlowLayout(java.awt.FlowLayout.LEFT));
		paneMargin.add(new JLabel(resourcesFactory.getResource("qrcodeFrame.marginTop") + " :"));
		paneMargin.add(txtQrcodeMarginTop);
		paneMargin.add(Box.createHorizontalStrut(10));
		paneMargin.add(new JLabel(resourcesFactory.getResource("qrcodeFrame.marginBottom") + " :"));
		paneMargin.add(txtQrcodeMarginBottom);
		paneMargin.add(Box.createHorizontalStrut(10));
		paneMargin.add(new JLabel(resourcesFactory.getResource("qrcodeFrame.marginLeft") + " :"));
		paneMargin.add(txtQrcodeMarginLeft);
		paneMargin.add(Box.createHorizontalStrut(10));
		paneMargin.add(new JLabel(resourcesFactory.getResource("qrcodeFrame.marginRight") + " :"));
		paneMargin.add(txtQrcodeMarginRight);

		builder.addLabel(resourcesFactory.getResource("qrcodeFrame.margin") + " : ", cc.xy(1, 9));
		builder.add(paneMargin, cc.xy(3, 9));

		JPanel paneWidth = new JPanel(new FlowLayout(java.awt.FlowLayout.LEFT));
		// Range 1 to 1000 in steps of 1, starting from qrcodeSize; the value is an Integer, so the
		// cast in the listener holds.
		spinQrcodeWidth = new JSpinner(new SpinnerNumberModel(qrcodeSize, // value
				1, // min
				1000, // max
				1));// step
		// Listen for changes in the spinner's value.
		spinQrcodeWidth.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				qrcodeSize = (Integer) spinQrcodeWidth.getValue();
			}
		});
		paneWidth.add(spinQrcodeWidth);
		builder.addLabel(resourcesFactory.getResource("qrcodeFrame.width") + " : ", cc.xy(1, 10));
		builder.add(paneWidth, cc.xy(3, 10));

		// *** EXIF ***
		builder.addSeparator(resourcesFactory.getResource("ccFrame.exif"), cc.xyw(1, 12, 3));
		chkExifQ = new JCheckBox(resourcesFactory.getResource("ccFrame.retainExif"));
		chkExifQ.setSelected(true);
		builder.add(chkExifQ, cc.xy(3, 14));

		// *** OUTPUT FOLDER ***
		builder.addSeparator(resourcesFactory.getResource("ccFrame.outputFolder"), cc.xyw(1, 16, 3));
		JPanel paneFolder = new JPanel(new FlowLayout(FlowLayout.LEADING));
		// Same read-only output field as the other tabs, using the home directory when no folder
		// is set.
		txtExportFolderQ = new JTextField(20);
		txtExportFolderQ.setToolTipText(resourcesFactory.getResource("tip.outputFolder"));
		// destination is blank! if this is first time
		String destination = DESTINATION_FOLDER;
		if (!destination.equals("")) // "" indicates no folder chosen yet
			txtExportFolderQ.setText(destination);
		else
			txtExportFolderQ.setText(new File(System.getProperty("user.home")).getAbsolutePath()); // assign temporary 'User Home'
		txtExportFolderQ.setEditable(false); // <== Only Ctrl-C TO COPY SHOULD BE ALLOWED
		paneFolder.add(txtExportFolderQ);
		JButton btnFolder = new JButton(IconFactory.getIcon("images/smallFolder.gif"));
		btnFolder.setText(resourcesFactory.getResource("button.browse"));
		btnFolder.setSize(20, 20); // Small Size of EACH Button
		btnFolder.setMargin(new Insets(0, 5, 0, 5)); // Small inset margins of EACH Button
		btnFolder.setToolTipText(resourcesFactory.getResource("tip.clickToOpen"));
		btnFolder.setBorderPainted(true);
		// A directory chooser that starts in the current folder when the field is non-empty;
		// cancelling keeps the old path.
		btnFolder.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if (txtExportFolderQ.getText().length() > 0)
					fc.setCurrentDirectory(new File(txtExportFolderQ.getText()));
				fc.setDialogTitle(resourcesFactory.getResource("ccFrame.outputFolder"));
				fc.setApproveButtonText(resourcesFactory.getResource("button.select"));
				int returnVal = fc.showOpenDialog(CCFrame.this);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					txtExportFolderQ.setText(fc.getSelectedFile().getAbsolutePath());
				}
			}
		});
		paneFolder.add(btnFolder);
		builder.addLabel(resourcesFactory.getResource("ccFrame.outputFolder") + " : ", cc.xy(1, 18));
		builder.add(paneFolder, cc.xy(3, 18));
		JPanel paneOutput = new JPanel(new FlowLayout(FlowLayout.LEADING));
		chkOutputQ = new JCheckBox(resourcesFactory.getResource("ccFrame.openFolder"));
		chkOutputQ.setSelected(true);
		paneOutput.add(chkOutputQ);
		builder.add(paneOutput, cc.xy(3, 19));

		// *** Add Builder Panel to Complete Panel ***
		stampPanel.add(builder.getPanel());

		// The 200-pixel strut separates the form from the buttons.
		stampPanel.add(Box.createVerticalStrut(200));
		stampPanel.add(createQrcodeButtonPane());

		return stampPanel; // <=== Return made up of Instructions and Builder Panel.
	}
  /**
   * Thumbnail mode, width, height or percent, and the size it uses: pixels for the first two, a
   * percentage for the third.
   */
  public String thumbBy = "width";
  public int thumbSize = 200;

  /**
   * QR code button pair, wired to the save and preview listener fields.
   */
  private JPanel createQrcodeButtonPane() {
    JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER));
    JButton saveButton = new JButton("<html><b><font style='font-family:"
        + resourcesFactory.getFont() + "'>" + resourcesFactory.getResource("qrcodeFrame.qrcode")
        + "</font></b></html>");
    saveButton.setIcon(IconFactory.getIcon("images/qrcode32.png"));
    saveButton.setToolTipText(resourcesFactory.getResource("qrcodeFrame.stampTips"));
    saveButton.setPreferredSize(new Dimension(140, 37));
    saveButton.setMargin(new Insets(0, 5, 0, 5));
    saveButton.addActionListener(actionQrcodeSave);
    buttonPane.add(saveButton);

    JButton previewButton = new JButton("<html><b><font style='font-family:" + resourcesFactory.getFont() + "'>"
        + resourcesFactory.getResource("qrcodeFrame.preview") + "</font></b></html>");
    previewButton.setIcon(IconFactory.getIcon("images/preview32.png"));
    previewButton.setToolTipText(resourcesFactory.getResource("qrcodeFrame.viewTips"));
    previewButton.setPreferredSize(new Dimension(140, 37));
    previewButton.setMargin(new Insets(0, 5, 0, 5));
    previewButton.addActionListener(actionQrcodePreview);
    buttonPane.add(previewButton);

    return buttonPane;
  }

  /**
   * Builds a QrcodeTask from selectedFiles, the raw QR text, the alignment list, the output
   * folder, the four margins from qrcodemark, the EXIF flag and qrcodeSize, and runs it in an
   * OutputFrame; an empty list only shows a hint.
   */
  private void qrcodeSave() {
    try {
      if (listModel.size() > 0) {
        OutputFrame outputframe = new OutputFrame(CCFrame.this, this.resourcesFactory,
            new QrcodeTask(selectedFiles, txtQrcode.getText(), qrcodeAlignments,
                new File(txtExportFolderQ.getText()), qrcodemark.getImgMarginTop(), qrcodemark
                    .getImgMarginLeft(), qrcodemark.getImgMarginBottom(),
                qrcodemark.getImgMarginRight(), chkExifQ.isSelected(), qrcodeSize));
        outputframe.createShowGUI();
        if (outputframe.isUpdated() && chkOutputQ.isSelected()) {
          Desktop desktop = null;
          if (Desktop.isDesktopSupported()) {
            desktop = Desktop.getDesktop();
            desktop.open(new File(txtExportFolderQ.getText()));
          }
        }
      } else {
        String error[] = new String[] {
            resourcesFactory.getResource("watermarkFrame.selectImage"),
            resourcesFactory.getResource("watermarkFrame.selectImage2") };
        AlertBox mb = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory
            .getResource("watermarkFrame.output"), resourcesFactory
            .getResource("watermarkFrame.output"), error, null, IconFactory
            .getIcon("images/info32.png"));
        mb.setVisible(true);
      }
    } catch (Exception exc) {
      exc.printStackTrace();
    }
  }

  /**
   * Draws the trimmed QR text as a code of qrcodeSize at the selected corners with qrcodemark's
   * margins, for the preview.
   */
  private BufferedImage qrcodePreviewProcess(File f, BufferedImage image) throws IOException {
    Watermarker wmr = new Watermarker(txtQrcode.getText().trim(), qrcodeAlignments, qrcodemark
        .getImgMarginTop(), qrcodemark.getImgMarginLeft(), qrcodemark.getImgMarginBottom(),
        qrcodemark.getImgMarginRight(), qrcodeSize);
    return wmr.processQrcode(f, image);
  }

  /**
   * Same flow as watermarkPreview. The early returns skip the final reset, so each resets the
   * cursor before showing its message.
   */
  private void qrcodePreview() {
    Runnable doPreviewQrcode = new Runnable() {
      public void run() {
        CCFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
          if (fileList.getSelectedIndex() == -1 && listModel.size() > 0) {
            fileList.setSelectedIndex(0);
          }
          if (fileList.getSelectedIndex() != -1
              && fileList.getSelectedIndex() < listModel.size()) {
            // Read the selected file from the JList
            File f = (File) listModel.get(fileList.getSelectedIndex());
            if (f != null && f.exists()) {
              // Show the selected image in a ViewFrame
              ViewFrame viewFrame = new ViewFrame(CCFrame.this, resourcesFactory, selectedTab,
                  fileList.getSelectedIndex(), f.getName(), f);
              viewFrame.createShowGUI();
            }
          } else {
            CCFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            String error[] = new String[] { resourcesFactory
                .getResource("watermarkFrame.selectImagePreview") };
            AlertBox mb = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory
                .getResource("watermarkFrame.watermark"), resourcesFactory
                .getResource("watermarkFrame.watermark"), error, null, IconFactory
                .getIcon("images/info32.png"));
            mb.setVisible(true);
            return;
          }
        } catch (IOException e) {
          e.printStackTrace();
          CCFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          String error[] = new String[] { resourcesFactory
              .getResource("watermarkFrame.previewFail") };
          AlertBox mb = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory
              .getResource("watermarkFrame.preview"), resourcesFactory
              .getResource("watermarkFrame.preview"), error, null, IconFactory
              .getIcon("images/info32.png"));
          mb.setVisible(true);
          return;
        }
        CCFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    };
    SwingUtilities.invokeLater(doPreviewQrcode);
  }

  ActionListener actionQrcodeSave = new java.awt.event.ActionListener() {
    public void actionPerformed(java.awt.event.ActionEvent evt) {
      qrcodeSave();
    }
  };

  ActionListener actionQrcodePreview = new java.awt.event.ActionListener() {
    public void actionPerformed(java.awt.event.ActionEvent evt) {
      qrcodePreview();
    }
  };

  /**
   * Builds the thumbnail tab. Eighteen rows: 1 and 3 how-to, 5 settings separator, 7 mode radios,
   * 8 size, 10 and 12 EXIF, 14 folder separator, 16 folder, 17 open box.
   */
  private JPanel drawThumbnailPane() {
    // Create thumbnail generator tab
    FormLayout formlayout = new FormLayout(
        "right:max(40dlu;p), 4dlu, p", // cols
        "p, 2dlu, p, 7dlu, p, 2dlu, p, p, 7dlu, "
            + // row 1-9
            "p, 1dlu, p, 7dlu, p, 2dlu, p, p, p"); // rows 10-18
    PanelBuilder pbuilder = new PanelBuilder(formlayout);
    // Special utility class to make working with row and column coordinates
    // simple
    CellConstraints cc = new CellConstraints();

    // Content Panel
    JPanel mainPane = new JPanel();
    mainPane.setLayout(new BoxLayout(mainPane, BoxLayout.PAGE_AXIS));
    mainPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
    mainPane.add(Box.createVerticalStrut(10));

    // "How To"
    pbuilder.addSeparator(resourcesFactory.getResource("thumbnailFrame.howto"), cc.xyw(1, 1, 3));
    pbuilder.add(new JLabel(
        "<html><body><font style=\"font-family:courier;font-size:10px\">"
            + resourcesFactory.getResource("thumbnailFrame.text") + "</span></body</html>"),
        cc.xy(3, 3));

    // Output Settings
    pbuilder
        .addSeparator(resourcesFactory.getResource("thumbnailFrame.settings"), cc.xyw(1, 5, 3));
    JPanel thumbnailPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
    final JRadioButton byWidth = new JRadioButton(resourcesFactory
        .getResource("thumbnailFrame.byWidth"));
    // Width and height modes reset the size to 200 within 1 to 1000, percent to 50 within 1 to
    // 100. thumbSize is set next to the new model so the field and the spinner agree without
    // relying on a change event.
    byWidth.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        thumbBy = "width";
        thumbSize = 200;
        spinSize.setModel(new SpinnerNumberModel(200, 1, 1000, 1));
      }
    });
    final JRadioButton byHeight = new JRadioButton(resourcesFactory
        .getResource("thumbnailFrame.byHeight"));
    byHeight.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        thumbBy = "height";
        thumbSize = 200;
        spinSize.setModel(new SpinnerNumberModel(200, 1, 1000, 1));
      }
    });
    // Width is ticked at build time.
    byWidth.setSelected(true); // Select Width radio button as default value
    final JRadioButton byPercent = new JRadioButton(resourcesFactory
        .getResource("thumbnailFrame.byPercent"));
    byPercent.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        thumbBy = "percent";
        thumbSize = 50;
        spinSize.setModel(new SpinnerNumberModel(50, 1, 100, 1));
      }
    });
    // Group the radio buttons.
    ButtonGroup byGroup = new ButtonGroup();
    byGroup.add(byWidth);
    byGroup.add(byHeight);
    byGroup.add(byPercent);
    thumbnailPane.add(byWidth);
    thumbnailPane.add(byHeight);
    thumbnailPane.add(byPercent);
    pbuilder.addLabel(resourcesFactory.getResource("thumbnailFrame.by") + " : ", cc.xy(1, 7));
    pbuilder.add(thumbnailPane, cc.xy(3, 7));

    // Create the Size Spinner
    JPanel sizePane = new JPanel(new FlowLayout(FlowLayout.LEFT));
    // Starts from thumbSize, within 1 to 1000.
    spinSize = new JSpinner(new SpinnerNumberModel(thumbSize, 1, 1000, 1));
    spinSize.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent arg0) {
        thumbSize = ((Integer) (spinSize.getValue())).intValue();
      }
    });
    sizePane.add(spinSize);
    pbuilder.addLabel(resourcesFactory.getResource("thumbnailFrame.size") + " : ", cc.xy(1, 8));
    pbuilder.add(sizePane, cc.xy(3, 8));

    // Exif Data
    pbuilder.addSeparator(resourcesFactory.getResource("ccFrame.exif"), cc.xyw(1, 10, 3));
    chkExifT = new JCheckBox(resourcesFactory.getResource("ccFrame.retainExif"));
    chkExifT.setSelected(true);
    pbuilder.add(chkExifT, cc.xy(3, 12));

    // Output Folder
    pbuilder.addSeparator(resourcesFactory.getResource("ccFrame.outputFolder"), cc.xyw(1, 14, 3));
    JPanel folderPane = new JPanel(new FlowLayout(FlowLayout.LEADING));
    txtExportFolderT = new JTextField(20);
    txtExportFolderT.setToolTipText(resourcesFactory.getResource("tip.outputFolder"));
    String folderName = DESTINATION_FOLDER;
    if (!folderName.equals("")) {
      txtExportFolderT.setText(folderName);
    } else {
      // Default to the user's home folder
      txtExportFolderT.setText(new File(System.getProperty("user.home")).getAbsolutePath());
    }
    txtExportFolderT.setEditable(false);
    folderPane.add(txtExportFolderT);
    JButton btnFolder = new JButton(IconFactory.getIcon("images/smallFolder.gif"));
    btnFolder.setText(resourcesFactory.getResource("button.browse"));
    btnFolder.setSize(20, 20);
    btnFolder.setMargin(new Insets(0, 5, 0, 5));
    btnFolder.setToolTipText(resourcesFactory.getResource("tip.clickToOpen"));
    btnFolder.setBorderPainted(true);
    btnFolder.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (txtExportFolderT.getText().length() > 0) {
          fc.setCurrentDirectory(new File(txtExportFolderT.getText()));
        }
        fc.setDialogTitle(resourcesFactory.getResource("ccFrame.outputFolder"));
        fc.setApproveButtonText(resourcesFactory.getResource("button.select"));
        int v = fc.showOpenDialog(CCFrame.this);
        if (v == JFileChooser.APPROVE_OPTION) {
          txtExportFolderT.setText(fc.getSelectedFile().getAbsolutePath());
        }
      }
    });
    folderPane.add(btnFolder);
    pbuilder
        .addLabel(resourcesFactory.getResource("ccFrame.outputFolder") + " : ", cc.xy(1, 16));
    pbuilder.add(folderPane, cc.xy(3, 16));

    JPanel paneOutput = new JPanel(new FlowLayout(FlowLayout.LEADING));
    chkOutputT = new JCheckBox(resourcesFactory.getResource("ccFrame.openFolder"));
    chkOutputT.setSelected(true);
    paneOutput.add(chkOutputT);
    pbuilder.add(paneOutput, cc.xy(3, 17));

    // Add panel with all parts
    mainPane.add(pbuilder.getPanel());
    // Add compensating extra area to move all components at the top
    mainPane.add(Box.createVerticalStrut(200));
    mainPane.add(createThumbnailButtonPane());
    return mainPane;
  }

  /**
   * Generate and Preview buttons; Generate is wider, 180 pixels.
   */
  private JPanel createThumbnailButtonPane() {
    JPanel panel = new JPanel();
    JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER));
    JButton saveButton = new JButton("<html><b><font style='font-family:"
        + resourcesFactory.getFont() + "'>"
        + resourcesFactory.getResource("thumbnailFrame.generateThumbnail")
        + "</font></b></html>");
    saveButton.setIcon(IconFactory.getIcon("images/thumbnail32.png"));
    saveButton.setToolTipText(resourcesFactory.getResource("thumbnailFrame.stampTips"));
    saveButton.setPreferredSize(new Dimension(180, 37));
    saveButton.setMargin(new Insets(0, 5, 0, 5));
    saveButton.addActionListener(actionThumbnailSave);
    buttonPane.add(saveButton);

    JButton previewButton = new JButton("<html><b><font style='font-family:" + resourcesFactory.getFont()
        + "'>" + resourcesFactory.getResource("thumbnailFrame.preview") + "</font></b></html>");
    previewButton.setIcon(IconFactory.getIcon("images/preview32.png"));
    previewButton.setToolTipText(resourcesFactory.getResource("thumbnailFrame.viewTips"));
    previewButton.setPreferredSize(new Dimension(140, 37));
    previewButton.setMargin(new Insets(0, 5, 0, 5));
    previewButton.addActionListener(actionThumbnailPreview);
    buttonPane.add(previewButton);
    panel.add(buttonPane);
    return panel;
  }

  /**
   * Runs a ThumbnailTask with selectedFiles, the output folder, thumbBy, thumbSize and the EXIF
   * flag; an empty list only shows a hint.
   */
  private void thumbnailSave() {
    try {
      if (listModel.size() > 0) {
        // Invoke OutputFrame which update the log about the processing
        OutputFrame frameStatus = new OutputFrame(CCFrame.this, this.resourcesFactory,
            new ThumbnailTask(selectedFiles, new File(txtExportFolderT.getText()), thumbBy,
                thumbSize, chkExifT.isSelected()));
        frameStatus.createShowGUI();
        // Show destination folder if it is ticked
        if (frameStatus.isUpdated() && chkOutputT.isSelected()) {
          Desktop desktop = null;
          if (Desktop.isDesktopSupported()) {
            desktop = Desktop.getDesktop();
            desktop.open(new File(txtExportFolderT.getText()));
          }
        }
      } else {
        String error[] = new String[] {
            resourcesFactory.getResource("watermarkFrame.selectImage"),
            resourcesFactory.getResource("watermarkFrame.selectImage2") };
        AlertBox mb = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory
            .getResource("thumbnailFrame.output"), resourcesFactory
            .getResource("thumbnailFrame.output"), error, null, IconFactory
            .getIcon("images/info32.png"));
        mb.setVisible(true);
      }
    } catch (Exception exc) {
      exc.printStackTrace();
    }
  }

  /**
   * Keeps the aspect ratio with integer arithmetic, multiplying before dividing. A 4000 by 3000
   * image in width mode at 200 becomes 200 by 200*3000/4000 = 150; in height mode at 200 the width
   * is 200*4000/3000 = 266, truncated; at 50 percent it becomes 2000 by 1500. Any other mode keeps
   * the original size.
   */
  private BufferedImage thumbnailPreviewProcess(File f, BufferedImage image) throws IOException {
    // Resize the image
    int width = image.getWidth();
    int height = image.getHeight();
    int newW = width;
    int newH = height;

    if (thumbBy.equals("width")) {
      newW = thumbSize;
      newH = newW * height / width;
    } else if (thumbBy.equals("height")) {
      newH = thumbSize;
      newW = newH * width / height;
    } else if (thumbBy.equals("percent")) {
      newH = height * thumbSize / 100;
      newW = width * thumbSize / 100;
    }
    return ImageUtil.resize(image, newW, newH);
  }

  /**
   * Same flow as the other previews, with thumbnail wording in the hint.
   */
  private void thumbnailPreview() {
    Runnable doPreviewThumbnail = new Runnable() {
      public void run() {
        CCFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
          if (fileList.getSelectedIndex() == -1 && listModel.size() > 0) {
            fileList.setSelectedIndex(0);
          }
          if (fileList.getSelectedIndex() != -1
              && fileList.getSelectedIndex() < listModel.size()) {
            // Read the selected file from the JList
            File f = (File) listModel.get(fileList.getSelectedIndex());
            if (f != null && f.exists()) {
              // Show the selected image in a ViewFrame
              ViewFrame viewFrame = new ViewFrame(CCFrame.this, resourcesFactory, selectedTab,
                  fileList.getSelectedIndex(), f.getName(), f);
              viewFrame.createShowGUI();
            }
          } else {
            CCFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            String error[] = new String[] { resourcesFactory
                .getResource("thumbnailFrame.selectImagePreview") };
            AlertBox mb = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory
                .getResource("thumbnailFrame.thumbnail"), resourcesFactory
                .getResource("thumbnailFrame.thumbnail"), error, null, IconFactory
                .getIcon("images/info32.png"));
            mb.setVisible(true);
            return;
          }
        } catch (IOException e) {
          e.printStackTrace();
          CCFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          String error[] = new String[] { resourcesFactory
              .getResource("watermarkFrame.previewFail") };
          AlertBox mb = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory
              .getResource("watermarkFrame.preview"), resourcesFactory
              .getResource("watermarkFrame.preview"), error, null, IconFactory
              .getIcon("images/info32.png"));
          mb.setVisible(true);
        }
        CCFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    };
    SwingUtilities.invokeLater(doPreviewThumbnail);
  }

  ActionListener actionThumbnailSave = new java.awt.event.ActionListener() {
    public void actionPerformed(java.awt.event.ActionEvent evt) {
      thumbnailSave();
    }
  };

  ActionListener actionThumbnailPreview = new java.awt.event.ActionListener() {
    public void actionPerformed(java.awt.event.ActionEvent evt) {
      thumbnailPreview();
    }
  };
	/**
	 * Fade band limits as percentages of image height: the fade starts at fadeStart and is solid
	 * from fadeEnd.
	 */
	public int fadeStart = 20, fadeEnd = 90;
	
	/**
	 * The multi tab's only action; it has no preview.
	 */
	ActionListener actionMultiSave = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			multiSave();
		}
	};
	
	ActionListener actionFadingSave = new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	    	fadingSave();
	    }
	};
	ActionListener actionFadingPreview = new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	    	fadingPreview();
	    }
	};
	/**
	 * Effect choices for the multi tab, all unticked at start.
	 */
	private JCheckBox chkWatermark, chkQrcode, chkGrayscale, chkAddStrip, chkThumbnail, chkFadeout, chkBlur, chkBrightness;

	/**
	 * Builds the multi tab with row counter r. Tracing it: separator at 1, instructions at 3,
	 * settings separator at 5, effect boxes at 7 through 14 in the order watermark, QR code,
	 * greyscale, strip, thumbnail, fade-out, brightness, blur, EXIF separator at 16, box at 18,
	 * folder separator at 20, folder at 22 and open box at 23, within the 24 rows defined.
	 */
	private JPanel drawMultiPane() {
		chkWatermark = new JCheckBox(resourcesFactory.getResource("multiFrame.watermark"));
		chkQrcode = new JCheckBox(resourcesFactory.getResource("qrcodeFrame.qrcode"));
		chkGrayscale = new JCheckBox(resourcesFactory.getResource("multiFrame.grayscale"));
		chkAddStrip = new JCheckBox(resourcesFactory.getResource("multiFrame.strip"));
		chkThumbnail = new JCheckBox(resourcesFactory.getResource("multiFrame.thumbnail"));
		chkFadeout = new JCheckBox(resourcesFactory.getResource("multiFrame.fadeOut"));
		chkBlur = new JCheckBox(resourcesFactory.getResource("multiFrame.blur"));
		chkBrightness = new JCheckBox(resourcesFactory.getResource("multiFrame.brightness"));
	
		FormLayout layout = new FormLayout("right:max(40dlu;p), 4dlu, p", "p, 2dlu, p, 5dlu, p, 2dlu, p, p, p, p, p, p, p, p, 5dlu, p, 1dlu, p, 7dlu, p, 2dlu, p, p, p");
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		
		panel.add(Box.createVerticalStrut(10));

		int r = 1;
		
		//Howto Pane
		builder.addSeparator(resourcesFactory.getResource("thumbnailFrame.howto"), cc.xyw(1, r, 3));
		builder.add(new JLabel("<html><body><font style=\"font-family:courier;font-size:10px\">" + resourcesFactory.getResource("ccFrame.multi")+"</span></body</html>"), cc.xy(3, r+2));
		
		//Setting Pane
		r=r+4;
		builder.addSeparator(resourcesFactory.getResource("thumbnailFrame.settings"), cc.xyw(1, r, 3));
		r=r+2;
		JPanel pane0 = new JPanel(new FlowLayout(FlowLayout.LEADING));
		pane0.add(chkWatermark);
		builder.add(pane0, cc.xy(3, r));

		r=r+1;
		JPanel pane01 = new JPanel(new FlowLayout(FlowLayout.LEADING));
		pane01.add(chkQrcode);
		builder.add(pane01, cc.xy(3, r));

		r=r+1;
		JPanel pane1 = new JPanel(new FlowLayout(FlowLayout.LEADING));
		pane1.add(chkGrayscale);
		builder.add(pane1, cc.xy(3, r));

		r=r+1;
		JPanel pane2 = new JPanel(new FlowLayout(FlowLayout.LEADING));
		pane2.add(chkAddStrip);
		builder.add(pane2, cc.xy(3, r));

		r=r+1;
		JPanel pane3 = new JPanel(new FlowLayout(FlowLayout.LEADING));
		pane3.add(chkThumbnail);
		builder.add(pane3, cc.xy(3, r));
		
		r=r+1;
		JPanel pane4 = new JPanel(new FlowLayout(FlowLayout.LEADING));
		pane4.add(chkFadeout);
		builder.add(pane4, cc.xy(3, r));

		r=r+1;
		JPanel pane5 = new JPanel(new FlowLayout(FlowLayout.LEADING));
		pane5.add(chkBrightness);
		builder.add(pane5, cc.xy(3, r));

		r=r+1;
		JPanel pane6 = new JPanel(new FlowLayout(FlowLayout.LEADING));
		pane6.add(chkBlur);
		builder.add(pane6, cc.xy(3, r));
		
		//EXIF PANE
		r=r+2;
		builder.addSeparator(resourcesFactory.getResource("ccFrame.exif"), cc.xyw(1, r, 3));
		chkExifM = new JCheckBox(resourcesFactory.getResource("ccFrame.retainExif"));
		chkExifM.setSelected(true);
		r=r+2;
		builder.add(chkExifM, cc.xy(3, r));
		
		//Output Destination Folder Pane
		r=r+2;
		builder.addSeparator(resourcesFactory.getResource("ccFrame.outputFolder"), cc.xyw(1, r, 3));
		r=r+2;
		JPanel pane7 = new JPanel(new FlowLayout(FlowLayout.LEADING));
		txtExportFolderM = new JTextField(20);
		txtExportFolderM.setToolTipText(resourcesFactory.getResource("tip.outputFolder"));
		String destination = DESTINATION_FOLDER;
		if(!destination.equals(""))
			txtExportFolderM.setText(destination);
		else{
			File defDirPath = new File(System.getProperty("user.home"));
			txtExportFolderM.setText(defDirPath.getAbsolutePath());
		}
		txtExportFolderM.setEditable(false);
		pane7.add(txtExportFolderM);
		JButton btnFolder = new JButton(IconFactory.getIcon("images/smallFolder.gif"));
	    btnFolder.setText(resourcesFactory.getResource("button.browse"));
	    btnFolder.setSize(20, 20);
	    btnFolder.setMargin(new Insets(0, 5, 0, 5));
	    btnFolder.setToolTipText(resourcesFactory.getResource("tip.clickToOpen"));
	    btnFolder.setBorderPainted(true);
	    btnFolder.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
		    	JFileChooser chooser = new JFileChooser();
		    	chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		    	if (txtExportFolderM.getText().length() > 0) {
		    		chooser.setCurrentDirectory(new File(txtExportFolderM.getText()));
		    	}  	
		    	chooser.setDialogTitle(resourcesFactory.getResource("ccFrame.outputFolder"));
		    	chooser.setApproveButtonText(resourcesFactory.getResource("button.select"));
		    	int returnVal = chooser.showOpenDialog(CCFrame.this);   	
		    	if(returnVal == JFileChooser.APPROVE_OPTION) {
		    		
		    		txtExportFolderM.setText(chooser.getSelectedFile().getAbsolutePath());
		     	}
	    	}
	    });
	    pane7.add(btnFolder);
		builder.addLabel(resourcesFactory.getResource("ccFrame.outputFolder") + " : ", cc.xy(1, r));
		builder.add(pane7, cc.xy(3, r));
		
		r=r+1;
		JPanel paneOutput = new JPanel(new FlowLayout(FlowLayout.LEADING));
		chkOutputM = new JCheckBox(resourcesFactory.getResource("ccFrame.openFolder"));
		chkOutputM.setSelected(true);
		paneOutput.add(chkOutputM);
		builder.add(paneOutput, cc.xy(3, r));
		
		//Finalise everything
		panel.add(builder.getPanel());
		
		// A 75-pixel strut before the button row.
		panel.add(Box.createVerticalStrut(75));
		panel.add(createMultiButtonPane());
		
		return panel;
	}
	/**
	 * Only a run button; previewProcess has no case for index 8 either.
	 */
	private JPanel createMultiButtonPane() {
	    JPanel panel = new JPanel();

	    
	    JPanel rowpanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	    
	    JButton button = new JButton("<html><b><font style='font-family:" + resourcesFactory.getFont() + "'>"+resourcesFactory.getResource("multiFrame.multiEffect")+"</font></b></html>");
	    button.setIcon(IconFactory.getIcon("images/multi32.png"));
	    button.setToolTipText(resourcesFactory.getResource("multiFrame.multiEffect"));
	    button.setPreferredSize(new Dimension(180, 37));
	    button.setMargin(new Insets(0, 5, 0, 5));
	    button.addActionListener(actionMultiSave);
	    rowpanel.add(button);
	    
	    panel.add(rowpanel);

		return panel;
	}

	/**
	 * Builds the fade-out tab with the same row-counter style: instructions at 3, colour at 7,
	 * start at 8, end at 9, EXIF at 11 and 13, folder at 15 and 17, open box at 18, within 19
	 * rows.
	 */
	private JPanel drawFadeoutPane() {
		FormLayout layout = new FormLayout("right:max(40dlu;p), 4dlu, p", "p, 2dlu, p, 5dlu, p, 2dlu, p, p, p, 5dlu, p, 1dlu, p, 7dlu, p, 2dlu, p, p, p");
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		panel.add(Box.createVerticalStrut(10));

		int r = 1;
		
		//Howto Pane
		builder.addSeparator(resourcesFactory.getResource("fadingFrame.howto"), cc.xyw(1, r, 3));
		builder.add(new JLabel("<html><body><font style=\"font-family:courier;font-size:10px\">" + resourcesFactory.getResource("fadingFrame.text")+"</span></body</html>"), cc.xy(3, r+2));
		
		//Setting Pane
		r=r+4;
		builder.addSeparator(resourcesFactory.getResource("thumbnailFrame.settings"), cc.xyw(1, r, 3));
		r=r+2;
		JPanel pane1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		final MyJButton btnColor = new MyJButton();
		btnColor.setBackground(fadeColor);
		btnColor.setSize(20, 20);
		btnColor.setMargin(new Insets(8, 7, 7, 7));
		// A cancelled chooser returns null and keeps the colour.
		btnColor.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent e){
		    	Color newColor = JColorChooser.showDialog(CCFrame.this,"Color Chooser",btnColor.getBackground());
		    	if(newColor!=null) {
			    	btnColor.setBackground(newColor);
			    	fadeColor = newColor;
		    	}
		    }
		});

		pane1.add(btnColor);
		
		builder.addLabel(resourcesFactory.getResource("fadingFrame.color") + " : ", cc.xy(1, r));
		builder.add(pane1, cc.xy(3, r));

		r=r+1;
		JPanel pane2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// Start and end each range 0 to 100 on their own; start below end is checked only when
		// saving or previewing.
		final JSpinner spinStart = new JSpinner(new SpinnerNumberModel(fadeStart,0,100,1));
		spinStart.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				fadeStart = ((Integer) spinStart.getValue()).intValue();
			}
		});
		pane2.add(spinStart);
		
		builder.addLabel(resourcesFactory.getResource("fadingFrame.start") + " : ", cc.xy(1, r));
		builder.add(pane2, cc.xy(3, r));

		r=r+1;
		JPanel pane3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		final JSpinner spinEnd = new JSpinner(new SpinnerNumberModel(fadeEnd,0,100,1));
		spinEnd.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				fadeEnd = ((Integer) spinEnd.getValue()).intValue();
			}
		});
		pane3.add(spinEnd);
		
		builder.addLabel(resourcesFactory.getResource("fadingFrame.end") + " : ", cc.xy(1, r));
		builder.add(pane3, cc.xy(3, r));

		r=r+2;
		builder.addSeparator(resourcesFactory.getResource("ccFrame.exif"), cc.xyw(1, r, 3));
		chkExifF = new JCheckBox(resourcesFactory.getResource("ccFrame.retainExif"));
		chkExifF.setSelected(true);
		r=r+2;
		builder.add(chkExifF, cc.xy(3, r));
		
		//Output Destination Folder Pane
		r=r+2;
		builder.addSeparator(resourcesFactory.getResource("ccFrame.outputFolder"), cc.xyw(1, r, 3));
		r=r+2;
		JPanel pane7 = new JPanel(new FlowLayout(FlowLayout.LEADING));
		txtExportFolderF = new JTextField(20);
		txtExportFolderF.setToolTipText(resourcesFactory.getResource("tip.outputFolder"));
		String destination = DESTINATION_FOLDER;
		if(!destination.equals(""))
			txtExportFolderF.setText(destination);
		else{
			File defDirPath = new File(System.getProperty("user.home"));
			txtExportFolderF.setText(defDirPath.getAbsolutePath());
		}
		txtExportFolderF.setEditable(false);
		pane7.add(txtExportFolderF);
		JButton btnFolder = new JButton(IconFactory.getIcon("images/smallFolder.gif"));
	    btnFolder.setText(resourcesFactory.getResource("button.browse"));
	    btnFolder.setSize(20, 20);
	    btnFolder.setMargin(new Insets(0, 5, 0, 5));
	    btnFolder.setToolTipText(resourcesFactory.getResource("tip.clickToOpen"));
	    btnFolder.setBorderPainted(true);
	    btnFolder.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
		    	JFileChooser chooser = new JFileChooser();
		    	chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		    	if (txtExportFolderF.getText().length() > 0) {
		    		chooser.setCurrentDirectory(new File(txtExportFolderF.getText()));
		    	}  	
		    	chooser.setDialogTitle(resourcesFactory.getResource("ccFrame.outputFolder"));
		    	chooser.setApproveButtonText(resourcesFactory.getResource("button.select"));
		    	int returnVal = chooser.showOpenDialog(CCFrame.this);   	
		    	if(returnVal == JFileChooser.APPROVE_OPTION) {
		    		
		    		txtExportFolderF.setText(chooser.getSelectedFile().getAbsolutePath());
		     	}
	    	}
	    });
	    pane7.add(btnFolder);
		builder.addLabel(resourcesFactory.getResource("ccFrame.outputFolder") + " : ", cc.xy(1, r));
		builder.add(pane7, cc.xy(3, r));
		
		r=r+1;
		JPanel paneOutput = new JPanel(new FlowLayout(FlowLayout.LEADING));
		chkOutputF = new JCheckBox(resourcesFactory.getResource("ccFrame.openFolder"));
		chkOutputF.setSelected(true);
		paneOutput.add(chkOutputF);
		builder.add(paneOutput, cc.xy(3, r));
		
		//Finalise everything
		panel.add(builder.getPanel());
		
		// A 165-pixel strut before the buttons.
		panel.add(Box.createVerticalStrut(165));
		panel.add(createFadingButtonPane());
		
		return panel;
	}
	
	private JPanel createFadingButtonPane() {
	    JPanel panel = new JPanel();

	    
	    JPanel rowpanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	    
	    JButton button = new JButton("<html><b><font style='font-family:" + resourcesFactory.getFont() + "'>"+resourcesFactory.getResource("fadingFrame.fadeOut")+"</font></b></html>");
	    button.setIcon(IconFactory.getIcon("images/fadeout32.png"));
	    button.setToolTipText(resourcesFactory.getResource("fadingFrame.stampTips"));
	    button.setPreferredSize(new Dimension(140, 37));
	    button.setMargin(new Insets(0, 5, 0, 5));
	    button.addActionListener(actionFadingSave);
	    rowpanel.add(button);
	    
	    button = new JButton("<html><b><font style='font-family:" + resourcesFactory.getFont() + "'>"+resourcesFactory.getResource("fadingFrame.preview")+"</font></b></html>");
	    button.setIcon(IconFactory.getIcon("images/preview32.png"));
	    button.setToolTipText(resourcesFactory.getResource("fadingFrame.viewTips"));
	    button.setPreferredSize(new Dimension(140, 37));
	    button.setMargin(new Insets(0, 5, 0, 5));
	    button.addActionListener(actionFadingPreview);
	    rowpanel.add(button);
	    panel.add(rowpanel);
	    
		return panel;
	}
	
	/**
	 * Rejects a start that is not below the end, so 90 and 20, or 50 and 50, only show a message.
	 * Otherwise a FadeoutTask gets the files, folder, colour, both percentages and the EXIF flag.
	 */
	private void fadingSave() {
		try {
			if(fadeStart >= fadeEnd) {
				String message[] = { resourcesFactory.getResource("fadingFrame.startSmaller") };
				AlertBox box = new AlertBox(this, resourcesFactory, resourcesFactory.getResource("fadingFrame.output"), resourcesFactory.getResource("fadingFrame.output"), message, null, IconFactory.getIcon("images/info32.png"));
				box.setVisible(true);
				return;
			}
			if(listModel.size() > 0) {
				OutputFrame d = new OutputFrame(this,
						resourcesFactory, new FadeoutTask(selectedFiles,
						new File(txtExportFolderF.getText()),
						fadeColor,
						fadeStart,
						fadeEnd,
						chkExifF.isSelected()));
					d.createShowGUI();
					if(d.isUpdated() && chkOutputF.isSelected()){
						Desktop dt = null;
						if (Desktop.isDesktopSupported()) { 
						    dt = Desktop.getDesktop(); 
						    dt.open(new File(txtExportFolderF.getText()));
						}
					}
			} else {
				String message[] = { resourcesFactory.getResource("watermarkFrame.selectImage"),
						resourcesFactory.getResource("watermarkFrame.selectImage2"),
				};
				AlertBox box = new AlertBox(this, resourcesFactory, resourcesFactory.getResource("fadingFrame.output"), resourcesFactory.getResource("fadingFrame.output"), message, null, IconFactory.getIcon("images/info32.png"));
				box.setVisible(true);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Paints onto the image it receives and returns that same object. With height 1000, start 20
	 * and end 90, a gradient fills rows 200 to 899, then solid colour fills from row 899 to the
	 * bottom, 101 rows.
	 */
	private BufferedImage fadingPreviewProcess(File file, BufferedImage outputImage) throws IOException {

		int w = outputImage.getWidth();
		int h = outputImage.getHeight();
		Graphics2D g2d = outputImage.createGraphics();
		double start = fadeStart / 100.0;
		double end = fadeEnd / 100.0;
		
		// gradient from fully transparent to the fade color between start and end
		Color newColor = new Color(fadeColor.getRed(), fadeColor.getGreen(), fadeColor.getBlue(), 0);
		// The transparent end keeps fadeColor's RGB with alpha 0, so only opacity changes along
		// the band from h*start to h*end.
		Paint paint = new GradientPaint(0.0F, (int) (h*start), newColor, 0.0F, (int) (h*end), fadeColor);
		g2d.setPaint(paint);
		g2d.fillRect(0, (int) (h*start), w, (int) (h*(end - start)));
		
		// solid fade color below the end
		g2d.setPaint(fadeColor);
		// Starting one row above the end and adding one row keeps the solid part flush with the
		// gradient after int truncation.
		g2d.fillRect(0, (int) (h*end)-1, w, h - (int) (h*end)+1);

		return outputImage;

	}
	//Default Brightness
	public int brightness = 0;	
	//Default Contrast
	public int contrast = 0;
	
   /**
	 * Load preview of fadings later on the event dispatch thread
	 */
	private void fadingPreview(){
		// Same flow as the other previews, but rejects a start not below the end first.
		Runnable runnable = new Runnable() {
			public void run() {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));				
				try {
					//Validation for the content
					if(fadeStart>=fadeEnd){
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						String[] messages = {resourcesFactory.getResource("fadingFrame.startSmaller")};
						AlertBox alert = new AlertBox(CCFrame.this, resourcesFactory,resourcesFactory.getResource("fadingFrame.fadeOut"), 
								resourcesFactory.getResource("fadingFrame.fadeOut"), messages, null,IconFactory.getIcon("images/info32.png"));
						alert.setVisible(true);
						return;
					}
					if(fileList.getSelectedIndex()==-1 && listModel.size()>0){
						fileList.setSelectedIndex(0);
					}
					if(fileList.getSelectedIndex()==-1 || fileList.getSelectedIndex()>=listModel.size()) {
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						String[] messages = {resourcesFactory.getResource("stripFrame.selectImagePreview")};
						AlertBox alert = new AlertBox(CCFrame.this, resourcesFactory,resourcesFactory.getResource("fadingFrame.fadeOut"), 
								resourcesFactory.getResource("fadingFrame.fadeOut"), messages, null,IconFactory.getIcon("images/info32.png"));
						alert.setVisible(true);
						return;
					}
					File previewFile = (File) listModel.get(fileList.getSelectedIndex());
					if (previewFile != null && previewFile.exists()) {
						ViewFrame frmView = new ViewFrame(CCFrame.this, resourcesFactory,selectedTab,fileList.getSelectedIndex(),previewFile.getName(), previewFile);
						frmView.createShowGUI();
					}					
				} catch (IOException e) {
					e.printStackTrace();
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					String[] messages = {resourcesFactory.getResource("watermarkFrame.previewFail")};
					AlertBox alert = new AlertBox(CCFrame.this, resourcesFactory,resourcesFactory.getResource("watermarkFrame.preview"), 
							resourcesFactory.getResource("watermarkFrame.preview"), messages, null,IconFactory.getIcon("images/info32.png"));
					alert.setVisible(true);					
				}
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		};
		SwingUtilities.invokeLater(runnable);
	}
	/**
	 * This is a callback method for Multi Tab to run the save task
	 */
	private void multiSave(){
		try{
			// At least one effect must be ticked before the file list is checked.
			if(chkWatermark.isSelected()==false && chkGrayscale.isSelected()==false && 
					chkAddStrip.isSelected()==false && chkThumbnail.isSelected()==false 
					&& chkFadeout.isSelected()==false && chkBrightness.isSelected()==false
					&& chkQrcode.isSelected()==false && chkBlur.isSelected()==false){
				String[] messages = {resourcesFactory.getResource("multiFrame.selectEffect")};
				AlertBox alert = new AlertBox(CCFrame.this, resourcesFactory,resourcesFactory.getResource("watermarkFrame.output"), 
						resourcesFactory.getResource("watermarkFrame.output"), messages, null,IconFactory.getIcon("images/info32.png"));
				alert.setVisible(true);
				return;				
			}
			if(listModel.size()>0) {
				// MultiTask gets this frame itself, the output folder, the eight effect flags and
				// the EXIF flag.
				OutputFrame frmOutput = new OutputFrame(this, resourcesFactory, 
						new MultiTask(this, new File(txtExportFolderM.getText()),chkWatermark.isSelected(),chkQrcode.isSelected(),chkGrayscale.isSelected(),chkAddStrip.isSelected(),chkThumbnail.isSelected(),chkFadeout.isSelected(),chkBrightness.isSelected(),chkBlur.isSelected(),chkExifM.isSelected()));
				frmOutput.createShowGUI();
				if(frmOutput.isUpdated()) {
					if(chkOutputM.isSelected()) {
						Desktop desktop = null;
						if (Desktop.isDesktopSupported()) {
							desktop = Desktop.getDesktop();
							desktop.open(new File(txtExportFolderM.getText()));
						}
					}
				}
			} else {
				String[] messages = {resourcesFactory.getResource("watermarkFrame.selectImage"),resourcesFactory.getResource("watermarkFrame.selectImage2")};
				AlertBox alert = new AlertBox(CCFrame.this, resourcesFactory,resourcesFactory.getResource("watermarkFrame.output"), 
						resourcesFactory.getResource("watermarkFrame.output"), messages, null,IconFactory.getIcon("images/info32.png"));
				alert.setVisible(true);				
			}				
		}catch(Exception ex){
			ex.printStackTrace();
		}		
	}	
	/**
	 * Create Brightness pane
	 * @return Brightness pane
	 */	
    private JPanel drawBrightnessPane(){
    	// Brightness tab: instructions at 3, brightness at 7, contrast at 8, EXIF at 10 and 12,
    	// folder at 14 and 16, open box at 17.
    	FormLayout layout = new FormLayout("right:max(40dlu;p), 4dlu, p",
		"p, 2dlu, p, 7dlu, p, 2dlu, p, p, 7dlu, p, 1dlu, p, 7dlu, p, 2dlu, p, p, p");
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		JPanel pnlMain = new JPanel();
		pnlMain.setLayout(new BoxLayout(pnlMain,BoxLayout.PAGE_AXIS));
		pnlMain.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		pnlMain.add(Box.createVerticalStrut(10));
		
		builder.addSeparator(resourcesFactory.getResource("brightnessFrame.howto"),cc.xyw(1, 1, 3));
		JLabel lblComment = new JLabel("<html><body><font style=\"font-family:courier;font-size:10px\">"+resourcesFactory.getResource("brightnessFrame.text")+"</span></body</html>");
		builder.add(lblComment,cc.xy(3, 3)); 
		builder.addSeparator(resourcesFactory.getResource("thumbnailFrame.settings"),cc.xyw(1, 5, 3));
		
        //Brightness	
		builder.addLabel(resourcesFactory.getResource("brightnessFrame.brightness")+" : ", cc.xy(1,7));
		JPanel paneBrightness= new JPanel(new FlowLayout(FlowLayout.LEADING));
		paneBrightness.add(new JLabel(resourcesFactory.getResource("brightnessFrame.darker")));
		// Brightness runs from -100 to 100, starting from the field; snapping follows the minor
		// ticks, so values land on multiples of 10.
		final JSlider sldBrightness = new JSlider();
		sldBrightness.setMaximum(100);
		sldBrightness.setMinimum(-100);
		sldBrightness.setMajorTickSpacing(20);
		sldBrightness.setMinorTickSpacing(10);
		sldBrightness.setValue(brightness);
		sldBrightness.setPaintTicks(true);
		sldBrightness.setPaintLabels(true);
		sldBrightness.setPreferredSize(new Dimension(300,60));
		sldBrightness.setSnapToTicks(true);
		sldBrightness.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				brightness = sldBrightness.getValue();
			}
		});
		paneBrightness.add(sldBrightness);
		paneBrightness.add(new JLabel(resourcesFactory.getResource("brightnessFrame.brighter")));
		builder.add(paneBrightness,cc.xy(3, 7));     
		
 		//Contrast
		builder.addLabel(resourcesFactory.getResource("brightnessFrame.contrast")+" : ", cc.xy(1,8));
		JPanel paneContrast= new JPanel(new FlowLayout(FlowLayout.LEADING));
		paneContrast.add(new JLabel(resourcesFactory.getResource("brightnessFrame.low")));
		// Contrast uses the same range, snapping and size.
		final JSlider sldContrast = new JSlider();
		sldContrast.setMaximum(100);
		sldContrast.setMinimum(-100);
		sldContrast.setMajorTickSpacing(20);
		sldContrast.setMinorTickSpacing(10);
		sldContrast.setValue(contrast);
		sldContrast.setPaintTicks(true);
		sldContrast.setPaintLabels(true);
		sldContrast.setPreferredSize(new Dimension(300,60));
		sldContrast.setSnapToTicks(true);
		sldContrast.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				contrast = sldContrast.getValue();
			}
		});	
		paneContrast.add(sldContrast);
		paneContrast.add(new JLabel(resourcesFactory.getResource("brightnessFrame.high")));
		builder.add(paneContrast,cc.xy(3, 8)); 			
		
		builder.addSeparator(resourcesFactory.getResource("ccFrame.exif"),cc.xyw(1, 10, 3));
		//EXIF info checkbox       
		chkExifB = new JCheckBox(resourcesFactory.getResource("ccFrame.retainExif"));
		chkExifB.setSelected(true);
		builder.add(chkExifB,cc.xy(3, 12));  
		
		builder.addSeparator(resourcesFactory.getResource("ccFrame.outputFolder"),cc.xyw(1, 14, 3));
		JPanel paneExport = new JPanel(new FlowLayout(FlowLayout.LEADING));	
		txtExportFolderB = new JTextField(20);
		txtExportFolderB.setToolTipText(resourcesFactory.getResource("tip.outputFolder"));
		String destinationFolder = DESTINATION_FOLDER;
        if(!destinationFolder.equals("")){
            txtExportFolderB.setText(destinationFolder);
        } else {
            txtExportFolderB.setText(new File(System.getProperty("user.home")).getAbsolutePath());
        }
        txtExportFolderB.setEditable(false); 
		paneExport.add(txtExportFolderB);
		//Open up folder chooser for saving images
		JButton btnFolder = new JButton(IconFactory.getIcon("images/smallFolder.gif"));
		btnFolder.setText(resourcesFactory.getResource("button.browse")); 
		btnFolder.setSize(20, 20); 
		btnFolder.setMargin(new Insets( 0, 5, 0, 5 ));
		btnFolder.setToolTipText(resourcesFactory.getResource("tip.clickToOpen"));
		btnFolder.setBorderPainted(true);
		btnFolder.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser(); 
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if(txtExportFolderB.getText().length()>0){
					chooser.setCurrentDirectory(new File(txtExportFolderB.getText()));
				}		
				chooser.setDialogTitle(resourcesFactory.getResource("ccFrame.outputFolder"));
				chooser.setApproveButtonText(resourcesFactory.getResource("button.select"));
				int result = chooser.showOpenDialog(CCFrame.this);
				if (result == JFileChooser.APPROVE_OPTION) {
					txtExportFolderB.setText(chooser.getSelectedFile().getAbsolutePath());
				}
			}
		});
		paneExport.add(btnFolder);
		builder.addLabel(resourcesFactory.getResource("ccFrame.outputFolder")+" : ", cc.xy(1, 16));
		builder.add(paneExport,cc.xy(3, 16));
		
		JPanel paneOutput = new JPanel(new FlowLayout(FlowLayout.LEADING));	
		//Open output file folder checkbox
		chkOutputB = new JCheckBox(resourcesFactory.getResource("ccFrame.openFolder"));
		chkOutputB.setSelected(true);
		paneOutput.add(chkOutputB);
		builder.add(paneOutput,cc.xy(3, 17));
		//Construct main panel
		pnlMain.add(builder.getPanel());  
		//Add empty space
		pnlMain.add(Box.createVerticalStrut(200));
		//Add button pane
		pnlMain.add(createBrightnessButtonPane());
		return pnlMain;
	
	}
	/**
	 * Create button pane for Brightness tab
	 * @return Brightness button pane
	 */		
	private JPanel createBrightnessButtonPane(){
		JPanel pnlMain = new JPanel();
		JPanel btnPane = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton saveButton = new JButton("<html><b><font style='font-family:"+resourcesFactory.getFont()+"'>"+resourcesFactory.getResource("brightnessFrame.addBrightness")+"</font></b></html>");
		saveButton.setIcon(IconFactory.getIcon("images/brightness32.png"));
		saveButton.setToolTipText(resourcesFactory.getResource("brightnessFrame.stampTips"));
		saveButton.setPreferredSize(new Dimension(140,37));
		saveButton.setMargin(new Insets( 0, 5, 0, 5 ));
		saveButton.addActionListener(actionBrightnessSave); 
		btnPane.add(saveButton);
		JButton previewButton = new JButton("<html><b><font style='font-family:"+resourcesFactory.getFont()+"'>"+resourcesFactory.getResource("brightnessFrame.preview")+"</font></b></html>");
		previewButton.setIcon(IconFactory.getIcon("images/preview32.png"));
		previewButton.setToolTipText(resourcesFactory.getResource("brightnessFrame.viewTips"));
		previewButton.setPreferredSize(new Dimension(140,37));
		previewButton.setMargin(new Insets( 0, 5, 0, 5 ));
		previewButton.addActionListener(actionBrightnessPreview); 
		btnPane.add(previewButton);		
		//Construct main panel
		pnlMain.add(btnPane);
		return pnlMain;
	}
	/**
	 * This is a callback method for Brightness pane to run the save task
	 */	
	private void brightnessSave(){
		try{
			if(listModel.size()>0) {
				// BrightnessTask gets the files, folder, brightness, contrast and EXIF flag.
				OutputFrame frmOutput = new OutputFrame(this, resourcesFactory, 
						new BrightnessTask(selectedFiles, new File(txtExportFolderB.getText()), brightness, contrast,chkExifB.isSelected()));
				frmOutput.createShowGUI();
				if(frmOutput.isUpdated()) {
					if(chkOutputB.isSelected()) {
						Desktop desktop = null;
						if (Desktop.isDesktopSupported()) {
							desktop = Desktop.getDesktop();
							desktop.open(new File(txtExportFolderB.getText()));
						}
					}
				}
			} else {
				String[] messages = {resourcesFactory.getResource("watermarkFrame.selectImage"),resourcesFactory.getResource("watermarkFrame.selectImage2")};
				AlertBox alert = new AlertBox(CCFrame.this, resourcesFactory,resourcesFactory.getResource("brightnessFrame.output"), 
						resourcesFactory.getResource("brightnessFrame.output"), messages, null,IconFactory.getIcon("images/info32.png"));
				alert.setVisible(true);				
			}				
		}catch(Exception ex){
			ex.printStackTrace();
		}		
	}
	/**
	 * Perform edit operation on original image and return the edited image for brightness preview  
	 * @param currentFile current file
	 * @param bufImgOriginal image to edit
	 * @return edited image
	 * @throws IOException
	 */
	private BufferedImage brightnessPreviewProcess(File currentFile,BufferedImage bufImgOriginal) throws IOException{
		// Skips the work when both are 0. Contrast becomes a scale of contrast/100 + 1 and
		// brightness an offset of brightness/100 * 255 for each of the three colour channels:
		// contrast 20 and brightness -50 give scale 1.2 and offset -127.5.
		if(contrast!=0 || brightness!=0){
			float contrastFloat = (((float)(contrast)/100f)+1);
			float[] scalesBrightness = { contrastFloat,contrastFloat,contrastFloat }; 
			float offsetBrightness = ((float)(brightness)/100f)*255f;
			float[] offsetsBrightness = { offsetBrightness,offsetBrightness,offsetBrightness }; 
			// Any value ImageUtil.brightness returns is not used; bufImgOriginal itself is
			// returned.
			ImageUtil.brightness(bufImgOriginal, scalesBrightness, offsetsBrightness);			
		}
		return bufImgOriginal;
	}
	/**
	 * Create brightness add preview
	 */
	private void brightnessPreview(){
		// Same flow as the other previews, with brightness wording in the hint.
		Runnable runnable = new Runnable() {
			public void run() {			
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));	
				try {
					if(fileList.getSelectedIndex()==-1 && listModel.size()>0){
						fileList.setSelectedIndex(0);
					}
					if(fileList.getSelectedIndex()==-1 || fileList.getSelectedIndex()>=listModel.size()) {
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						String[] messages = {resourcesFactory.getResource("stripFrame.selectImagePreview")};
						AlertBox alert = new AlertBox(CCFrame.this, resourcesFactory,resourcesFactory.getResource("brightnessFrame.addBrightness"), 
								resourcesFactory.getResource("brightnessFrame.addBrightness"), messages, null,IconFactory.getIcon("images/info32.png"));
						alert.setVisible(true);
						return;
					}
					File previewFile = (File) listModel.get(fileList.getSelectedIndex());
					if (previewFile != null && previewFile.exists()) {
						ViewFrame frmView = new ViewFrame(CCFrame.this, resourcesFactory,selectedTab,fileList.getSelectedIndex(),previewFile.getName(), previewFile);
						frmView.createShowGUI();
					}					
				} catch (IOException e) {
					e.printStackTrace();
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					String[] messages = {resourcesFactory.getResource("watermarkFrame.previewFail")};
					AlertBox alert = new AlertBox(CCFrame.this, resourcesFactory,resourcesFactory.getResource("watermarkFrame.preview"), 
							resourcesFactory.getResource("watermarkFrame.preview"), messages, null,IconFactory.getIcon("images/info32.png"));
					alert.setVisible(true);					
				}
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		};
		SwingUtilities.invokeLater(runnable);
	}	
	ActionListener actionBrightnessSave = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			brightnessSave();
		}
	};	
	ActionListener actionBrightnessPreview =  new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			brightnessPreview();
		}
	};
	/**
	 * Blur level 0 to 100; 0 leaves the preview unchanged.
	 */
	public int blur													=	0;
	/**
	 * Gap in pixels between strip lines, at least 2 as the spinner enforces.
	 */
	public int stripInterval										=	2;
	
	//panel to add blur
	
	private JPanel drawBlurPane(){
		
		// Blur tab with the brightness row layout and a single slider at row 7.
		FormLayout layout 			  							= 	new FormLayout(
				"right:max(40dlu;p), 4dlu, p",
	            "p, 2dlu, p, 7dlu, p, 2dlu, p, p, 7dlu, p, 1dlu, p, 7dlu, p, 2dlu, p, p, p");
		PanelBuilder builder 			= 	new PanelBuilder(layout);
		CellConstraints cc 				= 	new CellConstraints();
		
		JPanel panel 		 			= 	new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
		panel.add(Box.createVerticalStrut(10));
		
		//add component
		
		//title
		builder.addSeparator(resourcesFactory.getResource("blurFrame.howto"),cc.xyw(1, 1, 3));
		
		JLabel lblHowto												=	new JLabel();
		lblHowto.setText("<html><body><font style=\"font-family:courier;font-size:10px\">" + resourcesFactory.getResource("blurFrame.text") + "</span></body</html>");
		builder.add(lblHowto,cc.xy(3, 3));
		
		//settings blur
		builder.addSeparator(resourcesFactory.getResource("blurFrame.settings"),cc.xyw(1, 5, 3));
		
		builder.addLabel(resourcesFactory.getResource("blurFrame.blurlevel") + " : ", cc.xy(1, 7));
		
		JPanel paneBlur												=	new JPanel(new FlowLayout(FlowLayout.LEADING));
		
		// 0 to 100, snapping to the minor ticks every 5.
		final JSlider sldBlur										=	new JSlider();
		sldBlur.setMaximum(100);
		sldBlur.setMinimum(0);
		sldBlur.setMajorTickSpacing(10);
		sldBlur.setMinorTickSpacing(5);
		sldBlur.setValue(blur);
		sldBlur.setPaintTicks(true);
		sldBlur.setPaintLabels(true);
		sldBlur.setPreferredSize(new Dimension(300, 60));
		sldBlur.setSnapToTicks(true);
		sldBlur.addChangeListener(new ChangeListener(){

			public void stateChanged(ChangeEvent e) {
				blur							=	sldBlur.getValue();
			}});
		
		paneBlur.add(sldBlur);
		
		builder.add(paneBlur, cc.xy(3, 7));
		
		//exif
		builder.addSeparator(resourcesFactory.getResource("ccFrame.exif"),cc.xyw(1, 10, 3));
		chkExifL									=	new JCheckBox(resourcesFactory.getResource("ccFrame.retainExif"));
		chkExifL.setSelected(true);
		
		builder.add(chkExifL, cc.xy(3, 12));
		
		//output panel
		builder.addSeparator(resourcesFactory.getResource("ccFrame.outputFolder"),cc.xyw(1, 14, 3));
		JPanel folderPane												=	new JPanel(new FlowLayout(FlowLayout.LEADING));
		
		txtExportFolderL												=	new JTextField(20);
		txtExportFolderL.setToolTipText(resourcesFactory.getResource("tip.outputFolder"));
		String destFolder												=	DESTINATION_FOLDER;
		if(!destFolder.equals("")){
			txtExportFolderL.setText(destFolder);
		} else {
			File userHome											=	new File(System.getProperty("user.home"));
			txtExportFolderL.setText(userHome.getAbsolutePath());
		}
		txtExportFolderL.setEditable(false);
		folderPane.add(txtExportFolderL);
		
		JButton btnFolder												=	new JButton(IconFactory.getIcon("images/smallFolder.gif"));
		btnFolder.setText(resourcesFactory.getResource("button.browse"));
		btnFolder.setSize(20, 20);
		btnFolder.setMargin(new Insets(0, 5, 0, 5));
		btnFolder.setToolTipText(resourcesFactory.getResource("tip.clickToOpen"));
		btnFolder.setBorderPainted(true);
		btnFolder.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				JFileChooser folderexport							=	new JFileChooser();
		        folderexport.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		        if(txtExportFolderL.getText().length()>0){
		        	folderexport.setCurrentDirectory(new File(txtExportFolderL.getText()));
		        }
		        folderexport.setDialogTitle(resourcesFactory.getResource("ccFrame.outputFolder"));
		        folderexport.setApproveButtonText(resourcesFactory.getResource("button.select"));
		        int result 												=	folderexport.showOpenDialog(CCFrame.this);
		        if(result==JFileChooser.APPROVE_OPTION) {
		        	txtExportFolderL.setText(folderexport.getSelectedFile().getAbsolutePath());
		        }
			}});
		folderPane.add(btnFolder);
		
		builder.addLabel(resourcesFactory.getResource("ccFrame.outputFolder") + " : ", cc.xy(1, 16));
		builder.add(folderPane, cc.xy(3, 16));
		
		JPanel paneOutput				=	new JPanel(new FlowLayout(FlowLayout.LEADING));
		chkOutputL						=	new JCheckBox(resourcesFactory.getResource("ccFrame.openFolder")); 
		chkOutputL.setSelected(true);
		paneOutput.add(chkOutputL);
		builder.add(paneOutput, cc.xy(3, 17));
		
		panel.add(builder.getPanel());
		
		panel.add(Box.createVerticalStrut(200));
		panel.add(createBlurButtonPane());
		
		return panel;
	}
	
	private JPanel createBlurButtonPane(){
		JPanel panel 						= 	new JPanel();
		
		JPanel subPanel 					= 	new JPanel(new FlowLayout());
		
		JButton btnOutput 					= 	new JButton("<html><b><font style='font-family:" + resourcesFactory.getFont() + "'>" + resourcesFactory.getResource("blurFrame.addBlur") + "</font></b></html>");
		btnOutput.setIcon(IconFactory.getIcon("images/blur32.png"));
		btnOutput.setToolTipText(resourcesFactory.getResource("blurFrame.stampTips"));
		btnOutput.setPreferredSize(new Dimension(140, 37));
		btnOutput.setMargin(new Insets(0, 5, 0, 5));
		btnOutput.addActionListener(actionBlurSave);
		
		subPanel.add(btnOutput);
		
		JButton btnPreview 					= 	new JButton("<html><b><font style='font-family:" + resourcesFactory.getFont() + "'>" + resourcesFactory.getResource("blurFrame.preview") + "</font></b></html>");
		btnPreview.setIcon(IconFactory.getIcon("images/preview32.png"));
		btnPreview.setToolTipText(resourcesFactory.getResource("blurFrame.viewTips"));
		btnPreview.setPreferredSize(new Dimension(140, 37));
		btnPreview.setMargin(new Insets(0, 5, 0, 5));
		btnPreview.addActionListener(actionBlurPreview);
		
		subPanel.add(btnPreview);
		
		panel.add(subPanel);
		
		return panel;
	}
	
	private void blurSave(){
		try{
			//execute save	   		 
			if(listModel.size()>0){
				// BlurTask gets the files, folder, blur level and EXIF flag.
				OutputFrame frameOutput 	= 	new OutputFrame(CCFrame.this, resourcesFactory, new BlurTask(selectedFiles, new File(txtExportFolderL.getText()), blur, chkExifL.isSelected()));
				frameOutput.createShowGUI();		 		
				Desktop desktop 			= 	null;
				if(frameOutput.isUpdated()){
					if(chkOutputL.isSelected()){
						if (Desktop.isDesktopSupported()) {
					      	    desktop 	= 	Desktop.getDesktop();
					      	    desktop.open(new File(txtExportFolderL.getText()));
						}
					}
				}
			} else {
				String[] message 		= 	{resourcesFactory.getResource("watermarkFrame.selectImage"), resourcesFactory.getResource("watermarkFrame.selectImage2")};
			    AlertBox frameAlert 	= 	new AlertBox(CCFrame.this, this.resourcesFactory, resourcesFactory.getResource("blurFrame.output"), resourcesFactory.getResource("blurFrame.output"), message, null, IconFactory.getIcon("images/info32.png"));
			    frameAlert.setVisible(true);
			}
		} catch(Exception ex){
    		ex.printStackTrace();
    	}
	}
	
	/**
	 * Filters only for a positive level, passing the same image as source and destination and
	 * returning the filter's result.
	 */
	private BufferedImage blurPreviewProcess(File sourceImage, BufferedImage image) throws IOException{
		
		if(blur>0){
			GaussianBlur blurFilter 	= 	new GaussianBlur(blur);				
			image 				= 	blurFilter.filter(image, image);
		}
		return image;
	}
	
	/**
	 * Same flow as the other previews, with blur wording in the hint.
	 */
	private void blurPreview() {
		
		 Runnable update	=	new Runnable(){

		      @Override
		      public void run(){ 
		      	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));		      	
		      	try{
		      		if(fileList.getSelectedIndex()==-1 && listModel.size()>0){
						fileList.setSelectedIndex(0);
					}
		      		if(fileList.getSelectedIndex()==-1 || fileList.getSelectedIndex()>=listModel.size()){
		      			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		      			String[] message					=	{resourcesFactory.getResource("stripFrame.selectImagePreview")};
		      	  		 	AlertBox frameAlert 				= 	new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("blurFrame.output"), resourcesFactory.getResource("blurFrame.output"), message, null, IconFactory.getIcon("images/info32.png"));
			      	  		frameAlert.setVisible(true);
			      	  		return;
		      		}
		      		File file							=	(File)listModel.get(fileList.getSelectedIndex());
		      		if(file!=null && file.exists()){
		      			ViewFrame frameView 			=	new ViewFrame(CCFrame.this, resourcesFactory, selectedTab, fileList.getSelectedIndex(), file.getName(), file);
			      		frameView.createShowGUI();
		      		}
		      	} catch(IOException ex){
		      		ex.printStackTrace();
		      		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		      		String[] message 	= 	{resourcesFactory.getResource("watermarkFrame.previewFail")};
		      		AlertBox frameAlert = 	new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("watermarkFrame.preview"), resourcesFactory.getResource("watermarkFrame.preview"), message, null, IconFactory.getIcon("images/info32.png"));
			        frameAlert.setVisible(true);
		      	}
		      	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		      }};

		     SwingUtilities.invokeLater(update);		     
	}
	
	ActionListener actionBlurSave	=	new ActionListener(){
		public void actionPerformed(ActionEvent e){
			blurSave();
		}};
	
	ActionListener actionBlurPreview	=	new ActionListener(){
		public void actionPerformed(ActionEvent e){
			blurPreview();
		}};
	
	//panel to add strip
	
	private JPanel drawStripPane(){
		
		// Strip tab: orientation boxes at 7, interval at 8, EXIF at 10 and 12, folder at 14 and
		// 16, open box at 17.
		FormLayout layout 						= 	new FormLayout(
			"right:max(40dlu;p), 4dlu, p",
	            "p, 2dlu, p, 7dlu, p, 2dlu, p, p, 7dlu, p, 1dlu, p, 7dlu, p, 2dlu, p, p, p");
		PanelBuilder builder 					= 	new PanelBuilder(layout);
		CellConstraints cc 						= 	new CellConstraints();
		
		JPanel panel 							= 	new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
		panel.add(Box.createVerticalStrut(10));
		
		//add component
		
		//title
		builder.addSeparator(resourcesFactory.getResource("stripFrame.howto"),cc.xyw(1, 1, 3));
		
		JLabel lblHowto											=	new JLabel();
		lblHowto.setText("<html><body><font style=\"font-family:courier;font-size:10px\">" + resourcesFactory.getResource("stripFrame.text") + "</span></body</html>");
		builder.add(lblHowto,cc.xy(3, 3));
		
		//settings
		builder.addSeparator(resourcesFactory.getResource("thumbnailFrame.settings"),cc.xyw(1, 5, 3));
		
		//settings strip orientation
		
		JPanel orientationPane									=	new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		// The boxes start matching init's defaults, horizontal on and vertical off. With both off
		// the preview draws nothing.
		final JCheckBox chkHorizontal							=	new JCheckBox(resourcesFactory.getResource("stripFrame.horizontal"));
		chkHorizontal.setSelected(true);
		chkHorizontal.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				if(chkHorizontal.isSelected()){
					isStripHorizontal 					=	true;
				} else {
					isStripHorizontal					=	false;
				}
			}});
		final JCheckBox chkVertical								=	new JCheckBox(resourcesFactory.getResource("stripFrame.vertical"));
		chkVertical.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				if(chkVertical.isSelected()){
					isStripVertical 					=	true;
				} else {
					isStripVertical						=	false;
				}
			}});
		
		orientationPane.add(chkHorizontal);
		orientationPane.add(chkVertical);
		
		builder.addLabel(resourcesFactory.getResource("stripFrame.stripHV") + " : ", cc.xy(1, 7));
		builder.add(orientationPane, cc.xy(3, 7));
		
		//strip interval
		
		JPanel intervalPane										=	new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		// Interval from 2 to 100 pixels in steps of 1, starting from stripInterval.
		final SpinnerNumberModel intervalModel					= 	new SpinnerNumberModel(stripInterval,2, 100,1);		
		final JSpinner spinInterval									= 	new JSpinner(intervalModel);
		spinInterval.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {				
				stripInterval									=	(Integer)spinInterval.getValue();
			}
		});
		intervalPane.add(spinInterval);
		
		builder.addLabel(resourcesFactory.getResource("stripFrame.stripInterval") + " : ", cc.xy(1, 8));
		builder.add(intervalPane, cc.xy(3, 8));
		
		//exif
		builder.addSeparator(resourcesFactory.getResource("ccFrame.exif"),cc.xyw(1, 10, 3));
		chkExifS									=	new JCheckBox(resourcesFactory.getResource("ccFrame.retainExif"));
		chkExifS.setSelected(true);
		
		builder.add(chkExifS, cc.xy(3, 12));
		
		//output panel
		builder.addSeparator(resourcesFactory.getResource("ccFrame.outputFolder"),cc.xyw(1, 14, 3));
		
		JPanel folderPane										=	new JPanel(new FlowLayout(FlowLayout.LEADING));
		
		txtExportFolderS										=	new JTextField(20);
		txtExportFolderS.setToolTipText(resourcesFactory.getResource("tip.outputFolder"));
		String destFolder										=	DESTINATION_FOLDER;
		if(!destFolder.equals("")){
			txtExportFolderS.setText(destFolder);
		} else {
			File userHome										=	new File(System.getProperty("user.home"));
			txtExportFolderS.setText(userHome.getAbsolutePath());
		}
		txtExportFolderS.setEditable(false);
		folderPane.add(txtExportFolderS);
		
		JButton btnFolder										=	new JButton(IconFactory.getIcon("images/smallFolder.gif"));
		btnFolder.setText(resourcesFactory.getResource("button.browse"));
		btnFolder.setSize(20, 20);
		btnFolder.setMargin(new Insets(0, 5, 0, 5));
		btnFolder.setToolTipText(resourcesFactory.getResource("tip.clickToOpen"));
		btnFolder.setBorderPainted(true);
		btnFolder.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				JFileChooser folderexport						=	new JFileChooser();
		        folderexport.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		        if(txtExportFolderS.getText().length()>0){
		        	folderexport.setCurrentDirectory(new File(txtExportFolderS.getText()));
		        }
		        folderexport.setDialogTitle(resourcesFactory.getResource("ccFrame.outputFolder"));
		        folderexport.setApproveButtonText(resourcesFactory.getResource("button.select"));
		        int result 										=	folderexport.showOpenDialog(CCFrame.this);
		        if(result==JFileChooser.APPROVE_OPTION) {
		        	txtExportFolderS.setText(folderexport.getSelectedFile().getAbsolutePath());
		        }
			}});
		folderPane.add(btnFolder);
		
		builder.addLabel(resourcesFactory.getResource("ccFrame.outputFolder") + " : ", cc.xy(1, 16));
		builder.add(folderPane, cc.xy(3, 16));
			
		JPanel paneOutput										=	new JPanel(new FlowLayout(FlowLayout.LEADING));
		chkOutputS												=	new JCheckBox(resourcesFactory.getResource("ccFrame.openFolder")); 
		chkOutputS.setSelected(true);
		paneOutput.add(chkOutputS);
		builder.add(paneOutput, cc.xy(3, 17));
		
		panel.add(builder.getPanel());
		
		panel.add(Box.createVerticalStrut(200));
		panel.add(createStripButtonPane());
		
		return panel;
	}
	
	private JPanel createStripButtonPane(){
		JPanel panel 											= 	new JPanel();		
		JPanel subPanel 										= 	new JPanel(new FlowLayout());
		JButton btnOutput 										= 	new JButton("<html><b><font style='font-family:" + resourcesFactory.getFont() + "'>" + resourcesFactory.getResource("stripFrame.addStrip") + "</font></b></html>");
		btnOutput.setIcon(IconFactory.getIcon("images/strip32.png"));
		btnOutput.setToolTipText(resourcesFactory.getResource("stripFrame.stampTips"));
		btnOutput.setPreferredSize(new Dimension(140, 37));
		btnOutput.setMargin(new Insets(0, 5, 0, 5));
		btnOutput.addActionListener(actionStripSave);
		
		subPanel.add(btnOutput);
		
		JButton btnPreview 										= 	new JButton("<html><b><font style='font-family:" + resourcesFactory.getFont() + "'>" + resourcesFactory.getResource("stripFrame.preview") + "</font></b></html>");
		btnPreview.setIcon(IconFactory.getIcon("images/preview32.png"));
		btnPreview.setToolTipText(resourcesFactory.getResource("stripFrame.viewTips"));
		btnPreview.setPreferredSize(new Dimension(140, 37));
		btnPreview.setMargin(new Insets(0, 5, 0, 5));
		btnPreview.addActionListener(actionStripPreview);
		
		subPanel.add(btnPreview);
		
		panel.add(subPanel);
		
		return panel;
	}
	
	//event listener
	ActionListener actionStripSave								=	new ActionListener(){
		public void actionPerformed(ActionEvent e){
			stripSave();
		}};
	
	/**
	 * StripTask gets the files, folder, both orientation flags, the interval and the EXIF flag.
	 */
	private void stripSave(){
		try{
			//execute save	   		 
			if(listModel.size()>0){
				OutputFrame frameOutput 						= 	new OutputFrame(CCFrame.this, resourcesFactory,new StripTask(selectedFiles, new File(txtExportFolderS.getText()), isStripHorizontal, isStripVertical, stripInterval, chkExifS.isSelected()));
				frameOutput.createShowGUI();		 		
				Desktop desktop 								= 	null;
				if(frameOutput.isUpdated()){
					if(chkOutputS.isSelected()){
						if (Desktop.isDesktopSupported()) {
					      	    desktop 						= 	Desktop.getDesktop();
					      	    desktop.open(new File(txtExportFolderS.getText()));
						}
					}
				}
			} else {
				String[] message 								= 	{resourcesFactory.getResource("watermarkFrame.selectImage"), resourcesFactory.getResource("watermarkFrame.selectImage2")};
			    AlertBox frameAlert 							= 	new AlertBox(CCFrame.this, this.resourcesFactory, resourcesFactory.getResource("stripFrame.output"), resourcesFactory.getResource("stripFrame.output"), message, null, IconFactory.getIcon("images/info32.png"));
			    frameAlert.setVisible(true);
			}
		} catch(Exception ex){
    		ex.printStackTrace();
    	}
	}
	
	ActionListener actionStripPreview							=	new ActionListener(){
		public void actionPerformed(ActionEvent e){
			stripPreview();
		}};

	/**
	 * ************ Strip ****************
	 */
	// Draw semi-transparent strip lines over the image
	private BufferedImage stripPreviewProcess(File workingFile, BufferedImage srcImg) throws IOException{
		// Lines are 3D rectangles two pixels thick at 50 percent alpha, every stripInterval pixels
		// from 1. With height 7 and interval 2, horizontal lines start at 1, 3 and 5; vertical
		// lines follow the same rule across the width. The image is changed in place and returned.
		int w = srcImg.getWidth();
		int h = srcImg.getHeight();       
		Graphics2D g = srcImg.createGraphics();
		AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
		g.setComposite(ac);
		if(isStripHorizontal) { 	
			for(int i = 1; i < h; i+=stripInterval) {
				g.draw3DRect(0, i, w, 2, false);
			}
		}
		if(isStripVertical) {
			for(int i = 1; i < w; i+=stripInterval) {
				g.draw3DRect(i, 0, 2, h, false);
			}
			// Both branches dispose the graphics and return the same image.
			g.dispose();
			return srcImg;
		} else {	
			g.dispose();
			return srcImg;	
		}
	}
	
	// Preview strip effect
	private void stripPreview() {
		// Same flow as the other previews, with strip wording in the hint.
		Runnable aRunnable = new Runnable() {
			public void run() {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try {

					// Validate selection
					if(fileList.getSelectedIndex()==(-1) && listModel.size()>0){
						fileList.setSelectedIndex(0);
					}
					if(fileList.getSelectedIndex()==(-1) || fileList.getSelectedIndex()>=listModel.size()) {
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						String[] purpose = new String[]{resourcesFactory.getResource("stripFrame.selectImagePreview")};
						AlertBox alertBox = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("stripFrame.strip"),resourcesFactory.getResource("stripFrame.strip"), 
								purpose, null, IconFactory.getIcon("images/info32.png"));
						alertBox.setVisible(true);
						return;
					}						
					File workingFile = (File)listModel.get(fileList.getSelectedIndex());				
					if(workingFile!=null && workingFile.exists()) {
						ViewFrame viewFrame = new ViewFrame(CCFrame.this, resourcesFactory, selectedTab, fileList.getSelectedIndex(), workingFile.getName(), workingFile);
						viewFrame.createShowGUI();
					}
					} catch (IOException e) {
						e.printStackTrace();
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));					
						String[] tip = new String[]{resourcesFactory.getResource("watermarkFrame.previewFail")};
						AlertBox alertBox = new AlertBox(CCFrame.this,resourcesFactory, resourcesFactory.getResource("watermarkFrame.preview"),	
								resourcesFactory.getResource("watermarkFrame.preview"), 
								tip, null, IconFactory.getIcon("images/info32.png"));
						alertBox.setVisible(true);
					}				
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		};
		SwingUtilities.invokeLater(aRunnable);
	}

	/**
	 * ********** Greyscale Methods ***********
	 */

	private JPanel drawGrayScalePane() {
		// Greyscale tab, 13 rows: instructions at 3, EXIF at 5 and 7, folder at 9 and 11, open box
		// at 12; it has no settings of its own.
		FormLayout layout = new FormLayout("right:max(40dlu;p), 4dlu, p", // cols
				"p, 2dlu, p, 7dlu, p, 1dlu, p, 7dlu, p, 2dlu, p, p, p"); // rows
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		JPanel mainPane = new JPanel();
		mainPane.setLayout(new BoxLayout(mainPane, BoxLayout.PAGE_AXIS)); 
		mainPane.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
		mainPane.add(Box.createVerticalStrut(10));

		builder.addSeparator(resourcesFactory.getResource("grayScaleFrame.howto"), cc.xyw(1, 1, 3));
		JLabel lblHowto = new JLabel("<html><body><font style=\"font-family:" + "courier" + ";font-size:"+ "10" + "px\">" + resourcesFactory.getResource("grayScaleFrame.text") + "</span></body</html>");
		builder.add(lblHowto, cc.xy(3, 3));

		// Exif
		builder.addSeparator(resourcesFactory.getResource("ccFrame.exif"), cc.xyw(1, 5, 3));
		chkExifG = new JCheckBox(resourcesFactory.getResource("ccFrame.retainExif"));
		chkExifG.setSelected(true);
		builder.add(chkExifG, cc.xy(3, 7));

		// Output folder
		builder.addSeparator(resourcesFactory.getResource("ccFrame.outputFolder"), cc.xyw(1, 9, 3));
		JPanel paneDestinationG = new JPanel(new FlowLayout(FlowLayout.LEADING));
		txtExportFolderG = new JTextField(20);
		txtExportFolderG.setToolTipText(resourcesFactory.getResource("tip.outputFolder"));
		String path = CCFrame.DESTINATION_FOLDER;
		if (!path.equals(""))
			txtExportFolderG.setText(path);
		else {
			path = new File(System.getProperty("user.home"))
					.getAbsolutePath();
			txtExportFolderG.setText(path);
		}
		txtExportFolderG.setEditable(false);

		paneDestinationG.add(txtExportFolderG);
		JButton btnBrowseG = new JButton(IconFactory.getIcon("images/smallFolder.gif"));
		btnBrowseG.setText(resourcesFactory.getResource("button.browse"));
		btnBrowseG.setSize(20, 20);
		btnBrowseG.setMargin(new Insets(0, 5, 0, 5));
		btnBrowseG.setToolTipText(resourcesFactory.getResource("tip.clickToOpen"));
		btnBrowseG.setBorderPainted(true);
		btnBrowseG.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				JFileChooser folderChooser = new JFileChooser();
				folderChooser.setFileSelectionMode(
						JFileChooser.DIRECTORIES_ONLY);
				if (txtExportFolderG.getText().length() > 0)
					folderChooser.setCurrentDirectory(new File(txtExportFolderG.getText()));
				folderChooser.setDialogTitle(resourcesFactory.getResource("ccFrame.outputFolder"));
				folderChooser.setApproveButtonText(resourcesFactory.getResource("button.select"));

				int response = folderChooser.showOpenDialog(CCFrame.this);
				if (response == JFileChooser.APPROVE_OPTION)
					txtExportFolderG.setText(folderChooser.getSelectedFile().getAbsolutePath());
			}
		});
		paneDestinationG.add(btnBrowseG);
		builder.addLabel(resourcesFactory.getResource("ccFrame.outputFolder") + " : ",  cc.xy(1, 11));
		builder.add(paneDestinationG, cc.xy(3, 11));

		JPanel paneOutputG = new JPanel(new FlowLayout(FlowLayout.LEADING));
		chkOutputG = new JCheckBox(resourcesFactory.getResource("ccFrame.openFolder"));
		chkOutputG.setSelected(true);
		paneOutputG.add(chkOutputG);
		builder.add(paneOutputG, cc.xy(3, 12));

		mainPane.add(builder.getPanel());
		// A taller strut, 340 pixels, than the other tabs use.
		mainPane.add(Box.createVerticalStrut(340));
		mainPane.add(createGrayScaleButtonPane());

		return mainPane;
	}

	private JPanel createGrayScaleButtonPane() {
		JPanel pane = new JPanel();
		// Output button
		JPanel panelStamp = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton btnStampG = new JButton("<html><b><font style='font-family:" 
				+ resourcesFactory.getFont() + "'>" 
				+ resourcesFactory.getResource("grayScaleFrame.grayScale") + "</font></b></html>");
		btnStampG.setIcon(IconFactory.getIcon("images/greyscale32.png"));
		btnStampG.setToolTipText(resourcesFactory.getResource("grayScaleFrame.stampTips"));
		btnStampG.setPreferredSize(new Dimension(140, 37));
		btnStampG.setMargin(new Insets(0, 5, 0, 5));
		btnStampG.addActionListener(actionGrayScaleSave);
		panelStamp.add(btnStampG);
		
		// Preview button
		JButton btnPreviewG = new JButton("<html><b><font style='font-family:" + 
						resourcesFactory.getFont() + "'>" + 
						resourcesFactory.getResource("grayScaleFrame.preview") + "</font></b></html>");
		btnPreviewG.setIcon(IconFactory.getIcon("images/preview32.png"));
		btnPreviewG.setToolTipText(resourcesFactory.getResource("grayScaleFrame.viewTips"));
		btnPreviewG.setPreferredSize(new Dimension(140, 37));
		btnPreviewG.setMargin(new Insets(0, 5, 0, 5));
		btnPreviewG.addActionListener(actionGrayScalePreview);
		panelStamp.add(btnPreviewG);
		pane.add(panelStamp);

		return pane;
	}

	private void grayScaleSave() {
		try {
			if (listModel.size() > 0) {
				// GreyscaleTask gets the files, folder and EXIF flag.
				OutputFrame oFrame = new OutputFrame(this,resourcesFactory, new GreyscaleTask(selectedFiles, new File(txtExportFolderG.getText()), chkExifG.isSelected()));
				oFrame.createShowGUI();
				if (oFrame.isUpdated()&& chkOutputG.isSelected()) {
					Desktop dt = null;
					if (Desktop.isDesktopSupported()) {
						dt = Desktop.getDesktop();
						dt.open(new File(txtExportFolderG.getText()));
					}
				}				
			} else {
				String[] tip = new String[]{resourcesFactory.getResource("watermarkFrame.selectImage"),resourcesFactory.getResource("watermarkFrame.selectImage2")};
				AlertBox alertBox = new AlertBox(CCFrame.this, resourcesFactory,
						resourcesFactory.getResource("grayScaleFrame.output"), 
						resourcesFactory.getResource("grayScaleFrame.output"), tip, 
						null, IconFactory.getIcon("images/info32.png"));
				alertBox.setVisible(true);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * GreyScale effects
	 */    
	private BufferedImage grayScalePreviewProcess(File workingFile, BufferedImage srcImg) throws IOException{
		// Returns what ImageUtil.convertToGrayscale gives for the image; the file argument is not
		// used.
		return ImageUtil.convertToGrayscale(srcImg);
	}
		    

	/**
	 * Same flow as the other previews, with greyscale wording in the hint.
	 */
	private void grayScalePreview() {
		Runnable aRunnable = new Runnable() {
			public void run() {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try {
					// Validate selection
					if(fileList.getSelectedIndex()==(-1) && listModel.size()>0){
						fileList.setSelectedIndex(0);
					}
					if(fileList.getSelectedIndex()==(-1) || fileList.getSelectedIndex()>=listModel.size()) {
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						String[] purpose = new String[]{resourcesFactory.getResource("grayScaleFrame.selectImagePreview")};
						AlertBox alertBox = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("grayScaleFrame.grayScale"),resourcesFactory.getResource("grayScaleFrame.grayScale"), 
								purpose, null, IconFactory.getIcon("images/info32.png"));
						alertBox.setVisible(true);
						return;
					}						
					File workingFile = (File)listModel.get(fileList.getSelectedIndex());				
					if(workingFile!=null && workingFile.exists()) {
						ViewFrame viewFrame = new ViewFrame(CCFrame.this, resourcesFactory, selectedTab, fileList.getSelectedIndex(), workingFile.getName(), workingFile);
						viewFrame.createShowGUI();							
					}				
				} catch (IOException e) {
					e.printStackTrace();
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));					
					String[] tip = new String[]{resourcesFactory.getResource("watermarkFrame.previewFail")};
					AlertBox alertBox = new AlertBox(CCFrame.this,resourcesFactory, resourcesFactory.getResource("watermarkFrame.preview"),	
							resourcesFactory.getResource("watermarkFrame.preview"), 
							tip, null, IconFactory.getIcon("images/info32.png"));
					alertBox.setVisible(true);
				}

				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		};
		SwingUtilities.invokeLater(aRunnable);
	}

	ActionListener actionGrayScaleSave = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			grayScaleSave();
		}
	};

	ActionListener actionGrayScalePreview = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			grayScalePreview();
		}
	};

	// Preview process multiplex
	public BufferedImage previewProcess(int tab, File workingFile, BufferedImage srcImg) throws IOException{
		// Indices must match the tab order built in createShowGUI and refresh; the multi tab, 8,
		// and any other index return the image unchanged.
		switch(tab) {
		case 0:
			// Watermark
			return watermarkPreviewProcess(workingFile, srcImg);
		case 1:
			// QrCode
			return qrcodePreviewProcess(workingFile, srcImg);
		case 2:
			// Grayscale
			return grayScalePreviewProcess(workingFile, srcImg);
		case 3:
			// Strip
			return stripPreviewProcess(workingFile, srcImg);
		case 4:
			// Thumbnail
			return thumbnailPreviewProcess(workingFile, srcImg);
		case 5:
			// Fading
			return fadingPreviewProcess(workingFile, srcImg);
		case 6:
			// Brightness
			return brightnessPreviewProcess(workingFile, srcImg);
		case 7:
			// Blur
			return blurPreviewProcess(workingFile, srcImg);
		}
		return srcImg;
	}

	public File getFile(int n) {
		File workingFile = null;
		// An index past the end or -1 gives null, but another negative index reaches listModel.get
		// and throws.
		if(n!=(-1) && n<listModel.size()) {
			workingFile = (File)listModel.get(n);
		}
		return workingFile;
	}

	public int getFileListLenght(){
		// Number of listed files.
		return listModel.size();
	}

	/**
	 * Trial banner: an icon and a clickable label that opens the ordering page with statusbar as
	 * the second argument. The label's foreground is set twice, and the later blue wins.
	 */
	private JPanel getStatusPane() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));	
		panel.setBackground(Utility.hexString2Color("FFE0E0"));
		Font font = new Font(resourcesFactory.getFont(), 
				Font.BOLD, Utility.getAdjustedSize(14));

		JLabel lblUnregTT = new JLabel(resourcesFactory.getResource("unregisteredBox.statusText"));
		lblUnregTT.setForeground(Utility.hexString2Color("A20606"));
		lblUnregTT.setFont(font);
		lblUnregTT.setForeground(Color.BLUE);
		lblUnregTT.addMouseListener(new MouseListener() {		
			@Override
			public void mouseReleased(MouseEvent arg0) {
			}	
			@Override
			public void mousePressed(MouseEvent arg0) {
			} 
			@Override
			public void mouseExited(MouseEvent arg0) {
				arg0.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}		
			@Override
			public void mouseEntered(MouseEvent arg0) {
				arg0.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
			@Override
			public void mouseClicked(MouseEvent arg0) {
				LicenseKeeper.goOrder("software","statusbar","inhouse");
			}		
		});
		JLabel lblIcon = new JLabel(IconFactory.getIcon("images/buy-now-arrow.png"));

		panel.add(lblIcon);
		panel.add(lblUnregTT);
		return panel;
	}
	
	/**
	 * Shows the add menu just under the button's top-left corner on a left press; it reads the
	 * popup field each time, so rebuilt menus take effect.
	 */
	public class PopupListener extends MouseAdapter {
		public void mousePressed(MouseEvent e){
			if(e.getButton()==MouseEvent.BUTTON1){
				popup.show(e.getComponent(), 0, 20);
			}
		}
	}

	/**
	 * Same for the remove menu.
	 */
	public class Popup2Listener extends MouseAdapter {
		public void mousePressed(MouseEvent e){
			if(e.getButton()==MouseEvent.BUTTON1){
				popup2.show(e.getComponent(), 0, 20);
			}
		}
	}
	
	/**
	 * Builds the file pane: a header with Add and Remove buttons over the scrolling file list,
	 * plus drag and drop, double-click preview and the Delete key.
	 */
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
		
		// Dropped directories are expanded with FileManagement.getFiles; every file goes through
		// add, which skips listed files and unsupported extensions and appends the rest to both
		// lists together.
		new FileDrop(fileList, new FileDrop.Listener() {
			public void filesDropped(java.io.File[] files) {
        		for (int i = 0; i < files.length; i++) {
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
              // Selection is cleared, as after the chooser commands.
              fileList.setSelectedIndex(-1);
            }   
        	private void add(File aFile){
        		if (listModel.contains(aFile) || !extLists.contains(Utility.getExtension(aFile))) {
                } else {
                	listModel.addElement(aFile);
                	selectedFiles.add(aFile);
                }
        	}
        });
		
		// The shared model is reattached to the new JList on each build, so the listed files
		// survive a refresh.
		fileList.setModel(listModel);
		JScrollPane listScroll = new JScrollPane(fileList);
		JPanel listPane = new JPanel(new BorderLayout());
		
		// Several files can be selected for REMOVE_SELECTED.
		fileList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		fileList.addMouseListener(new MouseListener() {				
			public void mouseReleased(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseClicked(MouseEvent e) {
				// A double-click previews with the current tab's routine; the multi tab, 8, has
				// none.
				if (e.getClickCount() == 2) {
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
				// Delete sends REMOVE_SELECTED through mainActionListener, which removes at once
				// in that branch.
				if (e.getKeyCode() == KeyEvent.VK_DELETE) {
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
		
		// JList ignores an index past the end, so on an empty list nothing is selected.
		fileList.setSelectedIndex(0);
		fileList.setVisibleRowCount(5);
		
		listPane.add(listScroll, BorderLayout.CENTER);
		eastPane.add(listPane, BorderLayout.CENTER);
		
		return eastPane;
	}	
	
	public File selectedFolder;	

	/**
	 * Saves the window size first, even if the user then declines, then asks for confirmation.
	 * Answer 0 confirms: unregistered copies see one more box, the frame is disposed, the database
	 * gets a Shutdown statement and the process exits. Any other answer returns false, which the
	 * macOS quit handler uses to cancel.
	 */
	private boolean closing(){
		try {
			Connection con = DbConnection.getConnection();
			Config config = new Config();
			config.setCfgName("WINDOW_WIDTH");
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
        
        if (iAnswer == 0) {
			if (!LicenseKeeper.isRegister()){
				String unregImage = "photoxTower.png";
				// Case-sensitive comparisons with upper-case codes, the form CHANGE_LANG stores;
				// any other language keeps the default image.
				if (resourcesFactory.getLang().equals("ZH")){
					unregImage = "photoxTower-chi.png";
				}else if (resourcesFactory.getLang().equals("GB")){
					unregImage = "photoxTower-schi.png";
				}
				UnregisteredBox unregisteredBox = new UnregisteredBox((CCFrame)this, resourcesFactory, IconFactory.getIcon("images/" + unregImage), true);
				unregisteredBox.setVisible(true);
			}
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			this.dispose();
        	// shut down the database
			try {
				Connection connection = DbConnection.getConnection();
				// An SQLException here is ignored so the exit still happens.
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
	 * Stores MAX when the window enters a maximized state and ORIGINAL when it leaves one;
	 * createShowGUI reads the value back at start.
	 */
	protected WindowStateListener listener = new WindowAdapter(){
        public void windowStateChanged(WindowEvent evt)
        {
            int oldState = evt.getOldState();
            int newState = evt.getNewState();
            // The masks test any MAXIMIZED_BOTH bit, so maximizing in one direction only also
            // counts; a change from NORMAL, 0, to MAXIMIZED_BOTH, 6, stores MAX. Iconifying alone
            // touches no bit here and stores nothing, and database errors are ignored.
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
