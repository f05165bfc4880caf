/*
 * Runs a striping batch on three threads and exposes progress, cancel and error state for polling.
 * go() resets counters and flags and starts a SwingWorker whose construct() builds ActualTask.
 * That constructor does the whole batch: it splits the list into three slices, starts one
 * StripRunnable per slice and joins them all before setting done. The runnables share this object
 * through canceled, addCurrent and addErrorFile.
 */
package com.garsazo.photostamp.app;

import com.garsazo.photostamp.support.SwingWorker;

import java.io.File;
import java.util.ArrayList;

public class StripTask implements ConvertTask {
	private int lengthOfTask;
	private int current;
	private boolean done;
	/**
	 * volatile, so that stop() from another thread is seen by the workers between files.
	 */
	private volatile boolean canceled;
	private boolean error;
	private ArrayList<File> selectedFiles;
	private File outputFolder;
	private boolean isStripHorizontal;
	private boolean isStripVertical;
	private int stripInterval;
	private boolean retainExif;

	class ActualTask {
		ActualTask() {
			try {
				current = 0;
				int threadsCount = 3;
				Thread[] thread = new Thread[threadsCount];
				for (int j = 0; j < threadsCount; j++) {
					// The slice size is one more than the even share, so three slices cover the
					// list. With 7 files the interval is 3, giving [0,3), [3,6) and [6,9), and the
					// last slice stops at index 7.
					int interval = selectedFiles.size() / threadsCount + 1;					
					int start = j * interval;
					int end = ((j+1) * interval);
					StripRunnable runn = new StripRunnable(StripTask.this, selectedFiles, 
							outputFolder, start, end, isStripHorizontal, isStripVertical, 
							stripInterval, retainExif);
					thread[j] = new Thread(runn);
				}
				
				for (int j = 0; j < threadsCount; j++) {
					thread[j].start();
				}
				
				// done becomes true only after all three threads have ended, whether normally or
				// through cancel.
				for (int j = 0; j < threadsCount; j++) {
					try {
						thread[j].join();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}				
				done = true;
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	protected StripTask(ArrayList<File> selectedFiles, File outputFolder, boolean isStripHorizontal, 
			boolean isStripVertical, int stripInterval, boolean retainExif) {
		this.selectedFiles = selectedFiles;		
		this.outputFolder = outputFolder;
		// Fixed at construction. The runnables do not count missing files, so current can stay
		// below this total.
		lengthOfTask = selectedFiles.size();
		this.isStripHorizontal = isStripHorizontal;
		this.isStripVertical = isStripVertical;
		this.stripInterval = stripInterval;
		this.retainExif = retainExif;
	}
	
	@Override
	public void go() {
		final SwingWorker worker = new SwingWorker() {
			public Object construct() {
				// Counters and flags are reset here, but the error list is not cleared between
				// runs.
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

	public void stop() {
		canceled = true;
	}

	public boolean isDone() {
		return done;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public File getOutputFolder() {
		return outputFolder;
	}

	public void setOutputFolder(File outputFolder) {
		this.outputFolder = outputFolder;
	}
	
	/**
	 * List of error files
	 */
	private ArrayList<File> errorFiles = new ArrayList<File>();
	
	/**
	 * Returns the live list that the runnables append to, not a copy.
	 */
	public ArrayList<File> getErrorFiles() {
		return errorFiles;
	}

	public void setErrorFiles(ArrayList<File> errorFiles) {
		this.errorFiles = errorFiles;
	}
	
	/**
	 * Synchronized because several runnables add to the same ArrayList.
	 */
	public synchronized void addErrorFile(File f) {
		this.errorFiles.add(f);
	}
	
	/**
	 * Synchronized so that increments from concurrent runnables are not lost.
	 */
	public synchronized void addCurrent() {
		this.current++;
	}
}
