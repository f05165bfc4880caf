/*
 * Runs a greyscale conversion over a file list on three threads and exposes progress for polling.
 * go() starts a SwingWorker whose construct() resets current, done and canceled and then builds
 * ActualTask. ActualTask's constructor starts one GreyscaleRunnable per index range, waits for all
 * three and sets done. Workers report through the synchronized addCurrent and addErrorFile, and
 * they stop early once stop() sets the volatile canceled flag.
 */
package com.garsazo.photostamp.app;

import com.garsazo.photostamp.support.SwingWorker;

import java.io.File;
import java.util.ArrayList;

public class GreyscaleTask implements ConvertTask{

	private int lengthOfTask;
	private int current;
	private boolean done;
	private volatile boolean canceled;
	private boolean error;
	private ArrayList<File> selectedFiles;
	private File outputFolder;
	
	class ActualTask{
		ActualTask(){
			try {
				current = 0;
				int numThreads = 3;
				Thread[] threads = new Thread[numThreads];
				for(int i = 0; i < numThreads; i++){
					// Example: 7 files give total=3 and ranges 0-3, 3-6 and 6-9; the third
					// runnable stops at index 7.
					int total = (selectedFiles.size() / numThreads) + 1;
					int start = i * total;
					int end = (i + 1) * total;
					GreyscaleRunnable runnable = new GreyscaleRunnable(GreyscaleTask.this, selectedFiles, start, end, outputFolder, retainExif);
					Thread thread = new Thread(runnable);
					threads[i] = thread;
				}
				for (Thread thread : threads) {
					thread.start();
				}
				for (int i = 0; i < threads.length; i++) {
					try {
						// An interrupted join is printed, and the loop moves on to the next
						// thread.
						threads[i].join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				done = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	protected GreyscaleTask(ArrayList<File> selectedFiles, File outputFolder, boolean retainExif){
		this.current = 0;
		this.done = false;
		this.canceled =false;
		this.error = false;
		this.selectedFiles = selectedFiles;
		this.outputFolder = outputFolder;
		// Fixed at construction; getCurrent() counts up toward it as files finish.
		this.lengthOfTask = selectedFiles.size();
		this.retainExif = retainExif;
	}
	
	public void go(){
		final SwingWorker worker = new SwingWorker() {
			public Object construct(){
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

	@Override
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

	private ArrayList<File> errorFiles = new ArrayList<File>();
	private boolean retainExif;

	@Override
	public ArrayList<File> getErrorFiles() {
		return errorFiles;
	}
	
	public void setErrorFiles(ArrayList<File> errorFiles) {
		this.errorFiles = errorFiles;
	}
	
	public synchronized void addErrorFile(File f) {
		this.errorFiles.add(f);
	}
	
	/**
	 * Synchronized because three threads increment this at once, and an unsynchronized
	 * read-add-write could lose updates.
	 */
	public synchronized void addCurrent() {
		this.current = this.current + 1;
	}
}
