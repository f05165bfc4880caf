/*
 * Reads one value from the license.properties file at Config's path and reloads the file on every
 * call. A missing key gives null, and an I/O failure gives the empty string after its stack trace
 * is printed.
 */
package com.garsazo.photostamp.support;

import com.garsazo.photostamp.model.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class PropertiesReader {

	/**
	 * Get value on Setting form LicenseProperties.
	 * 
	 * @param propertyName key name
	 * @return Return value from key name.
	 */
	public static String getProperty(String propertyName) {
		String value = "";
		Properties properties = new Properties();
		try {
			File f1 = new File(Config.getPath("license.properties"));

			if (!f1.exists()) {
				// Creating an empty file lets a first run load no properties instead of failing to
				// open the file.
				f1.createNewFile();
			}

			FileInputStream in = new FileInputStream(Config.getPath("license.properties"));

			properties.load(in);
			in.close();

			value = properties.getProperty(propertyName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return value;
	}

}
