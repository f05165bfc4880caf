/*
 * Stand-in for the Windows registry library: one named value of a registry key.
 */
package ca.beq.util.win32.registry;

public class RegistryValue {
	private String name;
	private String stringValue;

	public RegistryValue(String name, String stringValue) {
		this.name = name;
		this.stringValue = stringValue;
	}

	public String getName() {
		return name;
	}

	public String getStringValue() {
		return stringValue;
	}
}
