package com.garsazo.photostamp.app;

import static com.garsazo.photostamp.app.TestImages.photo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garsazo.loaderhelper.Loader;
import com.garsazo.photostamp.model.WatermarkModel;
import com.garsazo.photostamp.support.ResourcesFactory;

/**
 * The program as a user starts it: through the loader stand-in to the main window, and the
 * command-line mode in a process of its own.
 */
class ProgramTest {
	@TempDir
	File dir;

	private static final ResourcesFactory EN = new ResourcesFactory("en");

	@Test
	void startShowsTheMainWindowAndItsMultiTabRuns() throws Exception {
		FileUtils.deleteDirectory(new File(System.getProperty("user.home"), "PhotoX"));
		Loader.main(new String[0]);
		CCFrame frame = (CCFrame) waitFor(CCFrame.class, null);
		assertTrue(new File(MainLauncher.dataFolder, "db/photostamp.script").exists());
		assertTrue(frame.getTitle().contains("PhotoX"), frame.getTitle());
		assertEquals(4, frame.getJMenuBar().getMenuCount());
		JTabbedPane tabs = find(frame, JTabbedPane.class, null).get(0);
		assertEquals(9, tabs.getTabCount());

		File a = photo(dir, "a.png", 40, 30, new Color(220, 30, 30));
		File out = new File(dir, "out");
		out.mkdirs();
		SwingUtilities.invokeAndWait(() -> {
			frame.listModel.addElement(a);
			frame.selectedFiles.add(a);
			frame.txtExportFolderM.setText(out.getPath());
			frame.chkOutputM.setSelected(false);
			find(tabs.getComponentAt(8), AbstractButton.class, EN.getResource("multiFrame.grayscale"))
					.get(0).setSelected(true);
		});
		click(buttonOf(tabs.getComponentAt(8), frame.actionMultiSave));
		click(button(waitFor(OutputFrame.class, null), EN.getResource("button.start")));
		click(button(waitFor(AlertBox.class, EN.getResource("outputFrame.output")), null));
		Color c = new Color(ImageIO.read(new File(out, "a.png")).getRGB(20, 15));
		assertEquals(c.getRed(), c.getBlue());
		assertNotEquals(220, c.getRed());

		SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(2));
		click(buttonOf(tabs.getComponentAt(2), frame.actionGrayScalePreview));
		waitFor(ViewFrame.class, null).dispose();
	}

	@Test
	void commandLineStampsThePhotosWithASavedProfile() throws Exception {
		WatermarkModel profile = new WatermarkModel();
		profile.setName("cli");
		profile.setTxtText("CLI");
		profile.setTxtColor("#000000");
		profile.setTxtOpacity(100);
		profile.setTxtAlignmentDL(false);
		profile.setTxtAlignmentTL(true);
		File resource = new File(dir, "home/PhotoX/resource");
		resource.mkdirs();
		FileUtils.write(new File(resource, "cli.wtm"), "cli\n" + profile.toXml());
		File a = photo(dir, "a.png", 300, 200, Color.WHITE);
		File b = photo(dir, "b.jpg", 300, 200, Color.WHITE);
		File out = new File(dir, "out");
		out.mkdirs();

		assertEquals(0, program("-watermark", "cli", a + ";" + b, out.getPath()).waitFor());
		for (String name : new String[] { "a.png", "b.jpg" }) {
			// the black text in the top-left corner
			assertTrue(new Color(ImageIO.read(new File(out, name)).getRGB(0, 0)).getRed() > 200);
			assertTrue(TabTasksTest.count(ImageIO.read(new File(out, name)), 0, 0, 150, 100,
					Color.DARK_GRAY) > 0, name);
		}
	}

	@Test
	void commandLineRefusesAnUnknownProfileAndWrongArguments() throws Exception {
		File a = photo(dir, "a.png", 30, 20, Color.WHITE);
		File out = new File(dir, "out");
		out.mkdirs();
		assertEquals(0, program("-watermark", "none", a.getPath(), out.getPath()).waitFor());
		assertTrue(FileUtils.readFileToString(new File(dir, "logging/log.0"), "UTF-8")
				.contains("Watermark Profile not exists."));
		assertEquals(0, out.list().length);

		Process usage = program("-watermark", "none");
		assertEquals(0, usage.waitFor());
		assertTrue(new String(usage.getInputStream().readAllBytes()).startsWith("Usage: "));
	}

	/** Starts the loader in a working folder with the shipped data, as a user would. */
	private Process program(String... args) throws Exception {
		FileUtils.copyDirectory(new File("data"), new File(dir, "data"));
		List<String> command = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Duser.home=" + new File(dir, "home"),
				"-Djava.util.prefs.userRoot=" + new File(dir, "home"),
				"-cp", System.getProperty("java.class.path"), Loader.class.getName()));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).directory(dir)
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		if (!process.waitFor(120, TimeUnit.SECONDS)) {
			process.destroyForcibly();
			throw new AssertionError("the program did not exit");
		}
		return process;
	}

	private static Window waitFor(Class<? extends Window> type, String title) throws Exception {
		for (int i = 0; i < 600; i++) {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing() && (title == null
						|| title.equals(((JDialog) window).getTitle()))) {
					return window;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no window " + type.getSimpleName());
	}

	private static <T extends Component> List<T> find(Component root, Class<T> type, String text) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root) && (text == null || text.equals(((AbstractButton) root).getText()))) {
			found.add(type.cast(root));
		}
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				found.addAll(find(child, type, text));
			}
		}
		return found;
	}

	private static JButton button(Window window, String text) {
		List<JButton> buttons = find(window, JButton.class, text);
		assertFalse(buttons.isEmpty(), "no button " + text);
		return buttons.get(0);
	}

	private static JButton buttonOf(Component tab, ActionListener listener) {
		return find(tab, JButton.class, null).stream()
				.filter(b -> Arrays.asList(b.getActionListeners()).contains(listener)).findFirst().get();
	}

	/** Clicks later on the event thread, since a click may open a modal dialog. */
	private static void click(JButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}
}
