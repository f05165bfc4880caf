/*
 * Resizes each image in one slice [start, end) of a shared list and writes it into the output
 * folder. thumbBy selects the rule: "width" or "height" sets that side to thumbSize and scales the
 * other to keep the aspect ratio. "percent" scales both sides, and any other value keeps the
 * original size. Same-named outputs are first moved into a backup subfolder, and progress,
 * failures and cancellation go through the shared ThumbnailTask.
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

public class ThumbnailRunnable implements Runnable {
	private ThumbnailTask task;
	private ArrayList<File> selectedFiles;
	private File outputFolder;
	private int start;
	private int end;
	private String thumbBy;
	private int thumbSize;
	private boolean retainExif;
	
	protected ThumbnailRunnable(ThumbnailTask task, ArrayList<File> selectedFiles,  
			int start, int end, File outputFolder, String thumbBy,
			int thumbSize, boolean retainExif) {
		this.task = task;
		this.selectedFiles = selectedFiles;
		this.outputFolder = outputFolder;
		this.start = start;
		this.end = end;
		this.thumbBy = thumbBy;
		this.thumbSize = thumbSize;
		this.retainExif = retainExif;
	}

	@Override
	public void run() {
		for (int i = start; i < end; i++) {
			if (task.isCanceled())
				return;
			
			if (i >= selectedFiles.size()) 
				return;
		
			File sourceFile = selectedFiles.get(i);
			boolean isTif = false;
			
			BufferedImage sourceImg = null;
			// Missing files record neither an error nor progress.
			if (sourceFile != null && sourceFile.exists()) {
				sourceImg = ImageUtil.getBufferedImage(sourceFile);
				try {
					if (sourceImg != null) {
						int w = sourceImg.getWidth();
						int h = sourceImg.getHeight();
						int newW = w;
						int newH = h;
						if (thumbBy.equals("width")) {
							newW = thumbSize;
							// Integer division truncates. A 4000x3000 image with thumbSize 800
							// becomes 800x600, and a 3000x2000 image becomes 800x533.
							newH = newW * h / w; 
						} else if (thumbBy.equals("height")) {
							newH = thumbSize;
							newW = newH * w / h;
						} else if (thumbBy.equals("percent")) {
							// Each side is scaled by the same percentage, so 4000x3000 at 25
							// becomes 1000x750.
							newH = h * thumbSize / 100;
							newW = w * thumbSize / 100;
						}
						// The resized image replaces sourceImg, so it is the one that gets
						// written.
						sourceImg = ImageUtil.resize(sourceImg, newW, newH);
						File old = new File(outputFolder, sourceFile.getName());
						if (old.exists()) {
							File backupDir = new File(outputFolder, "backup_by_photox");
							backupDir.mkdirs();
							FileManagement.moveFile(old, new File(backupDir, sourceFile.getName()));
						}
						if (isTif)
							ImageUtil.saveTiff(new File(outputFolder, sourceFile.getName()), sourceImg);
						else if (!ImageIO.write(sourceImg, Utility.getExtension(sourceFile), new File(outputFolder, sourceFile.getName())))
							throw new IOException("No writer for " + sourceFile);
						sourceImg.flush();
						// old now names the newly written output, not the backup.
						if (retainExif)
							ImageUtil.retainEXIF(sourceFile, old);
					} else {
						task.addErrorFile(sourceFile);
					}
				} catch (IOException e) {
					// A write failure is recorded and the loop moves on to the next file.
					task.addErrorFile(sourceFile);
				}
				task.addCurrent();
			}
		}
	}
}
