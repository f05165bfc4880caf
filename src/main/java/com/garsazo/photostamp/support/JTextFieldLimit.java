/*
 * A plain text document that upper-cases inserted text when asked and truncates it so the total
 * length never exceeds limit.
 */
package com.garsazo.photostamp.support;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document holding at most a given number of characters, upper-cased when asked.
 */
public class JTextFieldLimit extends PlainDocument {

	private static final long serialVersionUID = 2351606385452407410L;

	private int limit;
	private boolean upper;

	public JTextFieldLimit(int limit, boolean upper) {
		this.limit = limit;
		this.upper = upper;
	}

	public JTextFieldLimit(boolean upper) {
		this(Integer.MAX_VALUE, upper);
	}

	public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
		// A null insert is ignored, leaving the document unchanged.
		if (str == null) {
			return;
		}
		if (upper) {
			str = str.toUpperCase();
		}
		// Upper-casing runs first because it can lengthen text, as when ß becomes SS. With limit
		// 5, length 3 and "abcd" inserted, only "AB" is kept.
		if (str.length() > limit - getLength()) {
			str = str.substring(0, limit - getLength());
		}
		super.insertString(offset, str, attr);
	}
}
