/*
 * Shows a modal contact dialog: a logo on the left, localized text in the middle with three
 * clickable links (two mail addresses and a website), and an OK button at the bottom. Each link
 * opens a mail client or browser through BrowserControl.displayURL. The OK button, Escape and
 * Enter all dispose the dialog. The title-bar close button does nothing, because the close
 * operation is DO_NOTHING_ON_CLOSE and the one window listener handles only windowOpened.
 */
package com.garsazo.photostamp.app;

import com.garsazo.photostamp.support.BrowserControl;
import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.ResourcesFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Screen for contact us.
 * 
 */
public class ContactBox extends JDialog {
	private static final long serialVersionUID = 4265934483445873599L;

	private ResourcesFactory resourcesFactory;

	/**
	 * Constructor.
	 * 
	 * @param resourcesFactory
	 *            Resource bundle
	 */
	protected ContactBox(JFrame owner, ResourcesFactory resourcesFactory) {
		super(owner, "", true);  
		JRootPane rootPane = this.getRootPane();
		 // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets Escape work while any component inside the
		 // dialog has focus.
		 InputMap iMap = rootPane .getInputMap
		         (JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
		 iMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0 ),"escape");
		 ActionMap aMap = rootPane.getActionMap();
		 aMap.put("escape",new AbstractAction() {
			 private static final long serialVersionUID = 1L;
			 public void actionPerformed ( ActionEvent ev )
			 {
				 dispose();
			 }

			
		 });
		 
		this.resourcesFactory = resourcesFactory;
		// With this setting the window's close button is ignored, so Escape, Enter and OK are the
		// ways to close the dialog.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.setTitle(this.resourcesFactory.getResource("ccFrame.contactUs")); 

		JPanel westPane = new JPanel();
		westPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		JPanel dummyPane = new JPanel();
		dummyPane.setBackground(Color.WHITE);
		// The logo sits in a white padded panel inside the west panel, so the white stays clear of
		// the outer border.
		dummyPane.add(new JLabel(IconFactory.getIcon("images/garsazo.jpg")));
		dummyPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		westPane.add(dummyPane);
		getContentPane().add(westPane, BorderLayout.WEST);

		JPanel pane = new JPanel();
		pane.setLayout(new BoxLayout(pane, BoxLayout.PAGE_AXIS));

		// The font family comes from resourcesFactory.getFont, so the text uses a font chosen
		// through the resources; the company name is 12px bold and the slogan italic.
		pane.add(new JLabel("<html><font style='font-family:"
				+ this.resourcesFactory.getFont()
				+ ";font-size:10px;font-weight:normal'>" + "   <font style='font-weight:bold;font-size:12px'>"
				+ this.resourcesFactory.getResource("contactBox.company") + "</font><br><i>- "
				+ this.resourcesFactory.getResource("contactBox.slogan") + "</i> <br><br> "
				+ this.resourcesFactory.getResource("contactBox.enquires") + ": " + " <br>"
				+ "</font>" + "</html>"));

		JLabel emailLabel = new JLabel("info@vendor-site.example");
		emailLabel.setForeground(Color.BLUE);
		// A click opens a new mail in the system mail client; the hand cursor on hover shows the
		// text is a link.
		emailLabel.addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent arg0) {
				BrowserControl.displayURL("mailto:info@vendor-site.example");

			}

			@Override
			public void mousePressed(MouseEvent arg0) {

			}

			@Override
			public void mouseReleased(MouseEvent arg0) {

			}

			@Override
			public void mouseEntered(MouseEvent arg0) {
				arg0.getComponent().setCursor(
						Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

			}

			@Override
			public void mouseExited(MouseEvent arg0) {
				arg0.getComponent().setCursor(
						Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			}

		});
		pane.add(emailLabel);

		pane.add(new JLabel("<html><font style='font-family:"
				+ this.resourcesFactory.getFont()
				+ ";font-size:10px;font-weight:normal'>" + "<br> "
				+ this.resourcesFactory.getResource("contactBox.support") + ": " + "<br> "
				+ "</font>" + " </html>"));

		JLabel supportLabel = new JLabel("support@vendor-site.example");
		supportLabel.setForeground(Color.BLUE);
		// Same link behaviour as the first mail label, with the support address.
		supportLabel.addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent arg0) {
				BrowserControl
						.displayURL("mailto:support@vendor-site.example");
			}

			@Override
			public void mousePressed(MouseEvent arg0) {

			}

			@Override
			public void mouseReleased(MouseEvent arg0) {

			}

			@Override
			public void mouseEntered(MouseEvent arg0) {
				arg0.getComponent().setCursor(
						Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

			}

			@Override
			public void mouseExited(MouseEvent arg0) {
				arg0.getComponent().setCursor(
						Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			}

		});
		pane.add(supportLabel);

		pane.add(new JLabel("<html><font style='font-family:"
				+ this.resourcesFactory.getFont()
				+ ";font-size:10px;font-weight:normal'>" + "<br> "
				+ this.resourcesFactory.getResource("contactBox.website") + ": " + " <br> "
				+ "</font>" + " </html>"));

		JLabel websiteLabel = new JLabel("http://www.vendor-site.example");
		websiteLabel.setForeground(Color.BLUE);
		// A click opens the website in the system browser rather than a mail client.
		websiteLabel.addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent arg0) {
				BrowserControl.displayURL("http://www.vendor-site.example");

			}

			@Override
			public void mousePressed(MouseEvent arg0) {

			}

			@Override
			public void mouseReleased(MouseEvent arg0) {

			}

			@Override
			public void mouseEntered(MouseEvent arg0) {
				arg0.getComponent().setCursor(
						Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

			}

			@Override
			public void mouseExited(MouseEvent arg0) {
				arg0.getComponent().setCursor(
						Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			}

		});
		pane.add(websiteLabel);

		pane.setBorder(BorderFactory.createEmptyBorder(5, 15, 5, 5));
		getContentPane().add(pane, BorderLayout.CENTER);

		final JButton btnOK = new JButton(
				this.resourcesFactory.getResource("button.ok"));
		btnOK.setIcon(IconFactory.getIcon("images/ok16.png"));
		ActionListener okListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		};
		btnOK.addActionListener(okListener);

		JPanel buttonPane = new JPanel();
		buttonPane.add(btnOK);

		// Make OK btn default
		this.getRootPane().setDefaultButton(btnOK);
		// Binds Enter at window level to the same listener that OK uses, so Enter closes the
		// dialog whichever child has focus, alongside the default-button setting.
		this.getRootPane()
				.registerKeyboardAction(
						okListener,
						KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
						JComponent.WHEN_IN_FOCUSED_WINDOW);

		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		// Gives OK the focus once the window opens, so the keyboard starts on that button.
		WindowAdapter windowAdapter = new WindowAdapter() {
			public void windowOpened(WindowEvent we) {
				btnOK.requestFocus();
			}
		};
		this.addWindowListener(windowAdapter);
		// pack sizes the dialog to its contents before resizing is turned off, and the dialog is
		// then centred on its owner.
		pack();
		setResizable(false);
		setLocationRelativeTo(owner);
	}
}
