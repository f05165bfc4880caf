package com.garsazo.photostamp.support;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stream that logs its buffered text at a level each time it is flushed.
 */
public class LoggingOutputStream extends ByteArrayOutputStream {

	private String lineSeparator = System.getProperty("line.separator");
	private Logger logger;
	private Level level;

	public LoggingOutputStream(Logger logger, Level level) {
		this.logger = logger;
		this.level = level;
	}

	/**
	 * Logs the buffered text less a trailing line separator; empty records are skipped.
	 */
	public void flush() throws IOException {
		String record;
		synchronized (this) {
			super.flush();
			record = this.toString();
			super.reset();
		}
		if (record.endsWith(lineSeparator)) {
			record = record.substring(0, record.length() - lineSeparator.length());
		}
		if (record.length() > 0) {
			logger.logp(level, "", "", record);
		}
	}
}
