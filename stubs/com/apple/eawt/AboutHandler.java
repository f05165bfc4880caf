/*
 * Stand-in for the macOS host API: called when the host's About menu item is chosen.
 */
package com.apple.eawt;

public interface AboutHandler {
	public void handleAbout(AppEvent.AboutEvent event);
}
