/*
 * Checked base exception that carries only a message or a cause; code and type are never assigned,
 * so both getters return null.
 */
package com.garsazo.photostamp.support;

public class BaseException extends Exception {

	private static final long serialVersionUID = -829214586800873265L;

	public BaseException() {
	}

	protected BaseException(String s) {
		super(s);
	}

	protected BaseException(Throwable t) {
		super(t);
	}

	private String code, type;

	public String getCode() {
		return code;
	}

	public String getType() {
		return type;
	}

}
