/*
 * Stand-in for the macOS host API: takes the About and Quit handlers that the program sets; off
 * macOS no menu of the host calls them, so they are not kept.
 */
package com.apple.eawt;

public class Application {
	private static final Application APPLICATION = new Application();

	public static Application getApplication() {
		return APPLICATION;
	}

	public void setAboutHandler(AboutHandler aboutHandler) {
	}

	public void setQuitHandler(QuitHandler quitHandler) {
	}
}
