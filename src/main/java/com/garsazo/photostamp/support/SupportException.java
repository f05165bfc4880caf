/*
 * Exception raised by the support helpers, which can wrap an underlying cause that is handed on to
 * BaseException.
 */
package com.garsazo.photostamp.support;

/**
 * SupportException
 */

public class SupportException extends BaseException {

	private static final long serialVersionUID = 8010177536217498330L;

	/**
	 * Constructor
	 */
	public SupportException() {
	}

	/**
	 * Constructor
	 * 
	 * @param e
	 */
	public SupportException(Throwable e) {
		super(e);
	}

}
