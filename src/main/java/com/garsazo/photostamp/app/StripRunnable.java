/*
 * Draws evenly spaced translucent stripes across each image in one slice [start, end) of a shared
 * list and writes the result into the output folder. For each file it loads the image and paints
 * horizontal and/or vertical stripes onto it in place. It then moves any same-named output into a
 * backup subfolder, writes the image and may copy EXIF data. Progress, failures and cancellation
 * go through the shared StripTask.
 */
package com.garsazo.photostamp.app;

import com.garsazo.photostamp.support.FileManagement;
import com.garsazo.photostamp.support.ImageUtil;
import com.garsazo.photostamp.support.Utility;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class StripRunnable implements Runnable {
	private StripTask task;
	private ArrayList<File> selectedFiles;
	private File outputFolder;
	private boolean isStripHorizontal;
	private boolean isStripVertical;
	private int stripInterval;
	private boolean retainExif;
	private int start;
	private int end;
	
	protected StripRunnable(StripTask task, ArrayList<File> selectedFiles, File outputFolder, 
			int start, int end, boolean isStripHorizontal, boolean isStripVertical, 
			int stripInterval, boolean retainExif) {
		this.task = task;
		this.selectedFiles = selectedFiles;
		this.outputFolder = outputFolder;
		this.isStripHorizontal = isStripHorizontal;
		this.isStripVertical = isStripVertical;
		this.stripInterval = stripInterval;
		this.retainExif = retainExif;
		this.start = start;
		this.end = end;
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
			// Missing files are skipped without recording an error or advancing progress.
			if (sourceFile != null && sourceFile.exists()) {
				sourceImg = ImageUtil.getBufferedImage(sourceFile);
				try {
					if (sourceImg != null) {
						int w = sourceImg.getWidth();
						int h = sourceImg.getHeight();
						Graphics2D g = sourceImg.createGraphics();
						// Source-over blending at half opacity keeps the picture visible through
						// the stripes.
						g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
						if (isStripHorizontal) {
							// Rows start at 1 and step by stripInterval. With h=10 and an interval
							// of 4, bars are drawn at y=1, 5 and 9, each 2 pixels tall and the
							// full image width.
							for (int k = 1; k < h; k+=stripInterval) {
								g.draw3DRect(0, k, w, 2, false);
							}
						}
						if (isStripVertical) {
							// Uses the same spacing along x, drawing 2-pixel bars the full image
							// height.
							for (int k = 1; k < w; k+=stripInterval) {
								g.draw3DRect(k, 0, 2, h, false);
							}
						}						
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
						// old still names the output path, so it refers to the image just written,
						// not the moved backup.
						if (retainExif)
							ImageUtil.retainEXIF(sourceFile, old);
					} else {
						task.addErrorFile(sourceFile);
					}
				} catch (IOException e) {
					// A write failure is recorded and the loop continues with the next file.
					task.addErrorFile(sourceFile);
				}
				task.addCurrent();
			}
		}
	}
}
