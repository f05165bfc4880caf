package com.garsazo.photostamp.app;

import java.awt.image.BufferedImage;

import javax.swing.JFrame;

import com.garsazo.photostamp.c.LicenseCheck;
import com.garsazo.photostamp.c.Translator;

/**
 * Runs one whole batch inside the constructor and returns only after the three worker threads have
 * ended.
 */
final class ImageProcessingStarter {

    ImageProcessingStarter(WatermarkSettings tool) {
        try {
            // Progress is counted from zero for every run.
            tool.processed = 0;
            // Unlicensed copies show the purchase notice before any image is processed.
            if (!LicenseCheck.isLicensed()) {
                String[] desp = {
                    "If you found this software useful, please consider to purchase a license."};
                MessageDialog dialog = new MessageDialog(new JFrame(),
                                                         new Translator(),
                                                         "Order now",
                                                         "Order now and get a full version",
                                                         desp,
                                                         null,
                                                         com.garsazo.photostamp.c.IconLoader.getIcon(
                                                                 "images/info32.png"));
                dialog.setVisible(true);
            }

            // Stays null when the logo file does not exist, and the renderers then get no logo
            // image.
            BufferedImage logoimage = null;
            if (tool.logoFile.exists()) {
                logoimage = com.garsazo.photostamp.c.ImageUtils.readImage(tool.logoFile);
            }
            // Three workers, each with its own pair of renderers, so no renderer is shared between
            // threads.
            Thread[] threads = new Thread[3];
            com.garsazo.photostamp.b.WatermarkRenderer[] wmProcessors = new com.garsazo.photostamp.b.WatermarkRenderer[3];
            com.garsazo.photostamp.b.WatermarkRenderer[] wmfProcessors = new com.garsazo.photostamp.b.WatermarkRenderer[3];
            for (int i = 0; i < 3; i++) {
                // Text and logo watermark settings for this worker.
                wmProcessors[i] = new com.garsazo.photostamp.b.WatermarkRenderer(tool.text,
                                                                                      logoimage,
                                                                                      tool.textFont,
                                                                                      tool.textColor,
                                                                                      tool.textSize,
                                                                                      tool.textOpacity,
                                                                                      tool.textPosition,
                                                                                      tool.textOffsetX,
                                                                                      tool.textOffsetY,
                                                                                      tool.textRotation,
                                                                                      tool.shadowEnabled,
                                                                                      tool.shadowColor,
                                                                                      tool.shadowOffset,
                                                                                      tool.outlineEnabled,
                                                                                      tool.outlineColor,
                                                                                      tool.outlineWidth,
                                                                                      tool.logoPosition,
                                                                                      tool.logoOffsetX,
                                                                                      tool.logoOffsetY,
                                                                                      tool.logoScale,
                                                                                      tool.textStyle);

                // Frame settings for this worker, built through a second renderer constructor.
                wmfProcessors[i] = new com.garsazo.photostamp.b.WatermarkRenderer(tool.frameText,
                                                                                       tool.frameImages,
                                                                                       tool.frameMarginLeft,
                                                                                       tool.frameMarginTop,
                                                                                       tool.frameMarginRight,
                                                                                       tool.frameMarginBottom,
                                                                                       tool.frameOpacity,
                                                                                       tool.frameFillColor,
                                                                                       tool.frameOutlineColor);

                // each of the three threads takes one slice of the file list
                int perAmount = ((tool.files.size() / 3) +
                                 1);
                // Slices start inclusive and end exclusive, with size / 3 + 1 files each. For 10
                // files that is 4, giving 0-4, 4-8 and 8-12, so the last end can run past the list
                // size. With no files the slices are single indexes past an empty list.
                int startPos = perAmount * i;
                // Every worker gets the same file list and output settings but its own renderers.
                BatchImageWorker it = new BatchImageWorker(tool,
                                                       tool.files,
                                                       tool.outputDir,
                                                       startPos,
                                                       (i + 1) * perAmount,
                                                       tool.outputFormat,
                                                       tool.jpegQuality,
                                                       tool.borderEnabled,
                                                       tool.borderWidth,
                                                       tool.borderColor,
                                                       tool.roundCorners,
                                                       tool.cornerRadius,
                                                       tool.shadowBorderEnabled,
                                                       tool.shadowBorderSize,
                                                       wmProcessors[i],
                                                       wmfProcessors[i],
                                                       tool.resizeEnabled,
                                                       tool.resizeWidth,
                                                       tool.resizeHeight,
                                                       tool.resizeUnit,
                                                       tool.keepAspectRatio,
                                                       tool.resizeMode,
                                                       tool.renameEnabled,
                                                       tool.renamePrefix,
                                                       tool.renameSuffix,
                                                       tool.renameStartNumber,
                                                       tool.renameDigits,
                                                       tool.textEnabled,
                                                       tool.logoEnabled,
                                                       tool.overwrite);

                threads[i] = new Thread(it);
            }
            // All threads are built before any of them is started.
            for (int i = 0; i < 3; i++) {
                threads[i].start();
            }

            // Waits for every worker. An interrupted join is only printed and the next thread is
            // awaited, so finished can be set while that worker still runs.
            for (int i = 0; i < 3; i++) {
                try {
                    threads[i].join();
                }
                catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }

            // Set only when the whole block ran without an exception. After an exception, finished
            // keeps its earlier value.
            tool.finished = true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
