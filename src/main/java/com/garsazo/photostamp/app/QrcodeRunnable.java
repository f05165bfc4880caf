/*
 * Stamps a QR code onto each file in one slice [start, end) of a shared list and writes the
 * results into the output folder. Each file is processed by a fresh Watermarker copy. Any
 * same-named output is first moved into a backup subfolder. The image is then written as TIFF or
 * through ImageIO by the source extension, and EXIF data may be copied. Progress, failures and the
 * cancel flag, polled before each file, go through the shared QrcodeTask.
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

public class QrcodeRunnable implements Runnable {
	private Watermarker watermarker;
	private File outputFolder;
	private ArrayList<File> selectedFiles;
	private int start = 0;
	private int end = 0;
	private QrcodeTask task;
	private boolean retainExif;
	private Watermarker original;
	
	public QrcodeRunnable(QrcodeTask task, ArrayList<File> selectedFiles, int start, int end,
			Watermarker watermarker, File outputFolder, boolean retain) {
		this.task = task;
		this.selectedFiles = selectedFiles;
		this.start = start;
		this.end = end;
		this.watermarker = watermarker;
		this.retainExif = retain;
		this.outputFolder = outputFolder;
		// A snapshot of the settings, taken once so that every file can start from an identical
		// copy.
		original = new Watermarker(watermarker);
	}

	@Override
	public void run() {
		
		for (int i = start; i < end; i++) {
			if (task.isCanceled())
				return;
			
			// The last slice can reach past the end of the list because the caller rounds the
			// slice size up.
			if (i >= selectedFiles.size()) 
				return;
			
			File file = selectedFiles.get(i);
			// A fresh copy per file keeps whatever processQrcode changes on one copy from reaching
			// the next file.
			watermarker = new Watermarker(original);
			try {
				BufferedImage bi = watermarker.processQrcode(file);
				if (bi != null) {
					File old = new File(outputFolder, file.getName());
					if (old.exists()) {
						File backupDir = new File(outputFolder, "backup_by_photox");
						backupDir.mkdirs();
						FileManagement.moveFile(old, new File(backupDir, file.getName()));
					}
					if (watermarker.isTif())
						ImageUtil.saveTiff(new File(outputFolder, file.getName()), bi);
					else if (!ImageIO.write(bi, Utility.getExtension(file), new File(outputFolder, file.getName())))
						throw new IOException("No writer for " + file);
					bi.flush();
					// old still holds the output path. The earlier move relocated the file, not
					// this File object's path, so old now names the image just written.
					if (retainExif)
						ImageUtil.retainEXIF(file, old);					
				} else {
					task.addErrorFile(file);
				}
			} catch (IOException e) {
				task.addErrorFile(file);
				e.printStackTrace();
			}	
			
			// Counted for every file reached, whether it succeeded or failed.
			task.addCurrent();
		}
	}
}
