/*
 * Stand-in for the Windows registry library: the error raised when the registry can't be read.
 */
package ca.beq.util.win32.registry;

public class Win32Exception extends Exception {
	private static final long serialVersionUID = 1L;

	public Win32Exception(String message) {
		super(message);
	}
}
