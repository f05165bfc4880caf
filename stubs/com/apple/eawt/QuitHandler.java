/*
 * Stand-in for the macOS host API: called when the host asks the program to quit.
 */
package com.apple.eawt;

public interface QuitHandler {
	public void handleQuitRequestWith(AppEvent.QuitEvent event, QuitResponse response);
}
