/*
 * Tests the start and the end of the program, some in the running JVM and some in new ones. Gui's
 * start and launch bring up the main window. Several tests change stored settings (the password,
 * SHOW_WIZARD, a user preference) and then start again to see the effect. Quitting with Yes runs
 * in a separate process whose main method here drives the quit and prints the reminder's title,
 * which the test reads from that process's standard output. Tests that change a setting put it
 * back before ending, since later starts read the same settings.
 */
package com.garsazo.photostamp.app;

import static com.garsazo.photostamp.app.Gui.EN;
import static com.garsazo.photostamp.app.Gui.assertSoon;
import static com.garsazo.photostamp.app.Gui.button;
import static com.garsazo.photostamp.app.Gui.click;
import static com.garsazo.photostamp.app.Gui.closeGuide;
import static com.garsazo.photostamp.app.Gui.config;
import static com.garsazo.photostamp.app.Gui.find;
import static com.garsazo.photostamp.app.Gui.launch;
import static com.garsazo.photostamp.app.Gui.menu;
import static com.garsazo.photostamp.app.Gui.start;
import static com.garsazo.photostamp.app.Gui.texts;
import static com.garsazo.photostamp.app.Gui.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garsazo.photostamp.model.Config;
import com.garsazo.photostamp.support.RbmKey;

/**
 * The jobs of the program's start and end: quit, the start-up password, the quick start guide,
 * registration, the About and Contact boxes and the change log.
 */
class StartupJobsTest {
	/**
	 * A temporary folder for each test, used as the quit process's working area.
	 */
	@TempDir
	File dir;

	@Test
	void quitAsksAndNoKeepsTheWindowWhileYesShowsTheTrialReminderAndExits() throws Exception {
		CCFrame frame = start();
		// invokeLater keeps the test thread free while the closing question is open.
		SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		Window question = waitFor(JDialog.class, EN.getResource("ccFrame.confirmation"));
		click(button(question, EN.getResource("button.no")));
		assertSoon(false, question::isShowing);
		assertTrue(frame.isShowing());

		// File > Quit and Yes, in a process of its own: see main
		Process quit = Gui.program(dir, StartupJobsTest.class);
		// The process prints only the reminder's title and a newline. Its exit value is 0 even
		// though main ends with System.exit(2), so the program itself exits once the reminder is
		// closed.
		assertEquals(EN.getResource("unregisteredBox.name") + "\n", new String(quit.getInputStream().readAllBytes()));
		assertEquals(0, quit.exitValue());
	}

	/** The quit test's own process: File > Quit, Yes, then prints the reminder's title and closes it. */
	public static void main(String[] args) throws Exception {
		PrintStream out = System.out; // the program sends System.out to its log
		CCFrame frame = start();
		menu(frame, "QUIT");
		click(button(waitFor(JDialog.class, EN.getResource("ccFrame.confirmation")), EN.getResource("button.yes")));
		// The trial reminder appears after Yes.
		Window reminder = waitFor(UnregisteredBox.class, null);
		out.println(((Dialog) reminder).getTitle());
		click(find(reminder, JButton.class, null).get(0)); // Close, before Order
		// If the program has not exited within 30 seconds, exit status 2 makes the test's check
		// for 0 fail.
		Thread.sleep(30000);
		System.exit(2);
	}

	@Test
	void passwordIsAskedAtTheNextStartUntilItIsCleared() throws Exception {
		CCFrame frame = start();
		// a wrong old password is refused, and closing the dialog then changes nothing
		menu(frame, "PASSWORD");
		Window refused = waitFor(MainPasswordEditFrame.class, EN.getResource("documentFrame.setPassword"));
		// Old, new and confirmation fields, in that order, with a wrong old password.
		setPasswords(refused, "wrong", "secret", "secret");
		click(button(refused, EN.getResource("button.save")));
		alert(EN.getResource("documentFrame.setPassword"), EN.getResource("documentFrame.incorrectOldPwd"));
		// Closes the dialog; after the queue is flushed, no alert may be showing.
		SwingUtilities.invokeAndWait(() -> refused.dispatchEvent(new WindowEvent(refused, WindowEvent.WINDOW_CLOSING)));
		SwingUtilities.invokeAndWait(() -> { });
		assertFalse(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof AlertBox && w.isShowing()));

		menu(frame, "PASSWORD");
		Window edit = waitFor(MainPasswordEditFrame.class, EN.getResource("documentFrame.setPassword"));
		// An empty old password is accepted while none is set.
		setPasswords(edit, "", "secret", "secret");
		click(button(edit, EN.getResource("button.save")));
		alert(EN.getResource("ccFrame.setPassword"), EN.getResource("documentFrame.pwdUpdated"));
		assertFalse(config("PASSWORD").isEmpty());

		// Starts again on another thread, because start waits for the main window, which comes
		// only after the prompt below is answered.
		FutureTask<CCFrame> next = new FutureTask<CCFrame>(Gui::start);
		new Thread(next).start();
		Window prompt = waitFor(MainPasswordPromptFrame.class, EN.getResource("documentFrame.plsInputPassword"));
		setPasswords(prompt, "wrong");
		click(button(prompt, EN.getResource("button.ok")));
		alert(EN.getResource("documentFrame.password"), EN.getResource("documentFrame.incorrectPwd"));
		// After a wrong password the prompt stays open for another try.
		assertTrue(prompt.isShowing());
		setPasswords(prompt, "secret");
		click(button(prompt, EN.getResource("button.ok")));
		// The right password lets that start finish; the test waits at most 60 seconds.
		frame = next.get(60, TimeUnit.SECONDS);

		menu(frame, "PASSWORD");
		edit = waitFor(MainPasswordEditFrame.class, EN.getResource("documentFrame.setPassword"));
		// The correct old password with an empty new password and confirmation clears it, and
		// config holds "" afterwards.
		setPasswords(edit, "secret", "", "");
		click(button(edit, EN.getResource("button.save")));
		alert(EN.getResource("ccFrame.setPassword"), EN.getResource("documentFrame.pwdClear"));
		assertEquals("", config("PASSWORD"));
		start(); // no prompt, or it waits for the main window in vain
	}

	@Test
	void quickStartGuideUntickedIsNotShownAtTheNextStart() throws Exception {
		launch();
		Window guide = waitFor(WelcomeScreen.class, EN.getResource("welcomeScreen.title"));
		// Unticking "show at start" and closing stores "false" under SHOW_WIZARD.
		click(find(guide, JCheckBox.class, EN.getResource("welcomeScreen.showAtStart")).get(0));
		click(button(guide, EN.getResource("button.close")));
		assertSoon("false", () -> config("SHOW_WIZARD"));

		CCFrame frame = launch();
		// Waits up to a minute for each thread named SplashThread, so the guide would already be
		// showing by the check below if it were going to be.
		for (Thread starter : Thread.getAllStackTraces().keySet()) {
			if (starter.getName().equals("SplashThread")) { // StarterWindow's, which shows the guide
				starter.join(60000);
			}
		}
		assertFalse(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof WelcomeScreen && w.isShowing()));

		// Help > Quick start guide shows it unticked; ticked again, as the other tests expect it
		menu(frame, "QSG");
		guide = waitFor(WelcomeScreen.class, EN.getResource("welcomeScreen.title"));
		JCheckBox showAtStart = find(guide, JCheckBox.class, EN.getResource("welcomeScreen.showAtStart")).get(0);
		assertFalse(showAtStart.isSelected());
		click(showAtStart);
		click(button(guide, EN.getResource("button.close")));
		// Ticked again and closed, SHOW_WIZARD is back to "true".
		assertSoon("true", () -> config("SHOW_WIZARD"));
	}

	@Test
	void registerRefusesEmptyAndMalformedIdsAndStaysUnregisteredWithoutTheServer() throws Exception {
		CCFrame frame = start();
		menu(frame, "REGISTER");
		LicenseFrame license = (LicenseFrame) waitFor(LicenseFrame.class, EN.getResource("ccFrame.licenseInformation"));
		// OK with empty fields brings the alert asking for a licence.
		click(button(license, EN.getResource("button.ok")));
		alert(EN.getResource("ccFrame.provideLicense"), EN.getResource("ccFrame.provideLicenseMesg1"));
		SwingUtilities.invokeAndWait(() -> {
			// An id of two groups is refused as invalid.
			license.licenseId.setText("AB12-CD34");
			license.owner.setText("Tester");
		});
		click(button(license, EN.getResource("button.ok")));
		alert(EN.getResource("ccFrame.invalidLicense"), EN.getResource("ccFrame.invalidLicenseId"));
		// An id of four groups passes the format check, and the next alert reports the connection
		// failure.
		SwingUtilities.invokeAndWait(() -> license.licenseId.setText("AB12-CD34-EF56-GH78"));
		click(button(license, EN.getResource("button.ok")));
		alert(EN.getResource("ccFrame.connectionFail"), EN.getResource("ccFrame.connectionFailMesg1"));

		// After the failed attempt the program stays unregistered: the title is prefixed with the
		// trial text and the licence file is empty.
		assertFalse(MainLauncher.isRegistered);
		assertEquals("***Trial Version*** " + EN.getResource("ccFrame.progTitle"), frame.getTitle());
		assertEquals(0, new File(Config.getPath("license.properties")).length());
	}

	@Test
	void aboutBoxShowsTheVersionAndContactBoxTheAddresses() throws Exception {
		CCFrame frame = start();
		menu(frame, "ABOUT");
		Window about = waitFor(AboutBox.class, EN.getResource("aboutBox.about"));
		// The message text followed by the version, as one whole entry of the window's texts.
		assertTrue(texts(about).contains(EN.getResource("aboutBox.mesg0") + RbmKey.version + "\n"), texts(about));
		click(button(about, EN.getResource("button.ok")));
		assertSoon(false, about::isShowing);

		menu(frame, "CONTACT");
		Window contact = waitFor(ContactBox.class, EN.getResource("ccFrame.contactUs"));
		// The Contact box shows the company text and the support mail address.
		assertTrue(texts(contact).contains(EN.getResource("contactBox.company")), texts(contact));
		assertTrue(texts(contact).contains("support@vendor-site.example"), texts(contact));
		click(button(contact, EN.getResource("button.ok")));
		assertSoon(false, contact::isShowing);
	}

	@Test
	void changeLogShowsTheVersionOnceAfterAnUpgrade() throws Exception {
		String upgraded = "U7191763697128775221";
		// Puts "true" under this preference key before launching; closing the log must set it to
		// "false", so the log shows only once.
		Preferences.userRoot().put(upgraded, "true");
		launch();
		Window log = waitFor(ChangeLogScreen.class, EN.getResource("updateFrame.update"));
		assertTrue(texts(log).contains(RbmKey.version), texts(log));
		// The log's OK is the first label with an icon. A synthetic single left click at (5, 5) is
		// dispatched on the event thread.
		JLabel ok = find(log, JLabel.class, null).stream().filter(l -> l.getIcon() != null).findFirst().get();
		SwingUtilities.invokeLater(() -> ok.dispatchEvent(new MouseEvent(ok, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
		assertSoon(false, log::isShowing);
		assertSoon("false", () -> Preferences.userRoot().get(upgraded, ""));
		// Closes the quick start guide window before the test ends.
		closeGuide();
	}

	/** Fills the dialog's password fields in their order. */
	private static void setPasswords(Window dialog, String... passwords) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < passwords.length; i++) {
				// Fills the first passwords.length password fields; find is repeated for each
				// field, and index i picks the i-th one.
				find(dialog, JPasswordField.class, null).get(i).setText(passwords[i]);
			}
		});
	}

	/** The alert of the title shows the message, and its OK closes it. */
	private static void alert(String title, String message) throws Exception {
		// Finds the alert by its title, checks its message, presses OK and waits until it is gone.
		Window alert = waitFor(AlertBox.class, title);
		assertTrue(texts(alert).contains(message), texts(alert));
		click(button(alert, EN.getResource("button.ok")));
		assertSoon(false, alert::isShowing);
	}
}
