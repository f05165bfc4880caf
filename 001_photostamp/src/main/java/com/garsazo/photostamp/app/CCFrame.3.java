package com.garsazo.photostamp.app;

import com.apple.eawt.AboutHandler;
import com.apple.eawt.AppEvent;
import com.apple.eawt.Application;
import com.apple.eawt.QuitHandler;
import com.apple.eawt.QuitResponse;
import com.garsazo.photostamp.model.Config;
import com.garsazo.photostamp.model.WatermarkModel;
import com.garsazo.photostamp.support.DbConnection;
import com.garsazo.photostamp.support.Encryption;
import com.garsazo.photostamp.support.FileManagement;
import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.ResourcesFactory;
import com.garsazo.photostamp.support.StarterWindow;
import com.garsazo.photostamp.support.SupportException;
import com.garsazo.photostamp.support.Utility;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class CCFrame extends JFrame {

	public WatermarkModel qrcodemark = new WatermarkModel();

	public File file;

	public static String DESTINATION_FOLDER = "";
	public static String SOURCE_FOLDER = "";

	private JMenuItem menuSaveItem;
	private JMenuItem menuLoadItem;
	private JPopupMenu popup;
	private JPopupMenu popup2;

	private MainActionListener mainActionListener;

	private ArrayList<String> extLists = new ArrayList<String>();

	ActionListener actionRightClickMenu;
	private JTextField rightClickTarget;

	class CCWindowListener implements WindowListener {

		@Override
		public void windowOpened(WindowEvent e) {
		}

		@Override
		public void windowClosing(WindowEvent e) {
		}

		@Override
		public void windowClosed(WindowEvent e) {
		}

		@Override
		public void windowIconified(WindowEvent e) {
		}

		@Override
		public void windowDeiconified(WindowEvent e) {
		}

		@Override
		public void windowActivated(WindowEvent e) {
			windowsActivatedTS = System.currentTimeMillis();
		}

		@Override
		public void windowDeactivated(WindowEvent e) {
		}

	}

	private JPanel statusPane;

	protected JScrollPane scrollPane;
	protected JSplitPane splitPane;
	protected JTable templateTable;
	protected JList photoList;

	private ResourcesFactory resourcesFactory;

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

	public JTextField txtText;
	public JTextField txtQrcode;
	public JTextField txtImage;

	public JTextField txtExportFolder;
	public ArrayList<String> textAlignments;
	public ArrayList<String> imageAlignments;
	public ArrayList<String> qrcodeAlignments;
	public int textOpacity;
	public int imageOpacity;
	public String fontFace;
	public int fontStyle;
	public int fontSize;
	public Color fontColor;
	public Color fontBgColor;
	public Color fadeColor;
	public boolean isStripHorizontal;
	public boolean isStripVertical;

	public JList fileList;
	public DefaultListModel listModel;

	public int selectedTab = 0;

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
		qrcodemark.setImgAlignmentBR(true);

		txtImage = new JTextField(20);

		txtExportFolder = new JTextField(20);

		textAlignments = new ArrayList<String>();
		imageAlignments = new ArrayList<String>();
		qrcodeAlignments = new ArrayList<String>();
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

		fileList = new JList();
		// Clipboard actions for the right-click menu of the text fields
		actionRightClickMenu = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				Clipboard clipboard = getToolkit().getSystemClipboard();
				String cmd = evt.getActionCommand();
				if (cmd.equalsIgnoreCase("COPY")) {
					StringSelection data = new StringSelection(
							rightClickTarget.getSelectedText());
					clipboard.setContents(data, data);
				} else if (cmd.equalsIgnoreCase("PASTE")) {
					Transferable clipData = clipboard.getContents(this);
					boolean hasTransferableText = (clipData != null)
							&& (clipData
									.isDataFlavorSupported(DataFlavor.stringFlavor));
					if (hasTransferableText) {
						try {
							String s = (String) clipData
									.getTransferData(DataFlavor.stringFlavor);
							if (clipData
									.getTransferData(DataFlavor.stringFlavor) != null) {
								// The clipboard text replaces the current selection. With no
								// selection, start and end both equal the caret, so the text is
								// inserted there. Example: "abcdef" with 2..4 selected and "XY"
								// pasted gives "abXYef".
								String dummy = rightClickTarget.getText();
								dummy = dummy.substring(0,
										rightClickTarget.getSelectionStart())
										+ s
										+ dummy.substring(rightClickTarget
												.getSelectionEnd());
								rightClickTarget.setText(dummy);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

				} else if (cmd.equalsIgnoreCase("CUT")) {
					StringSelection data = new StringSelection(
							rightClickTarget.getSelectedText());
					clipboard.setContents(data, data);
					// Keeps the text before the selection start and after the selection end, so
					// "abcdef" with 2..4 selected becomes "abef".
					String dummy = rightClickTarget.getText();
					dummy = dummy.substring(0,
							rightClickTarget.getSelectionStart())
							+ dummy.substring(rightClickTarget
									.getSelectionEnd());
					rightClickTarget.setText(dummy);
				} else if (cmd.equalsIgnoreCase("SELECT_ALL")) {
					rightClickTarget.selectAll();
				}
			}
		};

		addWindowListener(new CCWindowListener());

	}

	/**
	 * Rebuilds the menu bar, the tabs and the east pane from scratch, so text from
	 * resourcesFactory is read again. resourcesFactory is only assigned in createShowGUI's
	 * runnable, so this must run after it.
	 */
	public void refresh() {
		// Set again here so file choosers opened after a rebuild show the current cancel-button
		// text.
		UIManager.getDefaults().put("FileChooser.cancelButtonText",
				resourcesFactory.getResource("button.cancel"));
		setJMenuBar(new MenuBarFactory().getMenuBar(mainActionListener));
		// false keeps the selected files; the text fields and style settings are recreated with
		// their defaults.
		init(false);
		this.getContentPane().removeAll();
		final JTabbedPane jtabbedpane = new JTabbedPane();

		// Each tab title is wrapped in HTML so the padding leaves a gap after the label.
		String style1 = "<html><body style=\"padding-right:5px;border:none;\">";
		String style2 = "</body></html>";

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

		// The listener is added before the saved tab is restored, so restoring a tab other than 0
		// also updates the save and load menu items.
		jtabbedpane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				selectedTab = jtabbedpane.getSelectedIndex();
				// Save and load are enabled only on the first tab, the watermark tab.
				if (jtabbedpane.getSelectedIndex() == 0) {
					menuSaveItem.setEnabled(true);
					menuLoadItem.setEnabled(true);
				} else {
					menuSaveItem.setEnabled(false);
					menuLoadItem.setEnabled(false);
				}
			}
		});

		// Brings back the tab that was showing before the rebuild instead of falling back to the
		// first tab.
		jtabbedpane.setSelectedIndex(selectedTab);

		JPanel pane00 = new JPanel(new BorderLayout());
		pane00.add(jtabbedpane, BorderLayout.CENTER);
		pane00.add(drawEastPane(), BorderLayout.EAST);

		this.getContentPane().add(new JScrollPane(pane00), BorderLayout.CENTER);
		// The status pane is shown only when the launcher reports the program as unregistered.
		if (!MainLauncher.isRegistered) {
			statusPane = getStatusPane();
			this.getContentPane().add(statusPane, BorderLayout.SOUTH);
		}

		this.validate();
		this.repaint();
		this.pack();
		
		// 20 pixels are added to the packed width, then each side is limited to the screen.
		// Example: packed width 1300 on a 1280-wide screen gives 1320, which is cut to 1260.
		// Height is limited to the screen height minus 30.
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

	public void createShowGUI() {

		// All startup work runs later on the event dispatch thread, including the database reads
		// and building the components.
		Runnable r = new Runnable() {

			public void run() {
				try {
					Connection con = DbConnection.getConnection();
					CCFrame.this.setIconImages(Utility.getIconImages());

					resourcesFactory = new ResourcesFactory();
					UIManager.getDefaults().put("FileChooser.cancelButtonText",
							resourcesFactory.getResource("button.cancel"));

					Application application = Application.getApplication();
					application.setAboutHandler(new AboutHandler() {

						@Override
						public void handleAbout(AppEvent.AboutEvent evt) {
							AboutBox aboutBox = new AboutBox(CCFrame.this,
									resourcesFactory, IconFactory.getIcon("images/icon_32x32.png"));
							aboutBox.setVisible(true);
						}
					});

					// closing() decides whether to quit; when it returns false the quit request is
					// cancelled and the application stays open.
					application.setQuitHandler(new QuitHandler() {
						@Override
						public void handleQuitRequestWith(AppEvent.QuitEvent e, QuitResponse response) {
							boolean quit = closing();
							if (!quit) {
								response.cancelQuit();
							}
						}
					});

					// One Config object is reused for every key: set the name, then get(con) loads
					// that key's value. An empty value means the key is not set.
					Config config = new Config();
					config.setCfgName("PASSWORD");
					config.get(con);

					// A stored password means the prompt must be passed before any window is
					// built. If the prompt does not report an update, the process exits.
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

					// Used when no window state is stored.
					String windowState = "ORIGINAL";

					config.setCfgName("WINDOW_STATE");
					config.get(con);
					if (config.getCfgValue().length() > 0) {
						windowState = config.getCfgValue();
					}

					config.setCfgName("SOURCE_FOLDER");
					config.get(con);
					SOURCE_FOLDER = config.getCfgValue();

					config.setCfgName("DESTINATION_FOLDER");
					config.get(con);
					DESTINATION_FOLDER = config.getCfgValue();

					int w = 0;
					int h = 0;
					config.setCfgName("WINDOW_WIDTH");
					config.get(con);
					if (config.getCfgValue().length() > 0) {
						w = Integer.parseInt(config.getCfgValue());
					}

					config.setCfgName("WINDOW_HEIGHT");
					config.get(con);
					if (config.getCfgValue().length() > 0) {
						h = Integer.parseInt(config.getCfgValue());
					}

					// A size is used only when both dimensions are stored. If either is 0, both
					// become 0 before they go to StarterWindow.
					if (w == 0 || h == 0) {
						w = 0;
						h = 0;
					}

					// All settings are read by this point, so the connection is committed and
					// closed before the UI is built.
					con.commit();
					con.close();

					File file = new File(Config.getPath("temp"));
					// The temp directory is emptied at every start.
					FileManagement.emptyDirectory(file);

					String s = "";
					// Unregistered copies get a trial prefix on the window title.
					if (!MainLauncher.isRegistered) {
						s += "***Trial Version*** ";
					}
					s += resourcesFactory.getResource("ccFrame.progTitle");
					CCFrame.this.setTitle(s);

					CCFrame.this.setJMenuBar(new MenuBarFactory()
							.getMenuBar(mainActionListener));

					// The first popup offers ways to add photos; the second removes them. Their
					// action commands are handled by mainActionListener.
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

					// Always starts on the watermark tab, which is the only tab where save and
					// load are enabled.
					selectedTab = 0;

					String style1 = "<html><body style=\"padding-right:5px;border:none;\">";
					String style2 = "</body></html>";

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

					// The frame is packed before this call, so StarterWindow gets its natural size
					// together with the stored state and size; a size of 0 by 0 means none was
					// stored.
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

}
