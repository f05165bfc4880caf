package com.garsazo.photostamp.app;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;

/**
 * 水印处理任务：用三个线程为文件列表中的图片添加水印，并提供进度、取消和出错文件列表。
 */
public final class WatermarkTask implements ProgressTask {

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

    private boolean started;

    /**
     * 要处理的文件列表.
     */
    ArrayList files;

    String text;

    /**
     * 水印照片输出路径.
     */
    File outputDir;

    ArrayList overlayImages;

    /**
     * fill color.
     */
    Color fillColor;

    /**
     * outline color.
     */
    Color outlineColor;

    int marginLeft;

    int marginTop;

    int marginRight;

    int marginBottom;
    /**
     * 透明度.
     */
    int opacity;

    /**
     * 是否覆盖原图.
     */
    boolean overwrite;

    /**
     * 处理过程中有错误的文件列表.
     */
    private ArrayList failedFiles = new ArrayList();

    /**
     * 处理文件的线程.
     */
    Thread[] threads = new Thread[3];

    /**
     * @param files1            files
     * @param text1            text
     * @param overlayImages1    overlayImages
     * @param outputDir1        outputDir
     * @param marginLeft1            marginLeft
     * @param marginTop1            marginTop
     * @param marginRight1            marginRight
     * @param marginBottom1            marginBottom
     * @param overwrite1           overwrite
     * @param opacity1        opacity
     * @param fillColor1    fillColor
     * @param outlineColor1 outlineColor
     */
    protected WatermarkTask(final ArrayList files1, final String text1,
            final ArrayList overlayImages1, final File outputDir1,
            final int marginLeft1, final int marginTop1,
            final int marginRight1, final int marginBottom1,
            final boolean overwrite1, final int opacity1,
            final Color fillColor1, final Color outlineColor1) {
        // Counters and flags start cleared, and WorkerTask clears them again before every run.
        this.processed = 0;
        this.finished = false;
        this.cancelled = false;
        this.started = false;

        this.files = files1;
        // The text is stored trimmed. A null text throws here.
        this.text = text1.trim();
        this.overlayImages = overlayImages1;
        this.outputDir = outputDir1;
        // The total is taken once from the list size, so later changes to the list do not change
        // getTotalCount.
        this.fileCount = files1.size();

        this.marginLeft = marginLeft1;
        this.marginTop = marginTop1;
        this.marginRight = marginRight1;
        this.marginBottom = marginBottom1;
        this.overwrite = overwrite1;
        this.opacity = opacity1;
        this.fillColor = fillColor1;
        this.outlineColor = outlineColor1;

    }

    /**
     * start.
     */
    @Override
    public final void start() {
        // Each call builds a new WorkerTask, which resets the counters and runs the three workers.
        WorkerTask worker = new WorkerTask(this);
        worker.execute();
    }

    /**
     * @return int
     */
    @Override
    public final int getTotalCount() {
        return this.fileCount;
    }

    /**
     * @return int
     */
    @Override
    public final int getProgress() {
        return this.processed;
    }

    /**
     * stop.
     */
    @Override
    public final void cancel() {
        this.cancelled = true;
    }

    /**
     * @return boolean
     */
    @Override
    public final boolean isFinished() {
        return this.finished;
    }

    /**
     *
     * @return boolean
     */
    @Override
    public final boolean isCancelled() {
        return this.cancelled;
    }

    /**
     * @return boolean.
     */
    @Override
    public final boolean isFailed() {
        // This task never reports failure as a whole. Per-file errors are collected in
        // getFailedFiles instead.
        return false;
    }

    /**
     * @return ArrayList
     */
    @Override
    public final ArrayList getFailedFiles() {
        // Returns the same list the workers add to.
        return failedFiles;
    }

    /**
     * @param f
     *            f
     */
    public final synchronized void addFailedFile(final File f) {
        // Synchronized because the three worker threads add to the same list.
        this.failedFiles.add(f);
    }

    /**
     * increments processed files.
     */
    public final synchronized void incrementProcessed() {
        // Synchronized because three workers increment at once, and processed++ alone is not
        // atomic.
        this.processed++;
    }

}
