/*
 * Stand-in for the macOS host API: the events handed to the About and Quit handlers.
 */
package com.apple.eawt;

public class AppEvent {
	public static class AboutEvent extends AppEvent {
	}

	public static class QuitEvent extends AppEvent {
	}
}
