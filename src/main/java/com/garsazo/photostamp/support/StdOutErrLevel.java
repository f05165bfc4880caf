package com.garsazo.photostamp.support;

import java.util.logging.Level;

/**
 * Log levels for text written to standard output and standard error.
 */
public class StdOutErrLevel extends Level {

	private static final long serialVersionUID = 4210947260423167734L;

	public static final StdOutErrLevel STDOUT = new StdOutErrLevel("STDOUT", Level.INFO.intValue() + 1);

	public static final StdOutErrLevel STDERR = new StdOutErrLevel("STDERR", Level.WARNING.intValue() + 1);

	private StdOutErrLevel(String name, int value) {
		super(name, value);
	}
}
