/*
 * Shows release notes in a modal dialog. They come from an XML change-log file in the temp folder,
 * which is downloaded in the user's language only when no local copy exists yet. When no earlier
 * update date is stored in user preferences, only the first entry is shown, with its date.
 * Otherwise entries are listed from the first one onward, until an entry's date is older than the
 * stored value. The notes become HTML in a label, and a clickable image closes the dialog.
 */
package com.garsazo.photostamp.app;

import com.garsazo.photostamp.model.ChangeLog;
import com.garsazo.photostamp.model.Config;
import com.garsazo.photostamp.support.FileManagement;
import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.RbmKey;
import com.garsazo.photostamp.support.ResourcesFactory;
import com.garsazo.photostamp.support.Utility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.io.FileUtils;

/**
 * Screen for showing change log.
 * 
 */
public class ChangeLogScreen extends JDialog {
	private static final long serialVersionUID = 1034723550015974397L;

	private ResourcesFactory resourcesFactory;

	/**
	 * Constructor.
	 * 
	 * @param resourcesFactory
	 *            Resource bundle
	 */
	public ChangeLogScreen(JFrame owner, ResourcesFactory resourcesFactory) {
		// The third argument makes the dialog modal, so it blocks its owner until closed; the
		// title is set from resources just after.
		super(owner, "", true);
		this.resourcesFactory = resourcesFactory;
		setTitle(this.resourcesFactory.getResource("updateFrame.update"));

		JPanel pane = new JPanel();
		pane.setBackground(Color.WHITE);
		pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		pane.setLayout(new BoxLayout(pane, BoxLayout.PAGE_AXIS));

		String updates = "";
		String newUpdate = "";
		String updateDate = "";
		// Per-user preferences; the stored value is compared as digits below, and an empty string
		// means no date has been stored.
		Preferences p = Preferences.userRoot();
		String oldUpdateDate = p
				.get("U7191763697128775221Rel", "");
		
		try {
			String savePathStr = Config.getPath("temp");
			String fileName = "photox-history.xml";
			String address = "http://www.vendor-site.example/";
			String langStr = "eng";
			// Language "zh" picks the chi folder and "gb" picks s_chi; any other language uses
			// eng, and the folder goes before the file name in the address.
			if ( this.resourcesFactory.getLang().equalsIgnoreCase("zh") ) {
				langStr = "chi";
			} else if ( this.resourcesFactory.getLang().equalsIgnoreCase("gb") ) {
				langStr = "s_chi";
			}
			
			address = address + langStr + "/" + fileName;
			ChangeLog changeLog;
			

			File changeLogFile = new File(savePathStr, fileName);

			// A cached copy is reused and never downloaded again; if the download fails, the error
			// is printed and parsing goes on with whatever file exists.
			if (!changeLogFile.exists()) {
				try {
					URL url = new URL(address);
					FileUtils.copyURLToFile(url, changeLogFile);
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			ArrayList<ChangeLog> changeLogs = ChangeLog.xml2Obj(FileManagement
					.getStr(changeLogFile));
			if (changeLogs.size() > 0) {
				if (("").equals(oldUpdateDate)) {	
					// Entry zero is treated as the newest: its number becomes the heading and its
					// notes the list.
					changeLog = changeLogs.get(0);
					newUpdate = resourcesFactory
							.getResource("updateFrame.currentVersion")
							+ " " + changeLog.getNumber();
					updateDate = changeLog.getDate();
					Iterator<String> it = changeLog.getUpdates().iterator();
					while (it.hasNext()) {
						updates += "<li>" + it.next() + "</li><br/>";
					}
				} else {
					for (int i = 0; i < changeLogs.size(); i++) {
						changeLog = changeLogs.get(i);
						if (i == 0) {
							newUpdate = resourcesFactory
									.getResource("updateFrame.currentVersion")
									+ " " + changeLog.getNumber();
						}
						// An entry with an empty date ends the listing.
						if (changeLog.getDate().length() == 0) {
							break;
						}
						// Hyphens are removed and the rest parsed, so a date like 12-34 becomes
						// 1234; an entry below the stored number ends the loop.
						int dateTemp = Integer.parseInt(Utility.strReplaceAll(
								changeLog.getDate(), "-", ""));
						if (dateTemp < Integer.parseInt(oldUpdateDate)) {
							break;
						}
						Iterator<String> it = changeLog.getUpdates().iterator();
						while (it.hasNext()) {
							updates += "<li>" + it.next() + "</li><br/>";
						}
						// After the first entry's notes, a divider line separates them from the
						// notes of earlier entries.
						if (i == 0) {
							updates += "<li>-----"
									+ " Changes of previous updates" + " -----"
									+ "</li><br/>";
						}
					}
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// If no entry gave a version heading, the built-in version number is shown instead.
		if ( newUpdate.length() == 0 ) {
			newUpdate = String.valueOf(RbmKey.version);
		}
		String html = "<html>" + "<body bgcolor='#FFFFFF' width='400' height='300'>"
				+ "<font style='font-family:arial"
				+ ";font-weight:normal;font-size:14px;font-weight:bold;color:#000066'>"
				+ newUpdate
				+ "</font>"
				+ "<br/><br/>"
				+ "<font style='font-family:arial"
				+ ";font-weight:normal;font-size:14px;font-weight:bold'>"
				+ updateDate
				+ "</font>"
				+ "<br/>"
				+ "<font style='font-family:arial"
				+ ";font-weight:normal;font-size:11px'><ul>"
				+ updates
				+ "</ul></font></body></html>";

		pane.add(new JLabel(html));

		getContentPane().add(pane, BorderLayout.CENTER);

		JLabel btnGo = new JLabel(IconFactory.getIcon("images/updateOk.png"));
		// The image label acts as a button: a click disposes the dialog, and the cursor becomes a
		// hand while over it.
		btnGo.addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent arg0) {
				dispose();
			}

			public void mousePressed(MouseEvent arg0) {

			}

			public void mouseReleased(MouseEvent arg0) {
			}

			public void mouseEntered(MouseEvent arg0) {
				arg0.getComponent().setCursor(
						Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}

			public void mouseExited(MouseEvent arg0) {
				arg0.getComponent().setCursor(
						Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}

		});

		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPane.setBackground(Color.WHITE);
		buttonPane.add(btnGo);

		getContentPane().add(buttonPane, BorderLayout.SOUTH);

		pack();
		setResizable(false);
		setLocationRelativeTo(owner);
	}
}
