/*
 * Gives static access to UUIDGeneratorDAO for the next id of a key. WORDING matches the counter
 * row that DbPatch seeds.
 */
package com.garsazo.photostamp.model;

import com.garsazo.photostamp.dao.UUIDGeneratorDAO;
import com.garsazo.photostamp.support.SupportException;

import java.sql.Connection;

public class UUIDGenerator {
	
	public final static String WORDING = "WORDING";

	public static long get(Connection con, String uuidClass) throws SupportException{
		UUIDGeneratorDAO dao = new UUIDGeneratorDAO();
		
		return dao.get(con, uuidClass);
	}

}
