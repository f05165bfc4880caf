package com.garsazo.photostamp.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.commons.io.FileUtils;

import com.garsazo.loaderhelper.Loader;
import com.garsazo.photostamp.model.Config;
import com.garsazo.photostamp.support.DbConnection;
import com.garsazo.photostamp.support.ResourcesFactory;

/**
 * Test helpers for the running program: start it through the loader, find its windows and
 * buttons, and click them as a user would.
 */
class Gui {

	static final ResourcesFactory EN = new ResourcesFactory("en");

	/** Starts the program and closes the quick start guide that follows its main window, as a user does first. */
	static CCFrame start() throws Exception {
		CCFrame frame = launch();
		closeGuide();
		return frame;
	}

	/** Closes every window, then starts the program as a user does and waits for its main window. */
	static CCFrame launch() throws Exception {
		SwingUtilities.invokeAndWait(() -> Arrays.asList(Window.getWindows()).forEach(Window::dispose));
		Loader.main(new String[0]);
		return (CCFrame) waitFor(CCFrame.class, null);
	}

	/**
	 * Closes the quick start guide. It shows from the start-up thread after the main window, and
	 * its modal loop would else hold back a dialog opened before it.
	 */
	static void closeGuide() throws Exception {
		Window guide = waitFor(WelcomeScreen.class, EN.getResource("welcomeScreen.title"));
		click(button(guide, EN.getResource("button.close")));
		assertSoon(false, guide::isShowing);
	}

	/** The value of the CONFIG row, "" when there is none. */
	static String config(String name) {
		try (Connection con = DbConnection.getConnection()) {
			Config config = new Config();
			config.setCfgName(name);
			config.get(con);
			return config.getCfgValue();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs the main class in a process of its own, in a working folder with the shipped data and a
	 * home of its own, as a user would, and waits for it to exit.
	 */
	static Process program(File dir, Class<?> main, String... args) throws Exception {
		FileUtils.copyDirectory(new File("data"), new File(dir, "data"));
		List<String> command = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Duser.home=" + new File(dir, "home"),
				"-Djava.util.prefs.userRoot=" + new File(dir, "home"),
				"-cp", System.getProperty("java.class.path"), main.getName()));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).directory(dir)
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		if (!process.waitFor(120, TimeUnit.SECONDS)) {
			process.destroyForcibly();
			throw new AssertionError("the program did not exit");
		}
		return process;
	}

	/** Waits for a showing window of the type, with the title when one is given. */
	static Window waitFor(Class<? extends Window> type, String title) throws Exception {
		for (int i = 0; i < 600; i++) {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing() && (title == null
						|| title.equals(window instanceof Dialog ? ((Dialog) window).getTitle()
								: ((Frame) window).getTitle()))) {
					return window;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no window " + type.getSimpleName() + " " + title);
	}

	/** Waits until the value is the expected one, since a click takes effect later on the event thread. */
	static <T> void assertSoon(T expected, Supplier<T> actual) throws Exception {
		for (int i = 0; i < 300 && !expected.equals(actual.get()); i++) {
			Thread.sleep(100);
		}
		assertEquals(expected, actual.get());
	}

	/** The components of the type under root, with the text when one is given (buttons). */
	static <T extends Component> List<T> find(Component root, Class<T> type, String text) {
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

	/** Every text that the window shows: labels, text fields and buttons. */
	static String texts(Component root) {
		StringBuilder all = new StringBuilder();
		for (Component c : find(root, Component.class, null)) {
			String text = c instanceof JLabel ? ((JLabel) c).getText() : c instanceof JTextComponent
					? ((JTextComponent) c).getText() : c instanceof AbstractButton ? ((AbstractButton) c).getText() : null;
			all.append(text == null ? "" : text + "\n");
		}
		return all.toString();
	}

	static JButton button(Component window, String text) {
		List<JButton> buttons = find(window, JButton.class, text);
		assertFalse(buttons.isEmpty(), "no button " + text);
		return buttons.get(0);
	}

	static JButton buttonOf(Component tab, ActionListener listener) {
		return find(tab, JButton.class, null).stream()
				.filter(b -> Arrays.asList(b.getActionListeners()).contains(listener)).findFirst().get();
	}

	/** Clicks later on the event thread, since a click may open a modal dialog. */
	static void click(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Presses the left mouse button on the component, as on a button that opens a popup menu. */
	static void press(Component c) throws Exception {
		press(c, MouseEvent.BUTTON1);
	}

	/** Presses the mouse button on the component; the right one is the popup trigger. */
	static void press(Component c, int button) throws Exception {
		SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED,
				System.currentTimeMillis(), InputEvent.getMaskForButton(button), 5, 5, 1,
				button == MouseEvent.BUTTON3, button)));
	}

	/** Answers the open file chooser of the title with the files, as a user picks them. */
	static void choose(String title, File... files) throws Exception {
		JFileChooser chooser = find(waitFor(JDialog.class, title), JFileChooser.class, null).get(0);
		SwingUtilities.invokeAndWait(() -> {
			if (chooser.isMultiSelectionEnabled()) {
				chooser.setSelectedFiles(files);
			} else {
				chooser.setSelectedFile(files[0]);
			}
			chooser.approveSelection();
		});
	}

	/** Clicks the item of the action command in a menu bar or a popup menu. */
	static void menu(Component menus, String command) throws Exception {
		JMenuItem item = menuItem(menus, command);
		// a popup menu may stand in a window of its own
		for (int i = 0; i < 50 && item == null; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				item = item != null || !window.isShowing() ? item : menuItem(window, command);
			}
		}
		assertNotNull(item, "no menu item " + command);
		click(item);
	}

	private static JMenuItem menuItem(Component c, String command) {
		if (c instanceof JMenu) {
			c = ((JMenu) c).getPopupMenu();
		} else if (c instanceof JMenuItem && command.equals(((JMenuItem) c).getActionCommand())) {
			return (JMenuItem) c;
		}
		for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
			JMenuItem item = menuItem(child, command);
			if (item != null) {
				return item;
			}
		}
		return null;
	}
}
