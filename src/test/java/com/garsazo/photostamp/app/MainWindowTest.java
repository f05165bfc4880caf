/*
 * Drives the main window of a program started once, through Swing: it presses buttons, picks popup
 * and right-click menu commands and answers file choosers through the Gui helpers, then polls the
 * list model, the selected-files list, text fields, preview labels and written files until they
 * match. All tests share the static frame, so the tests that need a known file list first empty
 * listModel and selectedFiles themselves. Component state is set through invokeAndWait so it is in
 * place before the next simulated click. Results are checked with assertSoon because the window
 * may update them later.
 */
package com.garsazo.photostamp.app;

import static com.garsazo.photostamp.app.Gui.EN;
import static com.garsazo.photostamp.app.Gui.assertSoon;
import static com.garsazo.photostamp.app.Gui.button;
import static com.garsazo.photostamp.app.Gui.buttonOf;
import static com.garsazo.photostamp.app.Gui.choose;
import static com.garsazo.photostamp.app.Gui.click;
import static com.garsazo.photostamp.app.Gui.find;
import static com.garsazo.photostamp.app.Gui.menu;
import static com.garsazo.photostamp.app.Gui.press;
import static com.garsazo.photostamp.app.Gui.texts;
import static com.garsazo.photostamp.app.Gui.waitFor;
import static com.garsazo.photostamp.app.TestImages.photo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garsazo.photostamp.support.ImageUtil;

/**
 * The main window's own jobs, on a program started once: the file list, the preview window, the
 * progress dialog and the text fields' right-click menu.
 */
class MainWindowTest {
	/**
	 * A fresh temporary folder from JUnit for each test, where its photos and output folders are
	 * made.
	 */
	@TempDir
	File dir;

	/**
	 * Set once in start and shared by every test of the class, so state left by one test is seen
	 * by the next.
	 */
	static CCFrame frame;

	@BeforeAll
	static void start() throws Exception {
		frame = Gui.start();
	}

	/**
	 * A snapshot of the list model's entries in their order, for comparison with expected file
	 * lists.
	 */
	private static List<Object> listed() {
		return Arrays.asList(frame.listModel.toArray());
	}

	/** The Add or Remove button, whose press opens the popup menu of its listener's kind. */
	private static JButton popupButton(Class<?> listener) {
		// The two buttons are told apart by the listener class attached to them, not by text; get
		// throws NoSuchElementException if no button carries that listener.
		return find(frame, JButton.class, null).stream()
				.filter(b -> Arrays.stream(b.getMouseListeners()).anyMatch(listener::isInstance)).findFirst().get();
	}

	@Test
	void fileListAddsPhotosOnceAndFoldersPhotosAndRemovesThem() throws Exception {
		File a = photo(dir, "a.png", 10, 10, Color.RED);
		File b = photo(dir, "b.jpg", 10, 10, Color.RED);
		File folder = new File(dir, "folder");
		folder.mkdirs();
		File c = photo(folder, "c.png", 10, 10, Color.RED);
		// Not a photo: the folder's expected entry below is c alone, so Add Folder must skip it.
		FileUtils.write(new File(folder, "notes.txt"), "not a photo", "UTF-8");

		press(popupButton(CCFrame.PopupListener.class));
		menu(frame, "ADD_FILE");
		choose(EN.getResource("ccFrame.addFile"), a, b);
		// Polls until the list holds a then b, in the order they were chosen.
		assertSoon(Arrays.asList(a, b), MainWindowTest::listed);
		press(popupButton(CCFrame.PopupListener.class));
		menu(frame, "ADD_FILE");
		// A second add of a, after which the expected list holds a only once.
		choose(EN.getResource("ccFrame.addFile"), a);
		press(popupButton(CCFrame.PopupListener.class));
		menu(frame, "ADD_FOLDER");
		choose(EN.getResource("ccFrame.addFolder"), folder);
		assertSoon(Arrays.asList(a, b, c), MainWindowTest::listed);
		// selectedFiles mirrors the list model, in the same order.
		assertEquals(Arrays.asList(a, b, c), frame.selectedFiles);

		// Selects index 1 (b) on the event thread, as a click would; Remove Selected then leaves a
		// and c.
		SwingUtilities.invokeAndWait(() -> frame.fileList.setSelectedIndex(1));
		press(popupButton(CCFrame.Popup2Listener.class));
		menu(frame, "REMOVE_SELECTED");
		assertSoon(Arrays.asList(a, c), MainWindowTest::listed);
		assertEquals(Arrays.asList(a, c), frame.selectedFiles);
		press(popupButton(CCFrame.Popup2Listener.class));
		menu(frame, "REMOVE_ALL");
		assertSoon(Collections.emptyList(), MainWindowTest::listed);
		assertTrue(frame.selectedFiles.isEmpty());
	}

	@Test
	void previewWindowMovesThroughThePhotosAndStopsAtEitherEnd() throws Exception {
		Color[] colours = { Color.RED, Color.GREEN, Color.BLUE };
		// Emptying both lists first makes the preview walk exactly these three photos.
		SwingUtilities.invokeAndWait(() -> {
			frame.listModel.removeAllElements();
			frame.selectedFiles.clear();
		});
		for (int i = 0; i < 3; i++) {
			// Each photo is 3000 by 2000 pixels, so its original size and its fit-to-screen size
			// differ in width at the end of the test.
			File f = photo(dir, i + ".png", 3000, 2000, colours[i]);
			SwingUtilities.invokeAndWait(() -> {
				frame.listModel.addElement(f);
				frame.selectedFiles.add(f);
			});
		}
		JTabbedPane tabs = find(frame, JTabbedPane.class, null).get(0);
		// Tab 2 holds the greyscale preview button, which buttonOf finds by its listener.
		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(2));
		click(buttonOf(tabs.getComponentAt(2), frame.actionGrayScalePreview));
		ViewFrame view = (ViewFrame) waitFor(ViewFrame.class, null);
		int[] greys = new int[3];
		// The expected grey of each photo comes from the same ImageUtil conversion applied to its
		// first pixel, so the picture shown can be matched to its photo.
		for (int i = 0; i < 3; i++) {
			greys[i] = new Color(ImageUtil.convertToGrayscale(ImageIO.read(new File(dir, i + ".png")))
					.getRGB(0, 0)).getRed();
		}
		assertShows(view, "1/3", greys[0]);
		click(button(view, EN.getResource("button.next")));
		assertShows(view, "2/3", greys[1]);
		click(button(view, EN.getResource("button.last")));
		assertShows(view, "3/3", greys[2]);
		// At the last photo, Next brings an alert and the view stays on 3/3.
		endAlert(view, "button.next", "ccFrame.noNext");
		assertShows(view, "3/3", greys[2]);
		click(button(view, EN.getResource("button.first")));
		assertShows(view, "1/3", greys[0]);
		endAlert(view, "button.prev", "ccFrame.noPrev");

		click(find(view, AbstractButton.class, EN.getResource("button.originalSize")).get(0));
		// Original size shows the photo at its full 3000-pixel width.
		assertSoon(3000, () -> image(view).getIconWidth());
		click(find(view, AbstractButton.class, EN.getResource("button.fitScreen")).get(0));
		assertSoon(true, () -> image(view).getIconWidth() < 3000);
		// Closes the view so it does not stay open for later tests.
		view.dispose();
	}

	@Test
	void progressDialogCancelStopsTheRun() throws Exception {
		// One 3000 by 2000 JPEG copied 29 times gives 30 photos, so the run still has photos left
		// when Cancel is pressed.
		File first = photo(dir, "0.jpg", 3000, 2000, Color.ORANGE);
		List<File> photos = new ArrayList<File>(Arrays.asList(first));
		for (int i = 1; i < 30; i++) {
			photos.add(new File(dir, i + ".jpg"));
			FileUtils.copyFile(first, photos.get(i));
		}
		File out = new File(dir, "out");
		out.mkdirs();
		JTabbedPane tabs = find(frame, JTabbedPane.class, null).get(0);
		SwingUtilities.invokeAndWait(() -> {
			frame.listModel.removeAllElements();
			frame.selectedFiles.clear();
			photos.forEach(frame.listModel::addElement);
			frame.selectedFiles.addAll(photos);
			frame.txtExportFolderG.setText(out.getPath());
			frame.chkOutputG.setSelected(false);
			tabs.setSelectedIndex(2);
		});
		click(buttonOf(tabs.getComponentAt(2), frame.actionGrayScaleSave));
		Window progress = waitFor(OutputFrame.class, null);
		// Start, then Cancel at once; the run ends with an alert titled with the output text that
		// reports the cancellation.
		click(button(progress, EN.getResource("button.start")));
		click(button(progress, EN.getResource("button.cancel")));
		Window alert = waitFor(AlertBox.class, EN.getResource("outputFrame.output"));
		assertTrue(texts(alert).contains(EN.getResource("outputFrame.cancelled")), texts(alert));
		click(button(alert, null));
		// Fewer than 30 files in out shows that the run stopped before the last photo.
		assertTrue(out.list().length < 30, out.list().length + " photos written");
	}

	@Test
	void textFieldRightClickMenuCopiesCutsPastesAndSelectsAll() throws Exception {
		JTextField field = frame.txtQrcode;
		JTabbedPane tabs = find(frame, JTabbedPane.class, null).get(0);
		SwingUtilities.invokeAndWait(() -> {
			tabs.setSelectedIndex(1);
			field.setText("hello world");
			// Selects "hello", characters 0 to 5.
			field.select(0, 5);
		});
		rightClickMenu(field, "COPY");
		// Places the caret at 11, the end of the text, so Paste appends the copied "hello".
		SwingUtilities.invokeAndWait(() -> field.select(11, 11));
		rightClickMenu(field, "PASTE");
		assertSoon("hello worldhello", field::getText);
		// Selects "hello " with its space, six characters, so Cut leaves "worldhello" and puts
		// "hello " on the clipboard.
		SwingUtilities.invokeAndWait(() -> field.select(0, 6));
		rightClickMenu(field, "CUT");
		assertSoon("worldhello", field::getText);
		// The caret at 10 is the end of "worldhello"; pasting "hello " there gives
		// "worldhellohello " with a trailing space.
		SwingUtilities.invokeAndWait(() -> field.select(10, 10));
		rightClickMenu(field, "PASTE");
		assertSoon("worldhellohello ", field::getText);
		rightClickMenu(field, "SELECT_ALL");
		assertSoon("worldhellohello ", field::getSelectedText);
	}

	@Test
	void blurAndStripStartWriteIntoTheirOwnFolderAsTheTabShows() throws Exception {
		File a = photo(dir, "a.png", 60, 60, Color.WHITE);
		File blurred = new File(dir, "blur");
		File striped = new File(dir, "strip");
		blurred.mkdirs();
		striped.mkdirs();
		JTabbedPane tabs = find(frame, JTabbedPane.class, null).get(0);
		SwingUtilities.invokeAndWait(() -> {
			frame.listModel.removeAllElements();
			frame.selectedFiles.clear();
			frame.listModel.addElement(a);
			frame.selectedFiles.add(a);
			frame.txtExportFolderL.setText(blurred.getPath());
			frame.chkOutputL.setSelected(false);
			frame.txtExportFolderS.setText(striped.getPath());
			frame.chkOutputS.setSelected(false);
		});
		// the strip tab's horizontal box stands ticked from the start
		for (ActionListener start : new ActionListener[] { frame.actionBlurSave, frame.actionStripSave }) {
			click(buttonOf(tabs, start));
			Window progress = waitFor(OutputFrame.class, null);
			click(button(progress, EN.getResource("button.start")));
			click(button(waitFor(AlertBox.class, EN.getResource("outputFrame.output")), null));
			assertSoon(false, progress::isShowing);
		}
		assertTrue(new File(blurred, "a.png").isFile());
		// Pixel (30, 1) of the white photo has red below 255 after striping, so striping darkened
		// it. For blur, only the written file's presence is checked.
		assertTrue(new Color(ImageIO.read(new File(striped, "a.png")).getRGB(30, 1)).getRed() < 255);
	}

	@Test
	void confirmDialogClosedByItsWindowAnswersNo() throws Exception {
		// showChoice runs on the event thread through the FutureTask, so the test thread stays
		// free to find and close the dialog.
		FutureTask<Integer> choice = new FutureTask<Integer>(new ConfirmDialog(frame, EN, "Sure?", "Confirm")::showChoice);
		SwingUtilities.invokeLater(choice);
		Window confirm = waitFor(JDialog.class, "Confirm");
		SwingUtilities.invokeAndWait(() -> confirm.dispatchEvent(new WindowEvent(confirm, WindowEvent.WINDOW_CLOSING)));
		// Closing by the window's close box answers 1, the same answer as No; get waits at most 30
		// seconds.
		assertEquals(1, choice.get(30, TimeUnit.SECONDS));
	}

	@Test
	void fourthFolderBrowseFillsTheBrightnessFolderAlone() throws Exception {
		// Kept so the test can check that this browse leaves the thumbnail folder field as it was.
		String thumbnails = frame.txtExportFolderT.getText();
		// Called with a null event, through invokeLater, so the chooser it opens does not hold the
		// test thread.
		SwingUtilities.invokeLater(() -> new BrightnessFolderBrowseListener(frame).actionPerformed(null));
		choose(EN.getResource("ccFrame.outputFolder"), dir);
		assertSoon(dir.getAbsolutePath(), frame.txtExportFolderB::getText);
		assertEquals(thumbnails, frame.txtExportFolderT.getText());
	}

	private static void rightClickMenu(JTextField field, String command) throws Exception {
		// A right-button press opens the field's popup, from which the command is picked.
		press(field, MouseEvent.BUTTON3);
		menu(frame, command);
	}

	private static ImageIcon image(ViewFrame view) {
		// The picture is the first label whose icon is an ImageIcon; get fails if none is.
		return (ImageIcon) find(view, JLabel.class, null).stream()
				.filter(l -> l.getIcon() instanceof ImageIcon).findFirst().get().getIcon();
	}

	/** The "n/N" label shows the index, and the picture the photo of that grey. */
	private static void assertShows(ViewFrame view, String index, int grey) throws Exception {
		// The index must appear in the window's texts followed by a newline, so "1/3" is matched
		// as a whole entry.
		assertSoon(true, () -> texts(view).contains(index + "\n"));
		// Pixel (10, 10) of the shown image; for these solid photos its red equals the expected
		// grey.
		assertSoon(grey, () -> new Color(((BufferedImage) image(view).getImage()).getRGB(10, 10)).getRed());
	}

	/** Past either end the button tells so, and the window waits with the default cursor. */
	private static void endAlert(ViewFrame view, String button, String message) throws Exception {
		click(button(view, EN.getResource(button)));
		// The alert is titled with the preview button's text.
		Window alert = waitFor(AlertBox.class, EN.getResource("button.preview"));
		assertTrue(texts(alert).contains(EN.getResource(message)), texts(alert));
		click(button(alert, null));
		assertSoon(Cursor.DEFAULT_CURSOR, () -> view.getCursor().getType());
	}
}
