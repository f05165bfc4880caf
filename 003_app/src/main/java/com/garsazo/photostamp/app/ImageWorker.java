package com.garsazo.photostamp.app;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import com.garsazo.photostamp.b.WatermarkRenderer;
import com.garsazo.photostamp.c.ImageUtils;

/**
 * 图片处理器：处理文件列表中从 start 到 end 的图片，添加水印后写入输出路径。
 */
public final class ImageWorker implements Runnable {

    /**
     * 水印处理器.
     */
    private WatermarkRenderer processor;

    /**
     * 要处理的文件列表.
     */
    private ArrayList files;

    /**
     * 要处理文件的其实索引.
     */
    private int start = 0;

    /**
     * 要处理文件的结束索引.
     */
    private int end = 0;

    /**
     * 处理后图片的输出路径.
     */
    private File outputPath;

    /**
     * 是否将新图片覆盖原始图片.
     */
    private boolean override;

    /**
     * 批量处理的任务.
     */
    private WatermarkTask task;

    /**
     * 水印处理器模板，每个文件都从它复制一个新的处理器.
     */
    private WatermarkRenderer workingProcessor;

    /**
     * @param wmTask
     *            wmTask
     * @param fs
     *            ArrayList
     * @param st
     *            st
     * @param ed
     *            ed
     * @param myProcessor
     *            myProcessor
     * @param op
     *            op
     * @param overRide
     *            overRide
     */
    public ImageWorker(final WatermarkTask wmTask, final ArrayList fs,
            final int st, final int ed, final WatermarkRenderer myProcessor,
            final File op, final boolean overRide) {
        this.task = wmTask;
        this.files = fs;
        this.start = st;
        this.end = ed;
        this.processor = myProcessor;
        this.override = overRide;
        this.outputPath = op;
        this.workingProcessor = new WatermarkRenderer(myProcessor);
    }

    /**
     * run. 实现Runnable接口的方法，说明处理器接受任务后处理流程
     */
    @Override
    public final void run() {
        // start is inclusive and end exclusive. end may lie past the list, so the index is checked
        // against the list size before each file.
        for (int i = this.start; i < this.end; ++i) {
            // Cancellation is checked only between files, so a file already being rendered is
            // still finished and written.
            if (this.task.isCancelled()) {
                return;
            }
            if (i >= this.files.size()) {
                return;
            }
            File imgF = (File) this.files.get(i);
            // A fresh copy of the template for every file, so no renderer state carries over from
            // one image to the next.
            this.processor = new WatermarkRenderer(this.workingProcessor);
            try {
                if (false) {
                    throw (IOException) null;
                }
                // A null result marks the file as failed, and nothing is written for it.
                BufferedImage newImg = this.processor.renderImage(imgF, ImageUtils.readImage(imgF));

                if (newImg != null) {
                    //*************************************** rotation ****************************************
                    int rotation = ImageUtils.getOrientation(imgF);
                    // Orientation values 3, 6 and 8 are turned by 180, 270 and 90 degrees. Any
                    // other value leaves the image as it is.
                    switch (rotation) {
                        case 3: {
                            newImg = ImageUtils.rotate(newImg, 180.0);
                            break;
                        }
                        case 6: {
                            newImg = ImageUtils.rotate(newImg, 270.0);
                            break;
                        }

                        case 8: {
                            newImg = ImageUtils.rotate(newImg, 90.0);
                            break;
                        }
                        default:
                            break;
                    }
                    File outputFile = new File(this.outputPath, imgF.getName());

                    // A file already at the target name is moved into backup_by_photox inside the
                    // output folder before it is replaced.
                    if (outputFile.exists()) {
                        File backupPath = new File(this.outputPath, "backup_by_photox");
                        backupPath.mkdirs();
                        FileMover.moveFile(outputFile,
                                 new File(backupPath, imgF.getName()));
                    }
                    // With overwrite set, the source file is passed along so its metadata goes
                    // with the new image. The other branch uses writeImage without it.
                    if (this.override) {
                        ImageUtils.writeImageWithMetadata(imgF, newImg, outputFile);
                    } else {
                        ImageUtils.writeImage(newImg, new File(this.outputPath,
                                imgF.getName()));
                        newImg.flush();
                    }
                } else {
                    this.task.addFailedFile(imgF);
                }
            }
            catch (IOException ex) {
                // Only IOException is caught here. Any other exception ends this worker for the
                // rest of its slice.
                this.task.addFailedFile(imgF);
                ex.printStackTrace();
            }
            // Failed files are counted too, so progress reaches the total unless the run is
            // cancelled or a worker stops early.
            this.task.incrementProcessed();

        }

    }

}
