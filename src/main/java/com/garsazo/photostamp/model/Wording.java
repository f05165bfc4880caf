/*
 * Represents a stored wording entry made of an id and a text. Its ins, upd, del and list methods
 * each create a new WordingDAO and pass the caller's connection straight to it. Transactions and
 * closing the connection therefore stay with the caller.
 */
package com.garsazo.photostamp.model;

import com.garsazo.photostamp.dao.WordingDAO;
import com.garsazo.photostamp.support.SupportException;

import java.sql.Connection;
import java.util.ArrayList;

public class Wording {
	private long			wrdId	= 0;
	private String	wrdText	= "";

	public long getWrdId() {
		return wrdId;
	}

	public void setWrdId(long wrdId) {
		this.wrdId = wrdId;
	}

	public String getWrdText() {
		return wrdText;
	}

	public void setWrdText(String wrdText) {
		this.wrdText = wrdText;
	}

	@Override
	public String toString() {
		// Shows the text, so an entry appears as its wording in string form.
		return this.wrdText;
	}

	public void ins(Connection con) throws SupportException {
		WordingDAO dao = new WordingDAO();
		dao.ins(con, this);
	}

	public void upd(Connection con) throws SupportException {
		WordingDAO dao = new WordingDAO();
		dao.upd(con, this);
	}

	public void del(Connection con) throws SupportException {
		WordingDAO dao = new WordingDAO();
		dao.del(con, this);
	}

	public static ArrayList<Wording> list(Connection con) throws SupportException {
		WordingDAO dao = new WordingDAO();

		return dao.list(con);
	}

}
