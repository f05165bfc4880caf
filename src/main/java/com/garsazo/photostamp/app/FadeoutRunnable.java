/*
 * Paints a fade-out onto one slice of a shared file list. For each index from start up to end, it
 * loads the image and blends fadeColor in from transparent to opaque between the fadeStart and
 * fadeEnd fractions of the height. It then fills everything below with solid fadeColor and writes
 * the result, under the same name, into outputFolder. The owning FadeoutTask supplies the cancel
 * flag and collects progress ticks and failed files, so several runnables over separate ranges can
 * share one task.
 */
package com.garsazo.photostamp.app;

import com.garsazo.photostamp.support.FileManagement;
import com.garsazo.photostamp.support.ImageUtil;
import com.garsazo.photostamp.support.Utility;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class FadeoutRunnable implements Runnable{
	private ArrayList<File> selectedFiles;
	private File outputFolder;
	private int start;
	private int end;
	private FadeoutTask task;
	private double fadeStart;
	private double fadeEnd;
	private Color fadeColor;
	private boolean retainExif;

	protected FadeoutRunnable(FadeoutTask fadeoutTask,
			ArrayList<File> files, File outputFolder, int start, int end,
			Color fadeColor, double fadeStart, double fadeEnd,	boolean retainExif) {
		this.task  = fadeoutTask;
		this.selectedFiles = files;
		this.outputFolder = outputFolder;
		this.start = start;
		this.end = end;
		this.fadeColor = fadeColor;
		this.fadeStart = fadeStart;
		this.fadeEnd = fadeEnd;
		this.retainExif = retainExif;
	}

	@Override
	public void run() {
		for (int i = start; i < end; i++) {
			if(task.isCanceled())
				return;
			// The slice end can lie past the list because the task rounds slice sizes up, so the
			// loop stops here.
			if(i >= selectedFiles.size())
				return;
			File file = selectedFiles.get(i);		
			boolean isTif = false;
			if(file != null && file.exists()){
				BufferedImage image = ImageUtil.getBufferedImage(file);
				try {
					if(image != null){
						int w = image.getWidth();
						int h = image.getHeight();

						Graphics2D g = image.createGraphics();
						Color fromColor = new Color(fadeColor.getRed(), fadeColor.getGreen(), fadeColor.getBlue(), 0);
						// Example: h=1000, fadeStart=0.6 and fadeEnd=0.9 run the gradient from row
						// 600 at alpha 0 to row 900 at full color.
						GradientPaint gp = new GradientPaint(0f, (int) (h * fadeStart), fromColor, 0f, (int) (h * fadeEnd), fadeColor);
						g.setPaint(gp);
						g.fillRect(0, (int) (h * fadeStart), w, (int) (h * (fadeEnd - fadeStart)));
						g.setPaint(fadeColor);
						// The fill starts one row above h*fadeEnd so that integer truncation
						// leaves no gap; in the example it covers rows 899 to 999.
						g.fillRect(0, (int) (h * fadeEnd) - 1, w, h - (int) (h * fadeEnd) + 1);
						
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
							ImageUtil.retainEXIF(file, outFile);
						}	

					}
					else{
						task.addErrorFile(file);
					}
				} catch (IOException e) {
					task.addErrorFile(file);
				}
				task.addCurrent();
			}
		}
		return;
	}	

}
