/*
 * Builds a modal dialog that shows trial-version text assembled from resource strings, with an
 * optional clickable icon, a close button and a highlighted order button. The icon and the order
 * button both call LicenseKeeper.goOrder, while close disposes the dialog through
 * CloseDialogListener. The window's own close box does nothing by itself; only
 * UnregisteredWindowListener reacts to it. Everything is built in the constructor, so a caller
 * only has to make the dialog visible.
 */
package com.garsazo.photostamp.app;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.ResourcesFactory;
import com.garsazo.photostamp.support.Utility;

public final class UnregisteredDialog extends JDialog {
	
	private ResourcesFactory resources;
	
	/**
	 * The dialog is modal to owner, so a caller's setVisible(true) blocks until the dialog is
	 * disposed. With a null icon, the West region stays empty and the text takes the full width.
	 */
	protected UnregisteredDialog(JFrame owner, ResourcesFactory r, Icon icon, boolean isCN)
	{
		super(owner, "", true);
		StringBuilder sb = null;
		
		resources = r;
		this.setTitle(resources.getResource("unregisteredBox.name"));
		
		JLabel image;
		JPanel iconPanel = new JPanel();
		
		if(icon != null){
			image = new JLabel(icon);
			image.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(""), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
			image.addMouseListener(new IconClickListener(this));
			Cursor cur2 = new Cursor(Cursor.HAND_CURSOR);
			image.setCursor(cur2);
			iconPanel.add(image);
			this.getContentPane().add(iconPanel, "West");
		} 
		
		JLabel text;
		JPanel textPanel = new JPanel();
		textPanel.setLayout(new BoxLayout(textPanel,BoxLayout.Y_AXIS));
		textPanel.setBorder(new EmptyBorder(10,10,10,10));
		
		// JLabel renders this text as HTML because it begins with the html tag. That gives the
		// sizes, colors, line breaks and the bullet list of statements 7 to 10. Every string comes
		// from resources, and the font family comes from resources.getFont().
		String longMessage="<html><body><font style='font-family:"+resources.getFont()+";font-size:10px;font-weight:normal;color:#000000'> " +
				"<font style='font-weight:bold;font-size:20px;color:#000000'><font style='color:#00BEFF;'>Photo</font>" +
				"<font style='color:#EE0000;'>X</font> " + resources.getResource("unregisteredBox.trialVersion")+
				"</font> <br><br> " + 
				resources.getResource("unregisteredBox.trialVersionStmt1") + 
				" <br> " + 
				resources.getResource("unregisteredBox.trialVersionStmt2") + 
				" <br><br> <font style='font-weight:bold;font-size:12px;color:#FF0000'>"; 
		
				sb = new StringBuilder();
				sb.append(longMessage);
				sb.append(resources.getResource("unregisteredBox.trialVersionStmt3"));
				sb.append(" </font> <br><br> ");
				sb.append(resources.getResource("unregisteredBox.trialVersionStmt4"));
				sb.append(" <br> ");
				sb.append(resources.getResource("unregisteredBox.trialVersionStmt5"));
				sb.append(" <br> ");
				sb.append(resources.getResource("unregisteredBox.trialVersionStmt6"));
				sb.append("  <br> <ul> <li>");
				sb.append(resources.getResource("unregisteredBox.trialVersionStmt7"));
				sb.append("<br></li> <li>");
				sb.append(resources.getResource("unregisteredBox.trialVersionStmt8"));
				sb.append("<br></li> <li>");
				sb.append(resources.getResource("unregisteredBox.trialVersionStmt9"));
				sb.append("<br></li> <li>");
				sb.append(resources.getResource("unregisteredBox.trialVersionStmt10"));
				sb.append("</li> </ul> <br>");
				sb.append("<font style='color:#00000'> &copy;&nbsp;&nbsp;");
				sb.append(resources.getResource("unregisteredBox.trialVersionStmt11"));
				sb.append("   <br> ");
				sb.append(resources.getResource("unregisteredBox.trialVersionStmt12"));
				sb.append(" <br> <i> ");
				sb.append(resources.getResource("unregisteredBox.trialVersionStmt13")); 
				sb.append("</font></i> </font> </body></html>");
				  
		text = new JLabel(sb.toString());
		textPanel.add(text);
		this.getContentPane().add(textPanel, "Center");
		
		// The base size of 14 goes through Utility.getAdjustedSize so button text keeps its
		// proportion on high-density screens.
		Font font = new Font(resources.getFont(),Font.BOLD , Utility.getAdjustedSize(14));
		Font font2 = new Font(resources.getFont(),Font.PLAIN , Utility.getAdjustedSize(14));
		
		// The button captions are HTML too, so each one sets the same font family from
		// resources.getFont().
		String cont = "<html><b><font style='font-family:"+resources.getFont()+"'>" + resources.getResource("button.continue") + "</font></b></html>";
		String closeStr = "<html><b><font style='font-family:"+resources.getFont()+"'>" + resources.getResource("button.close") + "</font></b></html>";
		String order = "<html><b><font style='font-family:"+resources.getFont()+"'>" + resources.getResource("button.order") + "</font></b></html>";
		
		new JButton(cont);
		
		// Close uses the plain font and a dark gray text color, which keeps it less prominent than
		// the order button.
		JButton close = new JButton(closeStr);
		CloseDialogListener closeListener = new CloseDialogListener(this);
		Color c = Utility.hexString2Color("#333333");
		close.setForeground(c);
		close.setFont(font2);
		close.addActionListener(closeListener);
		
		// The order button is emphasized with the bold font, its own colors, an arrow icon and a
		// hand cursor. setOpaque(true) lets the background color fill the button.
		JButton orderButton =  new JButton(order);
		orderButton.setFont(font);
		orderButton.setOpaque(true);
		orderButton.setBackground(Utility.hexString2Color("FFE0E0"));
		orderButton.setForeground(Utility.hexString2Color("A20606"));
		orderButton.setIcon(IconFactory.getIcon("images/buy-now-big-arrow.png"));
		Cursor newCur = new Cursor(Cursor.HAND_CURSOR);
		orderButton.setCursor(newCur);
		orderButton.addActionListener(new OrderListener(this));
		
		JPanel southPanel = new JPanel();
   		southPanel.add(close);
   		southPanel.add(orderButton);
   		
   		orderButton.requestFocus();
   		
   		this.getContentPane().add(southPanel,"South");
   		  
		// pack sizes the dialog to the HTML label and buttons, so it has to follow the adding of
		// every panel.
		pack();
		setResizable(true);
		// As the default button, the order button is triggered when Enter is pressed.
		this.getRootPane().setDefaultButton(orderButton);
		
		orderButton.requestFocusInWindow();
		this.setLocationRelativeTo(owner);
		this.addWindowListener(new UnregisteredWindowListener(this));
		// With DO_NOTHING_ON_CLOSE, the close box leaves the dialog open unless
		// UnregisteredWindowListener disposes it.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}
	
	
}
