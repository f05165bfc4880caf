/*
 * Simulates a long job for progress display: go() starts a SwingWorker that resets the counters
 * and builds an ActualTask, whose constructor adds random steps below 500 to current every half
 * second until it reaches lengthOfTask (1000), clamped there, or canceled is set. Callers poll
 * getCurrent and isDone.
 */
package com.garsazo.photostamp.app;

import com.garsazo.photostamp.support.SwingWorker;

class LongTask {
	private int lengthOfTask;
	private int current = 0;
	private boolean done = false;
	private boolean canceled = false;

	class ActualTask {
		ActualTask() {

			while ((!canceled) && (!done)) {
				try {
					Thread.sleep(500);
					current += (Math.random() * 500);
					if (current >= lengthOfTask) {
						done = true;
						current = lengthOfTask;
					}
				} catch (InterruptedException e) {
				}
			}
		}
	}

	public LongTask() {
		lengthOfTask = 1000;
	}

	public void go() {
		final SwingWorker worker = new SwingWorker() {
			public Object construct() {
				current = 0;
				done = false;
				canceled = false;
				return new ActualTask();
			}
		};
		worker.start();
	}

	public int getLengthOfTask() {
		return lengthOfTask;
	}

	public int getCurrent() {
		return current;
	}

	public boolean isDone() {
		return done;
	}
}
