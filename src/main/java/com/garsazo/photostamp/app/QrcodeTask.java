/*
 * Runs a QR-code stamping batch on three threads and exposes progress, cancel and error state for
 * polling. go() resets the counters and starts a SwingWorker whose construct() builds ActualTask.
 * That constructor does the whole batch: it builds the base Watermarker, splits the file list into
 * three slices, starts one QrcodeRunnable per slice and joins them all before setting done. The
 * runnables share this object by polling canceled and by calling the synchronized addCurrent and
 * addErrorFile.
 */
package com.garsazo.photostamp.app;

import com.garsazo.photostamp.model.Watermarker;
import com.garsazo.photostamp.support.AlgorithmRun;
import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.ResourcesFactory;
import com.garsazo.photostamp.support.SwingWorker;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JFrame;

public class QrcodeTask implements ConvertTask {
	private int lengthOfTask;
	private int current;
	private boolean done;
	/**
	 * volatile, so that a stop() from another thread is seen by the worker loops between files.
	 */
	private volatile boolean canceled;
	private boolean error;
	private ArrayList<File> selectedFiles;
	private String qrcodeText;
	private File outputFolder;
	private ArrayList<String> imageAlignments;
	private int imgMarginTop;
	private int imgMarginLeft;
	private int imgMarginBottom;
	private int imgMarginRight;
	private int qrcodeSize;
	private boolean retainExif;

	class ActualTask {
		ActualTask() {
			try {
				current = 0;
				Watermarker mark = new Watermarker(qrcodeText, 
						imageAlignments, imgMarginTop, imgMarginLeft, 
						imgMarginBottom, imgMarginRight, qrcodeSize);
				// When this check fails, an order-reminder dialog is shown before the batch
				// starts.
				if (!AlgorithmRun.jupHan()) {
					String[] aux = {
							"If you found this software useful, please consider to purchase a license."
					};
					AlertBox err = new AlertBox(new JFrame(), new ResourcesFactory(), 
							"Order now", "Order now and get a full version", aux, null, 
							IconFactory.getIcon("images/info32.png"));
					err.setVisible(true);
				}
				thread = new Thread[threadsCount];
				Watermarker[] wm = new Watermarker[threadsCount];
				for (int j = 0; j < threadsCount; j++) {
					// Each runnable gets its own copy of the base settings.
					wm[j] = new Watermarker(mark);
					// The slice size is one more than the even share, so the three slices cover
					// the whole list. With 10 files the interval is 4, giving [0,4), [4,8) and
					// [8,12), and the third runnable stops at index 10.
					int interval = selectedFiles.size() / threadsCount + 1;					
					int start = j * interval;
					int end = ((j+1) * interval);
					QrcodeRunnable runn = new QrcodeRunnable(QrcodeTask.this, selectedFiles, 
							start, end, wm[j], outputFolder, retainExif);
					thread[j] = new Thread(runn);
				}
				
				for (int j = 0; j < threadsCount; j++) {
					thread[j].start();
				}
				
				// Joining all three means done becomes true only after every slice has ended,
				// whether it finished or was canceled.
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
	
	protected QrcodeTask(ArrayList<File> selectedFiles, String qrcodeText, 
			ArrayList<String> imageAlignments, File outputFolder, int imgMarginTop, 
			int imgMarginLeft, int imgMarginBottom, int imgMarginRight, boolean retain, int qrcodeSize) {
		this.selectedFiles = selectedFiles;		
		this.qrcodeText = qrcodeText.trim();
		this.imageAlignments = imageAlignments;
		this.outputFolder = outputFolder;
		// The progress total is fixed at construction and does not follow later changes to the
		// list.
		lengthOfTask = selectedFiles.size();
		this.imgMarginTop = imgMarginTop;
		this.imgMarginLeft = imgMarginLeft;
		this.imgMarginBottom = imgMarginBottom;
		this.imgMarginRight = imgMarginRight;
		this.retainExif = retain;
		this.qrcodeSize = qrcodeSize;
	}
	
	@Override
	public void go() {
		final SwingWorker worker = new SwingWorker() {
			public Object construct() {
				// Counters and flags are reset before each run; the error list is not.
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
	 * Thread count
	 */
	private int threadsCount = 3;
	
	/** 
	 * Array of threads
	 */
	private Thread[] thread = new Thread[threadsCount];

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
	 * Synchronized because three runnables report failures concurrently into one ArrayList.
	 */
	public synchronized void addErrorFile(File f) {
		this.errorFiles.add(f);
	}
	
	/**
	 * Synchronized so that concurrent increments from the three runnables are not lost.
	 */
	public synchronized void addCurrent() {
		this.current++;
	}
}
