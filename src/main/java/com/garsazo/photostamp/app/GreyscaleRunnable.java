/*
 * Converts one slice of a shared file list to greyscale. For each index from start up to end, it
 * loads the image and converts it with ImageUtil. It then moves any same-named file in
 * outputFolder into a backup subfolder, writes the result there under the source name and
 * optionally carries over EXIF. Progress ticks, failures and the cancel check all go through the
 * owning GreyscaleTask.
 */
package com.garsazo.photostamp.app;

import com.garsazo.photostamp.support.FileManagement;
import com.garsazo.photostamp.support.ImageUtil;
import com.garsazo.photostamp.support.Utility;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class GreyscaleRunnable implements Runnable {
	
	private ArrayList<File> selectedFiles;
	private File outputFolder;
	private ArrayList<File> errorFiles = new ArrayList<File>();
	private boolean retainExif;	
	private GreyscaleTask task;
	private int start;
	private int end;
	
	public GreyscaleRunnable(GreyscaleTask greyscaleTask,
			ArrayList<File> files, int start, int end, File outputFolder,
			boolean retainExif) {
		this.task  = greyscaleTask;
		// This is the task's own list rather than a copy, so additions made through the task show
		// up here.
		this.errorFiles = greyscaleTask.getErrorFiles();
		this.selectedFiles = files;
		this.outputFolder = outputFolder;
		this.retainExif = retainExif;
		this.start = start;
		this.end = end;
	}

	public ArrayList<File> getErrorFiles() {
		return errorFiles;
	}

	public void setErrorFiles(ArrayList<File> errorFiles) {
		this.errorFiles = errorFiles;
	}

	
	public void run() {
		for (int i = start; i < end; i++) {
			// Checked once per file; a file already in progress finishes before a stop takes
			// effect.
			if(task.isCanceled())
				return;
			if(i >= selectedFiles.size())
				return;
			File file = selectedFiles.get(i);		
			boolean isTif = false;
			// Null or missing files are skipped, with no error entry and no progress tick.
			if(file != null && file.exists()){
				BufferedImage image = ImageUtil.getBufferedImage(file);
				try {	
					if(image != null){
						image = ImageUtil.convertToGrayscale(image);
						File outFile = new File(outputFolder, file.getName());
						if(outFile.exists()){
							File backupFolder = new File(outputFolder, "backup_by_photox");
							backupFolder.mkdirs();
							FileManagement.moveFile(outFile, new File(backupFolder, file.getName()));							
						}
						if(isTif)
							ImageUtil.saveTiff(new File(outputFolder, file.getName()), image);
						else if(!ImageIO.write(image, Utility.getExtension(file), new File(outputFolder, file.getName())))
							throw new IOException("No writer for " + file);
						image.flush();
	
						if(retainExif){
							// Runs after the write, with the source file and the output file just
							// written.
							ImageUtil.retainEXIF(file, outFile);
						}	
					}
					else{
						// Failures are recorded in the task's errorFiles list, which this runnable
						// shares.
						task.addErrorFile(file);
					}
				} catch (IOException e) {
					e.printStackTrace();
					task.addErrorFile(file);
				}
				task.addCurrent();
			}
		}
		return;
	}	

}
