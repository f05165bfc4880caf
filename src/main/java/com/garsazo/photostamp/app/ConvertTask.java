package com.garsazo.photostamp.app;

import java.io.File;
import java.util.ArrayList;

/**
 * Convert task interface.
 * 
 */
public interface ConvertTask {
	
	/**
	 * stop the task.
	 */
	public void stop();

	/**
	 * get current of task.
	 * @return current
	 */
	public int getCurrent();

	/**
	 * is the task done successfully.
	 * @return is done
	 */
	public boolean isDone();

	/**
	 * is the task has been canceled.
	 * @return is conceled
	 */
	public boolean isCanceled();
	
	/**
	 * is error or not.
	 * @return is error
	 */
	public boolean isError();

	/**
     * setoutputFolder
     * @param outputFolder File
     */
	public void setOutputFolder(File outputFolder);
	
	/**
     * get the task's length.
     * @return the task's length
     */
    public int getLengthOfTask();
    
        /**
     * Called to start the task.
     */
    public void go();
    
    /**
     * get file list which were failed to convert
     * @return the failed files
     */
    public ArrayList<File> getErrorFiles();
}
