package com.garsazo.photostamp.app;

import com.garsazo.photostamp.support.SwingWorker;

import java.io.File;
import java.util.ArrayList;

/**
 * Batch brightness/contrast job split across three worker threads. Progress is kept in current and
 * failed files in errorFiles.
 */
public class BrightnessTask implements ConvertTask {
	private int lengthOfTask;
    private int current;
    private boolean done;
    private volatile boolean canceled;
    private boolean error;
    
    private ArrayList<File> selectedFiles;
    private File outputFolder;
    
    private float brightness;
    private float contrast;
    
    class ActualTask
    {
    	/**
    	 * Constructing this object runs the whole job. It returns only after all workers have been
    	 * joined.
    	 */
    	ActualTask() {
    		try {
    			BrightnessTask.this.current = 0;
    	        final int threadsCount = 3;
    	        Thread[] threads = new Thread[threadsCount];
    	            ///////////////////////////Tedious integer range calculations//////////////////////////////////////
    	        for (int i = 0; i < threadsCount; i++) {
    	            // Each thread gets size/3 + 1 indexes, so three ranges cover every file. With
    	            // 10 files, limit is 4 and the ranges are 0-4, 4-8 and 8-12; the worker skips
    	            // indexes 10 and 11. With 0 files, every index is skipped.
    	            int limit = (BrightnessTask.this.selectedFiles.size() / threadsCount) + 1;
    	            
    	            int start = i * limit;
    	            int end = ((i + 1) * limit);

    	            // create the worker for this range of files
    	            Runnable r = new BrightnessRunnable(BrightnessTask.this, 
    	            		BrightnessTask.this.selectedFiles,
    	            		BrightnessTask.this.outputFolder, 
    	                start, 
    	                end, 
    	                BrightnessTask.this.brightness, 
    	                BrightnessTask.this.contrast,
    	                BrightnessTask.this.retainExif);
    	            
    	            threads[i] = new Thread(r);
    	        }
    	        
    	        // All threads are created before any is started.
    	        for (int i = 0; i < threadsCount; i++) {
    	            threads[i].start();   
    	        }
    	        
    	        for (int i = 0; i < threadsCount; i++) {
    	            try {
    	                // An interrupted join is only logged; the loop still joins the remaining
    	                // threads.
    	                threads[i].join();
    	            } catch (InterruptedException e) {
    	                e.printStackTrace();
    	            }
    	        }
    	        // Set after the joins, also when the job was canceled.
    	        BrightnessTask.this.done = true;
    		} catch (Exception ex) {
    			ex.printStackTrace();
    		}
    	}
    }
    
    /**
     * The constructor of Task.
     * @param selectedFiles the selectedFiles which should be converted.
     */
    protected BrightnessTask(ArrayList<File> selectedFiles, File outputFolder, float brightness, float contrast,
    		boolean retainExif) {
        this.current = 0;
        this.done = false;
        this.canceled = false;
        this.error = false;
        this.selectedFiles = selectedFiles;
        this.outputFolder = outputFolder;
        // Fixed at construction. It equals the final progress only when every file exists.
        this.lengthOfTask = selectedFiles.size();
        
        this.brightness = brightness;
        this.contrast = contrast;
        
        this.retainExif = retainExif;
    }

    /**
     * Called to start the task.
     */
    public void go() {
    	// Resets the progress and flags so go() can run again. errorFiles is not cleared.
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

    /**
     * get the task's length.
     * @return the task's length
     */
    public int getLengthOfTask() {
        return lengthOfTask;
    }

    /**
     * get current of task.
     * @return current
     */
    public int getCurrent() {
        return current;
    }

    /**
     * stop the task.
     */
    public void stop() {
        // Only sets the flag. Workers stop before their next file.
        canceled = true;
    }

    /**
     * is the task done successfully.
     * @return is done
     */
    public boolean isDone() {
        return done;
    }

    /**
     * is the task has been canceled.
     * @return is conceled
     */
    public boolean isCanceled() {
        return canceled;
    }

    /**
     * set canceled or not.
     * @param canceled is canceled
     */
    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    /**
     * set done or not.
     * @param done is done
     */
    public void setDone(boolean done) {
        this.done = done;
    }

    /**
     * is error or not.
     * @return is error
     */
    public boolean isError() {
        return error;
    }

    /**
     * set error or not.
     * @param error is error
     */
    public void setError(boolean error) {
        this.error = error;
    }

    /**
     * getoutputFolder
     * @return File outputFolder
     */
    public File getOutputFolder() {
        return outputFolder;
    }

    /**
     * setoutputFolder
     * @param outputFolder File
     */
    public void setOutputFolder(File outputFolder) {
        this.outputFolder = outputFolder;
    }    

    private ArrayList<File> errorFiles = new ArrayList<File>();//file list which were failed to convert
    
	public ArrayList<File> getErrorFiles() {
		return errorFiles;
	}

	public void setErrorFiles(ArrayList<File> errorFiles) {
		this.errorFiles = errorFiles;
	}
	private boolean retainExif;

	/**
	 * Synchronized because all three workers report failures into the same list.
	 */
	public synchronized void addErrorFile(File errorFile) {
		this.errorFiles.add(errorFile);
	}

	/**
	 * Synchronized because ++ is not atomic and three workers increment concurrently.
	 */
	public synchronized void addCurrent() {
		this.current ++;
	}
}
