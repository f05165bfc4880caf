/*
 * Represents one named setting in the config table and also works out the folders the application
 * uses. get loads the setting and save inserts or updates it through ConfigDAO on a connection the
 * caller supplies. getPath maps a folder name to a path under the working directory, under
 * MainLauncher.dataFolder, or on macOS under the application bundle, which is found by reflection.
 * isCustomized opens its own connection to examine the DB_PATCH value that DbPatch writes.
 */
package com.garsazo.photostamp.model;

import com.garsazo.photostamp.app.MainLauncher;
import com.garsazo.photostamp.dao.ConfigDAO;
import com.garsazo.photostamp.support.DbConnection;
import com.garsazo.photostamp.support.RbmKey;
import com.garsazo.photostamp.support.SupportException;
import com.garsazo.photostamp.support.Utility;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;

public class Config {
	
	public static final String RES_PATH = "resource";
	
	private String cfgName = "";
	private String cfgValue = "";
	
	public Config(){
	}
		
	/**
	 * The default result is working directory + name + separator, so an unlisted "images" gives
	 * userDir/images/, while "temp" gives dataFolder/temp/. The branches are tested in order, so
	 * on macOS "logging" goes to the data folder before any other rule applies.
	 * "license.properties" names a file, so no trailing separator is added.
	 */
	public static String getPath(String name){
		String userDir = System.getProperty("user.dir");
		String slash = File.separator;
				
		String path = userDir + slash + name + slash;
			
		if (Utility.isMac() && name.equalsIgnoreCase("logging")){
			path = MainLauncher.dataFolder + slash + name + slash;
		}else if (Utility.isMac() && name.equalsIgnoreCase("stockicon")
				&& !RbmKey.version.equalsIgnoreCase("CONSOLE")){
			path = getMacRootResources() + slash + name + slash; 
		}else if (name.equalsIgnoreCase("APP_PATH") ){
			path = userDir + slash;
		}else if (name.equalsIgnoreCase("license.properties")){
			path = MainLauncher.dataFolder + slash + name;
		}else if (name.equalsIgnoreCase("db")
					|| name.equalsIgnoreCase("temp") 
					|| name.equalsIgnoreCase(RES_PATH) ){
			path = MainLauncher.dataFolder + slash + name + slash;
		}else if (name.equalsIgnoreCase("hlp")
				|| name.equalsIgnoreCase("qsg")){
			if (Utility.isMac()){
				path = getMacRootResources() + slash + name + slash;
			}else{
				path = userDir + slash + name + slash;
			}
		}
		return path;
	}
	/**
	 * Loads com.apple.eio.FileManager by reflection, so the class is needed only at run time, asks
	 * it for the bundle path and appends Contents/Resources. Any reflection failure is printed and
	 * "" is returned, and getPath then produces a path starting at the separator, such as /hlp/.
	 */
	private static String getMacRootResources(){
		String path = ""; 
		try{
			Class[] c = {};
			Class eio = Class.forName("com.apple.eio.FileManager");
			Object o = eio.newInstance();
						
			Method fm = eio.getDeclaredMethod("getPathToApplicationBundle", c);
			Object s = fm.invoke(o,new Object[0]);
			path = (String)s + File.separator + "Contents" + File.separator + "Resources";
		}catch (ClassNotFoundException e) {e.printStackTrace();}
		catch (InstantiationException e) {e.printStackTrace();}
		catch (IllegalAccessException e) {e.printStackTrace();}
		catch (SecurityException e) {e.printStackTrace();}
		catch (NoSuchMethodException e) {e.printStackTrace();}
		catch (IllegalArgumentException e) {e.printStackTrace();}
		catch (InvocationTargetException e) {e.printStackTrace();}

		return path;
	}
	
	//Full path of the application bundle
	public static String getMacRoot(){
		// Performs the same reflective lookup but returns the bundle path itself, or "" on
		// failure.
		String path = ""; 
		try{
			Class[] c = {};
			Class eio = Class.forName("com.apple.eio.FileManager");
			Object o = eio.newInstance();
			Method fm = eio.getDeclaredMethod("getPathToApplicationBundle", c);
			Object s = fm.invoke(o,new Object[0]);
			path = (String)s;
		}catch (ClassNotFoundException e) {e.printStackTrace();}
		catch (InstantiationException e) {e.printStackTrace();}
		catch (IllegalAccessException e) {e.printStackTrace();}
		catch (SecurityException e) {e.printStackTrace();}
		catch (NoSuchMethodException e) {e.printStackTrace();}
		catch (IllegalArgumentException e) {e.printStackTrace();}
		catch (InvocationTargetException e) {e.printStackTrace();}

		return path;
	}
	
	
	public static String getMacRootContentsJava(){
		// Performs the same lookup and returns the bundle's Contents/Java folder, or "" on any
		// failure.
		String path = ""; 
		try{
			Class[] c = {};
			Class eio = Class.forName("com.apple.eio.FileManager");
			Object o = eio.newInstance();
						
			Method fm = eio.getDeclaredMethod("getPathToApplicationBundle", c);
			Object s = fm.invoke(o,new Object[0]);
			path = (String)s + File.separator + "Contents" + File.separator + "Java";
		}catch (ClassNotFoundException e) {e.printStackTrace();}
		catch (InstantiationException e) {e.printStackTrace();}
		catch (IllegalAccessException e) {e.printStackTrace();}
		catch (SecurityException e) {e.printStackTrace();}
		catch (NoSuchMethodException e) {e.printStackTrace();}
		catch (IllegalArgumentException e) {e.printStackTrace();}
		catch (InvocationTargetException e) {e.printStackTrace();}

		return path;
	}
	public static String getMacRootContentsResources(){
		String path = ""; 
		try{
			Class[] c = {};
			Class eio = Class.forName("com.apple.eio.FileManager");
			Object o = eio.newInstance();
						
			Method fm = eio.getDeclaredMethod("getPathToApplicationBundle", c);
			Object s = fm.invoke(o,new Object[0]);
			path = (String)s + File.separator + "Contents" + File.separator + "Resources";
		}catch (ClassNotFoundException e) {e.printStackTrace();}
		catch (InstantiationException e) {e.printStackTrace();}
		catch (IllegalAccessException e) {e.printStackTrace();}
		catch (SecurityException e) {e.printStackTrace();}
		catch (NoSuchMethodException e) {e.printStackTrace();}
		catch (IllegalArgumentException e) {e.printStackTrace();}
		catch (InvocationTargetException e) {e.printStackTrace();}

		return path;
	}
	
	/**
	 * The name must be set before calling. The value is cleared first because ConfigDAO.get leaves
	 * the object unchanged when no row matches, so a missing setting reads as "" instead of
	 * keeping a stale value.
	 */
	public void get(Connection con) throws SupportException{
		setCfgValue("");
		ConfigDAO dao = new ConfigDAO();
		dao.get(con, this);
	}
	
	private static boolean isExists(Connection con, String cfgName) throws SupportException{
		ConfigDAO dao = new ConfigDAO();
		int cnt = dao.count(con, cfgName);
		if (cnt != 0){
			return true;
		}else{
			return false;
		}		
	}
	
	/**
	 * A count of zero leads to an insert, and anything else to an update. The caller's connection
	 * controls when the write is committed.
	 */
	public void save(Connection con) throws SupportException{
		if (!isExists(con, getCfgName())){
			ins(con);
		}else{
			upd(con);
		}			
	}
	
	private void upd(Connection con) throws SupportException{
		ConfigDAO dao = new ConfigDAO();
		dao.upd(con, this);
	}
	
	private void ins(Connection con) throws SupportException{
		ConfigDAO dao = new ConfigDAO();
		dao.ins(con, this);
	}
	
	/**
	 * Opens and closes its own connection. A database error, a missing row or a value not starting
	 * with "9" all give false. DbPatch stores the level with String.valueOf(float), so a stored
	 * "332.0" gives false and "900.0" would give true.
	 */
	public static boolean isCustomized(){
		try {
			Connection con = DbConnection.getConnection();
			Config cfg = new Config();
			cfg.setCfgName("DB_PATCH");
			cfg.get(con);
			
			con.close();
			
			if (cfg.getCfgValue() != null && cfg.getCfgValue().startsWith("9")){
				return true;
			}else{
				return false;
			}			
		}catch (SupportException e){
			return false;
		}catch (SQLException e){
			return false;
		}
	}

	//Getter and Setter
	/**
	 * @return the cfgName
	 */
	public String getCfgName() {
		return cfgName;
	}
	/**
	 * @param cfgName the cfgName to set
	 */
	public void setCfgName(String cfgName) {
		this.cfgName = cfgName;
	}
	/**
	 * @return the cfgValue
	 */
	public String getCfgValue() {
		return cfgValue;
	}
	/**
	 * @param cfgValue the cfgValue to set
	 */
	public void setCfgValue(String cfgValue) {
		this.cfgValue = cfgValue;
	}
	
}
