/*
 * Loads an icon from a resource path relative to this class's package, or returns null if the
 * resource is absent.
 */
package com.garsazo.photostamp.support;

import java.net.URL;

import javax.swing.ImageIcon;

public class IconFactory {

	public static ImageIcon getIcon(String name) {
		ImageIcon icon = null;
		URL url = IconFactory.class.getResource(name);
		if (url != null) {
			icon = new ImageIcon(url);
		}
		return icon;
	}
}
