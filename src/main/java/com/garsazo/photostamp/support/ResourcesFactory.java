/*
 * Looks up localized strings in the Resources bundle for one language code. The code comes from
 * the LANG config row in the database, from the constructor argument, or from the JVM's
 * user.language property. getFont gives a font name only for English.
 */
package com.garsazo.photostamp.support;

import com.garsazo.photostamp.model.Config;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourcesFactory {
	public static final String EN = "en";
	public static final String ZH = "zh";
	public static final String GB = "gb";

	private String lang;

	public ResourcesFactory() {
		String tmpLang = "en"; // default
		// Any database or config failure is swallowed and leaves the English default, and an empty
		// stored value keeps it too.
		try {
			Connection con = DbConnection.getConnection();
			Config cfg = new Config();
			cfg.setCfgName("LANG");
			cfg.get(con);
			if (cfg.getCfgValue().length() > 0) {
				tmpLang = cfg.getCfgValue();
			}
			con.close();
		} catch (SQLException e) {
		} catch (SupportException e) {
		}

		lang = tmpLang;
	}

	public ResourcesFactory(String lang) {
		if (lang == null || lang.length() == 0) {
			this.lang = System.getProperty("user.language");
		} else {
			this.lang = lang;
		}
	}

	public String getResource(String key) {
		String rc = "";

		// The bundle is fetched on every call, and a missing key is printed and yields an empty
		// string instead of an exception.
		try {
			ResourceBundle resources = ResourceBundle.getBundle(
					"com.garsazo.photostamp.support.resources.Resources",
					new Locale(lang));
			rc = resources.getString(key);
		} catch (MissingResourceException e) {
			System.out.println("Missing " + key);
			e.printStackTrace();
		}

		return rc;
	}

	public String getLang() {
		return lang;
	}

	public String getFont() {
		if (lang.equalsIgnoreCase(EN)) {
			return "Arial";
		} else {
			return "";
		}
	}

	public void setLang(String lang) {
		this.lang = lang;
	}
}
