/*
 * Stand-in for the macOS host API: keeps the About and Quit handlers that the program sets; off
 * macOS no menu of the host calls them.
 */
package com.apple.eawt;

public class Application {
	private static final Application APPLICATION = new Application();

	private AboutHandler aboutHandler;
	private QuitHandler quitHandler;

	public static Application getApplication() {
		return APPLICATION;
	}

	public void setAboutHandler(AboutHandler aboutHandler) {
		this.aboutHandler = aboutHandler;
	}

	public void setQuitHandler(QuitHandler quitHandler) {
		this.quitHandler = quitHandler;
	}
}
