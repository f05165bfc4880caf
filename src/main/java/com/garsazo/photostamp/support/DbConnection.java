/*
 * Opens a JDBC connection to the embedded HSQLDB database stored in files named photostamp under
 * Config's "db" path. The public overload supplies the fixed driver type, user and empty password.
 * The private one connects only if the .properties and .script files already exist. On a checked
 * failure it prints the stack trace and returns null, so callers must test for null and close the
 * connection they get.
 */
package com.garsazo.photostamp.support;

import com.garsazo.photostamp.model.Config;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Connect database
 */
public class DbConnection {
	public static Connection getConnection() {
		String TYPE = "HSQLDB", HOSTNAME = "", PORT = "", DB = Config
				.getPath("db") + "photostamp", USER = "sa", PASSWORD = "";
		return getConnection(TYPE, HOSTNAME, PORT, DB, USER, PASSWORD);
	}

	private static Connection getConnection(String dbType, String serverName,
			String port, String databaseName, String userName, String password) {
		Connection connection = null;

		try {
			File file1 = new File(Config.getPath("db") + "photostamp"
					+ ".properties");
			File file2 = new File(Config.getPath("db") + "photostamp"
					+ ".script");

			// Returning null here means no database is created when its files are missing.
			if (!file1.exists() || !file2.exists())
				return null;
			Class.forName("org.hsqldb.jdbcDriver").newInstance();
			String stringURL = "jdbc:hsqldb:file:";
			if ((serverName != null) && (serverName.length() > 0))
				stringURL += ":" + serverName;

			if ((port != null) && (port.length() > 0))
				stringURL += ":" + port;

			// With no host or port this yields "jdbc:hsqldb:file:/" followed by the db path and
			// "photostamp".
			stringURL += "/" + databaseName;

			String params = "";

			if (params.length() > 0) {
				stringURL += "?" + params;
			}

			// Connect using DriverManager class

			connection = DriverManager.getConnection(stringURL, userName,
					password);
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (ClassNotFoundException classNotFoundException) {
			classNotFoundException.printStackTrace();
		} catch (InstantiationException instantiationException) {
			instantiationException.printStackTrace();
		} catch (IllegalAccessException illegalAccessException) {
			illegalAccessException.printStackTrace();
		}

		return connection;
	}
}
