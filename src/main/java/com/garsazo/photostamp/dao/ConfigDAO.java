/*
 * Reads and writes name/value rows of the config table over a JDBC connection supplied by the
 * caller, and wraps each SQLException in SupportException. Config.save pairs count with ins or upd
 * to insert or update a setting, and Config.get calls get to fill a Config in place. None of these
 * methods opens, commits or closes the connection.
 */
package com.garsazo.photostamp.dao;

import com.garsazo.photostamp.model.Config;
import com.garsazo.photostamp.support.SupportException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ConfigDAO {
	
	private String SQL_GET = " SELECT cfg_name, cfg_value FROM config WHERE cfg_name = ? ";
	private String SQL_COUNT = " SELECT count(cfg_value) AS cnt FROM config WHERE cfg_name = ? ";
    private String SQL_INS = " INSERT INTO config (cfg_name, cfg_value) VALUES (?, ?) ";
    private String SQL_UPD = " UPDATE config SET cfg_value = ? WHERE cfg_name = ? ";
    
	public ConfigDAO(){
	}
	
	/**
	 * Looks the row up by the current name in cfg and copies name and value back into it. When no
	 * row matches, cfg is left untouched, which is why Config.get clears the value first.
	 */
	public void get(Connection con, Config cfg) throws SupportException{
		try{
			PreparedStatement stmt = con.prepareStatement(SQL_GET);
			int value_i = 1;
			stmt.setString(value_i++, cfg.getCfgName());
			
			ResultSet rs = stmt.executeQuery();
			if (rs.next()){
				cfg.setCfgName(rs.getString("cfg_name"));
				cfg.setCfgValue(rs.getString("cfg_value"));
			}
			rs.close();
			stmt.close();			
		}catch (SQLException e){
			throw new SupportException(e);
		}				
	}
	/**
	 * Counts the rows for the name that have a non-null value, and returns 0 when there are none.
	 * Config treats any nonzero count as meaning the setting exists.
	 */
	public int count(Connection con, String name) throws SupportException{
		try{
			int cnt = 0;
			PreparedStatement stmt = con.prepareStatement(SQL_COUNT);
			int value_i = 1;
			stmt.setString(value_i++, name);
			
			ResultSet rs = stmt.executeQuery();
			if (rs.next()){
				cnt = rs.getInt("cnt");
			}
			
			rs.close();
			stmt.close();
			
			return cnt;
		}catch (SQLException e){
			throw new SupportException(e);
		}				
	}	
	public void ins(Connection con, Config cfg) throws SupportException{
		try{
			PreparedStatement stmt = con.prepareStatement(SQL_INS);
			int value_i = 1;
			stmt.setString(value_i++, cfg.getCfgName());
			stmt.setString(value_i++, cfg.getCfgValue());
			
			stmt.executeUpdate();
			stmt.close();
		}catch (SQLException e){
			throw new SupportException(e);
		}				
	}
	/**
	 * Binds the value before the name to match the placeholder order of SQL_UPD. An unknown name
	 * updates no rows and raises no error.
	 */
	public void upd(Connection con, Config cfg) throws SupportException{
		try{
			PreparedStatement stmt = con.prepareStatement(SQL_UPD);
			int value_i = 1;
			stmt.setString(value_i++, cfg.getCfgValue());
			stmt.setString(value_i++, cfg.getCfgName());
			
			stmt.executeUpdate();
			stmt.close();
		}catch (SQLException e){
			throw new SupportException(e);
		}				
	}

}
