package com.garsazo.photostamp.app;

import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.ResourcesFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * OptionBox class for a JOptionPane with two buttons to confirm or cancel.
 */
public class OptionBox {
	private JFrame parent; // parent frame of this dialog
	private String title; // title for this option dialog
	private String mesg; // message for this option dialog
	private JOptionPane opane; // dialog pane
	private JButton btnYes; // yes button
	private JButton btnNo; // no button

	/**
	 * Show a confirmation dialog using JOptionPane. This constructor provide
	 * options of ActionListener, Icon and button text.
	 * 
	 * @param parent
	 *            parent frame of this dialog
	 * @param mesg
	 *            displayed message of this option dialog
	 * @param title
	 *            title of this dialog
	 * @param button1
	 *            text of the button1
	 * @param button2
	 *            text of the button2
	 * @param off1
	 *            icon of the button1
	 * @param off2
	 *            icon of the button2
	 * @param act1
	 *            ActionListener of the button1
	 * @param act2
	 *            ActionListener of the button2
	 * @param msgIcon
	 *            Icon of the message panel
	 */
	public OptionBox(JFrame parent, String mesg, String title, String button1,
			String button2, ImageIcon off1, ImageIcon off2, ActionListener act1,
			ActionListener act2, ImageIcon msgIcon) {
		// set property
		this.parent = parent;
		this.title = title;
		this.mesg = mesg;

		// set yes button
		btnYes = new JButton(button1);
		btnYes.setIcon(off1);
		btnYes.addActionListener(act1);
		// Besides the caller's listener, a click sets the pane's value to the button object
		// itself. That closes the dialog, and showDialog tells the buttons apart by identity.
		btnYes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				opane.setValue(btnYes);
			}
		});
		// set no button
		btnNo = new JButton(button2);
		btnNo.setIcon(off2);
		btnNo.addActionListener(act2);
		btnNo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				opane.setValue(btnNo);
			}
		});
		// set the button pane of the option dialog box
		JButton[] btns = { btnYes, btnNo };
		// The custom buttons take the place of the pane's standard option buttons; the icon passed
		// in is the one displayed.
		opane = new JOptionPane(mesg, JOptionPane.ERROR_MESSAGE,
				JOptionPane.DEFAULT_OPTION, msgIcon, btns, null);

		// assign keyboard escape event
		final InputMap iMap = opane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Escape, Y and N work only while focus is inside the pane. They set the value directly,
        // so act1 and act2 run only on real button clicks.
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
        ActionMap aMap = opane.getActionMap();
        aMap.put("escape", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent ae) {
	             opane.setValue(btnNo);
	        }
		});
        // assign keyboard "y" event
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, 0), "yes");
        // getActionMap returns the same map on each call, so aMap, yMap and nMap are one object.
        ActionMap yMap = opane.getActionMap();
        yMap.put("yes", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent ae) {
                opane.setValue(btnYes);
            }
        });
        // assign keyboard "n" event
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_N, 0), "no");
        ActionMap nMap = opane.getActionMap();
        nMap.put("no", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent ae) {
            	opane.setValue(btnNo);
            }
        });
	}

	/**
	 * Show a confirmation dialog using JOptionPane with I18N Yes/No buttons.
	 * 
	 * @param parent
	 *            parent frame of this dialog
	 * @param langFactory
	 *            I18n resource object
	 * @param mesg
	 *            displayed message of this option dialog
	 * @param title
	 *            title of this dialog
	 */
	public OptionBox(JFrame parent, ResourcesFactory langFactory, String mesg,
			String title) {
		// set property
		this.parent = parent;
		this.title = title;
		this.mesg = mesg;

		// set yes button
		btnYes = new JButton("Yes");
		// The default-label button is replaced when a resource factory is given. The icon and
		// listener are added afterwards, so they land on the button that is shown.
		if (langFactory != null)
			btnYes = new JButton(langFactory.getResource("button.yes"));
		btnYes.setIcon(IconFactory.getIcon("images/ok16.png"));
		btnYes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				opane.setValue(btnYes);
			}
		});
		// set no button
		btnNo = new JButton("No");
		// Same replacement rule as the yes button above.
		if (langFactory != null)
			btnNo = new JButton(langFactory.getResource("button.no"));
		btnNo.setIcon(IconFactory.getIcon("images/close16.png"));
		btnNo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				opane.setValue(btnNo);
			}
		});
		// set the button pane of the option dialog box
		JButton[] btns = { btnYes, btnNo };
		opane = new JOptionPane(mesg, JOptionPane.ERROR_MESSAGE,
				JOptionPane.DEFAULT_OPTION,
				IconFactory.getIcon("images/help32.png"), btns, null);

		// assign keyboard escape event
		final InputMap iMap = opane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
        ActionMap aMap = opane.getActionMap();
        aMap.put("escape", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent ae) {
				opane.setValue(btnNo);
	        }
		});
        // assign keyboard "y" event
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, 0), "yes");
        ActionMap yMap = opane.getActionMap();
        yMap.put("yes", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent ae) {
                opane.setValue(btnYes);
            }
        });
        // assign keyboard "n" event
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_N, 0), "no");
        ActionMap nMap = opane.getActionMap();
        nMap.put("no", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent ae) {
            	opane.setValue(btnNo);
            }
        });
	}

	/**
	 * showDialog display the JOptionPane's dialog.
	 * 
	 * @return result int the result of JOptionPane's dialog, 0 equals to
	 *         confirmed, otherwise canceled.
	 */
	public int showDialog() {
		int retValue = 1;

		// createDialog gives a modal dialog, so setVisible blocks until a button or key sets the
		// value or the window is closed.
		JDialog dialog = opane.createDialog(parent, title);
		dialog.setVisible(true);

		// Identity comparison against the button objects stored as the pane's value.
		if (opane.getValue() == btnYes)
			retValue = 0;
		else if (opane.getValue() == btnNo)
			retValue = 1;

		return retValue;
	}
}
