/*
 * Stand-in for the macOS host API: the answer to a quit request.
 */
package com.apple.eawt;

public interface QuitResponse {
	public void cancelQuit();
}
