/*
 * Adjusts brightness and contrast for one slice of a shared file list, on its own thread, from
 * index start up to but not including end. Each image that loads gets one scale and offset for
 * every band, taken from the contrast and brightness percentages. It is then written to the output
 * folder under its own name, and its EXIF data can be copied from the source. Progress and
 * failures go back to the owning BrightnessTask through addCurrent and addErrorFile. That task's
 * cancel flag is read before each file.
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

public class BrightnessRunnable implements Runnable {
	private BrightnessTask task;
	
	private ArrayList<File> selectedFiles;
	
	private File outputFolder;
    
	/**
	 * The range is half-open, and end may pass the list's size; the size check in run skips those
	 * indexes.
	 */
	private int start;
	private int end;
	/**
	 * Both values are percentages; when both are zero, no pixels are changed and the image is only
	 * rewritten.
	 */
	private float brightness;
	private float contrast;
	private boolean retainExif;
    /**
     * constructor
     * @param task
     * @param selectedFiles
     * @param outputFolder
     * @param start
     * @param end
     */
    protected BrightnessRunnable(BrightnessTask task, ArrayList<File> selectedFiles,
        File outputFolder, int start, int end, float brightness, float contrast, boolean retainExif) {
    	this.task = task;
        this.selectedFiles = selectedFiles;
        this.outputFolder = outputFolder;
        this.start = start;
        this.end = end;
        
        this.brightness = brightness;
        this.contrast = contrast;
        
        this.retainExif = retainExif;
    }

    public void run() {
        for (int i = start; i < end; i++) {
            
            // Cancelling takes effect between files; a file already being written is finished
            // first.
            if (task.isCanceled()) {
                return;
            }
            
            // BrightnessTask sizes each slice as size / 3 + 1, so 10 files give slices 0-4, 4-8
            // and 8-12, and indexes 10 and 11 are skipped here.
            if (i < selectedFiles.size()) 
            {
            	File file = selectedFiles.get(i);
                boolean isTif = false;
                
                // A null or missing file is skipped: it is neither counted in progress nor
                // recorded as an error.
                if (file != null && file.exists()) 
                {
                    BufferedImage image = null;
                    
                    image = ImageUtil.getBufferedImage(file);
                    
                    try 
                    {
                        if (image != null) 
                        {
                            //color adjust
                        	float scaleFactor = contrast / 100 + 1;
                            // Contrast 20 gives a scale of 20 / 100 + 1 = 1.2, used for each of
                            // the three bands.
                            float[] scales = { scaleFactor, scaleFactor, scaleFactor };
                            // Brightness 10 gives an offset of 10 / 100 * 255 = 25.5, added to
                            // each of the three bands.
                            float shiftFactor = brightness / 100 * 255;
                            float[] offsets = { shiftFactor, shiftFactor, shiftFactor };
                            if ( contrast != 0 || brightness != 0 ) {
                                ImageUtil.brightness(image,scales,offsets);
                            }
                            
                            File outFile = new File(outputFolder,file.getName());
                            
                            // An output file of the same name is moved into a backup subfolder
                            // first, so it is not overwritten; mkdirs has no effect if the folder
                            // already exists.
                            if ( outFile.exists() ) {
                            	File backupFolder = new File(outputFolder,"backup_by_photox");
                        		backupFolder.mkdirs();
                        		FileManagement.moveFile(outFile, new File(backupFolder,file.getName()));
                            }

                            if (isTif)
                            {
                            	ImageUtil.saveTiff(new File(outputFolder,file.getName()),image);
                            } else {
                                // ImageIO.write returns false when it has no writer for the format
                                // named by the source's extension; the IOException thrown here
                                // sends the file to the error list.
                                if (!ImageIO.write(image, Utility.getExtension(file),new File(outputFolder,file.getName())))
                                    throw new IOException("No writer for " + file);
                            }
                            image.flush();
                                
                    		// EXIF is copied only after the new image is written, because the copy
                    		// targets outFile.
                    		if( retainExif ) {
                    			ImageUtil.retainEXIF(file,outFile);
                    		}
                        } else {
                            task.addErrorFile(file);
                        }
                    } catch (IOException ex) {
                    	task.addErrorFile(file);
                    }
                    // Counted for every existing file, whether it worked or failed, so the total
                    // can reach the task's length.
                    task.addCurrent();
                }
            }
        }
    }
}
