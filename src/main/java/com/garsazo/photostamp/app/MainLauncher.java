/*
 * Starts the photo-stamping application, either as a window behind an optional splash screen or as
 * a one-shot batch watermarking run chosen by the command-line arguments. launch picks the mode
 * and calls init on the Swing event thread. init resolves the data folder, repairs the embedded
 * database files from backups, checks that the database opens, redirects logging, rotates backups,
 * checks the licence, prepares working folders and applies database patches. In window mode it
 * then builds the main frame through a second MainLauncher instance. The static fields carry the
 * resolved data folder, the licence result and the splash drawing state between these steps.
 */
package com.garsazo.photostamp.app;

import ca.beq.util.win32.registry.RootKey;

import com.garsazo.loaderhelper.LoaderHelper;
import com.garsazo.photostamp.model.Config;
import com.garsazo.photostamp.model.DbPatch;
import com.garsazo.photostamp.model.WatermarkModel;
import com.garsazo.photostamp.support.DbConnection;
import com.garsazo.photostamp.support.FileManagement;
import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.LoggingOutputStream;
import com.garsazo.photostamp.support.RbmKey;
import com.garsazo.photostamp.support.ResourcesFactory;
import com.garsazo.photostamp.support.StdOutErrLevel;
import com.garsazo.photostamp.support.Utility;
import com.garsazo.photostamp.support.WindowUtilities;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.SplashScreen;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * PhotoX MainLauncher
 */

public class MainLauncher implements LoaderHelper {
	/**
	 * Result of the licence check in init; stays false until init reaches that step.
	 */
	public static boolean isRegistered;
	/**
	 * Data folder taken from the "EvsPhx" preference, the macOS or registry fallbacks, or the
	 * first-run copy, in that order of precedence inside init.
	 */
	public static String dataFolder;

	/**
	 * Set only on the instance whose createAndShowGUI runs; init creates a fresh MainLauncher for
	 * that.
	 */
	private CCFrame ccFrame;

	/**
	 * Progress-bar state, filled in by launch only when a splash screen exists;
	 * updateSplashProgress reads it only while splashShown is true.
	 */
	private static Graphics2D splashG;
	private static int splashY;
	private static int splashLeft = 20;
	private static int splashBorder = 2;
	private static int splashWidth;
	private static boolean splashShown;
	private static SplashScreen splash;

	/**
	 * Creates the main frame, centres it on screen and shows it.
	 */
	private void createAndShowGUI() {
		// Margins subtracted from the screen size so the frame leaves room around its edges.
		byte widthMargin, heightMargin;
		widthMargin = 50;
		heightMargin = 100;

		WindowUtilities.setNimbusLookAndFeel();

		ccFrame = new CCFrame();
		// Closing the window does nothing by default, so shutting down is left to the
		// windowClosing listener added below.
		ccFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension dimension = toolkit.getScreenSize();

		int width, height;
		width = (int) dimension.getWidth() - widthMargin;
		height = (int) dimension.getHeight() - heightMargin;

		ccFrame.setSize(width, height);
		// Centres the frame; for example a 1920x1080 screen gives a 1870x980 frame placed at (25,
		// 50).
		ccFrame.setLocation(
				ccFrame.getToolkit().getScreenSize().width / 2 - ccFrame.getWidth() / 2,
				ccFrame.getToolkit().getScreenSize().height / 2 - ccFrame.getHeight() / 2);
		ccFrame.addWindowListener(ccFrame.windowClosing);

		ccFrame.addWindowStateListener(ccFrame.listener);

		// Runs only after size, position and listeners are set.
		ccFrame.createShowGUI();
	}

	/**
	 * Method for initialization.
	 */
	private void init(String[] args) throws SecurityException, IOException {
		// Flags recording which database repairs happened; they are printed at the end of init
		// once stdout may already go to the log.
		boolean copyScriptNew = false;
		boolean copyScriptBackup = false;
		boolean copyPropertiesBackup = false;
		File dbBackup, dbScriptBackup, dbPropertiesBackup, dbScript, dbScriptNew, dbProperties;
		Preferences prefs = Preferences.userRoot();

		// Gives a version and a release date of today (formatted "YMD") when none were set, so
		// later messages have values.
		if (RbmKey.version == null)
			RbmKey.version = "CONSOLE";

		if (RbmKey.releaseDate == null)
			RbmKey.releaseDate = Utility.formatDatetime(
					new Timestamp(System.currentTimeMillis()), "YMD");

		// if application run for the very first time, use application
		// folder here.
		dataFolder = prefs.get("EvsPhx", "");
		// On macOS the data folder is created from the bundled Contents/Resources/data whenever
		// the preference is empty or points to a missing folder, and the preference is then
		// rewritten to that absolute path.
		if (Utility.isMac()) {
			// First run: defaults to ~/Library/Application Support/PhotoX and copies the bundled
			// data only if that folder is absent, so existing user data is kept.
			if (dataFolder.trim().length() == 0) {
				File applicationSupport = new File(
						System.getProperty("user.home")
								+ "/Library/Application Support/PhotoX");

				if (!applicationSupport.exists()) {
					File resData = new File(Config.getMacRootContentsResources(), "data");
					FileManagement.copyDirectory(resData, applicationSupport);
				}

				prefs.put("EvsPhx", applicationSupport.getAbsolutePath());
				dataFolder = prefs.get("EvsPhx", "");
			} else if (dataFolder.trim().length() != 0 && !(new File(dataFolder).exists())) {
				File applicationSupport = new File(dataFolder);

				if (!applicationSupport.exists()) {
					File resData = new File(Config.getMacRootContentsResources(), "data");
					FileManagement.copyDirectory(resData, applicationSupport);
				}

				prefs.put("EvsPhx", applicationSupport.getAbsolutePath());
				dataFolder = prefs.get("EvsPhx", "");
			}
		}

		// On Windows, when the folder is still missing, a machine-wide value under the Java
		// preferences registry key replaces it, but only when that value is non-empty and
		// different.
		if (!new File(dataFolder).exists() && Utility.isWindows()) {
			String registry = FileManagement
					.getRegistryKeyValue(RootKey.HKEY_LOCAL_MACHINE,
							"SOFTWARE\\JavaSoft\\Prefs", "/Evs/Phx")
					.toString();
			if (registry.length() > 0 && !registry.equals(dataFolder))
				dataFolder = registry;
		}

		// First-run marker; it allows relocating the data folder below and is cleared to "false"
		// once the frame is shown.
		String isNew = prefs.get("EvsPhxNew", "");

		updateSplashProgress(10);

		// The repair steps below run in order: the properties file is checked first so that the
		// rename step reads a valid one, and empty or missing files are then filled from backup
		// copies.
		try { // copy backup db script file and properties file when script
			// file size = 0, #HSQL not exists, or photostamp.script.new is
			// the original
			dbBackup = new File(Config.getPath("db") + File.separator + "backup");
			dbScriptBackup = new File(dbBackup, "photostamp.script");
			dbPropertiesBackup = new File(dbBackup, "photostamp.properties");

			dbScript = new File(Config.getPath("db") + File.separator + "photostamp.script");
			dbScriptNew = new File(Config.getPath("db") + File.separator + "photostamp.script.new");
			dbProperties = new File(Config.getPath("db") + File.separator + "photostamp.properties");

			// copy backup db Properties file to db
			if (dbProperties.exists()) {
				String properties = FileManagement.getStr(dbProperties);
				// A properties file without the "#HSQL" marker is treated as damaged and replaced
				// by the backup copy.
				if (properties.indexOf("#HSQL") < 0) {
					FileManagement.copyFile(dbPropertiesBackup, dbProperties);
					copyPropertiesBackup = true;
				}
			}

			// db script.new file should copy to db script
			if (!dbScript.exists() && dbScriptNew.exists() && dbProperties.exists()) {
				String properties = FileManagement.getStr(dbProperties);
				if (properties.indexOf("#HSQL") >= 0) {
					dbScriptNew.renameTo(dbScript);
					copyScriptNew = true;
				}
			}

			// copy backup db script file to db
			if ((!dbScript.exists() || dbScript.length() == 0) && dbScriptBackup.exists()
					&& dbScriptBackup.length() > 0) {
				FileManagement.copyFile(dbScriptBackup, dbScript);
				copyScriptBackup = true;
			}

			if ((!dbProperties.exists() || dbProperties.length() == 0)
					&& dbPropertiesBackup.exists() && dbPropertiesBackup.length() > 0) {
				FileManagement.copyFile(dbPropertiesBackup, dbProperties);
				copyPropertiesBackup = true;
			}

			updateSplashProgress(20);

			// A null connection is taken as the database being unopenable, typically locked by
			// another running copy.
			Connection con = DbConnection.getConnection();
			if (con == null) {
				File dblck = new File(dataFolder, "db" + File.separator + "photostamp.lck");
				// Button action for the lock dialog: opens the db folder in the system file
				// browser if the desktop API is available, then exits.
				ActionListener openDbListener = new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						Desktop desktop = null;
						if (Desktop.isDesktopSupported()) {
							try {
								desktop = Desktop.getDesktop();
								desktop.open(new File(dataFolder, "db")); // open
																			// db
																			// folder
							} catch (java.io.IOException e1) {
								e1.printStackTrace();
							}

						}
						System.exit(0);
					};
				};
				// First recovery attempt: restores the backup properties file and tries to connect
				// again.
				FileManagement.copyFile(dbPropertiesBackup, dbProperties);
				Connection reopenedCon = DbConnection.getConnection();

				if (reopenedCon == null) {
					// Only on a first run is the data copied to a "PhotoX" folder under the root
					// of the current data folder and the preference pointed there; if that folder
					// cannot be opened either, an error is shown and the application exits.
					if (isNew.equalsIgnoreCase("TRUE")) {
						File root = new File(FileManagement.getRoot(dataFolder), "PhotoX");
						File data = new File(Config.getPath("data"));
						FileManagement.copyDirectory(data, root);

						prefs.put("EvsPhx", root.getAbsolutePath());
						dataFolder = prefs.get("EvsPhx", "");

						Connection rootCon = DbConnection.getConnection();
						if (rootCon == null) {
							String mesgAlert0 = "File cannot be written to your My Documents folder or "
									+ root.getAbsolutePath()
									+ " Please grant enough privilege and re-install again.";

							String[] messages0 = { mesgAlert0 };
							AlertBox alertBox0 = new AlertBox(new JFrame(), new ResourcesFactory(
									"en"),
									"System Error", "File cannot be written.", messages0, null,
									IconFactory.getIcon("images/info32.png"));
							alertBox0.setVisible(true);
							System.exit(0);
						} else {
							rootCon.close();
						}

					} else {
						// Not a first run, so the failure is reported as a lock, with a button to
						// open the db folder; the application exits either way.
						String mesgAlert0 = "Please ensure only one PhotoX is running.";
						String mesgAlert1 = "If your last run of PhotoX is shutdown suddenly,\n"
								+ "you can remove " + dataFolder
								+ "\\db\\photostamp.lck file and restart the application again.";
						String mesgAlert2 = "- You may also reboot your computer to resolve this issue.";
						String mesgAlert3 = "If problem still exists, please consults Technical Support of PhotoX.";

						String[] messages0 = { mesgAlert0, mesgAlert1, mesgAlert2, mesgAlert3 };
						AlertBox alertBox0 = new AlertBox(new JFrame(), new ResourcesFactory("en"),
								"System Error", "Database locked", messages0, null,
								IconFactory.getIcon("images/info32.png"), "Open db\\ folder",
								IconFactory.getIcon("images/smallFolder.gif"), openDbListener);
						alertBox0.setVisible(true);

						System.exit(0);
					}

				} else {
					reopenedCon.close();
				}
			} else
				con.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		updateSplashProgress(30);

		try {
			// Sends a Shutdown statement so the database releases its files before they are copied
			// into backup below.
			Connection shutdownConnection = DbConnection.getConnection();
			PreparedStatement preparedStatement = shutdownConnection.prepareStatement("Shutdown");
			preparedStatement.executeUpdate();
			preparedStatement.close();
			shutdownConnection.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		LogManager logManager = LogManager.getLogManager();
		// Removing the default handlers means log records go only to the file handler added next.
		logManager.reset();

		try {
			File loggingFolder = new File(Config.getPath("logging"));
			loggingFolder.mkdirs();

			// Rotating log across 3 files of at most 10000 bytes each, appending to existing
			// files.
			Handler fileHandler = new java.util.logging.FileHandler(Config.getPath("logging")
					+ "log", 10000, 3, true);
			fileHandler.setFormatter(new SimpleFormatter());
			Logger.getLogger("").addHandler(fileHandler);

			// Bind stdout stream to logging
			if (!(args.length != 0 && args[0].equalsIgnoreCase("console"))) {
				Logger logger = Logger.getLogger("stdout");
				LoggingOutputStream stream = new LoggingOutputStream(logger, StdOutErrLevel.STDOUT);
				System.setOut(new java.io.PrintStream(stream, true));

				// Bind stderr stream to logging
				logger = Logger.getLogger("stderr");
				stream = new LoggingOutputStream(logger, StdOutErrLevel.STDERR);
				System.setErr(new java.io.PrintStream(stream, true));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		updateSplashProgress(40);

		// Backup rotation: the previous backup is first saved as .old, then the current files
		// become the new backup; reversing the order would lose the last good copy.
		dbBackup = new File(Config.getPath("db") + File.separator + "backup");
		dbBackup.mkdir();

		dbScript = new File(Config.getPath("db") + File.separator + "photostamp.script");
		dbProperties = new File(Config.getPath("db") + File.separator + "photostamp.properties");

		dbScriptBackup = new File(dbBackup, "photostamp.script");
		dbPropertiesBackup = new File(dbBackup, "photostamp.properties");

		File dbScriptOld = new File(dbBackup, "photostamp.script.old");
		File dbPropertiesOld = new File(dbBackup, "photostamp.properties.old");

		try {
			// if db script and properties file in backup exists,
			// make backup of it because we are going to replace it
			if (dbScriptBackup.exists() && dbPropertiesBackup.exists()) {
				FileManagement.copyFile(dbScriptBackup, dbScriptOld);
				FileManagement.copyFile(dbPropertiesBackup, dbPropertiesOld);
			}

			// backup db file in SQL Script style
			if (dbScript.exists() && dbProperties.exists()) {
				FileManagement.copyFile(dbScript, dbScriptBackup);
				FileManagement.copyFile(dbProperties, dbPropertiesBackup);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		updateSplashProgress(50);

		// Licence data is migrated before being checked.
		LicenseKeeper.migrateLicense();

		isRegistered = LicenseKeeper.isRegister();

		// Without a valid registration the licence file is replaced by an empty one.
		if (!isRegistered) {
			try {
				File file = new File(Config.getPath("license.properties"));
				file.delete();
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (isRegistered) {
			LicenseKeeper.secondValidate();
		}

		updateSplashProgress(55);

		// The temp folder is created if needed and emptied on every start.
		try {
			File temp = new File(Config.getPath("temp"));
			if (!temp.exists()) {
				temp.mkdirs();
			}

			FileManagement.emptyDirectory(temp);

			/* to make user know he does not remove resource folder. */
			String readmeStr = "Please keep this readme.txt file and do not remove it.";
			File resource = new File(Config.getPath("resource"));

			File resourceReadme = new File(resource, "readme.txt");
			if (!resourceReadme.exists()) {
				if (!resource.exists()) {
					resource.mkdirs();
				}

				resourceReadme.createNewFile();
				FileManagement.writeStr(resourceReadme, readmeStr);
			}
		} catch (IOException ioerror) {
		}

		updateSplashProgress(70);

		try {
			// Second open check after the repairs and the Shutdown; a null connection shows the
			// localized lock dialog whose action exits the application.
			Connection connection = DbConnection.getConnection();

			if (connection == null) {
				ActionListener actionlistener = new ActionListener() {
					public void actionPerformed(ActionEvent actionevent) {
						System.exit(0);
					}
				};
				ResourcesFactory resourcesFactory = new ResourcesFactory("en");

				String mesgAlert1 = resourcesFactory.getResource("ccFrame.dbLockMesg1");

				String mesgAlert2 = resourcesFactory.getResource("ccFrame.dbLockMesg2") + dataFolder
						+ resourcesFactory.getResource("ccFrame.dbLockMesg2a");

				String mesgAlert3 = resourcesFactory.getResource("ccFrame.dbLockMesg3");

				String[] messages = { mesgAlert1, mesgAlert2, mesgAlert3 };
				AlertBox alertBox = new AlertBox(new JFrame(), resourcesFactory,
						resourcesFactory.getResource("ccFrame.systemError"),
						resourcesFactory.getResource("ccFrame.dbLock"), messages, actionlistener,
						IconFactory.getIcon("images/info32.png"));
				alertBox.setVisible(true);
			}

			connection.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		updateSplashProgress(75);

		// Patches are applied only after the database has been confirmed openable and backed up.
		DbPatch dbPatch = new DbPatch();
		dbPatch.apply();

		updateSplashProgress(90);

		// The frame is built on a new instance, so ccFrame of the instance running init stays
		// null.
		MainLauncher mainLauncher = new MainLauncher();
		mainLauncher.createAndShowGUI();

		updateSplashProgress(100);

		// Clears the first-run marker so the data-folder relocation above applies only once.
		if (isNew.equalsIgnoreCase("true")) {
			prefs.put("EvsPhxNew", "false");
		}

		if (copyScriptNew)
			System.out.println("*** rename from script new ***");

		if (copyScriptBackup)
			System.out.println("*** copy from script backup ***");

		if (copyPropertiesBackup)
			System.out.println("*** copy from properties backup ***");

		System.out.println("v" + RbmKey.version);
	}

	/**
	 * Draws the bar as a filled rectangle splashBorder pixels high, whose width is the percentage
	 * of splashWidth; for splashWidth 360 and progress 30 it is 30 * 360 / 100 = 108 pixels. Does
	 * nothing without a splash screen.
	 */
	private void updateSplashProgress(int splashProgress) {
		if (splashShown) {
			splashG.fillRect(splashLeft, splashY, splashProgress * splashWidth / 100, splashBorder);
			splash.update();
		}
	}

	/**
	 * Main entrance of PhotoStamp application.
	 * 
	 * @param arguments
	 *            java.lang.String[]
	 */
	public static void main(String[] arguments) {
		MainLauncher mainLauncher = new MainLauncher();
		mainLauncher.launch(arguments);
	}

	/**
	 * Argument patterns: exactly four arguments starting with "-watermark" run batch mode; any
	 * other non-empty arguments whose first is not "console" print usage; otherwise the window
	 * starts, with the splash bar when one exists.
	 */
	public void launch(String[] arguments) {
		final String[] args = arguments;

		// All start-up work, including init, runs on the Swing event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (args.length == 4 && args[0].equalsIgnoreCase("-watermark")) {
					try {
						// Batch mode draws no progress even if a splash image exists.
						splashShown = false;

						try {
							init(args);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Opened before the profile lookup and closed after the task is started.
						Connection connection = DbConnection.getConnection();

						String profile = args[1];
						String fileStr = args[2];

						boolean hasProfile = false;
						WatermarkModel watermark = new WatermarkModel();
						try {
							ArrayList<File> files = new ArrayList<File>();
							// Profile lookup: each .wtm file in the resource folder has the
							// profile name on its first line and the serialized settings on its
							// second; the first file whose name matches is used.
							FileManagement.getFilesCurrent(new File(Config.getPath("resource")),
									files);
							for (File file : files) {
								if (Utility.getExtension(file).equalsIgnoreCase("wtm")
										&& file.isFile()) {
									// File and name are set before matching, so if the settings
									// line does not parse to exactly one model, the run uses a
									// model holding only these two values.
									watermark.setFile(file);

									String[] fileStrs = FileManagement.getStr(file).split("\n");

									watermark.setName(fileStrs[0]);

									if (watermark.getName().equals(profile)) {
										ArrayList<WatermarkModel> arraylist = WatermarkModel
												.xml2Obj(fileStrs[1].trim());

										if (arraylist.size() == 1)
											watermark = arraylist.get(0);
										hasProfile = true;
										break;
									}

								}
							}
						} catch (IOException ex) {

						}

						ArrayList<File> selectedFiles = new ArrayList<File>();
						// Photos may be separated by commas or semicolons; paths that do not exist
						// are dropped silently, so the list can be empty.
						fileStr = fileStr.replaceAll(";", ",");
						if (fileStr.indexOf(",") >= 0) {
							String[] fileStrs = fileStr.split(",");
							for (int i = 0; i < fileStrs.length; i++) {
								File file = new File(fileStrs[i]);
								if (file.exists())
									selectedFiles.add(file);
							}
						} else {
							File file = new File(fileStr);
							if (file.exists())
								selectedFiles.add(file);
						}

						// Exits when no profile matched, even though files were already collected.
						if (!hasProfile) {
							System.out.println("Watermark Profile not exists.");
							System.exit(0);
						}

						// Converts the profile's alignment flags into code lists, one entry per
						// flag set, in a fixed order.
						ArrayList<String> textAlignments = new ArrayList<String>();
						if (watermark.isTxtAlignmentTL()) {
							textAlignments.add("TL");
						}

						if (watermark.isTxtAlignmentTR()) {
							textAlignments.add("TR");
						}

						if (watermark.isTxtAlignmentBL()) {
							textAlignments.add("BL");
						}

						if (watermark.isTxtAlignmentBR()) {
							textAlignments.add("BR");
						}

						if (watermark.isTxtAlignmentCN()) {
							textAlignments.add("CN");
						}

						if (watermark.isTxtAlignmentDL()) {
							textAlignments.add("DL");
						}

						// Image alignment
						ArrayList<String> imageAlignments = new ArrayList<String>();
						if (watermark.isImgAlignmentTL()) {
							imageAlignments.add("TL");
						}

						if (watermark.isImgAlignmentTR()) {
							imageAlignments.add("TR");
						}

						if (watermark.isImgAlignmentBL()) {
							imageAlignments.add("BL");
						}

						if (watermark.isImgAlignmentBR()) {
							imageAlignments.add("BR");
						}

						if (watermark.isImgAlignmentCN()) {
							imageAlignments.add("CN");
						}

						if (watermark.isImgAlignmentDL()) {
							imageAlignments.add("DL");
						}

						// Bold adds 1 and italic adds 2, so both give 3, matching the values of
						// java.awt.Font.BOLD and Font.ITALIC.
						int fontStyle = 0;
						if (watermark.isTxtBold()) {
							fontStyle++;
						}
						if (watermark.isTxtItalic()) {
							fontStyle += 2;
						}

						Color txtBgColor = null;
						// An empty or missing background colour string becomes null, meaning no
						// text background.
						if (watermark.getTxtBgColor() == null
								|| watermark.getTxtBgColor().length() == 0) {
							txtBgColor = null;
						} else
							txtBgColor = Utility.hexString2Color(watermark.getTxtBgColor());

						// Opacity percentages become fractions, for example 75 becomes 0.75; the
						// font size string must parse as an integer, and args[3] is the output
						// folder.
						final WatermarkTask watermarkTask = new WatermarkTask(selectedFiles,
								watermark.getTxtText().trim(), new File(watermark.getImgFile()
										.trim()),
								textAlignments, new File(args[3]),
								(float) (watermark.getTxtOpacity() * 1.0 / 100.0),
								watermark.getTxtFont(), fontStyle,
								Integer.parseInt(watermark.getTxtFontSize()),
								watermark.isTxtUnderline(),
								Utility.hexString2Color(watermark.getTxtColor()), imageAlignments,
								(float) (watermark.getImgOpacity() * 1.0 / 100.0),
								watermark.getTxtEffect(), watermark.getTxtMarginTop(),
								watermark.getTxtMarginLeft(), watermark.getTxtMarginBottom(),
								watermark.getTxtMarginRight(), watermark.getImgMarginTop(),
								watermark.getImgMarginLeft(), watermark.getImgMarginBottom(),
								watermark.getImgMarginRight(), false, txtBgColor);

						// Polls once per second and exits the process when the task reports done.
						final javax.swing.Timer timer = new javax.swing.Timer(1000,
								new ActionListener() {
									public void actionPerformed(ActionEvent actionevent) {
										if (watermarkTask.isDone()) {
											System.exit(0);
										}
									}
								});
						timer.start();

						// Started after the timer so completion is always observed.
						watermarkTask.go();

						connection.close();

					} catch (SQLException e) {
						e.printStackTrace();
					}
				} else if (args.length > 0 && !args[0].equalsIgnoreCase("console")) {
					// Unknown arguments only print usage, and no initialization runs.
					System.out
							.println("Usage: ..\\jre\\java.exe -jar photox.jar -watermark WATERMARK_PROFILE PHOTOS_TO_STAMP OUTPUT_FOLDER");
					System.out.println("The command should be run under bin\\ folder in PhotoX installed folder.");
				} else {
					splash = SplashScreen.getSplashScreen();
					if (splash != null) {
						splashShown = true;

						splashG = splash.createGraphics();

						// The bar sits 90 pixels above the splash bottom with a 20-pixel margin on
						// both sides; a 400-pixel-wide splash gives splashWidth 360.
						splashY = splash.getSize().height - 90;
						splashWidth = splash.getSize().width - 2 * splashLeft;
						splashG.setColor(Color.BLACK);
						splashG.drawString("Initialize...", splashLeft, splashY - 5);
						splashG.setColor(Color.GRAY);

						try {
							init(args);
							// Short pause so the full bar is visible before the splash closes.
							Thread.sleep(200);
						} catch (Exception e) {
							e.printStackTrace();
						}

						splash.close();
					} else {
						splashShown = false;

						try {
							init(args);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
}
