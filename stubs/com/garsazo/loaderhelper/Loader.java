/*
 * Stand-in for the maker's loader program and for the installer's first-run step, which are not
 * to be had. When the EvsPhx preference is empty or names a missing folder, the shipped data
 * folder (data/ in the working folder) is copied to the user's PhotoX folder and EvsPhx and
 * EvsPhxNew point at it, as the installer does; then the program's main class is loaded as a
 * LoaderHelper and launched with the command-line arguments.
 */
package com.garsazo.loaderhelper;

import java.io.File;
import java.util.prefs.Preferences;

import org.apache.commons.io.FileUtils;

public class Loader {
	public static void main(String[] args) throws Exception {
		Preferences prefs = Preferences.userRoot();
		String dataFolder = prefs.get("EvsPhx", "");
		if (dataFolder.trim().length() == 0 || !new File(dataFolder).exists()) {
			File userData = new File(System.getProperty("user.home"), "PhotoX");
			FileUtils.copyDirectory(new File("data"), userData);
			prefs.put("EvsPhx", userData.getAbsolutePath());
			prefs.put("EvsPhxNew", "true");
		}
		LoaderHelper helper = (LoaderHelper) Class.forName("com.garsazo.photostamp.app.MainLauncher")
				.getDeclaredConstructor().newInstance();
		helper.launch(args);
	}
}
