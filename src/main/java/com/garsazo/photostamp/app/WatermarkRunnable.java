/*
 * Watermarks one slice of a shared file list, indices start up to end exclusive, and writes each
 * result to the output folder under the file's own name. An existing file of that name is first
 * moved into a "backup_by_photox" subfolder. Progress, errors and cancellation all go through the
 * shared WatermarkTask, which is checked before each file.
 */
package com.garsazo.photostamp.app;

import com.garsazo.photostamp.model.Watermarker;
import com.garsazo.photostamp.support.FileManagement;
import com.garsazo.photostamp.support.ImageUtil;
import com.garsazo.photostamp.support.Utility;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class WatermarkRunnable implements Runnable {
	private Watermarker watermarker;
	private File outputFolder;
	private ArrayList<File> selectedFiles;

	private int start = 0;
	private int end = 0;
	private WatermarkTask task;
	private boolean retainExif;
	/**
	 * Copied at construction; each file gets a fresh copy with its text reset, so state from one
	 * file does not carry into the next.
	 */
	private Watermarker original;
	
	public WatermarkRunnable(WatermarkTask task, ArrayList<File> selectedFiles, 
			int start, int end, Watermarker watermarker, File outputFolder, boolean isRetainExif) {
		this.task = task;
		this.selectedFiles = selectedFiles;
		this.start = start;
		this.end = end;
		this.watermarker = watermarker;
		this.retainExif = isRetainExif;
		this.outputFolder = outputFolder;
		this.original = new Watermarker(watermarker);		
	}

	public void run() {
		for (int i = start; i < end; i++) {
			if (task.isCanceled())
				return;
			// end may pass the list size; the loop stops at the last file.
			if (i >= selectedFiles.size())
				return;
			File f = selectedFiles.get(i);
			watermarker = new Watermarker(original);
			watermarker.resetText();
			try {
				BufferedImage img = watermarker.process(f);
				if (img != null) {
					File orig = new File(outputFolder, f.getName());
					if (orig.exists()) {
						File backup = new File(outputFolder,"backup_by_photox");
					               backup.mkdirs();
						FileManagement.moveFile(orig, new File(backup,
								f.getName()));
					}
					
					if(watermarker.isTif()){
						ImageUtil.saveTiff(new File(outputFolder, f.getName()),img);
					}
					else{
					// The format comes from the source file's extension; when ImageIO has no
					// writer, the IOException below marks the file as an error.
					if (!ImageIO.write(img, Utility.getExtension(f), new File(
							outputFolder, f.getName())))
						throw new IOException("No writer for " + f);
					}
					img.flush();

					if (retainExif) {						
						// orig names the output path, which now holds the new image, so EXIF is
						// copied from the source onto it.
						ImageUtil.retainEXIF(f, orig);
					}

				} else {					
					task.addErrorFile(f);
				}
			} catch (IOException e) {
				task.addErrorFile(f);
				e.printStackTrace();
			}
			// Counts each file whether it succeeded or failed.
			task.addCurrent();
		}
	}

}
