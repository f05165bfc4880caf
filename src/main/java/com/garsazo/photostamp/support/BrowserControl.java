package com.garsazo.photostamp.support;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class BrowserControl {

	public static void displayURL(String url) {
		Desktop desktop = null;
		if (Desktop.isDesktopSupported()) {
			try
			{
				desktop = Desktop.getDesktop();
				desktop.browse(new URI(url));
			}
			catch (IOException e) {}
			catch (URISyntaxException u) {
				// not a valid URI, try to open it as a local file
				try {
					desktop.open(new File(url));
				} catch (IOException e) {
				}
			}
		}
	}

}
