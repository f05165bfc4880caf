package com.garsazo.photostamp.support;

/**
 * Runs construct() on a thread of its own.
 */
public abstract class SwingWorker {

	/**
	 * The work done on the worker thread.
	 * 
	 * @return the result of the work
	 */
	public abstract Object construct();

	/**
	 * Starts a new thread that runs construct().
	 */
	public void start() {
		new Thread(new Runnable() {
			public void run() {
				construct();
			}
		}).start();
	}
}
