package com.garsazo.photostamp.app;

import javax.swing.JFrame;

import com.garsazo.photostamp.b.WatermarkRenderer;
import com.garsazo.photostamp.c.IconLoader;
import com.garsazo.photostamp.c.LicenseCheck;
import com.garsazo.photostamp.c.Translator;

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

        // Runs the batch inside the constructor: it shows the license notice when unlicensed,
        // starts three workers and waits for them.
        try {
            task.processed = 0;
            if (!LicenseCheck.isLicensed()) {
                String[] desp = {"If you found this software useful, please consider to purchase a license."};
                MessageDialog dialog = new MessageDialog(new JFrame(), new Translator(),
                                                         "Order now",
                                                         "Order now and get a full version",
                                                         desp, null, IconLoader.getIcon("images/info32.png"));
                dialog.setVisible(true);
            }
            // A new array for each run, replacing the threads of any earlier run.
            task.threads = new Thread[3];
            WatermarkRenderer[]
                    WMProcessors = new WatermarkRenderer[3];
            for (int i = 0; i < 3; i++) {
                // Each worker gets its own renderer copy, built from the same frame settings.
                WMProcessors[i] = new WatermarkRenderer(new WatermarkRenderer(
                        task.text,
                        task.overlayImages,
                        task.marginLeft,
                        task.marginTop,
                        task.marginRight,
                        task.marginBottom,
                        task.opacity,
                        task.fillColor,
                        task.outlineColor));

                // each of the three threads takes one slice of the file list
                int perAmount = (task.files.size() / 3 + 1);

                // Start inclusive, end exclusive. With 10 files the slices are 0-4, 4-8 and 8-12,
                // and ImageWorker stops at index 10.
                ImageWorker it = new ImageWorker(task,
                                                       task.files,
                                                       perAmount * i,
                                                       (i + 1) * perAmount,
                                                       WMProcessors[i],
                                                       task.outputDir,
                                                       task.overwrite);

                task.threads[i] = new Thread(it);
            }

            for (int i = 0; i < 3; i++) {
                task.threads[i].start();
            }
            // An interrupted join is only printed before the loop moves on. finished is set after
            // this loop, and the progress timer waits for that flag.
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
        }
    }
}
