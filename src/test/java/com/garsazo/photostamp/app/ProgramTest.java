/*
 * Runs the program as a whole. One test deletes the program's data folder under user.home and
 * starts the main window. It checks what start-up created and the menu and tab counts, then drives
 * the multi-effect tab through a good run and a failing run, and opens a watermark preview. The
 * other tests run the command-line mode in a separate JVM through Gui.program with dir as its
 * working area, then read its exit code, standard output, log and written files. Watermark
 * profiles for that mode are written under dir/home beforehand, where the child process is
 * expected to find them.
 */
package com.garsazo.photostamp.app;

import static com.garsazo.photostamp.app.Gui.EN;
import static com.garsazo.photostamp.app.Gui.button;
import static com.garsazo.photostamp.app.Gui.buttonOf;
import static com.garsazo.photostamp.app.Gui.click;
import static com.garsazo.photostamp.app.Gui.find;
import static com.garsazo.photostamp.app.Gui.start;
import static com.garsazo.photostamp.app.Gui.texts;
import static com.garsazo.photostamp.app.Gui.waitFor;
import static com.garsazo.photostamp.app.TestImages.photo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garsazo.loaderhelper.Loader;
import com.garsazo.photostamp.model.WatermarkModel;

/**
 * The program as a user starts it: through the loader stand-in to the main window, and the
 * command-line mode in a process of its own.
 */
class ProgramTest {
	/**
	 * A temporary folder for each test; it is also passed to Gui.program for the command-line
	 * runs.
	 */
	@TempDir
	File dir;

	@Test
	void startShowsTheMainWindowAndItsMultiTabRuns() throws Exception {
		// Deletes the program's data folder under user.home, so the database script checked next
		// must have been created by this start.
		FileUtils.deleteDirectory(new File(System.getProperty("user.home"), "PhotoX"));
		CCFrame frame = start();
		assertTrue(new File(MainLauncher.dataFolder, "db/photostamp.script").exists());
		assertTrue(frame.getTitle().contains("PhotoX"), frame.getTitle());
		assertEquals(4, frame.getJMenuBar().getMenuCount());
		JTabbedPane tabs = find(frame, JTabbedPane.class, null).get(0);
		// Nine tabs: the test below uses index 4 for the thumbnail percentage option, 8 for the
		// multi-effect tab and 0 for the watermark tab.
		assertEquals(9, tabs.getTabCount());

		// greyscale, the QR code tab's code and the thumbnail tab's percentage, on four photos, and
		// the watermark with a folder in its image field, as Insert Icon leaves it with no icon picked
		File out = new File(dir, "out");
		out.mkdirs();
		List<File> photos = new ArrayList<File>();
		for (int i = 0; i < 4; i++) {
			photos.add(photo(dir, "a" + i + ".png", 600, 600, new Color(220, 30, 30)));
		}
		// and a photo of a format that can't be written back in colour: listed as failed
		File wbmp = new File(dir, "mono.wbmp");
		// A 600 by 600 one-bit image written as WBMP; its path must appear in the run's final
		// alert.
		ImageIO.write(new BufferedImage(600, 600, BufferedImage.TYPE_BYTE_BINARY), "wbmp", wbmp);
		photos.add(wbmp);
		SwingUtilities.invokeAndWait(() -> {
			photos.forEach(frame.listModel::addElement);
			frame.selectedFiles.addAll(photos);
			// The image field holds a folder, not an image file.
			frame.txtImage.setText(dir.getPath());
			frame.txtQrcode.setText("multi code");
			frame.spinQrcodeWidth.setValue(300);
			// Top-left placement puts the code where the 180 by 180 subimage decoded below is
			// taken.
			frame.radQrcodeTL.doClick();
			find(tabs.getComponentAt(4), AbstractButton.class, EN.getResource("thumbnailFrame.byPercent"))
					.get(0).doClick();
			frame.txtExportFolderM.setText(out.getPath());
			frame.chkOutputM.setSelected(false);
			// Ticks four effects on the multi-effect tab, each found by its English label.
			for (String effect : new String[] { "multiFrame.watermark", "multiFrame.grayscale", "qrcodeFrame.qrcode",
				"multiFrame.thumbnail" }) {
				find(tabs.getComponentAt(8), AbstractButton.class, EN.getResource(effect)).get(0).setSelected(true);
			}
		});
		click(buttonOf(tabs.getComponentAt(8), frame.actionMultiSave));
		click(button(waitFor(OutputFrame.class, null), EN.getResource("button.start")));
		Window alert = waitFor(AlertBox.class, EN.getResource("outputFrame.output"));
		assertTrue(texts(alert).contains(wbmp.getAbsolutePath()), texts(alert));
		click(button(alert, null));
		for (int i = 0; i < 4; i++) {
			BufferedImage result = ImageIO.read(new File(out, "a" + i + ".png"));
			// The 600-pixel photos come out 300 wide, from the thumbnail tab's percentage option.
			assertEquals(300, result.getWidth());
			// Pixel (290, 200) lies away from the top-left code. Red equal to blue shows
			// greyscale, and red other than 220 shows the colour was changed.
			Color c = new Color(result.getRGB(290, 200));
			assertEquals(c.getRed(), c.getBlue());
			assertNotEquals(220, c.getRed());
			assertEquals("multi code", TabTasksTest.decode(result.getSubimage(0, 0, 180, 180)), "a" + i);
		}

		// a damaged image in the image field fails the run, which ends
		File damaged = new File(dir, "damaged.png");
		// The first 60 bytes of a valid PNG, a truncated file that cannot be read as an image.
		FileUtils.writeByteArrayToFile(damaged, Arrays.copyOf(FileUtils.readFileToByteArray(photos.get(0)), 60));
		SwingUtilities.invokeAndWait(() -> frame.txtImage.setText(damaged.getPath()));
		click(buttonOf(tabs.getComponentAt(8), frame.actionMultiSave));
		click(button(waitFor(OutputFrame.class, null), EN.getResource("button.start")));
		alert = waitFor(AlertBox.class, EN.getResource("outputFrame.output"));
		assertTrue(texts(alert).contains(EN.getResource("outputFrame.outputFailed")), texts(alert));
		click(button(alert, null));

		// the watermark tab's preview, with the same folder in the image field
		SwingUtilities.invokeAndWait(() -> frame.txtImage.setText(dir.getPath()));
		// Back to a folder in the image field, then the watermark tab's preview; the view that
		// opens is closed at once.
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(0));
		click(buttonOf(tabs.getComponentAt(0), frame.actionWatermarkPreview));
		waitFor(ViewFrame.class, null).dispose();
	}

	@Test
	void commandLineStampsThePhotosWithASavedProfile() throws Exception {
		// Black text "CLI" at full opacity, with TL alignment set and DL cleared.
		WatermarkModel profile = new WatermarkModel();
		profile.setName("cli");
		profile.setTxtText("CLI");
		profile.setTxtColor("#000000");
		profile.setTxtOpacity(100);
		profile.setTxtAlignmentDL(false);
		profile.setTxtAlignmentTL(true);
		File resource = new File(dir, "home/PhotoX/resource");
		resource.mkdirs();
		// The file is named after the profile and holds its name on the first line, then its XML.
		FileUtils.write(new File(resource, "cli.wtm"), "cli\n" + profile.toXml());
		File a = photo(dir, "a.png", 300, 200, Color.WHITE);
		File b = photo(dir, "b.jpg", 300, 200, Color.WHITE);
		File out = new File(dir, "out");
		out.mkdirs();

		// Arguments: the mode flag, the profile name, the photos joined by ';' and the output
		// folder; exit code 0.
		assertEquals(0, program("-watermark", "cli", a + ";" + b, out.getPath()).waitFor());
		for (String name : new String[] { "a.png", "b.jpg" }) {
			// the black text in the top-left corner
			assertTrue(new Color(ImageIO.read(new File(out, name)).getRGB(0, 0)).getRed() > 200);
			// TabTasksTest.count must find dark grey in the top-left 150 by 100 area, where the
			// text is placed.
			assertTrue(TabTasksTest.count(ImageIO.read(new File(out, name)), 0, 0, 150, 100,
					Color.DARK_GRAY) > 0, name);
		}
	}

	@Test
	void commandLineRefusesAnUnknownProfileAndWrongArguments() throws Exception {
		File a = photo(dir, "a.png", 30, 20, Color.WHITE);
		File out = new File(dir, "out");
		out.mkdirs();
		// An unknown profile still exits with 0. The refusal shows only in dir/logging/log.0, and
		// nothing is written to out.
		assertEquals(0, program("-watermark", "none", a.getPath(), out.getPath()).waitFor());
		assertTrue(FileUtils.readFileToString(new File(dir, "logging/log.0"), "UTF-8")
				.contains("Watermark Profile not exists."));
		assertEquals(0, out.list().length);

		// With only two arguments, the usage text goes to standard output and the exit code is 0.
		Process usage = program("-watermark", "none");
		assertEquals(0, usage.waitFor());
		assertTrue(new String(usage.getInputStream().readAllBytes()).startsWith("Usage: "));
	}

	private Process program(String... args) throws Exception {
		// Runs Loader's main in a new process, with dir as its working area.
		return Gui.program(dir, Loader.class, args);
	}
}
