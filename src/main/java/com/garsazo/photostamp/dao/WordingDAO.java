/*
 * Provides list, insert, update and delete access to the WORDING table seeded by DbPatch, mapping
 * its rows to Wording objects. Each method prepares one statement on the caller's connection and
 * turns SQLException into SupportException. Rows are addressed by WRD_ID alone.
 */
package com.garsazo.photostamp.dao;

import com.garsazo.photostamp.model.Wording;
import com.garsazo.photostamp.support.SupportException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class WordingDAO {
	
	private String SQL_LIST = " SELECT WRD_ID, WRD_TEXT FROM WORDING ORDER BY WRD_TEXT ASC";
	private String SQL_INS	= " INSERT INTO WORDING (WRD_ID, WRD_TEXT) VALUES (?, ?) ";
	private String SQL_UPD	= " UPDATE WORDING SET WRD_TEXT = ? WHERE WRD_ID = ? ";
	private String SQL_DEL	= " DELETE FROM WORDING WHERE WRD_ID = ? ";

	public WordingDAO(){
	}
	
	/**
	 * Creates a new Wording for each row, sorted alphabetically by WRD_TEXT. An empty table yields
	 * an empty list rather than null.
	 */
	public ArrayList<Wording> list(Connection con) throws SupportException{
		ArrayList<Wording> list = new ArrayList<Wording>();
		Wording wrd = null;
		try{
			
			PreparedStatement stmt = con.prepareStatement(SQL_LIST);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()){
				wrd = new Wording();
				wrd.setWrdId(rs.getLong("WRD_ID"));
				wrd.setWrdText(rs.getString("WRD_TEXT"));

				list.add(wrd);
			}
			stmt.close();
			
		}catch (SQLException e){
			throw new SupportException(e);
		}		
		return list;
	}
	
	/**
	 * The id is written exactly as given. The CREATE TABLE in DbPatch declares no key or generated
	 * value for WRD_ID, so the caller must supply an id that is not already in use.
	 */
	public void ins(Connection con, Wording wrd) throws SupportException{
		try{
			PreparedStatement stmt = con.prepareStatement(SQL_INS);
			int value_i = 1;
			stmt.setLong(value_i++, wrd.getWrdId());
			stmt.setString(value_i++, wrd.getWrdText());
			
			stmt.executeUpdate();
			stmt.close();
		}catch (SQLException e){
			throw new SupportException(e);
		}				
	}
	
	/**
	 * Binds the text before the id to match the SQL_UPD placeholders. An id with no row updates
	 * nothing.
	 */
	public void upd(Connection con, Wording wrd) throws SupportException{
		try{
			PreparedStatement stmt = con.prepareStatement(SQL_UPD);
			int value_i = 1;
			stmt.setString(value_i++, wrd.getWrdText());
			stmt.setLong(value_i++, wrd.getWrdId());
			
			stmt.executeUpdate();
			stmt.close();
		}catch (SQLException e){
			throw new SupportException(e);
		}				
	}
	
	/**
	 * Only the id of wrd is read. Deleting an id that is not in the table changes nothing.
	 */
	public void del(Connection con, Wording wrd) throws SupportException{
		try{
			PreparedStatement stmt = con.prepareStatement(SQL_DEL);
			int value_i = 1;
			stmt.setLong(value_i++, wrd.getWrdId());
			
			stmt.executeUpdate();
			stmt.close();
		}catch (SQLException e){
			throw new SupportException(e);
		}				
	}	
}
