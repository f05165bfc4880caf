/*
 * Decides whether this installation is registered and performs registration. isRegister compares
 * the BUILD_ID property with an id that RbmKey.swapBid derives from the machine's MAC address, or,
 * when that lookup throws, from the decrypted HKEY property or a fixed fallback. It then compares
 * it with the same transform of the hardware value saved in user preferences under PREF_KEY.
 * doRegister saves that hardware value and, when no BUILD_ID exists, shows LicenseFrame and either
 * checks an entered disk id offline or calls a verification and registration service, appending
 * license.properties on success. Outcomes are left in errorType and inputLicenseId for callers to
 * read afterwards.
 */
package com.garsazo.photostamp.app;

import com.garsazo.photostamp.model.Config;
import com.garsazo.photostamp.support.BrowserControl;
import com.garsazo.photostamp.support.DbConnection;
import com.garsazo.photostamp.support.Encryption;
import com.garsazo.photostamp.support.EncyptToPhp;
import com.garsazo.photostamp.support.FileManagement;
import com.garsazo.photostamp.support.NetworkInfo;
import com.garsazo.photostamp.support.PropertiesReader;
import com.garsazo.photostamp.support.RbmKey;
import com.garsazo.photostamp.support.ResourcesFactory;
import com.garsazo.photostamp.support.SupportException;
import com.garsazo.photostamp.support.UrlExplorer;
import com.garsazo.photostamp.support.Utility;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.prefs.Preferences;

import javax.swing.JFrame;

public class LicenseKeeper {
	/**
	 * Keeps the owning window and localized resources, which doRegister uses for its dialogs.
	 */
	protected LicenseKeeper(JFrame parent, ResourcesFactory resourcesFactory) {
		this.parent = parent;
		this.resourcesFactory = resourcesFactory;
	}
	
	/**
	 * Returns true when BUILD_ID matches either the live hardware-derived id or the id derived
	 * from the hardware value saved in preferences; a missing BUILD_ID means unregistered.
	 */
	protected static boolean isRegister() {
		String buildId = PropertiesReader.getProperty("BUILD_ID");
		if (buildId == null) return false;
		
		String bid = "";
		String decryptedKey = "";
		// A decrypt failure is only printed, leaving decryptedKey as the empty string.
		try {
			decryptedKey = Encryption.decrypt(PropertiesReader.getProperty("HKEY"));
		} catch (SupportException e) {
			e.printStackTrace();
		}
		
		try { // check bid
			String macAddress = NetworkInfo.getMacAddress();
			bid = RbmKey.swapBid(macAddress);
		}catch(IOException e) {
			if (decryptedKey != null) {
				bid = RbmKey.swapBid(decryptedKey);
			}
			else {
				bid = RbmKey.swapBid("01-45-D4-85-F8-99");
			}
		}
		if (buildId.equalsIgnoreCase(bid) == true) {
			return true;			
		}

		// check the key stored in the preferences
		Preferences prefs = Preferences.userRoot();
		// The preference holds the raw hardware string written by doRegister or migrateLicense, so
		// it goes through the same swapBid transform before comparing.
		bid = prefs.get(PREF_KEY, "");
		if (bid == null) {
			return false;
		}
		else {
			if (buildId.equalsIgnoreCase(RbmKey.swapBid(bid)) == true) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Returns whether registration succeeded; the reason is reported through errorType, for
	 * example CANCEL when the dialog is dismissed without updating.
	 */
	protected boolean doRegister() {
		boolean result = true;
		
		String buildId = PropertiesReader.getProperty("BUILD_ID");
		String bid = "";
		String decryptedKey = "";

		try {
			if (PropertiesReader.getProperty("HKEY") != null) {
				decryptedKey = Encryption.decrypt(PropertiesReader.getProperty("HKEY"));
			}
		} catch (SupportException e) {
			e.printStackTrace();
		}
		
		String macAddress = "";
		try {
			macAddress = NetworkInfo.getMacAddress();
			bid = RbmKey.swapBid(macAddress);
		}catch(IOException e) {
			if (decryptedKey != null) {
				bid = RbmKey.swapBid(decryptedKey);				
			}
			else {
				bid = RbmKey.swapBid("01-45-D4-85-F8-99");
			}
			// The fallback hardware string matches the one used for bid, so the value saved in
			// preferences and HKEY derives the same id.
			macAddress = "01-45-D4-85-F8-99";
		}
		// An empty derived id is replaced by the fallback, keeping bid and macAddress consistent.
		if (bid == null || bid.trim().length() == 0) {
			bid = RbmKey.swapBid("01-45-D4-85-F8-99");
			macAddress = "01-45-D4-85-F8-99";
		}

		// Plant the hardware key in the preferences
		Preferences prefs = Preferences.userRoot();
		// Saved before any branch, so isRegister's preference check can match later whatever the
		// outcome below.
		prefs.put(PREF_KEY, macAddress);
		
		if (buildId == null) {
			HashMap<String, String> params = new HashMap<String, String>();
			LicenseFrame frame = new LicenseFrame(parent, resourcesFactory);
			frame.createShowGUI();
			if (frame.isUpdated() == false) {
				errorType = CANCEL;
				return false;
			}
			
			String licenseId = frame.licenseId.getText().trim();
			String owner = frame.owner.getText().trim();
			String diskId = frame.diskId.getText().trim();
			// A non-empty disk id selects offline registration; it must equal the derived id
			// exactly, case-sensitively, unlike isRegister's comparison.
			if (diskId.trim().length() > 0) { // offline mode
				try {
					if (bid.equals(diskId) == true) {
						// Appends LICENSE_ID, OWNER, BUILD_ID and the encrypted hardware value as
						// HKEY, which isRegister decrypts as its fallback.
						FileManagement.append(new File(Config.getPath("license.properties")), "LICENSE_ID="+licenseId);
						FileManagement.append(new File(Config.getPath("license.properties")), "OWNER="+owner);
						FileManagement.append(new File(Config.getPath("license.properties")), "BUILD_ID="+diskId);
						FileManagement.append(new File(Config.getPath("license.properties")), "HKEY="+Encryption.encrypt(macAddress));
						saveLicenseIdToBuild(licenseId);
						errorType = SUCCESS_REGISTRATION;
					}
					else {
						result = false;
						errorType = FAKE_REGISTRATION;
					}
				}
				catch(SupportException e) {
					e.printStackTrace();
				}
				
			}
			else {
				try {
					// Id and owner are encrypted with EncyptToPhp and flagged V2=true; if
					// encryption throws, the plain values are sent without V2.
					params.put("LICENSE_ID", new EncyptToPhp().encrypt(licenseId));
					params.put("OWNER", new EncyptToPhp().encrypt(Utility.escAnd(owner)));
					params.put("V2", "true");
				} catch (Exception e){
					e.printStackTrace();
					params.put("LICENSE_ID", licenseId);
					params.put("OWNER", Utility.escAnd(owner));
				}
				params.put("BUILD_ID", bid);
				params.put("REL_DATE", RbmKey.releaseDate);
				params.put("OS", System.getProperty("os.name"));			
				try {
					// check the internet connection, if failure, show connection error message.
					InProgress progress = new InProgress(parent, resourcesFactory.getResource("ccFrame.registration"), resourcesFactory.getResource("ccFrame.connection"), 2000);
					progress.createAndShowGUI();
					String verification = UrlExplorer.get("www.vendor-site.example/photox/verification.php", new HashMap<String, String>());
					// The verification endpoint must answer "1", ignoring case; anything else is
					// thrown and caught below as a connection error.
					if (verification.equalsIgnoreCase("1")) {
						// Register the software
						String response = UrlExplorer.get("www.vendor-site.example/photox/registration.php", params);
						// Success writes the same properties as offline mode and records the
						// current date in the UPDATE_FLAG config row for secondValidate.
						if (response.equalsIgnoreCase(SUCCESS_REGISTRATION) == true) {
							result = true;
							FileManagement.append(new File(Config.getPath("license.properties")), "LICENSE_ID="+licenseId);
							FileManagement.append(new File(Config.getPath("license.properties")), "OWNER="+owner);
							FileManagement.append(new File(Config.getPath("license.properties")), "BUILD_ID="+bid);
							FileManagement.append(new File(Config.getPath("license.properties")), "HKEY="+Encryption.encrypt(macAddress));
							errorType = SUCCESS_REGISTRATION;
							saveLicenseIdToBuild(licenseId);
							Connection con = DbConnection.getConnection();
							Config config = new Config();
							config.setCfgName(UPDATE_FLAG);
							// secondValidate parses this value with the yyyyMMdd pattern.
							config.setCfgValue(Utility.formatDatetime(new Timestamp(System.currentTimeMillis()), "YMD"));
							config.save(con);
							con.close();
						}
						else if (response.equalsIgnoreCase(FAKE_REGISTRATION) == true) {
							result = false;
							errorType = FAKE_REGISTRATION;
						}
						else if (response.equalsIgnoreCase(DOUBLE_REGISTRATION) == true) {
							result = false;
							errorType = DOUBLE_REGISTRATION;
						}
						else if (response.equalsIgnoreCase(CONNECTION_ERROR) == true) {
							result = false;
							errorType = CONNECTION_ERROR;
						}else if (response.startsWith(EXPIRE_REGISTRATION) == true) {
							inputLicenseId = licenseId;
							result = false;
							errorType = response;
						}
						else {
							result = false;
							errorType = CONNECTION_ERROR;
						}
					}
					else {
						throw new Exception("Connection error");
					}
				} catch (Exception e) {
					errorType = CONNECTION_ERROR;
					return false;
				}
			}
		}
		else if (buildId.equalsIgnoreCase(bid) == true) {
			result = true;
			errorType = SUCCESS_REGISTRATION;
		}
		else {
			errorType = FAKE_REGISTRATION;
			result = false;
		}
		
		return result;
	}
	 		
	public String getErrorType() {
		return errorType;
	}

	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}

	/**
	 * Rewrites license.properties for the current machine when the preference under that key
	 * parses as true and LICENSE_ID and OWNER are both non-empty.
	 */
	protected static void migrateLicense() {
		Preferences prefs = Preferences.userRoot();
		if ((Boolean.valueOf(prefs.get("U7191763697128775221", ""))) == true) {
			String licenseId = PropertiesReader.getProperty("LICENSE_ID");
			String owner = PropertiesReader.getProperty("OWNER");
			if (licenseId != null && owner!= null && licenseId.length() > 0 && owner.length() > 0) {
				String bid = "";
				String macAddress = "";
				try { // check bid
					macAddress = NetworkInfo.getMacAddress();
					bid = RbmKey.swapBid(macAddress);
				}catch(IOException e) {
					macAddress = "01-45-D4-85-F8-99";
					bid = RbmKey.swapBid(macAddress);
				}
				prefs.put(PREF_KEY, macAddress);
				try {
					File props = new File(Config.getPath("license.properties"));
					// Deleting first makes the appended lines replace the old contents instead of
					// following them.
					props.delete();
					FileManagement.appendNewLine(props, "LICENSE_ID="+licenseId);
					FileManagement.appendNewLine(props, "OWNER="+owner);
					FileManagement.appendNewLine(props, "BUILD_ID="+bid);
					FileManagement.appendNewLine(props, "HKEY="+Encryption.encrypt(macAddress));
					System.out.println("Key Update");
				} catch (SupportException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Rechecks the license once the recorded registration date plus 60 days is before now; a date
	 * D is rechecked on any run after day D+60.
	 */
	public static void secondValidate() {
		try {
			String regdate = "";
			Connection con = DbConnection.getConnection();
			Config config = new Config();
			config.setCfgName(UPDATE_FLAG);
			config.get(con);
			regdate = config.getCfgValue();
			if (regdate.length() > 0) {
				SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
				Calendar regdateCal = Calendar.getInstance();
				regdateCal.setTime(df.parse(regdate));
				regdateCal.add(Calendar.DATE, 60);
				if (regdateCal.before(Calendar.getInstance())) {
					String id = PropertiesReader.getProperty("LICENSE_ID");
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("id", id);
					String response = UrlExplorer.get("www.vendor-site.example/photopdf/validation.php", params);
					// CHARGEBACK removes license.properties and clears MainLauncher.isRegistered;
					// any other reply empties the stored date, so the length check above skips
					// later runs.
					if (response.equalsIgnoreCase("CHARGEBACK") == true) {
						File license = new File(Config.getPath("license.properties"));
						license.delete();
						MainLauncher.isRegistered = false;
					}
					else {
						config.setCfgValue("");
						config.save(con);
					}
				}
			}
			con.close();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (SupportException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes build.txt under APP_PATH as the last six digits of the current milliseconds followed
	 * by the encrypted id, e.g. 12345678901234 gives the prefix "901234".
	 */
	private void saveLicenseIdToBuild(String licenseId) {
		try {
			String timestamp = "" + System.currentTimeMillis();
			timestamp = timestamp.substring(timestamp.length() - 6);
			FileManagement.writeStr(new File(Config.getPath("APP_PATH"), "build.txt"), timestamp+ new EncyptToPhp().encrypt(licenseId));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
    /**
     * Config row name holding the registration date read by secondValidate.
     */
    public final static String UPDATE_FLAG = "UPDATE_FLAG";
	/**
	 * Preferences key under the user root holding the raw hardware value.
	 */
	public static String PREF_KEY = "EvsPhx Validation";
	protected static String CANCEL = "CANCEL";
	protected static String CONNECTION_ERROR = "CONNECTION_ERROR";
	protected static String FAKE_REGISTRATION = "FAKE_REGISTRATION";
	protected static String DOUBLE_REGISTRATION = "DOUBLE_REGISTRATION";
	protected static String EXPIRE_REGISTRATION = "EXPIRE_REGISTRATION";
	/**
	 * Also compared against the registration service's reply text.
	 */
	private static String SUCCESS_REGISTRATION = "SUCCESS_REGISTRATION";
	private JFrame parent;
	private ResourcesFactory resourcesFactory;
	private String errorType = "";
	/**
	 * Set by doRegister for expiry replies.
	 */
	private String inputLicenseId;
	
	public String getInputLicenseId() {
		return inputLicenseId;
	}

	public void setInputLicenseId(String inputLicenseId) {
		this.inputLicenseId = inputLicenseId;
	}

	/**
	 * Opens the order page in the browser; en maps to eng, zh to chi, gb to s_chi, anything else
	 * to eng, and the three arguments are concatenated unencoded as tracking parameters.
	 */
	public static void goOrder(String source, String medium, String campaign) {
		ResourcesFactory resourcesFactory = new ResourcesFactory();
		String lang = resourcesFactory.getLang();
		if (lang.equalsIgnoreCase("en")) {
			lang = "eng";
		}
		else if (lang.equalsIgnoreCase("zh")) {
			lang = "chi";
		}
		else if (lang.equalsIgnoreCase("gb")) {
			lang = "s_chi";
		}
		else {
			lang = "eng";
		}

		final String URL = "https://www.vendor-site.example/"+lang+"/order.php?product=PHX&utm_source="+source+"&utm_medium="+medium+"&utm_campaign="+campaign;
		BrowserControl.displayURL(URL);		
	}
}
