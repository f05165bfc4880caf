package com.garsazo.photostamp.support;

import com.garsazo.photostamp.app.ChangeLogScreen;
import com.garsazo.photostamp.app.WelcomeScreen;
import com.garsazo.photostamp.model.Config;

import java.sql.Connection;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * Start-up window that hands over to the main frame and then, in a background
 * thread, shows the change log and the welcome wizard when they are due.
 */
public class StarterWindow extends JWindow {

	private static final long serialVersionUID = -5605931250356888189L;
	
	/**
	 * Constructor
	 * 
	 * @param rc
	 * @param parent
	 * @param frame
	 * @param windowState
	 * @param ww
	 * @param hh
	 */
	// show this window, then close it and bring up the main frame from a background thread
	public StarterWindow(final ResourcesFactory rc, JFrame parent, final JFrame frame, final String windowState,
			final int ww, final int hh) {
		super(parent);

	    // Runs on the event thread through invokeAndWait. Hides this window, maximizes the frame
	    // when windowState is "MAX", shows it, then applies ww x hh only when both are positive.
	    final Runnable closerRunner = new Runnable() {
	      public void run() {
			setVisible(false); // close this window immediately
			if (windowState.equalsIgnoreCase("MAX")) {
				frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
			}
			frame.setVisible(true);
			if (ww > 0 && hh > 0) {
				frame.setSize(ww, hh);
			}
			dispose();
	      }
	    };
		
		
		
		// Runs off the event thread and waits for closerRunner, so the dialogs open over a visible
		// frame. The wizard shows unless SHOW_WIZARD is exactly "false"; a failed read leaves it
		// on.
		final Runnable waitRunner = new Runnable() {
			public void run() {
				try {
					SwingUtilities.invokeAndWait(closerRunner);
					
					boolean bShowWizard = true;
					
					try {
						Connection con = DbConnection.getConnection();
						Config config = new Config();
						config.setCfgName("SHOW_WIZARD");
						config.get(con);
						if (config.getCfgValue().equals("false")) {
							bShowWizard = false;
						}
						
						con.close();
					} catch (SupportException e) {
					}
						
					Preferences prefs = Preferences.userRoot();
					
					// Boolean.valueOf accepts only "true", ignoring case. After the change log is
					// shown the flag is set to false and the release is stored, so it appears
					// once.
					if (Boolean.valueOf(prefs.get("U7191763697128775221", ""))) {
						ChangeLogScreen changeLog = new ChangeLogScreen(frame,
								rc);
						changeLog.setVisible(true);
						
						prefs.put("U7191763697128775221", "false");
						prefs.put("U7191763697128775221Rel", RbmKey.releaseDate);
					}
					
					if (bShowWizard) {
						WelcomeScreen welcome = new WelcomeScreen(frame, rc);
						welcome.setVisible(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		setVisible(true);
		Thread splashThread = new Thread(waitRunner, "SplashThread");
		splashThread.start();
	}
}
