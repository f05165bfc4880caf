/*
 * Stand-in for the Windows registry library, which needs its native Windows part: there is no
 * registry to read here, so reading a key's values raises Win32Exception, as the library does for
 * a key it can't open.
 */
package ca.beq.util.win32.registry;

import java.util.Iterator;

public class RegistryKey {
	private RootKey rootKey;
	private String path;

	public RegistryKey(RootKey rootKey, String path) {
		this.rootKey = rootKey;
		this.path = path;
	}

	public Iterator<RegistryValue> values() throws Win32Exception {
		throw new Win32Exception("No registry to open " + rootKey + "\\" + path);
	}
}
