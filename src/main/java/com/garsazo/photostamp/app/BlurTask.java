/*
 * Runs a batch blur on three threads, each running a BlurRunnable over one contiguous slice of the
 * file list, and exposes totals, progress, flags and error files for polling. The runnables share
 * this object through isCanceled, addCurrent and addErrorFile. ActualTask sets done only after
 * joining every thread.
 */
package com.garsazo.photostamp.app;

import com.garsazo.photostamp.support.SwingWorker;

import java.io.File;
import java.util.ArrayList;

public class BlurTask implements ConvertTask {
	private int lengthOfTask;
	private int current = 0;
	private boolean done = false;
	private volatile boolean canceled = false;
	private boolean error = false;
	private ArrayList<File> selectedFiles;
	private File outputFolder;
	private float blur;
	
	class ActualTask {
		ActualTask() {
			try {
				current = 0;
				int threads = 3;
				Thread t[] = new Thread[threads];
				// split the files into one batch per thread
				for(int i=0;i<threads;i++){
					// Step is size/3 + 1, so the slices cover the whole list: 10 files give step 4
					// and the ranges [0,4), [4,8) and [8,12), the last one cut off at 10 by the
					// runnable.
					int step = selectedFiles.size()/threads+1;
					int start = step*(i);
					int end = step*(i+1);
					BlurRunnable r = new BlurRunnable(BlurTask.this, selectedFiles, outputFolder, start,end, blur, retainExif);
					t[i] = new Thread(r);
				}
				for(int i=0;i<threads;i++){
					t[i].start();
				}
				for(int i=0;i<threads;i++){
					try {
						t[i].join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Also set after a cancel, since stopped runnables return early and their threads
				// still finish.
				done = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private boolean retainExif;


	protected BlurTask(ArrayList<File> files, File outputFolder, float blur, boolean retainExif) {
		this.selectedFiles = files;
		this.outputFolder = outputFolder;
		this.lengthOfTask = files.size();
		this.blur = blur;
		this.retainExif = retainExif;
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

	public void stop() {
		canceled = true;
	}

	public boolean isDone() {
		return done;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean b) {
		this.canceled = b;
	}

	public void setDone(boolean b) {
		this.done = b;
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean b) {
		this.error = b;
	}

	public File getOutputFolder() {
		return outputFolder;
	}

	public void setOutputFolder(File ofolder) {
		this.outputFolder = ofolder;
	}

	private ArrayList<File> errorFiles = new ArrayList<File>();

	public ArrayList<File> getErrorFiles() {
		return errorFiles;
	}

	public void setErrorFiles(ArrayList<File> errorFiles) {
		this.errorFiles = errorFiles;
	}

	/**
	 * Synchronized because the three runnable threads add to the same list and counter at once.
	 */
	public synchronized void addErrorFile(File f) {
		errorFiles.add(f);
	}

	public synchronized void addCurrent() {
		current++;
	}
}
