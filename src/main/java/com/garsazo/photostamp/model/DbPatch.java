/*
 * Brings the database and the installed files up to the level recorded under the DB_PATCH config
 * key. apply reads that level, has patchSQL fill sqlMap, runs every statement list whose version
 * is above the level, calls dataMigrate, and then saves the highest version reached. largestVer is
 * shared state that both the SQL loop and dataMigrate can raise.
 */
package com.garsazo.photostamp.model;

import com.garsazo.photostamp.support.DbConnection;
import com.garsazo.photostamp.support.FileManagement;
import com.garsazo.photostamp.support.SupportException;
import com.garsazo.photostamp.support.Utility;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Applies database patches keyed by version number, then file migrations.
 */
public class DbPatch {

	private HashMap<String, ArrayList<String>> sqlMap = new HashMap<String, ArrayList<String>>(); 
	private float largestVer= 0;

	public DbPatch(){
	}
	
	public void apply(){
		try{
			Connection con = DbConnection.getConnection();
			
			Config cfg = new Config();
			cfg.setCfgName("DB_PATCH");
			cfg.get(con);
			
			float currentVer = 0;
			// An empty stored value means nothing has been applied yet, so the level starts at 0.
			if (cfg.getCfgValue()!= ""){
				currentVer = Float.parseFloat(cfg.getCfgValue()); 
			}
			largestVer= currentVer;
			
			patchSQL(con);
			
			ArrayList<String> keys = new ArrayList<String>();
			for (Iterator<String> iterator = sqlMap.keySet().iterator(); iterator.hasNext();){
				String key = iterator.next();
				keys.add(key);
			}
			
			// The keys are sorted as strings, so "241" runs before "266".
			Collections.sort(keys);

			for (Iterator<String> iterator = keys.iterator(); iterator.hasNext();){
				String patch = iterator.next();
				float v = Float.parseFloat(patch);
				
				if (currentVer < v){
					ArrayList<String> sqls = sqlMap.get(patch);
				
					System.out.println("Apply patch " + patch);
					for (Iterator<String> iterator1 = sqls.iterator(); iterator1.hasNext();){
						String sql = iterator1.next();
						PreparedStatement ps = con.prepareStatement(sql);
						ps.executeUpdate();
						ps.close();
						// Committing after every statement keeps the earlier statements of a
						// version in the database even if a later one throws.
						con.commit();
					}
					if (v > largestVer){
						largestVer = v;
					}
				}
			}
			
			// dataMigrate may overwrite largestVer with 332, so the SQL result is remembered and
			// the larger of the two is kept. On a fresh database, 241 and 266 run and largestVer
			// reaches 266; dataMigrate then raises it to 332, which is saved as "332.0". On the
			// next start 332 exceeds every key, so nothing runs.
			float b4largestVer = largestVer;
						
			dataMigrate(currentVer);
			
			if (largestVer < b4largestVer){
				largestVer = b4largestVer;
			}
			
			cfg.setCfgValue(String.valueOf(largestVer));			
			cfg.save(con);
			
			
			con.close();
		}catch (SupportException e){
			e.printStackTrace();
		}catch (SQLException e){
			e.printStackTrace();
		}		
	}
	
	/**
	 * File migrations are gated by the same level as the SQL patches. v332 runs only while the
	 * stored level is below 332.
	 */
	private void dataMigrate(float currentVer){
		if (currentVer < 332){
		  largestVer = 332;
		  System.out.println("File Patch " + largestVer);
		  v332();
		}
	}
	
	//Apply Loader.jar in windows
	private void v332(){
		// On Windows only, rewrites PhotoX.cfg in the parent of the application folder with the
		// three launcher lines, unless the file already mentions "loader", so repeated runs leave
		// it unchanged. Errors are printed and swallowed, and the level still advances.
		try{ 	
			if (Utility.isWindows()){	
				StringBuffer newStr = new StringBuffer();
				
				newStr.append("bin" + "\n");
				newStr.append("..\\Jre\\Bin\\javaw.exe" + "\n");
				newStr.append("-splash:splash.gif -Duser.language=zh -jar loader.jar photoxs.jar com.garsazo.photostamp.app.MainLauncher" + "\n");
				String CFG = "PhotoX.cfg";
				java.io.File binPath = new File(Config.getPath("APP_PATH"));
				java.io.File cfgPath = new File(binPath.getParentFile() , CFG);
				
				String oldStr = FileManagement.getStr(cfgPath);
				if (oldStr.indexOf("loader") < 0){
					FileManagement.writeStr(cfgPath, newStr.toString());
				}
			
			}
		
	   }catch (Exception e){
		  e.printStackTrace();
	   }
	}
	
	
	/**
	 * Statements are listed in the order they must run. Version 241 creates WORDING, seeds it with
	 * ids 0 to 5 and sets the WORDING counter to 100, so UUIDGenerator then hands out 101 onward.
	 */
	private void patchSQL(Connection con) throws SQLException{
		ArrayList<String> sql = null;
		
		sql = new ArrayList<String>();
		sql.add("CREATE TABLE WORDING (WRD_ID INTEGER, WRD_TEXT VARCHAR)");
		sql.add("INSERT INTO WORDING VALUES (0, '(c) COPYRIGHT')");
		sql.add("INSERT INTO WORDING VALUES (1, 'DO NOT COPY')");
		sql.add("INSERT INTO WORDING VALUES (2, 'DO NOT DUPLICATE')");
		sql.add("INSERT INTO WORDING VALUES (3, 'PRIVATE')");
		sql.add("INSERT INTO WORDING VALUES (4, 'RESTRICTED COPY')");
		sql.add("INSERT INTO WORDING VALUES (5, 'SAMPLE')");
		sql.add("INSERT INTO UUIDGENERATOR VALUES('WORDING',100)");
		sqlMap.put("241", sql);
		
		sql = new ArrayList<String>();
		sql.add("INSERT INTO WORDING VALUES (6, '(c) {$currentyear}')");
		sqlMap.put("266", sql);
		
	}

}
