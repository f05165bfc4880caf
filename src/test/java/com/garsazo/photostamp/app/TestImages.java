/*
 * Each test calls useFreshDataFolder first, writes photos with photo, gathers them with list and
 * hands a task to run, which starts it and waits until it is done; read then loads the outputs
 * back.
 */
package com.garsazo.photostamp.app;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;

/**
 * Test helpers: a fresh copy of the shipped data folder as the program's data folder, small
 * photos of one colour, and a wait for a task to finish.
 */
class TestImages {

	static void useFreshDataFolder(File dir) throws IOException {
		File data = new File(dir, "data");
		FileUtils.copyDirectory(new File("data"), data);
		// These static fields are shared by every test in the run, so each test must set them
		// again.
		MainLauncher.dataFolder = data.getAbsolutePath();
		MainLauncher.isRegistered = false;
	}

	static File photo(File dir, String name, int w, int h, Color color) throws IOException {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		g.dispose();
		File file = new File(dir, name);
		// The text after the last dot picks the ImageIO format, so "a.jpg" is written as jpg.
		ImageIO.write(image, name.substring(name.lastIndexOf('.') + 1), file);
		return file;
	}

	static ArrayList<File> list(File... files) {
		return new ArrayList<File>(Arrays.asList(files));
	}

	static void run(ConvertTask task) throws InterruptedException {
		task.go();
		long end = System.currentTimeMillis() + 60000;
		// Polls every 50 ms for at most a minute, so a stuck task fails the test instead of
		// hanging it.
		while (!task.isDone() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		if (!task.isDone()) {
			throw new AssertionError("task did not finish");
		}
	}

	static BufferedImage read(File dir, String name) throws IOException {
		return ImageIO.read(new File(dir, name));
	}
}
