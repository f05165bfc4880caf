/*
 * Derives a key string from a delimited ID: swapBid reorders its segments by BID_MAP, strips the
 * separators, passes the joined text through Encryption.encrypt, then replaces any
 * non-alphanumeric output characters. The static version fields are read from the manifest entries
 * of this package.
 */
package com.garsazo.photostamp.support;

public class RbmKey {
	public static String releaseDate = RbmKey.class.getPackage()
			.getImplementationTitle();
	public static String version = RbmKey.class.getPackage()
			.getImplementationVersion();

	public static final int[] BID_MAP = { 1, 2, 3, 0, 4, 5 };

	public static final String DEFAULT_BID = "01-45-D4-85-F8-99";

	public static String swapBid(String bid) {
		String[] tmp = null;
		if (bid.indexOf(":") >= 0) {
			tmp = bid.split(":");
		} else if (bid.indexOf("-") >= 0) {
			tmp = bid.split("-");
		}
		if (tmp == null) {
			return null;
		}

		String[] tmp2 = new String[tmp.length];
		// Segment i moves to slot BID_MAP[i], so "AA-BB-CC-DD-EE-FF" becomes "DD:AA:BB:CC:EE:FF";
		// segments beyond the sixth are not copied.
		for (int i = 0; i < tmp.length && i < BID_MAP.length; i++) {
			tmp2[BID_MAP[i]] = tmp[i];
		}

		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < tmp2.length; i++) {
			buffer.append(tmp2[i]);
			if (i != tmp2.length - 1) {
				buffer.append(":");
			}
		}
		String tmpPhrase = buffer.toString();

		char[] chars = null;
		try {
			tmpPhrase = Encryption.encrypt(Utility.strReplaceAll(
					tmpPhrase, ":", "")).toUpperCase();
			char[] phrase = tmpPhrase.toCharArray();
			chars = new char[phrase.length];
			for (int i = 0; i < phrase.length; i++) {
				// ASCII letters and digits are kept, and any other character becomes '0', '-' or
				// '1' according to its index modulo 3, so the output is as long as the encrypted
				// text.
				if (phrase[i] >= '0' && phrase[i] <= 'z'
						&& (phrase[i] <= '9' || phrase[i] >= 'A')
						&& (phrase[i] <= 'Z' || phrase[i] >= 'a')) {
					chars[i] = phrase[i];
				} else if (i % 3 == 0) {
					chars[i] = '0';
				} else if (i % 3 == 1) {
					chars[i] = '-';
				} else if (i % 3 == 2) {
					chars[i] = '1';
				}
			}
		} catch (SupportException e) {
			e.printStackTrace();
		}

		// Null here means Encryption.encrypt threw before the output array was allocated.
		if (chars == null) {
			return null;
		}

		return new String(chars);
	}
}
