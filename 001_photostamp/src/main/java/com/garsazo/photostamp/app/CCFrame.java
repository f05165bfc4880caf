package com.garsazo.photostamp.app;
import com.garsazo.photostamp.model.WatermarkModel;
import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.ResourcesFactory;
import com.garsazo.photostamp.support.Utility;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.ArrayList;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class CCFrame extends JFrame {
	private ResourcesFactory resourcesFactory;
	private static final long serialVersionUID = 7191763697128775221L;
	public static final String updKey = "U7191763697128775221";
	public WatermarkModel watermark = new WatermarkModel();
	public WatermarkModel qrcodemark = new WatermarkModel();
	public File file;
	public JLabel labProfileName = new JLabel();
	/**
	 * These are static, so every frame shares the same source and destination folders.
	 */
	public static String DESTINATION_FOLDER = "";
	public static String SOURCE_FOLDER = "";

	private ArrayList<String> extLists = new ArrayList<String>();

	private JMenuItem menuSaveItem, menuLoadItem;
	
	private JPopupMenu popup;
	private JPopupMenu popup2;
	private JPopupMenu popupRightClick;

	private MainActionListener mainActionListener;

	JTextField txtExportFolderW = new JTextField(20);
	JTextField txtExportFolderG = new JTextField(20);
	JTextField txtExportFolderS = new JTextField(20);
	JTextField txtExportFolderT = new JTextField(20);
	JTextField txtExportFolderF = new JTextField(20);
	JTextField txtExportFolderB = new JTextField(20);
	JTextField txtExportFolderL = new JTextField(20);
	JTextField txtExportFolderM = new JTextField(20);
	JTextField txtExportFolderQ = new JTextField(20);
	JCheckBox chkOutputW;
	JCheckBox chkOutputG;
	JCheckBox chkOutputS;
	JCheckBox chkOutputT;
	JCheckBox chkOutputF;
	JCheckBox chkOutputB;
	JCheckBox chkOutputM;
	JCheckBox chkOutputQ;
	JCheckBox chkExifW;
	JCheckBox chkExifG;
	JCheckBox chkExifS;
	JCheckBox chkExifT;
	JCheckBox chkExifF;
	JCheckBox chkExifB;
	JCheckBox chkExifM;
	JCheckBox chkExifQ;
	JSpinner spinSize;
	JSpinner spinQrcodeWidth;

	ActionListener actionRightClickMenu;

	private JTextField rightClickTarget;

	/**
	 * Milliseconds since the epoch of the latest window activation, shared by every frame. It
	 * stays 0 until an activation is seen.
	 */
	static long windowsActivatedTS = 0;
	
	private class MainActionListener implements ActionListener {
		public static final String GARSAZO_HOME = "GARSAZO_HOME";
		public static final String QSG = "QSG";

		@Override
		public void actionPerformed(ActionEvent e) { }
	}

	/**
	 * Closing the window hands off to closing().
	 */
	protected WindowListener windowClosing = new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
			closing();
		}
	};
	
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

	class PopupRightListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {
			// Both press and release call this because platforms differ on which of the two is the
			// popup trigger. The BUTTON3 test also rules out triggers coming from any other
			// button.
			if (e.getButton() == MouseEvent.BUTTON3 && e.isPopupTrigger()) {
				// The popup is rebuilt on every trigger, so its captions always come from the
				// current resources language.
				updatePopupMenu();
				popupRightClick.show(e.getComponent(), e.getX(), e.getY());
				// The cast assumes this listener is only attached to JTextFields. On any other
				// component it throws ClassCastException after the popup is already showing.
				rightClickTarget = (JTextField) e.getComponent();
			}
		}
	}

	/**
	 * Each call throws away the previous popup. Its four commands (COPY, CUT, PASTE, SELECT_ALL)
	 * all go to actionRightClickMenu, which is read when the items are built, so it should be set
	 * before the first right-click.
	 */
	private void updatePopupMenu() {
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

	private class MenuBarFactory {
		private JMenuBar menuBar;
		private JMenu menu;
		private JMenuItem menuItem;

		/**
		 * Each call builds a fresh bar and repoints menuSaveItem and menuLoadItem at the new
		 * items.
		 */
		public JMenuBar getMenuBar(ActionListener actionListener) { 
			menuBar = new JMenuBar();

			menu = new JMenu(resourcesFactory.getResource("menu.file"));
			menu.setMnemonic(KeyEvent.VK_F);
			menuBar.add(menu);

	        // getMenuShortcutKeyMask gives Ctrl on Windows and Linux and Command on Mac.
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
	        
	        JMenu languageMenu = new JMenu(resourcesFactory.getResource("menu.language"));
	        languageMenu.setMnemonic(KeyEvent.VK_C);
	        JRadioButtonMenuItem menuItemEn;
	        menuItemEn = new JRadioButtonMenuItem(resourcesFactory.getResource("menu.english"));
	        menuItemEn.setActionCommand("CHANGE_LANG-EN");
	        // The language items report to mainActionListener, not to the listener passed into
	        // getMenuBar.
	        menuItemEn.addActionListener(mainActionListener);					        		
	        // The item whose code matches getLang() ignoring case starts checked. If no code
	        // matches, none of them is checked.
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
            
            // Quit is added only on non-Mac platforms; About follows the same rule further down.
            if (!Utility.isMac()) {
            	menu.addSeparator();
    	        menuItem = makeMenuItem(resourcesFactory.getResource("menu.quit"), KeyEvent.VK_Q, 
        				KeyStroke.getKeyStroke(KeyEvent.VK_Q, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), 
        				"QUIT", 
        				actionListener);
                menu.add(menuItem);
            }
		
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
            
	        // Registration status is read only while the bar is built. A later change to
	        // isRegistered shows only in a newly built bar.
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

                // This accelerator is fixed to Ctrl on every platform, unlike the others, which
                // use the platform menu shortcut key.
                menuItem = makeMenuItem(resourcesFactory.getResource("menu.contactUs"), KeyEvent.VK_C, 
        				KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.CTRL_MASK), 
        				"CONTACT", 
        				actionListener);
	            menu.add(menuItem);
	        }
            
            // The mnemonic is E but the accelerator is shortcut+W.
            menuItem = makeMenuItem(resourcesFactory.getResource("menu.garsazoHome"), KeyEvent.VK_E, 
            		KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), 
    				"GARSAZO_HOME", 
    				actionListener);
            menu.add(menuItem);
            
            if (!Utility.isMac()) {
    	        menuItem = makeMenuItem(resourcesFactory.getResource("menu.about"), KeyEvent.VK_A, 
        				null, 
        				"ABOUT", 
        				actionListener);
                menu.add(menuItem);
            }
            
			if (!MainLauncher.isRegistered) {
				JLabel l = new JLabel();
				Font f = l.getFont();
				// This is a bold copy of the default label font at the same size, used for the
				// order menu and its items.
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
		 * A null accelerator leaves the item with no keyboard shortcut. The mnemonic is a KeyEvent
		 * VK_ code.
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
	
}
