package com.garsazo.photostamp.app;

import ca.beq.util.win32.registry.RootKey;

import com.garsazo.loaderhelper.LoaderHelper;
import com.garsazo.photostamp.util.AppState;
import com.garsazo.photostamp.util.DatabaseManager;
import com.garsazo.photostamp.util.ExceptionEventQueue;
import com.garsazo.photostamp.util.FileUtils;
import com.garsazo.photostamp.util.ImageLoader2;
import com.garsazo.photostamp.util.LogLevel;
import com.garsazo.photostamp.util.LookAndFeelSetup;
import com.garsazo.photostamp.util.LoggingOutputStream;
import com.garsazo.photostamp.util.Messages;
import com.garsazo.photostamp.util.StringUtil;
import com.garsazo.photostamp.watermark.AppPaths;
import com.garsazo.photostamp.watermark.StartupTask;
import com.garsazo.photostamp.watermark.WatermarkProfile;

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
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class MainLauncher implements LoaderHelper{

    public static boolean licensed;
    public static String dataFolder;
    private MainFrame mainFrame;
    private static Graphics2D splashGraphics;
    private static int splashBarY;
    private static int splashBarX=20;
    private static int splashBarHeight=2;
    private static int splashBarWidth;
    private static boolean splashActive;
    private static SplashScreen splashScreen;
    private static boolean cleanRequested=false;
    
    private void createMainWindow() {
        // Pushed before the frame is built, so events for the new window are dispatched through
        // this queue.
        Toolkit.getDefaultToolkit().getSystemEventQueue().push(new ExceptionEventQueue());
        int w = 50;
        int h = 100;
        LookAndFeelSetup.apply();
        this.mainFrame = new MainFrame();
        // Closing is left to mainFrame.windowListener.
        this.mainFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // The window is the screen size less 50 x 100, centred. For example, 1920x1080 gives
        // 1870x980 at (25, 50).
        w = (int) dim.getWidth() - w;
        h = (int) dim.getHeight() - h;
        this.mainFrame.setSize(w, h);
        this.mainFrame.setLocation(mainFrame.getToolkit().getScreenSize().width / 2 - mainFrame.getWidth() / 2, mainFrame.getToolkit().getScreenSize().height / 2 - mainFrame.getHeight() / 2);
        this.mainFrame.addWindowListener(mainFrame.windowListener);
        this.mainFrame.addWindowStateListener(mainFrame.windowStateListener);
        this.mainFrame.showWindow();
    }

    
    /**
     * Startup steps in order: data folder, database recovery, database shutdown, logging, backup
     * rotation, license, temp cleanup, lock check, startup task, window. The splash bar goes from
     * 10 to 100 along the way.
     */
    private void runStartup(String[] args) throws SecurityException, IOException {
        boolean copiedScript=false, copiedProperties=false, renamedScript=false;

        Preferences prefs = Preferences.userRoot();

        // Defaults used when no build information has been set.
        if (AppState.version == null) {
            AppState.version = "CONSOLE";
        }
        if (AppState.buildStamp == null) {
            AppState.buildStamp = StringUtil.format(new Timestamp(System.currentTimeMillis()), "YMD");
        }


        // Debug only: a ".photox/clean" marker in the working folder clears the stored data
        // folder. The marker is deleted, so this happens on one start only.
        if (StringUtil.isDebugMode()) {
            String installFolder = System.getProperty("user.dir");
            File cleanFile = new File(installFolder + File.separator + ".photox" + File.separator + "clean");
            if (cleanFile.exists()) {
                prefs.put("EvsPhx", "");
                cleanFile.delete();
                cleanRequested=true;
            }
        }

        dataFolder = prefs.get("EvsPhx", "");

        if (StringUtil.isDebugMode()) {
            if (dataFolder.trim().length() == 0) {
                File uf = new File(System.getProperty("user.home") + "/Library/Application Support/PhotoX");
                if (cleanRequested) {
                    // With a clean request, the default data folder is rebuilt from the install
                    // copy.
                    FileUtils.deleteDirectory(uf);
                }
                if (!uf.exists()) {
                    FileUtils.copyDirectory(new File(AppPaths.getInstallFolder(),"data"), uf);
                }
                prefs.put("EvsPhx", uf.getAbsolutePath());
                // Read back from prefs so the field holds exactly what was stored.
                dataFolder = prefs.get("EvsPhx", "");
            } else if (dataFolder.trim().length()!=0 && !(new File(dataFolder)).exists()) {
                File uf = new File(dataFolder);
                if (!uf.exists()) {
                    FileUtils.copyDirectory(new File(AppPaths.getInstallFolder(),"data"), uf);
                }
                prefs.put("EvsPhx", uf.getAbsolutePath());
                dataFolder = prefs.get("EvsPhx", "");
            }
        }

        // On Windows, if the folder is still missing, a value from the machine-wide Java prefs
        // registry key is used, but only when it is non-empty and different.
        if (!(new File(MainLauncher.dataFolder)).exists() && StringUtil.isWindows()) {
            String data = FileUtils.readRegistryValue(RootKey.HKEY_LOCAL_MACHINE, "SOFTWARE\\JavaSoft\\Prefs", "/Evs/Phx").toString();
            if (data.length()>0 && !data.equals(dataFolder)) {
                dataFolder = data;
            }
        }

        // Read before any recovery step. It is set to "false" only at the end, so the
        // first-install relocation path applies only until one full start succeeds.
        String isNew = prefs.get("EvsPhxNew", "");

        updateSplashProgress(10);


        //check if shutdown script exists and the properties exists
        try {
            File backFolder = new File(AppPaths.getPath("db") + File.separator + "backup");
            File backupScript = new File(backFolder, "photostamp.script");
            File backupProps = new File(backFolder, "photostamp.properties");
            File scriptFile = new File(AppPaths.getPath("db") + File.separator + "photostamp.script");
            File scriptNewFile = new File(AppPaths.getPath("db") + File.separator + "photostamp.script.new");
            File dbProperties = new File(AppPaths.getPath("db") + File.separator + "photostamp.properties");

            // A properties file without the "#HSQL" marker is treated as damaged and replaced from
            // backup before any connection attempt.
            if (dbProperties.exists() && FileUtils.readTextFile(dbProperties).indexOf("#HSQL") < 0) {
                //the properties not correct, try to copy from backup
                FileUtils.copyFile(backupProps, dbProperties);
                //flag a 'copied new db properties' to run in console system.out
                copiedProperties=true;
            }

            // A pending .new script is promoted only when the main script is missing and the
            // properties look valid.
            if (!scriptFile.exists() && scriptNewFile.exists() && dbProperties.exists() && FileUtils.readTextFile(dbProperties).indexOf("#HSQL") >= 0) {
                scriptNewFile.renameTo(scriptFile);
                //flag this as a 'renamed new script file' to run in console system.out
                renamedScript=true;
            }

            //check if the db script exists or size is 0, copy from backup
            if ((!scriptFile.exists() || scriptFile.length()==0) && backupScript.exists() && backupScript.length()> 0) {
                //copied script from backup
                FileUtils.copyFile(backupScript, scriptFile);
                //flag a 'copied new script file' to run in console system.out
                copiedScript=true;
            }

            if ((!dbProperties.exists() || dbProperties.length()==0) && backupProps.exists() && backupProps.length() > 0) {
                //copied properties from backup
                FileUtils.copyFile(backupProps, dbProperties);
                //flag a 'copied new db properties' to run in console system.out
                copiedProperties=true;
            }

     
            updateSplashProgress(20);

            // A null connection means the database could not be opened, usually because of a lock.
            // One retry is made after restoring the properties from backup.
            Connection conn = DatabaseManager.getConnection();
            if (conn == null) {
                // Opens the db folder when the desktop supports it, then exits whether or not that
                // worked.
                ActionListener actionListener = new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        Desktop desktop = null;
                        if (Desktop.isDesktopSupported()) {
                            try {
                                desktop = Desktop.getDesktop();
                                desktop.open(new File(MainLauncher.dataFolder, "db"));
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                        System.exit(0);
                    }
                };
                FileUtils.copyFile(backupProps, dbProperties);

                conn = DatabaseManager.getConnection();
                if (conn == null) {
                    // On a first run, a failed connection is treated as an unwritable location
                    // rather than a lock. The data is copied into a PhotoX folder under the
                    // resolved parent, and the preference is repointed there.
                    if (isNew.equalsIgnoreCase("TRUE")) {
                        //copy the application data into a PhotoX folder under the resolved parent folder and use it
                        File parentFolder = FileUtils.resolveParentFolder(dataFolder);
                        File appSupportFolder = new File(parentFolder,"PhotoX");
                        File dataFolder = new File(AppPaths.getPath("data"));
                        FileUtils.copyDirectory(dataFolder, appSupportFolder);
                        prefs.put("EvsPhx", appSupportFolder.getAbsolutePath());
                        //update dataFolder
                        MainLauncher.dataFolder = prefs.get("EvsPhx", "");
                        //try to connect again...

                        Connection conn2 = DatabaseManager.getConnection();
                        if (conn2 == null) {
                            //still cannot connect: warn and quit
                            String[] javaDbLockedMessage2 = {"File cannot be written to your My Documents folder or " + appSupportFolder.getAbsolutePath() + " Please grant enough privilege and re-install again."};
                            MessageDialog md = new MessageDialog(new JFrame(), new Messages("en"), "System Error", "File cannot be written.", javaDbLockedMessage2, null, ImageLoader2.load("images/info32.png"));
                            md.setVisible(true);
                            System.exit(0);
                        } else {
                            //release it's lock on db
                            conn2.close();
                        }
                    } else {
                        String[] javaDbLockedMessage2 = {"Please ensure only one PhotoX is running.",
                            "If your last run of PhotoX is shutdown suddenly,\nyou can remove " + dataFolder + File.separator + "db" + File.separator + "photostamp.lck file and restart the application again.",
                            "- You may also reboot your computer to resolve this issue.",
                            "If problem still exists, please consults Technical Support of PhotoX."};
                        MessageDialog md = new MessageDialog(new JFrame(), new Messages("en"), "System Error", "Database locked", javaDbLockedMessage2, null, ImageLoader2.load("images/info32.png"), "Open db" + File.separator + " folder", ImageLoader2.load("images/smallFolder.gif"), actionListener);
                        md.setVisible(true);
                        System.exit(0);
                    }
                } else {
                    //release it's lock on db
                    conn.close();
                }


            } else {
                //release it's lock on db
                conn.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateSplashProgress(30);

        try {
            Connection conn = DatabaseManager.getConnection();
            // HSQLDB's SHUTDOWN closes the database and writes out its files, so the script and
            // properties copied into backup further down are complete. It also releases the lock
            // taken by the earlier connections.
            PreparedStatement ps = conn.prepareStatement("Shutdown");
            ps.executeUpdate();
            ps.close();
            conn.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        // Reset removes the default root handlers, so records from the redirected stdout and
        // stderr loggers reach only the file handler added below.
        LogManager logManager = LogManager.getLogManager();
        logManager.reset();

        //Logging
        try {
            //get the top Logger:
            new File(AppPaths.getPath("logging")).mkdirs();
            // Up to 8 rotating files of about 20000 bytes each, appended across runs. The JDK
            // appends the generation number, giving log.0 to log.7. The pattern is joined to the
            // logging path with no separator, so that path must end in one.
            Handler fh = new FileHandler(AppPaths.getPath("logging") + "log", 20000, 8, true);
            fh.setFormatter(new LogFormatter());
            Logger topLogger = java.util.logging.Logger.getLogger("");
            topLogger.addHandler(fh);

            Logger stdoutLogger = Logger.getLogger("stdout");
            LoggingOutputStream loutRed = new LoggingOutputStream(stdoutLogger, LogLevel.INFO);
            PrintStream stdoutRed = new PrintStream(loutRed, true);

            System.setOut(stdoutRed);

            Logger stderrLogger = Logger.getLogger("stderr");
            LoggingOutputStream loutBlue = new LoggingOutputStream(stderrLogger, LogLevel.ERROR);
            PrintStream stderrBlue = new PrintStream(loutBlue, true);

            System.setErr(stderrBlue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateSplashProgress(40);

        File backFolder = new File(AppPaths.getPath("db") + File.separator + "backup");
        // mkdir, not mkdirs: the db folder itself must already exist.
        backFolder.mkdir();

        File scriptFile = new File(AppPaths.getPath("db") + File.separator + "photostamp.script");
        File dbProperties = new File(AppPaths.getPath("db") + File.separator + "photostamp.properties");

        File backupScript = new File(backFolder, "photostamp.script");
        File backupProps = new File(backFolder, "photostamp.properties");

        File oldBackupScript = new File(backFolder, "photostamp.script.old");
        File oldBackupProps = new File(backFolder, "photostamp.properties.old");

        //back old script and properties
        try {
            if (backupScript.exists() && backupProps.exists()) {
                FileUtils.copyFile(backupScript, oldBackupScript);
                FileUtils.copyFile(backupProps, oldBackupProps);
            }

            if (scriptFile.exists() && dbProperties.exists()) {
                FileUtils.copyFile(scriptFile, backupScript);
                FileUtils.copyFile(dbProperties, backupProps);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        updateSplashProgress(50);

        //check license
        LicenseManager.init();

        licensed = LicenseManager.isLicensed();
        // When unlicensed, the license file is emptied by deleting and recreating it.
        if (!licensed) {
            try {
                File lf = new File(AppPaths.getPath("license.properties"));
                lf.delete();
                lf.createNewFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        if (licensed) {
            LicenseManager.refresh();
        }

        updateSplashProgress(55);

        //clear the temporary folder so that the old temp files are flushed
        try {

            // The temp folder is created when missing and emptied on every start.
            File tmp = new File(AppPaths.getPath("temp"));
            if (!tmp.exists()) {
                tmp.mkdirs();
            }
            FileUtils.clearDirectory(tmp);

            String readmeTxt = "Please keep this readme.txt file and do not remove it.";

            //create readme.txt in the resource folder if it is missing
            File resourceFolder = new File(AppPaths.getPath("resource"));
            File rFile = new File(resourceFolder, "readme.txt");
            // Written only when missing, so an existing readme is left untouched.
            if (!rFile.exists()) {
                if (!resourceFolder.exists()) {
                    resourceFolder.mkdirs();
                }
                rFile.createNewFile();
                FileUtils.writeTextFile(rFile, readmeTxt);
            }
        } catch (IOException ex) {
        }

        updateSplashProgress(70);


        //check whether the database has been locked again
        try {
            // Checked again after the other startup steps. The dialog's action exits the
            // application.
            Connection conn = DatabaseManager.getConnection();
            if (conn == null) {
                ActionListener actionListener = new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        System.exit(0);
                    }
                };

                Messages messages = new Messages("en");

                String javaDbLockedMessage1 = messages.get("ccFrame.dbLockMesg1");
                String javaDbLockedMessage2a = messages.get("ccFrame.dbLockMesg2");
                String javaDbLockedMessage2b = dataFolder;
                String javaDbLockedMessage2c = messages.get("ccFrame.dbLockMesg2a");
                String javaDbLockedMessage2 = javaDbLockedMessage2a + javaDbLockedMessage2b + javaDbLockedMessage2c;
                String javaDbLockedMessage3 = messages.get("ccFrame.dbLockMesg3");
                String[] javaDbLockedMessage = {javaDbLockedMessage1, javaDbLockedMessage2, javaDbLockedMessage3};
                MessageDialog md = new MessageDialog(new JFrame(), messages, messages.get("ccFrame.systemError"), messages.get("ccFrame.dbLock"), javaDbLockedMessage, actionListener, ImageLoader2.load("images/info32.png"));
                md.setVisible(true);
            }
            conn.close();

        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        updateSplashProgress(75);

        StartupTask task = new StartupTask();
        task.execute();
        updateSplashProgress(90);

        //show main frame
        MainLauncher launcher = new MainLauncher();
        launcher.createMainWindow();
        updateSplashProgress(100);
        


        //set new db flag to false
        if (isNew.equalsIgnoreCase("true")) {
            prefs.put("EvsPhxNew", "false");
        }
        
        //print out info if copied db properties or script from backup
        if (renamedScript) {
            System.out.println("*** rename from script new ***");
        }
        if (copiedScript) {
            System.out.println("*** copy from script backup ***");
        }
        if (copiedProperties) {
            System.out.println("*** copy from properties backup ***");
        }

        //print version info
        System.out.println("v" + AppState.version);
    }

    /**
     * Does nothing when no splash is shown.
     */
    private void updateSplashProgress(int progress) {
        if (splashActive) {
            // Multiplying before dividing keeps integer precision. For example, a 400 px wide
            // splash gives a 360 px bar, and progress 55 fills 55*360/100 = 198 px. Each call
            // redraws from x=20, so progress values must not decrease.
            splashGraphics.fillRect(splashBarX,splashBarY,progress*splashBarWidth/100,splashBarHeight);
            splashScreen.update();
        }
    }
    

    public static void main(String[] args) {
        new MainLauncher().launch(args);
    }
    
    
    public void launch(final String[] args) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // Command-line mode needs exactly four arguments: -watermark, profile name,
                // photos, output folder.
                if (args.length == 4 && args[0].equalsIgnoreCase("-watermark")) {
                    try {
                        // With the splash inactive, every updateSplashProgress call in runStartup
                        // does nothing.
                        splashActive = false;
                        try {
                            runStartup(args);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        Connection conn = DatabaseManager.getConnection();

                        String watermarkProfileName = args[1];
                        String photosToStamp = args[2];
                        boolean profileExists = false;
                        WatermarkProfile wp = new WatermarkProfile();
                        
                        //check if exists...load wp
                        File profileFolder = new File(AppPaths.getPath("resource"));
                        try {
                            ArrayList<File> files = new ArrayList<File>();
                            FileUtils.listFilesRecursively(profileFolder, files);
                            // The first .wtm file whose first line equals the profile name wins.
                            // Its second line replaces the loaded profile only when it parses to
                            // exactly one entry.
                            for (File f : files) {
                                if (StringUtil.getExtension(f).equalsIgnoreCase("wtm") && f.isFile()) {
                                    wp.load(f);
                                    String out = FileUtils.readTextFile(f);
                                    String[] lines = out.split("\n");

                                    wp.setName(lines[0]);
                                    if (wp.getName().equals(watermarkProfileName)) {
                                        ArrayList<WatermarkProfile> wpl = WatermarkProfile.parseList(lines[1].trim());
                                        if (wpl.size() == 1) {
                                            wp = wpl.get(0);
                                        }
                                        profileExists = true;
                                        break;
                                    }
                                }
                            }
                        } catch (IOException e) {
                        }

                        //photos may be separated by ',' or ';'
                        ArrayList<File> photos = new ArrayList<File>();
                        // Paths may be separated by ';' or ','. Paths that do not exist are
                        // dropped silently, so the list can end up empty.
                        photosToStamp = photosToStamp.replaceAll(";", ",");
                        if (photosToStamp.indexOf(",")>=0) {
                            String[] parts = photosToStamp.split(",");
                            for (int i = 0; i < parts.length; i++) {
                                File f = new File(parts[i]);
                                if (f.exists()) {
                                    photos.add(f);
                                }
                            }
                        } else {
                            File f = new File(photosToStamp);
                            if (f.exists()) {
                                photos.add(f);
                            }
                        }
                        
                        // An unknown profile name ends the process with status 0.
                        if (!profileExists) {
                            System.out.println("Watermark Profile not exists.");
                            System.exit(0);
                        }
                        else {
                            // Position codes are added in a fixed order: TL, TR, BL, BR, CN, DL.
                            ArrayList<String> textPositions = new ArrayList<String>();
                            if (wp.isTextTopLeft()) {
                                textPositions.add("TL");
                            }
                            if (wp.isTextTopRight()) {
                                textPositions.add("TR");
                            }
                            if (wp.isTextBottomLeft()) {
                                textPositions.add("BL");
                            }
                            if (wp.isTextBottomRight()) {
                                textPositions.add("BR");
                            }
                            if (wp.isTextCenter()) {
                                textPositions.add("CN");
                            }
                            if (wp.isTextDiagonal()) {
                                textPositions.add("DL");
                            }

                            ArrayList<String> imagePositions = new ArrayList<String>();
                            if (wp.isImageTopLeft()) {
                                imagePositions.add("TL");
                            }
                            if (wp.isImageTopRight()) {
                                imagePositions.add("TR");
                            }
                            if (wp.isImageBottomLeft()) {
                                imagePositions.add("BL");
                            }
                            if (wp.isImageBottomRight()) {
                                imagePositions.add("BR");
                            }
                            if (wp.isImageCenter()) {
                                imagePositions.add("CN");
                            }
                            if (wp.isImageDiagonal()) {
                                imagePositions.add("DL");
                            }

                            // The values match java.awt.Font: plain 0, bold 1, italic 2, bold plus
                            // italic 3. The job below also turns the profile's opacity and shadow
                            // percentages into fractions, for example 75 becomes 0.75f, and needs
                            // the font size text to parse as an int.
                            int fontStyle = 0;
                            if (wp.isBold()) {
                                fontStyle++;
                            }
                            if (wp.isItalic()) {
                                fontStyle += 2;
                            }

                            //run watermarking procedure with parameters parsed
                            final WatermarkJob job = new WatermarkJob(
                                    photos,
                                    wp.getText().trim(),
                                    new File(wp.getImagePath().trim()),
                                    textPositions,
                                    new File(args[3]),
                                    (float) (wp.getOpacity() * 1.0 / 100),
                                    wp.getFontName(),
                                    fontStyle,
                                    Integer.parseInt(wp.getFontSizeText()),
                                    wp.getTextAlign(),
                                    StringUtil.parseColor(wp.getBorderColor()),
                                    imagePositions,
                                    (float) (wp.getShadowPercent() * 1.0 / 100),
                                    wp.getSpacing(),
                                    wp.getPaddingX(),
                                    wp.getPaddingY(),
                                    wp.getMarginX(),
                                    wp.getMarginY(),
                                    wp.getLineHeight(),
                                    wp.getLetterSpacing(),
                                    wp.getOutlineWidth(),
                                    wp.getBackgroundAlpha(), 
                                    false, wp.getTextColor() == null || wp.getTextColor().length()==0?null:StringUtil.parseColor(wp.getTextColor()));

                            //create a timer and monitor it's 'abort' state.
                            //if watermarking job 'aborted', like user clicked cancel, then quit the application
                            Timer timer = new Timer(1000, new ActionListener() {

                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    // Polled every 1000 ms. Cancelling the job ends the whole
                                    // process.
                                    if (job.isCancelled()) {
                                        System.exit(0);
                                    }
                                }
                            });
                            timer.start();
                            
                            // Runs on the calling thread, the event dispatch thread, and returns
                            // when the job finishes.
                            job.run();

                            conn.close();
                        }

                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }
                } else 
                if (args.length>0 && !args[0].equalsIgnoreCase("console")) {
                    System.out.println("Usage: ..\\jre\\java.exe -jar photox.jar -watermark WATERMARK_PROFILE PHOTOS_TO_STAMP OUTPUT_FOLDER");
                    System.out.println("The command should be run under bin\\ folder in PhotoX installed folder.");
                } else {
                    try {
                        // A splash exists only when the JVM was started with a splash image.
                        splashScreen = SplashScreen.getSplashScreen();
                        if (splashScreen != null) {
                            splashActive=true;
                            splashGraphics = splashScreen.createGraphics();
                            // The bar sits 90 px above the bottom edge with a 20 px margin on each
                            // side. For example, 400 px width gives 360 px.
                            splashBarY = splashScreen.getSize().height-90;
                            splashBarWidth = splashScreen.getSize().width-splashBarX-splashBarX;
                            //display 'Initialize...' label
                            splashGraphics.setColor(Color.BLACK);
                            splashGraphics.drawString("Initialize...", splashBarX, splashBarY-5);
                            splashGraphics.setColor(Color.GRAY);
                            try {
                                runStartup(args);
                                // The short pause keeps the full bar visible before the splash
                                // closes.
                                Thread.sleep(200);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            splashScreen.close();
                        } else {
                            splashActive=false;
                            runStartup(args);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        

    }


    //CUSTOM LOG FORMATTER to be used by java.util.logging.Logger
    class LogFormatter extends Formatter {

        /**
         * 'hh' is the 12-hour field, and no am/pm marker is written.
         */
        private final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");

        /** Format the given LogRecord.
         * @param record the log record to be formatted.
         * @return a formatted log record
         **/
        @Override
        public String format(LogRecord record) {
            StringBuilder sb = new StringBuilder(1000);

            // One line per record: timestamp, " - ", message. The level and logger name are not
            // included.
            sb.append(dateFormat.format(new Date(record.getMillis()))).append(" - ");
            sb.append(formatMessage(record));
            sb.append("\n");

            return sb.toString();
        }

        /**
         * No header or footer beyond the Formatter defaults.
         */
        @Override
        public String getHead(Handler h) {
            return super.getHead(h);
        }

        @Override
        public String getTail(Handler h) {
            return super.getTail(h);
        }
    }

}
