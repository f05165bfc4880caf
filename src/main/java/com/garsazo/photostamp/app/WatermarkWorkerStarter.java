/*
 * Runs a whole WatermarkTask inside its constructor: it resets the processed count, may show a
 * purchase reminder, loads the optional watermark image, splits the file list into three slices
 * and stamps each slice on its own thread. It waits for all three threads before setting the
 * task's finished flag, which the progress timer polls. Any exception during setup marks every
 * file as failed and still sets finished, so the progress dialog still reaches its result box.
 */
package com.garsazo.photostamp.app;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import com.garsazo.photostamp.model.Watermarker;
import com.garsazo.photostamp.support.AlgorithmRun;
import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.ResourcesFactory;

/**
 *启动文件处理器.
 * 
 *
 */
final class WatermarkWorkerStarter {

    /**
     * WatermarkWorkerStarter.
     * @param task task
     */
    WatermarkWorkerStarter(final WatermarkTask task) {

        try {
            // Progress starts from zero for this run.
            task.processed = 0;
            // When AlgorithmRun.jupHan returns false, a reminder box is shown before any file is
            // processed.
            if (!AlgorithmRun.jupHan()) {
                String[] desp = {"If you found this software useful, please consider to purchase a license."};
                AlertBox dialog = new AlertBox(new JFrame(), new ResourcesFactory(),
                                                         "Order now",
                                                         "Order now and get a full version",
                                                         desp, null, IconFactory.getIcon("images/info32.png"));
                dialog.setVisible(true);
            }
            task.threads = new Thread[3];
            // Without an existing image file only the text is stamped, as in the preview.
            BufferedImage image = null;
            if (task.imageFile.isFile()) {
                image = ImageIO.read(task.imageFile);
            }
            Watermarker[]
                    WMProcessors = new Watermarker[3];
            // Each thread gets its own Watermarker, built from the same settings and the same
            // shared image, so no processor object is used by two threads.
            for (int i = 0; i < 3; i++) {
                WMProcessors[i] = new Watermarker(new Watermarker(
                        task.text,
                        image,
                        task.textAlignments,
                        task.textOpacity,
                        task.fontName,
                        task.fontStyle,
                        task.fontSize,
                        task.underline,
                        task.fillColor,
                        task.imageAlignments,
                        task.imageOpacity,
                        task.textEffect,
                        task.txtMarginTop, task.txtMarginLeft, task.txtMarginBottom, task.txtMarginRight,
                        task.imgMarginTop, task.imgMarginLeft, task.imgMarginBottom, task.imgMarginRight,
                        task.bgColor));

                // each of the three threads takes one slice of the file list
                int perAmount = (task.files.size() / 3 + 1);

                // Start inclusive, end exclusive. With 10 files the slices are 0-4, 4-8 and 8-12,
                // and WatermarkRunnable stops at index 10.
                WatermarkRunnable it = new WatermarkRunnable(task,
                                                       task.files,
                                                       perAmount * i,
                                                       (i + 1) * perAmount,
                                                       WMProcessors[i],
                                                       task.outputDir,
                                                       task.retainExif);

                // Threads are only created in this loop and started in the next, so a failure
                // while building any processor starts none of them.
                task.threads[i] = new Thread(it);
            }

            for (int i = 0; i < 3; i++) {
                task.threads[i].start();
            }
            // join makes this constructor block until every slice is done; an interrupted join is
            // only printed, and the loop moves on to the next thread.
            for (int i = 0; i < 3; i++) {
                try {
                    task.threads[i].join();
                }
                catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }

            //*************************************** finished ****************************************
            task.finished = true;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            // A failed setup, such as an unreadable image file, fails every file and ends the run.
            task.getErrorFiles().addAll(task.files);
            // finished must still be set here, otherwise the timer would poll forever and the
            // result box would never appear.
            task.finished = true;
        }
    }
}
