package com.garsazo.photostamp.app;

import com.garsazo.photostamp.model.Watermarker;
import com.garsazo.photostamp.support.FileManagement;
import com.garsazo.photostamp.support.GaussianBlur;
import com.garsazo.photostamp.support.ImageUtil;
import com.garsazo.photostamp.support.Utility;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * This is the thread for performing event process in batch mode of a stage of MultiTask
 *
 */

public class MultiRunnable implements Runnable
{
    /**
     * Shared task: it is polled for cancellation and receives error files and per-file progress.
     */
    private MultiTask task;                 //MultiTask instance
    private ArrayList<File> selectedFiles;	//Selected files for batch processing
    private File outputFolder;              //Output folder
    private int start;                      //Start index of file in multitask
    private int end;                        //End index of file + 1 in multitask
    private Watermarker watermarker;        //Text watermarker
    private Watermarker qrcodemarker;       //Qrcode watermarker
    private boolean isStripHorizontal;		//Horizontal strip
    private boolean isStripVertical; 		//Vertical strip
    private int stripInterval;				//Strip interval
    private double fadeStart;				//Fade start (fraction of height)
    private double fadeEnd;					//Fade end (fraction of height)
    private Color fadeColor;				//Fade color
    private String thumbBy;                 //Thumbnail creation - free, width or height
    private int thumbSize;                  //Thumbnail size
    private int brightness;                 //Brightness adjustment value
    private int contrast;                   //Contrast adjustment value
    private int blur;                   	//Blur adjustment value
    private boolean watermarkEnabled;       //Whether watermarker is enabled
    private boolean qrcodeEnabled;          //Whether qrcode watermarker is enabled
    private boolean grayscaleEnabled;       //Whether to convert to grayscale
    private boolean stripEnabled;           //Whether to apply strip
    private boolean thumbnailEnabled;       //Whether to create thumbnail
    private boolean fadeEnabled;            //Whether to apply fade
    private boolean adjustEnabled;          //Whether to perform brightness and contrast adjustment
    private boolean blurEnabled;          //Whether to perform image blur
    private boolean retainExif;             //Whether to retain exif 
    /**
     * This copy is never processed itself. Each file gets a fresh copy of it, so state left by one
     * image cannot leak into the next.
     */
    private Watermarker original;           //Pristine copy of the text watermarker, cloned per file

    /**
     * Constructor
     *
     * @param task MultiTask instance
     * @param selectedFiles Selected files for batch processing
     * @param outputFolder Output folder
     * @param start Start index of file in multitask
     * @param end End index of file + 1 in multitask
     * @param watermark Whether watermarker is enabled
     * @param qrcode Whether qrcode watermarker is enabled
     * @param grayscale Whether to convert to grayscale
     * @param strip Whether to apply strip
     * @param thumbnail Whether to create thumbnail
     * @param fade Whether to apply fade
     * @param adjust Whether to perform brightness and contrast adjustment
     * @param useBlur Whether to perform image blur
     * @param watermarker Text watermarker
     * @param qrcodemark Qrcode watermarker
     * @param isStripHorizontal Whether to apply horizontal strip
     * @param isStripVertical Whether to apply vertical strip
     * @param stripInterval Strip interval
     * @param fadeColor Fade color
     * @param fadeStart Fade start (fraction of height)
     * @param fadeEnd Fade end (fraction of height)
     * @param thumbBy Thumbnail by width or height
     * @param thumbSize Thumbnail size (width or height)
     * @param brightness Brightness adjustment value
     * @param contrast Contrast adjustment value
     * @param blur Blur adjustment value
     * @param retainExif Whether to retain exif
     */
    protected MultiRunnable(final MultiTask task, final ArrayList<File> selectedFiles, final File outputFolder, final int start, final int end, 
    		final boolean watermark, final boolean qrcode, final boolean grayscale,
    		final boolean strip, final boolean thumbnail, final boolean fade, final boolean adjust, final boolean useBlur,
    		final Watermarker watermarker, final Watermarker qrcodemark,
            final boolean isStripHorizontal, final boolean isStripVertical, final int stripInterval,
            final Color fadeColor, final double fadeStart, final double fadeEnd,
            final String thumbBy, final int thumbSize,
            final int brightness, final int contrast, final int blur,
            final boolean retainExif)
    {
        this.task = task;
        watermarkEnabled = watermark;
        qrcodeEnabled = qrcode;
        grayscaleEnabled = grayscale;
        stripEnabled = strip;
        thumbnailEnabled = thumbnail;
        fadeEnabled = fade;
        adjustEnabled = adjust;
        blurEnabled = useBlur;
        this.selectedFiles = selectedFiles;
        this.start = start;
        this.end = end;
        this.watermarker = watermarker;
        this.qrcodemarker = qrcodemark;
        this.isStripHorizontal = isStripHorizontal;
        this.isStripVertical = isStripVertical;
        this.stripInterval = stripInterval;
        this.fadeColor = fadeColor;
        this.fadeStart = fadeStart;
        this.fadeEnd = fadeEnd;
        this.thumbBy = thumbBy;
        this.thumbSize = thumbSize;
        this.brightness = brightness;
        this.contrast = contrast;
        this.blur = blur;
        this.outputFolder = outputFolder;
        this.retainExif = retainExif;
        original = new Watermarker(watermarker);
    }     

    /**
     * Run method
     */
    @Override
    public void run()
    {
        // Handles the half-open index range [start, end) of selectedFiles.
        for (int i = start; i < end; i++)
        {
            // Cancellation is checked only between files. A file already started is finished and
            // written.
            if (task.isCanceled())
            {
                break;
            }

            // end may run past the list. The loop stops at the last file instead of throwing.
            if (i >= selectedFiles.size())
            {
                break;
            }
            
            File file = selectedFiles.get(i);
            watermarker = new Watermarker(original);
            boolean isTif = false;
            // A null result means the file could not be read as an image. It is recorded as an
            // error and nothing is written.
            BufferedImage image = ImageUtil.getBufferedImage(file);
            
            try 
            {
                if (image != null)
                {
                    //Adjust brightness or contrast
                    if (adjustEnabled) {
                        // Both values are percentages. For example, contrast 20 gives scale 1.2,
                        // and brightness 10 gives offset 25.5 added to each channel.
                        float scaleFactor = contrast / 100f + 1;
                        float[] scales = { scaleFactor, scaleFactor, scaleFactor };
                        float offset = brightness / 100f * 255;
                        float[] offsets = { offset, offset, offset };
                        // Zero for both would be an identity transform, so the pass is skipped.
                        if (contrast != 0 || brightness != 0) {
                            ImageUtil.brightness(image, scales, offsets);
                        }
                    }
                    
                    //Convert to grayscale
                    if (this.grayscaleEnabled) {
                    	// Grayscale conversion returns the image used from here on, so all later
                    	// steps draw on that image.
                    	image = ImageUtil.convertToGrayscale(image);
                    }

                    //Graphics2D
                    int width = image.getWidth();
                    int height = image.getHeight();
                    Graphics2D g2d = image.createGraphics();

                    //Strips
                    if (stripEnabled) {
                        // Strips are drawn at 50% opacity over the picture.
                        AlphaComposite alphaComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
                        g2d.setComposite(alphaComp);
                        //Horizontal lines
                        if (isStripHorizontal) {
                            // Lines start at row 1 and repeat every stripInterval pixels.
                            // stripInterval must be positive, or y never grows and the loop never
                            // ends.
                            for (int y = 1; y < height; y = y + stripInterval) {
                                // Each strip is 2 px thick and spans the full width. The vertical
                                // strips below are the same with the axes swapped.
                                g2d.draw3DRect(0, y, width, 2, false);
                            }
                        }

                        //Vertical lines
                        if (isStripVertical)
                        {
                            for (int x = 1; x < width; x = x + stripInterval)
                            {
                                g2d.draw3DRect(x, 0, 2, height, false);
                            }
                        }
                    }

                    //Fade
                    if (fadeEnabled)
                    {
                        //Re-read width and height and use a fresh graphics context
                        width = image.getWidth();
                        height = image.getHeight();
                        g2d = image.createGraphics();

                        // The gradient runs from a fully transparent version of the fade colour at
                        // fadeStart to the opaque colour at fadeEnd.
                        Color fadeColor2 = new Color(this.fadeColor.getRed(), this.fadeColor.getGreen(), this.fadeColor.getBlue(), 0);
                        // Example: with height 1000, fadeStart 0.5 and fadeEnd 0.75, the gradient
                        // covers rows 500 to 750.
                        g2d.setPaint(new GradientPaint(0, (int) (height * fadeStart), fadeColor2, 0, (int) (height * fadeEnd), fadeColor));
                        g2d.fillRect(0, (int) (height * fadeStart), width, (int) (height * (fadeEnd - fadeStart)));

                        g2d.setPaint(fadeColor);
                        // The solid fill starts one row above fadeEnd and is one row taller, so
                        // truncation leaves no gap. With the numbers above it covers 251 rows from
                        // 749 to 999.
                        g2d.fillRect(0, (int) (height * fadeEnd) - 1, width, height - (int) (height * fadeEnd) + 1);
                    }
                    
                    //Apply blur
                    if (blurEnabled && blur > 0) {
                        GaussianBlur blurOp = new GaussianBlur(blur);
                    	image = blurOp.filter(image, image);
                    }

                    //Watermarks
                    if (watermarkEnabled) {
                        // Text is reset for each file before the watermark is drawn.
                        watermarker.resetText();
                        image = watermarker.process(file, image);
                    }
                    if (qrcodeEnabled) {
                        // Each file gets its own copy, since processQrcode leaves the trial text set.
                        image = new Watermarker(qrcodemarker).processQrcode(file, image);
                    }
                    
                    //Thumbnail
                    if (thumbnailEnabled) {
                        // width and height are the dimensions read before the watermarks were
                        // applied. Any thumbBy other than "width", "height" or "percent" resizes to
                        // those same dimensions.
                        int thumbWidth = width;
                        int thumbHeight = height;

                        if (thumbBy.equals("width"))
                        {
                            thumbWidth = thumbSize;
                            // Aspect ratio is kept with integer arithmetic, multiplying before
                            // dividing. For example, a 4000x3000 image by width with size 400
                            // becomes 400x300.
                            thumbHeight = thumbSize * height / width;
                        } else if (thumbBy.equals("height")) {
                            thumbHeight = thumbSize;                    
                            thumbWidth = thumbHeight * width / height;
                        } else if (thumbBy.equals("percent")) {
                            thumbHeight = height * thumbSize / 100;
                            thumbWidth = width * thumbSize / 100;
                        }
                        image = ImageUtil.resize(image, thumbWidth, thumbHeight);
                    }

                	//Ensure not overwriting the same file name
                	File outFile = new File(outputFolder, file.getName());
                	// An existing file with the same name in the output folder is moved into a
                	// backup subfolder rather than overwritten.
                	if (outFile.exists()) {
                		File backupFolder = new File(outputFolder, "backup_by_photox");
                		backupFolder.mkdirs();
                		FileManagement.moveFile(outFile, new File(backupFolder, file.getName()));
                	}
                    
                    if (isTif) {
                        ImageUtil.saveTiff(new File(outputFolder, file.getName()), image);
                    }
                    else {
                        // The output format is chosen from the source file's extension.
                        if (!ImageIO.write(image, Utility.getExtension(file), new File(outputFolder, file.getName())))
                            throw new IOException("No writer for " + file);
                    }
                    
                    image.flush();
                    
                    //Retain exif
                    if (retainExif) {
                        // EXIF is copied only after the file is written, because ImageIO.write of
                        // a BufferedImage carries no source metadata.
                        ImageUtil.retainEXIF(file, outFile);
                    }
                }               
                else
                {
                    task.addErrorFile(file);
                }
            }
            catch (IOException e)
            {
                // An I/O failure marks only this file as an error. The batch continues with the
                // next index.
                task.addErrorFile(file);
            }
            
            // Progress advances once for every file attempted, whether it succeeded or failed.
            task.addCurrent();
        }
    }    
}
