package com.garsazo.photostamp.app;

import com.garsazo.photostamp.model.Watermarker;
import com.garsazo.photostamp.support.AlgorithmRun;
import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.ResourcesFactory;
import com.garsazo.photostamp.support.SwingWorker;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

/**
 * Task is the actual time-consuming task. It executes in its own thread.
 */
public class MultiTask implements ConvertTask {
	/**
	 * The frame's settings are copied into these fields once, at construction. Later edits in the
	 * frame do not reach a running task, except through the shared list objects.
	 */
	private int lengthOfTask; // selected files counts
	private int current; // count of processed files
	private boolean done; // whether the multithread is done
	private volatile boolean canceled; // whether the multithread is canceled
	private boolean error; // whether the multithread has an error
	private ArrayList<File> selectedFiles; // selected files
	private String watermarkText; // watermark text
	private String qrcodeText;// qrcode text
	private File watermarkFile; // watermark image file
	private File outputFolder; // output folder
	private float textOpacity; // watermark text opacity
	private ArrayList<String> textAlignments;// watermark text alignments
	private String fontFace; // text font name
	private int fontStyle; // text style(bold/italic/regular)
	private int fontSize; // text font size
	private boolean underline; // text underline
	private Color fontColor; // text font color
	private Color fontBgColor; // text font background
	private ArrayList<String> imageAlignments; // watermark image alignments
	private ArrayList<String> qrcodeAlignments;// qrcode alignments
	private float imageOpacity; // watermark image opacity
	private String textEffect; // watermark text effect
	private int qrcodeSize;// watermark qr code size
	private int txtMarginTop;// text margin top
	private int txtMarginLeft;// text margin left
	private int txtMarginBottom;// text margin bottom
	private int txtMarginRight;// text margin right
	private int imgMarginTop;// image margin top
	private int imgMarginLeft;// image margin left
	private int imgMarginBottom;// image margin bottom
	private int imgMarginRight;// image margin right
	private int qrcodeMarginTop;// qrcode margin top
	private int qrcodeMarginLeft;// qrcode margin left
	private int qrcodeMarginBottom;// qrcode margin bottom
	private int qrcodeMarginRight;// qrcode margin right
	private boolean isStripHorizontal;// add horizontal strip
	private boolean isStripVertical;// add vertical strip
	private int stripInterval;// strip interval
	private double fadeStart;// fade start
	private double fadeEnd;// fade end
	private Color fadeColor;// fade color
	private String thumbBy;// thumb by
	private int thumbSize;// thumb size
	private int brightness;// brightness
	private int contrast;// contrast
	private int blur;// blur

	// processing step switches passed on to each MultiRunnable
	private boolean watermarkEnabled; // watermark text/image
	private boolean qrcodeEnabled;
	private boolean grayscaleEnabled;
	private boolean stripEnabled;
	private boolean thumbnailEnabled;
	private boolean fadeEnabled;
	private boolean adjustEnabled;
	private boolean blurEnabled;

	/**
	 * Constructor.
	 */
	protected MultiTask(CCFrame frame, File folder, boolean watermarkEnabled, boolean qrcodeEnabled,
			boolean grayscaleEnabled, boolean stripEnabled, boolean thumbnailEnabled, boolean fadeEnabled, boolean adjustEnabled,
			boolean blurEnabled, boolean retainExif) {
		this.watermarkEnabled = watermarkEnabled;
		this.qrcodeEnabled = qrcodeEnabled;
		this.grayscaleEnabled = grayscaleEnabled;
		this.stripEnabled = stripEnabled;
		this.thumbnailEnabled = thumbnailEnabled;
		this.fadeEnabled = fadeEnabled;
		this.adjustEnabled = adjustEnabled;
		this.blurEnabled = blurEnabled;

		this.current = 0;
		this.done = false;
		this.canceled = false;
		this.error = false;

		// initial values for watermark text settings
		this.fontFace = "SansSerif";
		this.fontStyle = Font.PLAIN;
		this.fontSize = 20;
		this.fontColor = Color.BLACK;
		this.fontBgColor = null;

		// The lists are assigned by reference, not copied, so the worker threads read the same
		// list objects the frame holds.
		this.selectedFiles = frame.selectedFiles;
		this.watermarkText = frame.txtText.getText().trim();
		this.qrcodeText = frame.txtQrcode.getText().trim();
		// The path comes straight from the text field. ActualTask only reads it if the file
		// exists; otherwise the watermark image stays null.
		this.watermarkFile = new File(frame.txtImage.getText().trim());
		this.textAlignments = frame.textAlignments;
		// The frame keeps opacity as a percentage, which is scaled to a fraction here: 75 becomes
		// 0.75f.
		this.textOpacity = (float) (frame.textOpacity * 1.0 / 100);
		// These frame values always replace the defaults set just above.
		this.fontFace = frame.fontFace;
		this.fontStyle = frame.fontStyle;
		this.fontSize = frame.fontSize;
		this.underline = frame.underline;
		this.fontColor = frame.fontColor;
		this.fontBgColor = frame.fontBgColor;
		this.imageAlignments = frame.imageAlignments;
		this.qrcodeAlignments = frame.qrcodeAlignments;
		this.imageOpacity = (float) (frame.imageOpacity * 1.0 / 100);
		this.textEffect = frame.textEffect;
		this.txtMarginTop = frame.watermark.getTxtMarginTop();
		this.txtMarginLeft = frame.watermark.getTxtMarginLeft();
		this.txtMarginBottom = frame.watermark.getTxtMarginBottom();
		this.txtMarginRight = frame.watermark.getTxtMarginRight();
		this.imgMarginTop = frame.watermark.getImgMarginTop();
		this.imgMarginLeft = frame.watermark.getImgMarginLeft();
		this.imgMarginBottom = frame.watermark.getImgMarginBottom();
		this.imgMarginRight = frame.watermark.getImgMarginRight();
		this.qrcodeMarginTop = frame.qrcodemark.getImgMarginTop();
		this.qrcodeMarginLeft = frame.qrcodemark.getImgMarginLeft();
		this.qrcodeMarginBottom = frame.qrcodemark.getImgMarginBottom();
		this.qrcodeMarginRight = frame.qrcodemark.getImgMarginRight();
		this.qrcodeSize = frame.qrcodeSize;
		this.isStripHorizontal = frame.isStripHorizontal;
		this.isStripVertical = frame.isStripVertical;
		this.stripInterval = frame.stripInterval;
		this.fadeColor = frame.fadeColor;
		// The fade bounds are also percentages turned into fractions, for example 30 becomes 0.3.
		this.fadeStart = (double)frame.fadeStart / (double)100;
		this.fadeEnd = (double)frame.fadeEnd / (double)100;
		this.thumbBy = frame.thumbBy;
		this.thumbSize = frame.thumbSize;
		this.brightness = frame.brightness;
		this.contrast = frame.contrast;
		this.blur = frame.blur;

		// This is fixed from the list size at construction, and the output dialog uses it as the
		// progress bar maximum.
		this.lengthOfTask = selectedFiles.size();
		this.outputFolder = folder;
		this.retainExif = retainExif;
	}

	/**
	 * Execute the task.
	 */
	public void go() {
		final SwingWorker worker = new SwingWorker() {
			public Object construct() {
				// The counters are reset on every go(), so each run's progress starts from zero.
				current = 0;
				done = false;
				canceled = false;
				// ActualTask does all of its work in its constructor, so creating it here is what
				// runs the whole batch inside construct().
				return new ActualTask();
			}
		};
		worker.start();
	}

	/**
	 * Get total size of the file paths.
	 * 
	 * @return lengthOfTask total array size
	 */
	public int getLengthOfTask() {
		return lengthOfTask;
	}

	/**
	 * Get current file step size.
	 * 
	 * @return current current file step size
	 */
	public int getCurrent() {
		return current;
	}

	/**
	 * This only raises the flag; no thread is interrupted.
	 */
	public void stop() {
		canceled = true;
	}

	public boolean isDone() {
		return done;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public File getOutputFolder() {
		return outputFolder;
	}

	public void setOutputFolder(File outputFolder) {
		this.outputFolder = outputFolder;
	}

	private ArrayList<File> errorFiles = new ArrayList<File>(); // files convert
																// fail
	private boolean retainExif; // keep exif data in output files

	public ArrayList<File> getErrorFiles() {
		return errorFiles;
	}

	public void setErrorFiles(ArrayList<File> errorFiles) {
		this.errorFiles = errorFiles;
	}

	public synchronized void addErrorFile(File file) {
		this.errorFiles.add(file);
	}

	public synchronized void addCurrent() {
		current++;
	}

	/**
	 * The actual long-running task that runs in its own thread.
	 */
	class ActualTask {
		ActualTask() {
			try {
				current = 0;

				// When jupHan() returns false, a purchase prompt is shown. Processing continues
				// after it either way.
				if (!AlgorithmRun.jupHan()) {
					String[] _msg = new String[1];
					_msg[0] = "If you found this software useful, please consider to purchase a license.";
					AlertBox aBox = new AlertBox(new JFrame(),
							new ResourcesFactory(), "Order now",
							"Order now and get a full version", _msg, null,
							IconFactory.getIcon("images/info32.png"));
					aBox.setVisible(true);
				}

				BufferedImage watermarkImage = null;
				// If the file is missing, null is passed to Watermarker as the image.
				if (watermarkFile.isFile())
					watermarkImage = ImageIO.read(watermarkFile);

				Watermarker watermark = new Watermarker(watermarkText,
						watermarkImage, textAlignments, textOpacity, fontFace,
						fontStyle, fontSize, underline, fontColor,
						imageAlignments, imageOpacity, textEffect,
						txtMarginTop, txtMarginLeft, txtMarginBottom,
						txtMarginRight, imgMarginTop, imgMarginLeft,
						imgMarginBottom, imgMarginRight,fontBgColor);
				
				// The QR code gets its own Watermarker, with its own alignments, margins and size.
				Watermarker qrcode = new Watermarker(qrcodeText,
						qrcodeAlignments, qrcodeMarginTop, qrcodeMarginLeft,
						qrcodeMarginBottom, qrcodeMarginRight, qrcodeSize);

				// Always three threads, whatever the number of selected files.
				int threadcount = 3;
				Thread[] thread = new Thread[threadcount];
				Watermarker[] mulwatermark = new Watermarker[threadcount];
				Watermarker[] mulqrcode = new Watermarker[threadcount];

				// split the selected files into one range per thread
				for (int i = 0; i < threadcount; i++) {
					// Every thread receives the same two Watermarker instances; MultiRunnable copies
					// them for each file.
					mulwatermark[i] = watermark;
					mulqrcode[i] = qrcode;
					// Each range is size/3 + 1 long, so the last end can pass the list size. With
					// 10 files: length 4, ranges [0,4), [4,8), [8,12). With 0 files: length 1,
					// ranges [0,1), [1,2), [2,3).
					int onethreadlen = selectedFiles.size() / threadcount + 1;
					int begin = i * onethreadlen;
					int end = (i + 1) * onethreadlen;
					MultiRunnable runnable = new MultiRunnable(MultiTask.this,
							selectedFiles, outputFolder, begin, end, watermarkEnabled, qrcodeEnabled,
							grayscaleEnabled, stripEnabled, thumbnailEnabled, fadeEnabled, adjustEnabled, blurEnabled, mulwatermark[i],
							mulqrcode[i], isStripHorizontal, isStripVertical,
							stripInterval, fadeColor, fadeStart, fadeEnd,
							thumbBy, thumbSize, brightness, contrast, blur,retainExif);
					thread[i] = new Thread(runnable);
				}

				// All threads are started before any join, so the three ranges run concurrently.
				for (int j = 0; j < threadcount; j++) {
					thread[j].start();
				}

				// Waits for every thread in turn. An interrupt during one join is printed, and the
				// loop moves on to the next thread.
				for (int j = 0; j < threadcount; j++) {
					try {
						thread[j].join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// done is set only after all threads were joined, so the progress timer sees
				// completion only once every range has finished.
				done = true;

			} catch (Exception e) {
				e.printStackTrace();
				// a failed setup, such as an unreadable watermark image, ends the run as failed
				error = true;
				done = true;
			}
		}
	}
}
