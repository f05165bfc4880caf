/*
 * Returns the hardware address of the interface bound to the local host address, as six upper-case
 * hex pairs joined by dashes. A fixed fallback address is used when no interface matches or a
 * caught exception occurs.
 */
package com.garsazo.photostamp.support;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;

public abstract class NetworkInfo {

	public final static String getMacAddress() throws IOException {
		String macAddr = "01-56-D4-85-F8-99";

		InetAddress address;
		try {
			address = InetAddress.getLocalHost();
			NetworkInterface ni = NetworkInterface.getByInetAddress(address);
			if (ni != null) {
				// getHardwareAddress returns null when no address is available; getHexString then
				// throws, and the catch keeps the fallback.
				byte[] mac = ni.getHardwareAddress();
				macAddr = getHexString(mac).toUpperCase();
				macAddr = macAddr.substring(0, 2) + "-" + macAddr.substring(2, 4) + "-"
						+ macAddr.substring(4, 6) + "-"
						+ macAddr.substring(6, 8) + "-"
						+ macAddr.substring(8, 10) + "-"
						+ macAddr.substring(10, 12);
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (macAddr == null || macAddr.trim().length() == 0)
			macAddr = "01-56-D4-85-F8-99";

		return macAddr;
	}

	private static String getHexString(byte[] b) throws Exception {
		String result = "";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			// Adding 0x100 forces three hex digits so dropping the first keeps a leading zero:
			// byte 0x0A becomes 0x10A, "10a", then "0a".
			sb.append(Integer.toString((b[i] & 0xFF) + 0x100, 16).substring(1));
		}

		result = sb.toString();
		return result;
	}

}
