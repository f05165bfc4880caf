/*
 * Blurs one slice of a file list shared with a BlurTask, covering indices from start up to but not
 * including end. Each image is loaded, blurred when the amount is positive, and written under its
 * own name into the output folder after any existing file there is moved to a backup subfolder.
 * EXIF data is optionally copied to the written file. Failures go to the task's error list.
 */
package com.garsazo.photostamp.app;

import com.garsazo.photostamp.support.FileManagement;
import com.garsazo.photostamp.support.GaussianBlur;
import com.garsazo.photostamp.support.ImageUtil;
import com.garsazo.photostamp.support.Utility;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class BlurRunnable implements Runnable {
	private BlurTask task;
	private ArrayList<File> selectedFiles ;
	private File outputFolder;
	private int start;
	private int end;
	private float blur;
	private boolean retainExif;

	protected BlurRunnable(BlurTask task, ArrayList<File> selectedFiles, File outputFolder, int start, int end, float blur, boolean retainExif){
		this.task = task;
		this.selectedFiles = selectedFiles;
		this.outputFolder = outputFolder;
		this.start = start;
		this.end = end;
		this.blur = blur;
		this.retainExif = retainExif;
	}

	public void run(){
		// Cancellation is checked before each file, so stop takes effect between files; an index
		// past the list end ends the slice, which happens in the last slice when the step
		// overshoots.
		for(int i=start;i<end;i++){
			if(task.isCanceled()){
				return;
			}
			if(i>=selectedFiles.size()){
				return;
			}
			File f = selectedFiles.get(i);
			boolean tiff = false;
			if (f != null && f.exists()) {
				BufferedImage destImage = ImageUtil.getBufferedImage(f);
				try {
					if(destImage != null){
						if(blur > 0){
							GaussianBlur gf = new GaussianBlur(blur);
							destImage = gf.filter(destImage, destImage);
						}
						File out = new File(outputFolder, f.getName());
						// Back up the old file if it already exists.
						if(out.exists()){
							File bfolder = new File(outputFolder, "backup_by_photox");
							bfolder.mkdirs();
							FileManagement.moveFile(out, new File(bfolder, f.getName()));
						}
						if(tiff){
							ImageUtil.saveTiff(new File(outputFolder, f.getName()), destImage);
						}else{
							// ImageIO.write returns false when no writer handles the extension;
							// raising an IOException sends that file to the error list.
							if(!ImageIO.write(destImage, Utility.getExtension(f), new File(outputFolder, f.getName())))
								throw new IOException("No writer for " + f);
						}
						destImage.flush();
						if(retainExif)
							ImageUtil.retainEXIF(f, out);
					} else {
						task.addErrorFile(f);
					}
				} catch (IOException e) {
					task.addErrorFile(f);
				}
				// Counts each existing file once, whether it succeeded or failed; null or missing
				// entries are skipped without counting.
				task.addCurrent();
			}
		}

	}

}
