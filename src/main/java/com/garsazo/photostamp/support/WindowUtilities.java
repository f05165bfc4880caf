/*
 * Installs the Swing look and feel. setNimbusLookAndFeel uses the system look on macOS and Nimbus
 * elsewhere, and falls back to setPlasticLookAndFeel if that throws. The Plastic variant applies
 * the JGoodies Silver theme, then rewrites the UIManager defaults so that fonts scale with screen
 * DPI.
 */
package com.garsazo.photostamp.support;

import com.jgoodies.looks.Options;
import com.jgoodies.looks.plastic.PlasticLookAndFeel;
import com.jgoodies.looks.plastic.PlasticXPLookAndFeel;
import com.jgoodies.looks.plastic.theme.Silver;

import java.awt.Font;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.UIManager;

public class WindowUtilities {

	public static void setPlasticLookAndFeel() {
		try {
			// Wide buttons are requested both through the JGoodies option and through the
			// UIManager key.
			Options.setUseNarrowButtons(false);
			UIManager.put("jgoodies.useNarrowButtons", Boolean.FALSE);
			PlasticLookAndFeel.setPlasticTheme(new Silver());
			UIManager.setLookAndFeel(new PlasticXPLookAndFeel());

			Font defaultFont = new Font("SansSerif", Font.PLAIN,
					Utility.getAdjustedSize(11));
			Font tabFont = new Font("SansSerif", Font.PLAIN,
					Utility.getAdjustedSize(12));
			Font tabFontBold = new Font("SansSerif", Font.BOLD,
					Utility.getAdjustedSize(12));

			// This runs after setLookAndFeel, since installing a look and feel replaces these
			// defaults.
			Hashtable<Object, Object> table = UIManager.getDefaults();

			Enumeration<Object> keys = table.keys();
			while (keys.hasMoreElements()) {
				Object key = keys.nextElement();
				if (key instanceof String) {
					if (((String) key).equals("TabbedPane.focus")) {
						table.put(key, Utility.hexString2Color("#E9e9e9"));
					} else if (((String) key).endsWith(".font")) {
						if (((String) key).equals("TabbedPane.font")) {
							table.put(key, tabFont);
						} else if (((String) key).equals("TitledBorder.font")) {
							table.put(key, tabFontBold);
						} else if (((String) key).indexOf("Menu") >= 0) {
							table.put(key, tabFontBold);
						} else {
							table.put(key, defaultFont);
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println("Error setting plastic LAF: " + e);
		}
	}

	public static void setNimbusLookAndFeel() {
		try {
			if (Utility.isMac()) {
				// These Apple properties configure the macOS menu bar and are set before the look
				// and feel is installed.
				System.setProperty("apple.laf.useScreenMenuBar", "true");
				System.setProperty(
						"com.apple.mrj.application.apple.menu.about.name",
						"PhotoX");
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} else {
				UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
			}
		} catch (Exception e) {
			System.out.println("Error setting plastic LAF: " + e);

			setPlasticLookAndFeel();
		}
	}
}
