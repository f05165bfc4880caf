/*
 * Static helpers used across the app for DPI scaling, icon loading, date and colour formatting,
 * token replacement, XML escaping, file extensions and OS detection. formatDatetime builds on
 * strReplace, hexString2Color relies on hexDigit2Int, and strReplaceAll calls strReplace in a
 * loop.
 */
package com.garsazo.photostamp.support;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class Utility {

	public static int getAdjustedSize(int nOriginal) {
		int screenRes = Toolkit.getDefaultToolkit().getScreenResolution();
		// Scales a size designed for 96 DPI to the screen's resolution; for example, 11 at 144 DPI
		// gives round(16.5) = 17.
		return (int) Math.round(nOriginal * screenRes / 96d);
	}

	public static ArrayList<Image> getIconImages() {
		ArrayList<Image> imageList = new ArrayList<Image>();
		// The same icon is loaded at 16, 32 and 128 pixels.
		imageList.add(IconFactory.getIcon("images/icon_16x16.png").getImage());
		imageList.add(IconFactory.getIcon("images/icon_32x32.png").getImage());
		imageList.add(IconFactory.getIcon("images/icon_128x128.png").getImage());

		return imageList;
	}

	public static void memoryUsage() {
		Runtime rt = Runtime.getRuntime();
		// Memory in use is total heap minus free heap, truncated to whole megabytes.
		long startingUsedMemory = (rt.totalMemory() - rt.freeMemory());
		long startingUsedMemoryMB = startingUsedMemory / 1024 / 1024;
		System.out.println("Memory Usage: " + startingUsedMemoryMB + "MB");
	}

	// turns a YYYYMMDD string into YYYY-MM-DD
	public static String strPretendDate(String date) {
		// The input needs at least eight characters, so "12345678" gives "1234-56-78"; anything
		// shorter throws StringIndexOutOfBoundsException.
		String ret = date.substring(0, 4) + "-" + date.substring(4, 6) + "-"
				+ date.substring(6, 8);

		return ret;
	}

	/**
	 * This method will produce a random number between the two arguments,
	 * lowerLimit and upperLimit.
	 * 
	 */
	protected static int pickNumber(int lowerLimit, int upperLimit) {
		if (lowerLimit >= upperLimit) {
			StringBuffer buff = new StringBuffer();
			buff.append("Lower limit (");
			buff.append(lowerLimit);
			buff.append(") must be lower than Upper limit (");
			buff.append(upperLimit);
			buff.append(")");
			throw new IllegalArgumentException(buff.toString());
		}

		Random random = new Random();

		// The range is computed in long so that upperLimit - lowerLimit + 1 cannot overflow, and
		// both limits are inclusive, so 1..6 gives a range of 6 and results from 1 to 6.
		long range = (long) upperLimit - (long) lowerLimit + 1;

		long fraction = (long) (range * random.nextDouble());
		int randomNumber = (int) (fraction + lowerLimit);

		return randomNumber;
	}

	public static String formatDatetime(Timestamp ts, String dateFormat) {
		// A timestamp of exactly 0 ms returns an empty string.
		if (ts.getTime() == 0) {
			return "";
		}
		// The fields use the default time zone, and every field except the year is zero-padded to
		// two digits.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(ts.getTime());

		String year = "" + cal.get(Calendar.YEAR);
		String month = "";
		if ((cal.get(Calendar.MONTH) + 1) < 10) {
			month = "0" + (cal.get(Calendar.MONTH) + 1);
		} else {
			month = "" + (cal.get(Calendar.MONTH) + 1);
		}
		String day = "";
		if (cal.get(Calendar.DAY_OF_MONTH) < 10) {
			day = "0" + cal.get(Calendar.DAY_OF_MONTH);
		} else {
			day = "" + cal.get(Calendar.DAY_OF_MONTH);
		}
		String hour = "";
		if (cal.get(Calendar.HOUR_OF_DAY) < 10) {
			hour = "0" + cal.get(Calendar.HOUR_OF_DAY);
		} else {
			hour = "" + cal.get(Calendar.HOUR_OF_DAY);
		}
		String minute = "";
		if (cal.get(Calendar.MINUTE) < 10) {
			minute = "0" + cal.get(Calendar.MINUTE);
		} else {
			minute = "" + cal.get(Calendar.MINUTE);
		}
		String second = "";
		if (cal.get(Calendar.SECOND) < 10) {
			second = "0" + cal.get(Calendar.SECOND);
		} else {
			second = "" + cal.get(Calendar.SECOND);
		}

		// Only the first occurrence of each letter is replaced, so "Y-M-D h:m:s" is filled
		// completely but "YY" would keep its second Y.
		dateFormat = strReplace(dateFormat, "Y", year);
		dateFormat = strReplace(dateFormat, "M", month);
		dateFormat = strReplace(dateFormat, "D", day);
		dateFormat = strReplace(dateFormat, "h", hour);
		dateFormat = strReplace(dateFormat, "m", minute);
		dateFormat = strReplace(dateFormat, "s", second);

		return dateFormat;
	}

	public static String color2HexString(Color color) {
		String retColor = "";
		// Each channel becomes two hex digits, so (255, 8, 0) gives "FF0800".
		String red = Integer.toHexString(color.getRed());
		if (red.length() == 1) {
			red = "0" + red;
		}
		String green = Integer.toHexString(color.getGreen());
		if (green.length() == 1) {
			green = "0" + green;
		}
		String blue = Integer.toHexString(color.getBlue());
		if (blue.length() == 1) {
			blue = "0" + blue;
		}

		retColor = red + green + blue;

		return retColor.toUpperCase();
	}

	public static Color hexString2Color(String hex) {
		// Expects six hex digits after an optional '#', read as RRGGBB, with A to F in either
		// case; for example, "#E9e9e9" gives (233, 233, 233).
		if (hex.startsWith("#")) {
			hex = hex.substring(1);
		}
		String r1 = hex.substring(0, 1);
		String r0 = hex.substring(1, 2);
		String g1 = hex.substring(2, 3);
		String g0 = hex.substring(3, 4);
		String b1 = hex.substring(4, 5);
		String b0 = hex.substring(5);

		int red = (hexDigit2Int(r1) * 16) + hexDigit2Int(r0);
		int green = (hexDigit2Int(g1) * 16) + hexDigit2Int(g0);
		int blue = (hexDigit2Int(b1) * 16) + hexDigit2Int(b0);

		Color c = new Color(red, green, blue);

		return c;
	}

	private static int hexDigit2Int(String hexDigit) {
		if (hexDigit.equalsIgnoreCase("A")) {
			return 10;
		} else if (hexDigit.equalsIgnoreCase("B")) {
			return 11;
		} else if (hexDigit.equalsIgnoreCase("C")) {
			return 12;
		} else if (hexDigit.equalsIgnoreCase("D")) {
			return 13;
		} else if (hexDigit.equalsIgnoreCase("E")) {
			return 14;
		} else if (hexDigit.equalsIgnoreCase("F")) {
			return 15;
		}

		// Anything other than A to F is parsed as a decimal digit, so any other character throws
		// NumberFormatException.
		return Integer.parseInt(hexDigit);
	}

	public static String getExtension(File f) {
		String ext = "";
		String name = f.getName();
		int i = name.lastIndexOf('.');

		// A leading dot (".profile") or a trailing dot ("name.") gives no extension, and the
		// result is lowercased and never null.
		if (i > 0 && i < name.length() - 1) {
			ext = name.substring(i + 1).toLowerCase();
		}
		return ext;
	}

	public static String strReplace(String orig, String oldToken,
			String newToken) {
		String rc = orig;
		if (orig == null || oldToken == null || newToken == null) {
			return orig;
		}

		if (orig.indexOf(oldToken) == -1) {
			return orig;
		}

		// Replaces only the first occurrence, so ("a-b-c", "-", "+") gives "a+b-c".
		rc = orig.substring(0, orig.indexOf(oldToken))
				+ newToken
				+ orig.substring(orig.indexOf(oldToken) + oldToken.length());

		return rc;
	}

	public static String strReplaceAll(String orig, String oldToken,
			String newToken) {
		String rc = orig;
		if (orig == null || oldToken == null || newToken == null) {
			return orig;
		}

		// Rescans from the start after each replacement until no occurrence remains, so ("a b c",
		// " ", "%20") gives "a%20b%20c".
		while (rc.indexOf(oldToken) != -1) {
			rc = strReplace(rc, oldToken, newToken);
		}

		return rc;
	}

	public static String esc4Xml(String str) {
		if (str == null) {
			return "";
		}

		// Entities are escaped first, then every "null" substring is deleted, so "nullify" becomes
		// "ify".
		str = esc4XmlEntity(str);
		str = esc4Null(str);

		return str;
	}

	private static String esc4Null(String str) {
		String rc = "";
		if (str == null) {
			rc = "";
		} else {
			rc = str.replaceAll("null", "");
		}

		return rc;
	}

	private static String esc4XmlEntity(String str) {
		// '&' must be escaped first, or the '&' in later entities would become "&amp;".
		str = str.replaceAll("&", "&amp;");
		str = str.replaceAll("<", "&lt;");
		str = str.replaceAll(">", "&gt;");

		// apostrophes are left as they are
		str = str.replaceAll("\"", "&quot;");

		return str;
	}

	public static String escAnd(String str) {
		str = str.replaceAll("&", ":_:_:");

		return str;
	}

	public static boolean isWindows() {
		// Matches on a substring of the lowercased os.name property.
		String OS = System.getProperty("os.name").toLowerCase();

		if (OS.indexOf("win") >= 0) {
			return true;
		}

		return false;
	}

	public static boolean isMac() {
		String OS = System.getProperty("os.name").toLowerCase();

		if (OS.indexOf("mac") >= 0) {
			return true;
		}

		return false;
	}

}
