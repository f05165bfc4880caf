/*
 * Builds a modal dialog that tells the user they are running a trial version and offers a way to
 * order. A clickable logo sits on the west side, an HTML label with localized trial text fills the
 * centre, and a button row at the bottom holds a continue or close button plus an order button.
 * The logo click and the order button both call LicenseKeeper.goOrder with the same arguments. The
 * continue or close button is the only control here that disposes the dialog. The constructor
 * builds and positions the window but does not show it.
 */
package com.garsazo.photostamp.app;

import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.ResourcesFactory;
import com.garsazo.photostamp.support.Utility;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class UnregisteredBox extends JDialog
{
	/**
	 * Serial Version
	 */
	private static final long serialVersionUID = -7684773793408313697L;

	private ResourcesFactory resourcesFactory;

	/**
	 * quitFrameVisible picks the close label over the continue label for the dismiss button;
	 * logoIcon may be null, in which case no west panel is added.
	 */
	protected UnregisteredBox(JFrame parent, ResourcesFactory resourcesFactory, Icon logoIcon, boolean quitFrameVisible)
	{
		super(parent, "", true);

		this.resourcesFactory = resourcesFactory;

		setTitle(this.resourcesFactory.getResource("unregisteredBox.name"));
		// Reused for the logo, text and button panels; each is added to the content pane before
		// the variable is replaced.
		JPanel panel = null;

		// Add Logo
		if (logoIcon != null)
		{
			panel = new JPanel();

			JLabel label = new JLabel(logoIcon);
			// An empty title leaves just the titled border's frame around the logo, and the zero
			// margin adds no extra spacing.
			TitledBorder lowerEtched = BorderFactory.createTitledBorder("");
			Border margin = BorderFactory.createEmptyBorder(0, 0, 0, 0);
			label.setBorder(BorderFactory.createCompoundBorder(lowerEtched, margin));

			label.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					LicenseKeeper.goOrder("software", "end-dialog", "inhouse");
				}
			});

			// The hand cursor signals that the logo responds to clicks.
			label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

			panel.add(label);

			getContentPane().add(panel, BorderLayout.WEST);
		}

		// Show Title
		String s = this.resourcesFactory.getResource("unregisteredBox.title");

		JTextArea warning = new JTextArea(s);
		warning.setBorder(new EmptyBorder(5, 10, 5, 10));
		warning.setFont(new Font(null, Font.BOLD, Utility.getAdjustedSize(12)));
		warning.setEditable(false);
		// Matching the dialog background makes the read-only text area look like plain text rather
		// than an input field.
		warning.setBackground(getBackground());

		// Show Remaining Text
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		String splashColor = "#000000";

		StringBuilder htmlBuffer = new StringBuilder();
		// Resource strings are inserted into the markup as they are, so any HTML inside them is
		// rendered by the label.
		htmlBuffer.append("<html><body> <br> <font style='font-family:").append(resourcesFactory.getFont()).append(";font-size:10px;font-weight:normal;color:").append(splashColor)
				.append("'> <font style='font-weight:bold;font-size:20px;color:#000000'><font style='color:#00BEFF;'>Photo</font><font style='color:#EE0000;'>X</font> ")
				.append(this.resourcesFactory.getResource("unregisteredBox.trialVersion")).append("</font> <br><br> ").append(this.resourcesFactory.getResource("unregisteredBox.trialVersionStmt1"))
				.append(" <br> ").append(this.resourcesFactory.getResource("unregisteredBox.trialVersionStmt2")).append(" <br><br> ")
				.append("<font style='font-weight:bold;font-size:12px;color:#FF0000'>").append(this.resourcesFactory.getResource("unregisteredBox.trialVersionStmt3")).append(" </font> <br><br> ")
				.append(this.resourcesFactory.getResource("unregisteredBox.trialVersionStmt4")).append(" <br> ").append(this.resourcesFactory.getResource("unregisteredBox.trialVersionStmt5"))
				.append(" <br> ").append(this.resourcesFactory.getResource("unregisteredBox.trialVersionStmt6")).append("  <br> <ul> <li>")
				.append(this.resourcesFactory.getResource("unregisteredBox.trialVersionStmt7")).append("<br></li> <li>")
				.append(this.resourcesFactory.getResource("unregisteredBox.trialVersionStmt8")).append("<br></li> <li>")
				.append(this.resourcesFactory.getResource("unregisteredBox.trialVersionStmt9")).append("<br></li> <li>")
				.append(this.resourcesFactory.getResource("unregisteredBox.trialVersionStmt10")).append("</li> </ul> <br><font style='color:#00000'> &copy;&nbsp;&nbsp;")
				.append(this.resourcesFactory.getResource("unregisteredBox.trialVersionStmt11")).append("   <br> ").append(this.resourcesFactory.getResource("unregisteredBox.trialVersionStmt12"))
				.append(" <br> <i> ").append(this.resourcesFactory.getResource("unregisteredBox.trialVersionStmt13")).append("</font></i> </font> </body></html>");

		// JLabel renders the text as HTML because it starts with the html tag.
		panel.add(new JLabel(htmlBuffer.toString()));

		getContentPane().add(panel, BorderLayout.CENTER);

		Font boldFont = new Font(resourcesFactory.getFont(), Font.BOLD, Utility.getAdjustedSize(14));
		Font normalFont = new Font(resourcesFactory.getFont(), Font.PLAIN, Utility.getAdjustedSize(14));

		// Add Continue Button
		JButton b = new JButton("<html><b><font style='font-family:" + resourcesFactory.getFont() + "'>" + resourcesFactory.getResource("button.continue") + "</font></b></html>");
		// Both variants share the dispose listener below; only the label differs.
		if (quitFrameVisible)
			b = new JButton("<html><b><font style='font-family:" + resourcesFactory.getFont() + "'>" + resourcesFactory.getResource("button.close") + "</font></b></html>");

		ActionListener listener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		};
		b.setForeground(Utility.hexString2Color("#333333"));
		b.setFont(normalFont);
		b.addActionListener(listener);

		// Add Buy Button

		JButton buyButton = new JButton("<html><b><font style='font-family:" + resourcesFactory.getFont() + "'>" + resourcesFactory.getResource("button.order") + "</font></b></html>");
		buyButton.setFont(boldFont);
		// Opaque so the background colour set next is painted behind the button text.
		buyButton.setOpaque(true);
		buyButton.setBackground(Utility.hexString2Color("FFE0E0"));
		buyButton.setForeground(Utility.hexString2Color("A20606"));
		buyButton.setIcon(IconFactory.getIcon("images/buy-now-big-arrow.png"));
		buyButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		listener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				LicenseKeeper.goOrder("software", "end-dialog", "inhouse");
			}
		};

		buyButton.addActionListener(listener);

		panel = new JPanel();
		panel.add(b);
		panel.add(buyButton);

		// Focus is requested again below, after packing, once the button sits in a laid-out
		// window.
		buyButton.requestFocus();
		getContentPane().add(panel, BorderLayout.SOUTH);

		pack();
		setResizable(true);

		// Pressing Enter while the dialog has focus triggers the order button.
		getRootPane().setDefaultButton(buyButton);

		buyButton.requestFocusInWindow();

		// Centres the dialog on the parent frame; with a null parent it is centred on the screen.
		setLocationRelativeTo(parent);

		addWindowListener(new WindowListener()
		{
			@Override
			public void windowOpened(WindowEvent arg0)
			{
			}

			@Override
			public void windowIconified(WindowEvent arg0)
			{
			}

			@Override
			public void windowDeiconified(WindowEvent arg0)
			{
			}

			@Override
			public void windowDeactivated(WindowEvent arg0)
			{
				// Each time the dialog loses activation, it brings itself back in front of the
				// other windows.
				toFront();
			}

			@Override
			public void windowClosing(WindowEvent arg0)
			{
			}

			@Override
			public void windowClosed(WindowEvent arg0)
			{
			}

			@Override
			public void windowActivated(WindowEvent arg0)
			{
			}
		});

		// The title bar close control does nothing, so the dialog can be left only through the
		// continue or close button.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	}
}
