package com.garsazo.photostamp.app;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;

/**
 * 水印处理任务：用三个线程为文件列表中的图片添加水印，并提供进度、取消和出错文件列表。
 */
public final class WatermarkTask implements ConvertTask {

    /**
     * 需要处理的文件数量.
     */
    private int fileCount;

    /**
     * 完成任务数.
     */
    int processed;

    /**
     * 当前任务完成状态.
     */
    boolean finished;
    /**
     * 停用状态.
     */
    boolean cancelled;

    /**
     * 要处理的文件列表.
     */
    ArrayList<File> files;

    String text;

    /**
     * 水印图片文件.
     */
    File imageFile;

    ArrayList<String> textAlignments;

    /**
     * 水印照片输出路径.
     */
    File outputDir;

    float textOpacity;

    String fontName;

    int fontStyle;

    int fontSize;

    boolean underline;

    /**
     * fill color.
     */
    Color fillColor;

    ArrayList<String> imageAlignments;

    float imageOpacity;

    String textEffect;

    int txtMarginTop, txtMarginLeft, txtMarginBottom, txtMarginRight;

    int imgMarginTop, imgMarginLeft, imgMarginBottom, imgMarginRight;

    /**
     * 是否保留 EXIF.
     */
    boolean retainExif;

    /**
     * background color of the text, null for none.
     */
    Color bgColor;

    /**
     * 处理过程中有错误的文件列表.
     */
    private ArrayList<File> failedFiles = new ArrayList<File>();

    /**
     * 处理文件的线程.
     */
    Thread[] threads = new Thread[3];

    /**
     * The arguments are those of model.Watermarker, with the files to stamp, the image file and
     * the output folder.
     */
    protected WatermarkTask(final ArrayList<File> files1, final String text1, final File imageFile1,
            final ArrayList<String> textAlignments1, final File outputDir1,
            final float textOpacity1, final String fontName1, final int fontStyle1,
            final int fontSize1, final boolean underline1, final Color fillColor1,
            final ArrayList<String> imageAlignments1, final float imageOpacity1,
            final String textEffect1, final int txtMarginTop1, final int txtMarginLeft1,
            final int txtMarginBottom1, final int txtMarginRight1, final int imgMarginTop1,
            final int imgMarginLeft1, final int imgMarginBottom1, final int imgMarginRight1,
            final boolean retainExif1, final Color bgColor1) {
        // Counters and flags start cleared, and WorkerTask clears them again before every run.
        this.processed = 0;
        this.finished = false;
        this.cancelled = false;

        this.files = files1;
        // The text is stored trimmed. A null text throws here.
        this.text = text1.trim();
        this.imageFile = imageFile1;
        this.textAlignments = textAlignments1;
        this.outputDir = outputDir1;
        // The total is taken once from the list size, so later changes to the list do not change
        // getLengthOfTask.
        this.fileCount = files1.size();

        this.textOpacity = textOpacity1;
        this.fontName = fontName1;
        this.fontStyle = fontStyle1;
        this.fontSize = fontSize1;
        this.underline = underline1;
        this.fillColor = fillColor1;
        this.imageAlignments = imageAlignments1;
        this.imageOpacity = imageOpacity1;
        this.textEffect = textEffect1;
        this.txtMarginTop = txtMarginTop1;
        this.txtMarginLeft = txtMarginLeft1;
        this.txtMarginBottom = txtMarginBottom1;
        this.txtMarginRight = txtMarginRight1;
        this.imgMarginTop = imgMarginTop1;
        this.imgMarginLeft = imgMarginLeft1;
        this.imgMarginBottom = imgMarginBottom1;
        this.imgMarginRight = imgMarginRight1;
        this.retainExif = retainExif1;
        this.bgColor = bgColor1;
    }

    /**
     * start.
     */
    @Override
    public final void go() {
        // Each call builds a new WorkerTask, which resets the counters and runs the three workers.
        WorkerTask worker = new WorkerTask(this);
        worker.start();
    }

    /**
     * @return int
     */
    @Override
    public final int getLengthOfTask() {
        return this.fileCount;
    }

    /**
     * @return int
     */
    @Override
    public final int getCurrent() {
        return this.processed;
    }

    /**
     * stop.
     */
    @Override
    public final void stop() {
        this.cancelled = true;
    }

    /**
     * @return boolean
     */
    @Override
    public final boolean isDone() {
        return this.finished;
    }

    /**
     *
     * @return boolean
     */
    @Override
    public final boolean isCanceled() {
        return this.cancelled;
    }

    /**
     * @return boolean.
     */
    @Override
    public final boolean isError() {
        // This task never reports failure as a whole. Per-file errors are collected in
        // getErrorFiles instead.
        return false;
    }

    /**
     * @param outputFolder outputFolder
     */
    @Override
    public final void setOutputFolder(final File outputFolder) {
        this.outputDir = outputFolder;
    }

    /**
     * @return ArrayList
     */
    @Override
    public final ArrayList<File> getErrorFiles() {
        // Returns the same list the workers add to.
        return failedFiles;
    }

    /**
     * @param f
     *            f
     */
    public final synchronized void addErrorFile(final File f) {
        // Synchronized because the three worker threads add to the same list.
        this.failedFiles.add(f);
    }

    /**
     * increments processed files.
     */
    public final synchronized void addCurrent() {
        // Synchronized because three workers increment at once, and processed++ alone is not
        // atomic.
        this.processed++;
    }

}
