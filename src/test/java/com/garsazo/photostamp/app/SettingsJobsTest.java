/*
 * Drives the settings windows of a main window started once, then checks the results in three
 * places. These are the Swing components, the stored config values read through Gui.config, and
 * the stored data itself: the profile file under the resource path and the WORDING rows read
 * through DbConnection. Profile and wording names include currentTimeMillis, so entries left by
 * earlier runs do not match. Windows are found by class and title, list entries are selected on
 * the event thread as a click would, and the icon-only buttons are found by their tooltip.
 */
package com.garsazo.photostamp.app;

import static com.garsazo.photostamp.app.Gui.EN;
import static com.garsazo.photostamp.app.Gui.assertSoon;
import static com.garsazo.photostamp.app.Gui.button;
import static com.garsazo.photostamp.app.Gui.choose;
import static com.garsazo.photostamp.app.Gui.click;
import static com.garsazo.photostamp.app.Gui.config;
import static com.garsazo.photostamp.app.Gui.find;
import static com.garsazo.photostamp.app.Gui.menu;
import static com.garsazo.photostamp.app.Gui.texts;
import static com.garsazo.photostamp.app.Gui.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garsazo.photostamp.model.Config;
import com.garsazo.photostamp.model.Wording;
import com.garsazo.photostamp.support.DbConnection;
import com.garsazo.photostamp.support.ResourcesFactory;

/**
 * The main window's settings jobs, on a program started once: watermark profiles, language,
 * default folders, wording and stock icons.
 */
class SettingsJobsTest {
	/**
	 * A temporary folder for each test; one test stores it as the default output folder.
	 */
	@TempDir
	File dir;

	/**
	 * Started once and shared, so settings changed by one test stay for the next.
	 */
	static CCFrame frame;

	@BeforeAll
	static void start() throws Exception {
		frame = Gui.start();
	}

	/** The texts of the WORDING table's rows. */
	private static List<String> wordings() {
		// Opens a connection for each call and closes it after reading. Any failure is rethrown as
		// AssertionError, which is unchecked, so the helper can be called inside assertSoon
		// lambdas.
		try {
			Connection con = DbConnection.getConnection();
			List<String> texts = new ArrayList<String>();
			for (Wording wording : Wording.list(con)) {
				texts.add(wording.getWrdText());
			}
			con.close();
			return texts;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The entries that the window's list shows. */
	private static List<String> listed(Window window) {
		// The window's first JList; its entries are turned to text with String.valueOf.
		ListModel<?> model = find(window, JList.class, null).get(0).getModel();
		List<String> entries = new ArrayList<String>();
		for (int i = 0; i < model.getSize(); i++) {
			entries.add(String.valueOf(model.getElementAt(i)));
		}
		return entries;
	}

	/** Selects the entry of the text in the window's list, as a user clicks it. */
	private static void select(Window window, String text) throws Exception {
		JList<?> list = find(window, JList.class, null).get(0);
		SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(listed(window).indexOf(text)));
	}

	/** The button of the tooltip (the icon buttons have no text). */
	private static JButton tipped(Component root, String tipKey) {
		// get throws when no button has the tooltip's English text.
		return find(root, JButton.class, null).stream()
				.filter(b -> EN.getResource(tipKey).equals(b.getToolTipText())).findFirst().get();
	}

	private static void type(JTextField field, String text) throws Exception {
		// Sets the text on the event thread and waits until it is done.
		SwingUtilities.invokeAndWait(() -> field.setText(text));
	}

	@Test
	void watermarkProfileIsSavedLoadedAndDeleted() throws Exception {
		// The timestamp makes the name unique, so the file checked below is this run's.
		String name = "Profile" + System.currentTimeMillis();
		File saved = new File(Config.getPath("resource"), name + ".wtm");
		type(frame.txtText, "Saved text");
		// a text background colour, then none again: the profile keeps no colour
		List<JRadioButton> radios = find(frame, JRadioButton.class, null);
		JRadioButton none = find(frame, JRadioButton.class, EN.getResource("watermarkFrame.textBgColorNil")).get(0);
		// The radio just after "none", in the frame's component order, picks a colour. Clicking
		// "none" afterwards must leave the saved profile with an empty background colour element.
		SwingUtilities.invokeAndWait(() -> radios.get(radios.indexOf(none) + 1).doClick());
		SwingUtilities.invokeAndWait(none::doClick);
		menu(frame, "SAVE_PROFILE");
		Window save = waitFor(WatermarkSaveFrame.class, EN.getResource("watermarkFrame.saveProfile"));
		type(find(save, JTextField.class, null).get(0), name);
		click(button(save, EN.getResource("button.save")));
		click(button(waitFor(AlertBox.class, EN.getResource("watermarkFrame.profileSave")), null));
		assertTrue(saved.isFile());
		assertTrue(FileUtils.readFileToString(saved, "UTF-8").contains("<txtBgColor></txtBgColor>"));

		// Changes the text so that loading the profile can be seen to restore "Saved text".
		type(frame.txtText, "Changed text");
		menu(frame, "LOAD_PROFILE");
		Window load = waitFor(WatermarkLoadFrame.class, EN.getResource("watermarkFrame.profileList"));
		select(load, name);
		click(button(load, EN.getResource("button.load")));
		assertSoon("Saved text", () -> frame.txtText.getText());
		// Loading sets the frame's watermark model as well as the field.
		assertEquals("Saved text", frame.watermark.getTxtText());
		assertSoon(false, load::isShowing);

		menu(frame, "LOAD_PROFILE");
		Window delete = waitFor(WatermarkLoadFrame.class, EN.getResource("watermarkFrame.profileList"));
		select(delete, name);
		click(button(delete, EN.getResource("watermarkFrame.deleteProfile")));
		// Deletion asks for confirmation first; Yes removes both the list entry and the file.
		click(button(waitFor(JDialog.class, EN.getResource("ccFrame.confirmation")), EN.getResource("button.yes")));
		assertSoon(false, () -> listed(delete).contains(name));
		assertTrue(!saved.exists());
		delete.dispose();
	}

	@Test
	void languageMenuChangesTheTextsAndIsSaved() throws Exception {
		// French resources, to compare the window's texts against.
		ResourcesFactory fr = new ResourcesFactory("fr");
		try {
			// The finally block switches back to English even if an assertion fails, because the
			// other tests look texts up in English.
			menu(frame, "CHANGE_LANG-FR");
			assertSoon(true, () -> texts(frame).contains(fr.getResource("ccFrame.insertIcon")));
			assertEquals(fr.getResource("menu.file"), frame.getJMenuBar().getMenu(0).getText());
			// The choice is stored in config as "FR".
			assertEquals("FR", config("LANG"));
		} finally {
			menu(frame, "CHANGE_LANG-EN");
		}
		assertSoon(true, () -> texts(frame).contains(EN.getResource("ccFrame.insertIcon")));
		assertEquals("EN", config("LANG"));
	}

	@Test
	void defaultOutputFolderIsStoredAndShownOnEveryTab() throws Exception {
		menu(frame, "FOLDER");
		Window folders = waitFor(FolderFrame.class, EN.getResource("folderFrame.setFolder"));
		// The second Browse button, index 1, is the destination; its chooser, titled with the
		// destination text, is answered with dir.
		click(find(folders, JButton.class, EN.getResource("button.browse")).get(1));
		choose(EN.getResource("folderFrame.destination"), dir);
		assertSoon(true, () -> texts(folders).contains(dir.getAbsolutePath()));
		click(button(folders, EN.getResource("button.save")));
		click(button(waitFor(AlertBox.class, EN.getResource("folderFrame.setFolder")), null));

		assertEquals(dir.getAbsolutePath(), config("DESTINATION_FOLDER"));
		// Every one of the nine export folder fields shows the stored folder.
		for (JTextField field : new JTextField[] { frame.txtExportFolderW, frame.txtExportFolderQ,
				frame.txtExportFolderG, frame.txtExportFolderS, frame.txtExportFolderT, frame.txtExportFolderF,
				frame.txtExportFolderB, frame.txtExportFolderL, frame.txtExportFolderM }) {
			assertSoon(dir.getAbsolutePath(), field::getText);
		}
	}

	@Test
	void wordingIsAddedEditedUsedAndDeletedOnlyOnYes() throws Exception {
		String phrase = "Phrase " + System.currentTimeMillis();
		String edited = phrase + " edited";
		menu(frame, "WORDING");
		Window wording = waitFor(WordingFrame.class, EN.getResource("wordingFrame.wording"));
		// a blank wording is refused, and closing its window then adds nothing
		List<String> before = wordings();
		click(tipped(wording, "tip.addWording"));
		Window blank = waitFor(WordingFrame.WordingEditFrame.class, EN.getResource("wordingFrame.wording"));
		click(button(blank, EN.getResource("button.save")));
		click(button(waitFor(AlertBox.class, EN.getResource("categoryFrame.categoryRequired")), null));
		SwingUtilities.invokeAndWait(() -> blank.dispatchEvent(new WindowEvent(blank, WindowEvent.WINDOW_CLOSING)));
		// An empty task through invokeAndWait returns only after the events queued by the close
		// have run, so the check below sees their effect.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(before, wordings());

		click(tipped(wording, "tip.addWording"));
		Window add = waitFor(WordingFrame.WordingEditFrame.class, EN.getResource("wordingFrame.wording"));
		type(find(add, JTextField.class, null).get(0), phrase);
		click(button(add, EN.getResource("button.save")));
		assertSoon(true, () -> wordings().contains(phrase));
		select(wording, phrase);
		click(tipped(wording, "tip.editWording"));
		Window edit = waitFor(WordingFrame.WordingEditFrame.class, EN.getResource("wordingFrame.wording"));
		type(find(edit, JTextField.class, null).get(0), edited);
		click(button(edit, EN.getResource("button.save")));
		assertSoon(true, () -> wordings().contains(edited));
		assertTrue(!wordings().contains(phrase));
		// the edit's refresh cleared the selection: Edit and Delete then do nothing
		SwingUtilities.invokeAndWait(tipped(wording, "tip.editWording")::doClick);
		SwingUtilities.invokeAndWait(tipped(wording, "tip.removeWording")::doClick);
		click(button(wording, EN.getResource("button.close")));
		assertSoon(false, wording::isShowing);

		// The main window's Load Wording button opens a WordingFrame that has a Load to Document
		// button.
		click(tipped(frame, "tip.loadWording"));
		Window use = waitFor(WordingFrame.class, EN.getResource("wordingFrame.wording"));
		// a selection taken back loads nothing
		select(use, edited);
		// Clears the selection again, so Load to Document has nothing to load and the window stays
		// open.
		SwingUtilities.invokeAndWait(find(use, JList.class, null).get(0)::clearSelection);
		click(button(use, EN.getResource("button.loadToDoc")));
		// Lets queued events run before checking that the window is still showing.
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(use.isShowing());
		select(use, edited);
		click(button(use, EN.getResource("button.loadToDoc")));
		assertSoon(edited, () -> frame.txtText.getText());
		assertSoon(false, use::isShowing);

		menu(frame, "WORDING");
		Window delete = waitFor(WordingFrame.class, EN.getResource("wordingFrame.wording"));
		select(delete, edited);
		click(tipped(delete, "tip.removeWording"));
		Window confirm = waitFor(JDialog.class, EN.getResource("wordingFrame.confirmation"));
		// The confirmation offers No; the test then closes it by its close box instead.
		assertTrue(texts(confirm).contains(EN.getResource("button.no")));
		// the window's close box, not No
		SwingUtilities.invokeAndWait(() -> confirm.dispatchEvent(new WindowEvent(confirm, WindowEvent.WINDOW_CLOSING)));
		// Lets the events of the close run before checking that the row is still there.
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(wordings().contains(edited));
		click(tipped(delete, "tip.removeWording"));
		// Yes removes the row from the table and the entry from the list.
		click(button(waitFor(JDialog.class, EN.getResource("wordingFrame.confirmation")), EN.getResource("button.yes")));
		assertSoon(false, () -> wordings().contains(edited));
		assertSoon(false, () -> listed(delete).contains(edited));
		click(button(delete, EN.getResource("button.close")));
	}

	@Test
	void insertIconPutsThePickedStockIconIntoTheImageField() throws Exception {
		click(button(frame, EN.getResource("ccFrame.insertIcon")));
		Window icons = waitFor(StockIconFrame.class, EN.getResource("ccFrame.insertIcon"));
		// The stock icons are toggle buttons told apart by their action command, here "star.png".
		JToggleButton star = find(icons, JToggleButton.class, null).stream()
				.filter(b -> b.getActionCommand().equals("star.png")).findFirst().get();
		click(star);
		click(button(icons, EN.getResource("button.insert")));
		// The expected value is stockicon/star.png, made absolute against the working folder.
		String file = new File("stockicon", "star.png").getAbsolutePath();
		assertSoon(file, () -> frame.txtImage.getText());
		assertEquals(file, frame.watermark.getImgFile());
	}
}
