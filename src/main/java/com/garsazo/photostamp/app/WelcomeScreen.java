/*
 * Builds a modal dialog that shows the HTML quick start guide from the configured qsg path, passes
 * the URL of any clicked link to BrowserControl.displayURL, and offers a check box bound to the
 * SHOW_WIZARD setting. The box is loaded from the database while the dialog is built and written
 * back from windowClosed, so Close, Escape and the title bar all end in the same save. Each
 * database access opens a fresh connection of its own.
 */
package com.garsazo.photostamp.app;

import com.garsazo.photostamp.model.Config;
import com.garsazo.photostamp.support.BrowserControl;
import com.garsazo.photostamp.support.DbConnection;
import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.ResourcesFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Screen for showing the quick start guide.
 */
public class WelcomeScreen extends JDialog {
	private static final long serialVersionUID = 6135770952630458713L;

	private ResourcesFactory resourcesFactory;

	/**
	 * Constructor.
	 * 
	 * @param resourcesFactory
	 *            Resource bundle
	 */
	public WelcomeScreen(JFrame owner, ResourcesFactory resourcesFactory) {
		// Modal dialog. The owner is blocked until it is closed.
		super(owner, "", true);
		this.resourcesFactory = resourcesFactory;
		setTitle(this.resourcesFactory.getResource("welcomeScreen.title"));
		// DISPOSE_ON_CLOSE makes the title-bar close dispose the dialog, which fires the
		// windowClosed handler below that saves the setting.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// Escape closes the dialog
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
		getRootPane().getActionMap().put("escape", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		JEditorPane guide = new JEditorPane();
		guide.setEditable(false);
		try {
			// The qsg path is joined directly to index.html, so it must already end with a
			// separator. If loading fails, the trace is printed and the pane stays empty.
			guide.setPage(new File(Config.getPath("qsg") + "index.html").toURI().toURL());
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		guide.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Only ACTIVATED events, which are clicks, are acted on. Hover enter and exit
				// events, and links whose URL could not be formed (getURL null), are ignored.
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
					BrowserControl.displayURL(e.getURL().toString());
				}
			}
		});
		JScrollPane scrollPane = new JScrollPane(guide);
		scrollPane.setPreferredSize(new Dimension(640, 480));

		JPanel pane = new JPanel(new BorderLayout());
		pane.setBackground(Color.WHITE);
		pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		pane.add(scrollPane, BorderLayout.CENTER);
		getContentPane().add(pane, BorderLayout.CENTER);

		// Shown selected unless SHOW_WIZARD is "false", as StarterWindow reads it.
		final JCheckBox chkShowAtStart = new JCheckBox(resourcesFactory.getResource("welcomeScreen.showAtStart"), true);
		chkShowAtStart.setBackground(Color.WHITE);
		try {
			Connection con = DbConnection.getConnection();
			Config config = new Config();
			config.setCfgName("SHOW_WIZARD");
			config.get(con);
			// Any stored value other than exactly "false" keeps the box ticked. If the read
			// throws, including on a null value, the box keeps its true default.
			chkShowAtStart.setSelected(!config.getCfgValue().equals("false"));
			con.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		JButton btnClose = new JButton(resourcesFactory.getResource("button.close"));
		btnClose.setIcon(IconFactory.getIcon("images/close16.png"));
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		JPanel buttonPane = new JPanel(new BorderLayout());
		buttonPane.setBackground(Color.WHITE);
		buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		buttonPane.add(chkShowAtStart, BorderLayout.WEST);
		buttonPane.add(btnClose, BorderLayout.EAST);
		getContentPane().add(buttonPane, BorderLayout.SOUTH);

		// The check box state is saved however the dialog is closed.
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				try {
					Connection con = DbConnection.getConnection();
					Config config = new Config();
					config.setCfgName("SHOW_WIZARD");
					// String.valueOf stores "true" or "false", the same form the read above
					// compares against.
					config.setCfgValue(String.valueOf(chkShowAtStart.isSelected()));
					config.save(con);
					con.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		pack();
		setResizable(false);
		// This is called after pack, so the centring on the owner uses the final packed size.
		setLocationRelativeTo(owner);
	}
}
