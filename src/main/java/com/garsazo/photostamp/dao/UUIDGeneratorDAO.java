/*
 * Hands out increasing numeric ids for each class key, kept as one counter row per key in the
 * uuidgenerator table. get reads the counter, writes the new value back through the private upd or
 * ins on the same connection, and then returns it.
 */
package com.garsazo.photostamp.dao;

import com.garsazo.photostamp.support.SupportException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class UUIDGeneratorDAO {
	
	private String SQL_GET = " SELECT uuid FROM uuidgenerator WHERE uuid_class = ? ";
	private String SQL_UPD = " UPDATE uuidgenerator SET uuid = ? WHERE uuid_class = ? ";
    private String SQL_INS = " INSERT INTO uuidgenerator (uuid_class, uuid) VALUES (?, ?) ";

    /**
     * On the first call for a key there is no row, so 100 is inserted and returned. After that the
     * stored value is incremented and written back: a stored 100 yields 101, which is saved and
     * returned. Committing is left to the caller's connection.
     */
    public long get(Connection con, String uuidClass) throws SupportException{
		long id = 100;
		int value_i = 1;
		try{
			
			PreparedStatement stmt = con.prepareStatement(SQL_GET);
			stmt.setString(value_i++, uuidClass);
			
			ResultSet rs = stmt.executeQuery();
			if (rs.next()){
				id = rs.getLong("uuid");
				id++;

				upd(con, uuidClass, id);
			}
			else{
				ins(con, uuidClass, id);
			}
			rs.close();
			stmt.close();			
		}catch (SQLException e){
			throw new SupportException(e);
		}
		return id;
	}
	
	private void upd(Connection con, String uuidClass, long uuid) throws SupportException{
		try{
			int value_i = 1;	
			PreparedStatement stmt = con.prepareStatement(SQL_UPD);
			stmt.setLong(value_i++, uuid);
			stmt.setString(value_i++, uuidClass);
			
			stmt.executeUpdate();
			stmt.close();
		}catch (SQLException e){
			throw new SupportException(e);
		}						
	}
	
	private void ins(Connection con, String uuidClass, long uuid) throws SupportException{
		try{
			int value_i = 1;	
			PreparedStatement stmt = con.prepareStatement(SQL_INS);
			stmt.setString(value_i++, uuidClass);
			stmt.setLong(value_i++, uuid);
			
			stmt.executeUpdate();
			stmt.close();
			
		}catch (SQLException e){
			throw new SupportException(e);
		}								
	}

}
