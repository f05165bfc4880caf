/*
 * Builds a modal About dialog: an optional framed icon in the west, a center column of three
 * read-only text areas (bold headline, a block of version, release date, jar date, masked license
 * and owner, then a closing text) and an OK button in the south. OK, Enter and Escape each end in
 * dispose. The constructor only lays the dialog out, so the caller still has to make it visible.
 */
package com.garsazo.photostamp.app;

import com.garsazo.photostamp.model.Config;
import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.PropertiesReader;
import com.garsazo.photostamp.support.RbmKey;
import com.garsazo.photostamp.support.ResourcesFactory;
import com.garsazo.photostamp.support.Utility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.Timestamp;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

@SuppressWarnings("serial")
public class AboutBox extends JDialog {
	private static final long serialVersionUID = 2697122885181159965L;
	private ResourcesFactory resourcesFactory;
	
    protected AboutBox(JFrame parent, ResourcesFactory resourcesFactory, Icon icon) {
        // Modal with an empty title, which is replaced from resources below; once shown, a modal
        // dialog blocks its caller until dispose.
        super(parent, "", true);
        
        // Listen for ESCAPE (cancel)
        JRootPane rootPane = getRootPane();
        // Window-level scope makes Escape work whichever child has focus; the "escape" key links
        // this input-map entry to the action put into the action map next.
        InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
        ActionMap actionMap = rootPane.getActionMap();
        actionMap.put("escape", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
        });        

        this.resourcesFactory = resourcesFactory;
        // Overview Title
        setTitle(resourcesFactory.getResource("aboutBox.about"));

        // This panel holds only the icon; the variable is reused below for the center column and
        // the icon panel stays in the west slot. With a null icon it is never added, so no west
        // column appears.
        JPanel leftPanel = new JPanel();
        leftPanel.setOpaque(true);
        
        if (icon != null) {
	        JLabel iconLabel = new JLabel(icon);
	        // A titled border with an empty title draws a plain frame around the icon; the zero
	        // empty border inside adds no padding.
	        Border border0 = BorderFactory.createTitledBorder(""); 
	        Border border3 = BorderFactory.createEmptyBorder(0, 0, 0, 0);		        
	        iconLabel.setBorder(BorderFactory.createCompoundBorder(border0, border3));
	        
	        leftPanel.add(iconLabel);
	        
	        getContentPane().add(leftPanel, BorderLayout.WEST);
        }
        
        String mesg0 = resourcesFactory.getResource("aboutBox.title");
        JTextArea mesgArea0 = new JTextArea(mesg0);
        mesgArea0.setBorder(new EmptyBorder(5, 10, 5, 10));
        // A null family name gives the default logical font, sized from a base of 12 through
        // Utility.getAdjustedSize.
        mesgArea0.setFont(new Font(null, Font.BOLD, Utility.getAdjustedSize(12)));
        mesgArea0.setEditable(false);
        // Non-opaque with a fully transparent color, so the panel shows through instead of the
        // text area's own background.
        mesgArea0.setOpaque(false);
        mesgArea0.setBackground(new Color(0,0,0,0));
        
        leftPanel = new JPanel();
        leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
        leftPanel.add(mesgArea0);
        
        // The jar whose date is shown comes from Config's APP_PATH, or from getMacRootContentsJava
        // when Utility.isMac is true.
        File f = new File(Config.getPath("APP_PATH") + "photox.jar");
		if (Utility.isMac()) 
			f = new File(Config.getMacRootContentsJava(), "photox.jar");

        String LICENSE_ID = PropertiesReader.getProperty("LICENSE_ID");
        String OWNER = PropertiesReader.getProperty("OWNER");
        // Keeps the first ten characters and masks the rest: "ABCD-EFGH-IJKL-MNOP" becomes
        // "ABCD-EFGH-XXXX-XXXX". A missing license or owner shows as empty text, not "null".
        if (LICENSE_ID != null) LICENSE_ID = LICENSE_ID.substring(0, 10) + "XXXX-XXXX";
        else LICENSE_ID = "";
        if (OWNER == null) OWNER = "";
		
        // Labels and values are joined with no separator added here, so any spacing or line breaks
        // come from the resource texts.
        String mesg = resourcesFactory.getResource("aboutBox.mesg0") + RbmKey.version;
        mesg += resourcesFactory.getResource("aboutBox.mesg1") + Utility.strPretendDate(RbmKey.releaseDate);
        // The jar's date; formatDatetime gives "" when the jar does not exist.
        mesg += resourcesFactory.getResource("aboutBox.mesg5") + Utility.formatDatetime(new Timestamp(f.lastModified()), "Y-M-D");
        mesg += resourcesFactory.getResource("aboutBox.mesg2") + LICENSE_ID;
        mesg += resourcesFactory.getResource("aboutBox.mesg6") + OWNER;

        JTextArea mesgArea = new JTextArea(mesg);
        mesgArea.setBorder(new EmptyBorder(5, 10, 5, 10));
        mesgArea.setFont(new Font(null, Font.PLAIN, Utility.getAdjustedSize(12)));
        mesgArea.setEditable(false);
        mesgArea.setOpaque(false);
        mesgArea.setBackground(new Color(0,0,0,0));
        
        leftPanel.add(mesgArea);

        String mesg3 = resourcesFactory.getResource("aboutBox.mesg3");
        JTextArea mesgArea3 = new JTextArea(mesg3);
        mesgArea3.setBorder(new EmptyBorder(5, 10, 5, 10));
        mesgArea3.setFont(new Font(null, Font.PLAIN, Utility.getAdjustedSize(12)));
        mesgArea3.setEditable(false);
        mesgArea3.setOpaque(false);
        mesgArea3.setBackground(new Color(0,0,0,0));
        
        leftPanel.add(mesgArea3);
        
        getContentPane().add(leftPanel, BorderLayout.CENTER);
        
        // add OK button for the bottom pane
        final JButton btnOK = new JButton(resourcesFactory.getResource("button.ok"));
        btnOK.setIcon(IconFactory.getIcon("images/ok16.png"));
        // One listener serves the OK click, Enter and the south panel's Escape binding.
        ActionListener doOK = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        };
        btnOK.addActionListener(doOK);
        JPanel rightPanel = new JPanel();
        rightPanel.add(btnOK);
        
        // clicking the OK button will hit when enter key is pressed
        getRootPane().setDefaultButton(btnOK);
        getRootPane().registerKeyboardAction(doOK, KeyStroke.getKeyStroke("ENTER"), JComponent.WHEN_IN_FOCUSED_WINDOW);

        getContentPane().add(rightPanel, BorderLayout.SOUTH);
        
        // add ESC key for closing the dialog
        KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // This second Escape binding runs doOK; like the root-pane "escape" action, it ends in
        // dispose.
        rightPanel.registerKeyboardAction(doOK, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);		        

        // register a window listener to get focus on OK button
        WindowAdapter wa = new WindowAdapter(){
            public void windowOpened(WindowEvent e){
                btnOK.requestFocus();
            }
        };
        addWindowListener(wa);

        // Packing before centering means the position is computed from the final size.
        pack();
        setResizable(false);
        
        // set the dialog as a child of the given parent frame
        setLocationRelativeTo(parent);
    }
}
