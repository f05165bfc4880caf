/*
 * Builds modal alert dialogs: an optional icon in the west, a bold headline plus one plain
 * read-only text area per entry of the message array in the center, and an OK button in the south.
 * The second constructor can add an extra button beside OK. Three constructors build this layout,
 * two for a JFrame parent and one for a JDialog parent. In all three, Escape and the plain O key
 * dispose the dialog directly, while OK and Enter run a shared listener: dispose by default, or
 * the caller's okListener when one is given. No listener handles window closing, so the title-bar
 * close button does nothing and the dialog ends only through these bindings, buttons or the
 * caller's listeners.
 */
package com.garsazo.photostamp.app;

import com.garsazo.photostamp.support.IconFactory;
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
import javax.swing.border.EmptyBorder;

@SuppressWarnings("serial")
public class AlertBox extends JDialog {
	private static final long serialVersionUID = 3849166636412693682L;
	/**
	 * Kept on the dialog; the constructors read the OK label through their parameter, not through
	 * this field.
	 */
	private ResourcesFactory resourcesFactory;
	
    /**
     * Frame-parent form. Each entry of mesg becomes one text area, so an empty array leaves only
     * the headline; a null okListener makes OK and Enter simply dispose.
     */
    public AlertBox(JFrame parent, ResourcesFactory resourcesFactory, String title,String mesg0, String[] mesg, ActionListener okListener, Icon icon) {
        super(parent, "", true);
        
        // Listen for ESCAPE (cancel)
        JRootPane rootPane = getRootPane();
        // Bound at window scope so Escape works whatever child holds focus; the string key
        // connects this entry to the action added to the action map below.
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
        
        // O key closes the dialog
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_O, 0), "ok");
        // The "ok" action is separate from the OK button: pressing O always disposes, even when a
        // custom okListener is given.
        actionMap = rootPane.getActionMap();
        actionMap.put("ok", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
        });        
        
        this.resourcesFactory = resourcesFactory;
        // With this setting and no windowClosing handler, the title-bar close button is ignored,
        // so the dialog stays open until a binding or button ends it.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setTitle(title);

       // Holds only the icon and goes to the west slot when an icon is given; the variable is then
       // reused for the center column while this panel stays in place.
       JPanel leftPanel = new JPanel();
       leftPanel.setOpaque(true);
        
        if (icon != null) {
	        JLabel alertIcon = new JLabel(icon);
	        // Five pixels of padding on every side of the icon.
	        alertIcon.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5)); 
	        leftPanel.add(alertIcon);
	        getContentPane().add(leftPanel, BorderLayout.WEST);
        }
        
        JTextArea mesgArea0 = new JTextArea(mesg0);
        mesgArea0.setBorder(new EmptyBorder(5, 10, 5, 10));
        mesgArea0.setFont(new Font(null, Font.BOLD, Utility.getAdjustedSize(12)));
        mesgArea0.setEditable(false);
        // Non-opaque with a fully transparent color, so the panel shows through the text area.
        mesgArea0.setOpaque(false);
        mesgArea0.setBackground(new Color(0,0,0,0));
        
        leftPanel = new JPanel();
        leftPanel.setOpaque(true);
        // The vertical BoxLayout stacks the headline first, then the message areas in array order.
        leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
        
        leftPanel.add(mesgArea0);
        for (int i=0;i<mesg.length;i++) {
            JTextArea mesgArea = new JTextArea(mesg[i]);
            mesgArea.setBorder(new EmptyBorder(5, 10, 5, 10));
            mesgArea.setFont(new Font(null, Font.PLAIN, Utility.getAdjustedSize(12)));
            mesgArea.setEditable(false);
            mesgArea.setOpaque(false);
            mesgArea.setBackground(new Color(0,0,0,0));
            
            leftPanel.add(mesgArea);
        }

        getContentPane().add(leftPanel, BorderLayout.CENTER);
        
        // add OK button for the bottom pane
        final JButton btnOK = new JButton(resourcesFactory.getResource("button.ok"));
        btnOK.setIcon(IconFactory.getIcon("images/ok16.png"));
        // doOK is shared by the button and the Enter binding, so a supplied okListener replaces
        // dispose for both; if OK should end the dialog, that listener has to close it itself.
        ActionListener doOK;
        if (okListener == null) {
	        doOK = new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	                dispose();
	            }
	        };
        } else
        	doOK = okListener;
        
        btnOK.addActionListener(doOK);
        JPanel rightPanel = new JPanel();
        rightPanel.add(btnOK);
        
        // clicking the OK button will hit when enter key is pressed
        getRootPane().setDefaultButton(btnOK);
        getRootPane().registerKeyboardAction(doOK, KeyStroke.getKeyStroke("ENTER"), JComponent.WHEN_IN_FOCUSED_WINDOW);        

        getContentPane().add(rightPanel, BorderLayout.SOUTH);

        // register a window listener to get focus on OK button
        WindowAdapter wa = new WindowAdapter(){
            public void windowOpened(WindowEvent e){
                // Focus goes to OK after the window opens, when the button can take it, so Space
                // or Enter acts on it at once.
                btnOK.requestFocus();
            }
        };
        addWindowListener(wa);

        // Packing before locking the size and centering means the position is computed from the
        // final packed size.
        pack();
        setResizable(false);
        
        // set the dialog as a child of the given parent frame
        setLocationRelativeTo(parent);
    }
    
    /**
     * Same as the frame-parent form plus an optional extra button beside OK. The button is added
     * only when its label, icon and listener are all non-null, so passing any null gives the plain
     * alert.
     */
    public AlertBox(JFrame parent, ResourcesFactory resourcesFactory, String title,String mesg0, String[] mesg, 
    		ActionListener okListener, Icon icon, String supplyButton, Icon supplyIcon, ActionListener supplyListener) {
        super(parent, "", true);
        
        // Listen for ESCAPE (cancel)
        JRootPane rootPane = getRootPane();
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
        
        // O key closes the dialog
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_O, 0), "ok");
        actionMap = rootPane.getActionMap();
        actionMap.put("ok", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
        });        
        
        this.resourcesFactory = resourcesFactory;
        // As in the other constructors, the title-bar close button is ignored, so Escape, O or the
        // OK action must end the dialog.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setTitle(title);

       JPanel leftPanel = new JPanel();
        
        if (icon != null) {
	        JLabel alertIcon = new JLabel(icon);
	        alertIcon.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5)); 
	        leftPanel.add(alertIcon);
	        getContentPane().add(leftPanel, BorderLayout.WEST);
        }
        
        JTextArea mesgArea0 = new JTextArea(mesg0);
        mesgArea0.setBorder(new EmptyBorder(5, 10, 5, 10));
        mesgArea0.setFont(new Font(null, Font.BOLD, Utility.getAdjustedSize(12)));
        mesgArea0.setEditable(false);
        mesgArea0.setOpaque(false);
        mesgArea0.setBackground(new Color(0,0,0,0));
        
        leftPanel = new JPanel();
        leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
        
        leftPanel.add(mesgArea0);
        // Message entries are stacked under the headline in array order, one text area each.
        for (int i=0;i<mesg.length;i++) {
            JTextArea mesgArea = new JTextArea(mesg[i]);
            mesgArea.setBorder(new EmptyBorder(5, 10, 5, 10));
            mesgArea.setFont(new Font(null, Font.PLAIN, Utility.getAdjustedSize(12)));
            mesgArea.setEditable(false);
            mesgArea.setOpaque(false);
            mesgArea.setBackground(new Color(0,0,0,0));
            
            leftPanel.add(mesgArea);
        }
        
        getContentPane().add(leftPanel, BorderLayout.CENTER);
        
        // add OK button for the bottom pane
        final JButton btnOK = new JButton(resourcesFactory.getResource("button.ok"));
        btnOK.setIcon(IconFactory.getIcon("images/ok16.png"));        
        ActionListener doOK;
        // A null okListener falls back to dispose; a given one replaces it for OK and Enter, but
        // not for Escape or O.
        if (okListener == null) {
	        doOK = new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	                dispose();
	            }
	        };
        } else
        	doOK = okListener;
        
        btnOK.addActionListener(doOK);
        JPanel rightPanel = new JPanel();
        rightPanel.add(btnOK);
        
        // The extra button gets no keyboard binding, so only a click runs supplyListener, and the
        // dialog stays open unless that listener closes it.
        if (supplyButton != null && supplyIcon != null && supplyListener != null) {
        	JButton btnSupply = new JButton(supplyButton);
	        btnSupply.setIcon(supplyIcon);
	        btnSupply.addActionListener(supplyListener);
	        rightPanel.add(btnSupply);
        }

        // clicking the OK button will hit when enter key is pressed
        getRootPane().setDefaultButton(btnOK);
        getRootPane().registerKeyboardAction(doOK, KeyStroke.getKeyStroke("ENTER"), JComponent.WHEN_IN_FOCUSED_WINDOW);        

        getContentPane().add(rightPanel, BorderLayout.SOUTH);

        // register a window listener to get focus on OK button
        WindowAdapter wa = new WindowAdapter(){
            public void windowOpened(WindowEvent e){
                btnOK.requestFocus();
            }
        };
        addWindowListener(wa);

        pack();
        setResizable(false);
        
        // set the dialog as a child of the given parent frame
        setLocationRelativeTo(parent);
    }
    
    /**
     * Variant with a JDialog owner: the alert is owned by that dialog and centered on it. Being
     * protected, it is reachable only from this package or from subclasses.
     */
    protected AlertBox(JDialog parent, ResourcesFactory resourcesFactory, String title,String mesg0, String[] mesg, ActionListener okListener, Icon icon) {
        super(parent, "", true);
        
        // Listen for ESCAPE (cancel)
        JRootPane rootPane = getRootPane();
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
        
        // O key closes the dialog
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_O, 0), "ok");
        actionMap = rootPane.getActionMap();
        actionMap.put("ok", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
        });        
        
        this.resourcesFactory = resourcesFactory;
        // As in the frame forms, closing from the title bar is ignored.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setTitle(title);

       JPanel leftPanel = new JPanel();
        
        if (icon != null) {
	        JLabel alertIcon = new JLabel(icon);
	        alertIcon.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5)); 
	        leftPanel.add(alertIcon);
	        getContentPane().add(leftPanel, BorderLayout.WEST);
        }
        
        JTextArea mesgArea0 = new JTextArea(mesg0);
        mesgArea0.setBorder(new EmptyBorder(5, 10, 5, 10));
        mesgArea0.setFont(new Font(null, Font.BOLD, Utility.getAdjustedSize(12)));
        mesgArea0.setBackground(new Color(0,0,0,0));
        mesgArea0.setEditable(false);
        
        leftPanel = new JPanel();
        leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
        
        leftPanel.add(mesgArea0);
        // One text area per message entry, as in the frame forms; an empty array leaves only the
        // headline.
        for (int i=0;i<mesg.length;i++) {
            JTextArea mesgArea = new JTextArea(mesg[i]);
            mesgArea.setBorder(new EmptyBorder(5, 10, 5, 10));
            mesgArea.setFont(new Font(null, Font.PLAIN, Utility.getAdjustedSize(12)));
            mesgArea.setBackground(new Color(0,0,0,0));
            mesgArea.setEditable(false);
            
            leftPanel.add(mesgArea);
        }
        
        getContentPane().add(leftPanel, BorderLayout.CENTER);
        
        // add OK button for the bottom pane
        final JButton btnOK = new JButton(resourcesFactory.getResource("button.ok"));
        btnOK.setIcon(IconFactory.getIcon("images/ok16.png"));
        ActionListener doOK;
        if (okListener == null) {
	        doOK = new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	                dispose();
	            }
	        };
        } else
        	doOK = okListener;
        
        btnOK.addActionListener(doOK);
        JPanel rightPanel = new JPanel();
        rightPanel.add(btnOK);
        
        // clicking the OK button will hit when enter key is pressed
        getRootPane().setDefaultButton(btnOK);
        getRootPane().registerKeyboardAction(doOK, KeyStroke.getKeyStroke("ENTER"), JComponent.WHEN_IN_FOCUSED_WINDOW);        

        getContentPane().add(rightPanel, BorderLayout.SOUTH);

        // register a window listener to get focus on OK button
        WindowAdapter wa = new WindowAdapter(){
            public void windowOpened(WindowEvent e){
                btnOK.requestFocus();
            }
        };
        addWindowListener(wa);

        // Packing first gives the size used when centering over the parent dialog.
        pack();
        setResizable(false);
        
        // set the dialog as a child of the given parent JDialog
        setLocationRelativeTo(parent);
    }
}
