/*
 * Checks license id and owner strings against fixed patterns and records the outcome in state and
 * error fields that callers read through the getters. buildBuffer loads both values from the
 * license properties and tests each one with jokeLi. buildBuffer2 takes them as arguments, tests
 * them with isValidKey and sets only the license fields. All four result fields start empty, so
 * callers can compare them with equals without a null check.
 */
package com.garsazo.photostamp.support;

public class BufferTool {

	/**
	 * Stored in licenseState or ownerState when a check passes.
	 */
	public static final String CHING_PK = "CHING_PK";
	/**
	 * Stored in licenseError or ownerError when a check fails.
	 */
	public static final String YAT_GOR_HO_YAN = "YAT_GOR_HO_YAN";

	private static final String PREFIX = "TEA";
	private static final String PART_BM = "BM";
	private static final String PART_EAM = "EAM";
	private static final String KEY_PREFIX = "WW";
	private static final String KEY_MARK = "CRACK";

	private String licenseId;
	private String owner;

	private String licenseState;
	private String ownerState;

	private String licenseError;
	private String ownerError;

	public BufferTool() {

		this.licenseState = "";
		this.ownerState = "";
		this.licenseError = "";
		this.ownerError = "";

	}

	public void buildBuffer() {

		// read license id and owner from the license properties
		try {
			// A missing property comes back null and toUpperCase throws, so the catch empties both
			// fields and both checks fail.
			this.licenseId = PropertiesReader.getProperty("LICENSE_ID")
					.toUpperCase();
			this.owner = PropertiesReader.getProperty("OWNER").toUpperCase();
		} catch (Exception e) {
			this.licenseId = "";
			this.owner = "";
		}

		// check license and owner is valid or not
		this.checkLicenseId();
		this.checkOwner();
	}

	private void checkLicenseId() {
		if (jokeLi(this.licenseId)) {
			this.licenseState = CHING_PK;
		} else {
			this.licenseError = YAT_GOR_HO_YAN;
		}
	}

	private void checkOwner() {
		if (jokeLi(this.owner)) {
			this.ownerState = CHING_PK;
		} else {
			this.ownerError = YAT_GOR_HO_YAN;
		}
	}

	/**
	 * Matching ignores case but needs the prefix at the start, both fragments somewhere, and
	 * exactly seven characters; a null value throws NullPointerException.
	 */
	public boolean jokeLi(String value) {
		value = value.toUpperCase();
		boolean result = false;
		if (value.indexOf(PART_BM) >= 0 && value.indexOf(PART_EAM) >= 0
				&& value.startsWith(PREFIX) && value.length() == 7) {
			result = true;
		}

		return result;
	}

	public boolean buildBuffer2(String licenseid, String owner) {
		this.licenseId = licenseid;
		this.owner = owner;

		return this.validateLicense();

	}

	private boolean validateLicense() {
		boolean retValue = false;

		// The license id is tried first; an owner that passes also sets licenseState, and
		// ownerState is never changed here.
		if (isValidKey(licenseId)) {
			this.licenseState = CHING_PK;
			retValue = true;
		} else if (isValidKey(this.owner)) {
			this.licenseState = CHING_PK;
			retValue = true;
		} else {
			this.licenseError = YAT_GOR_HO_YAN;
			retValue = false;
		}
		return retValue;
	}

	private boolean isValidKey(String value) {
		boolean result = false;
		// Unlike jokeLi, this match is case-sensitive and has no length rule; a null value throws
		// NullPointerException.
		if (value.startsWith(KEY_PREFIX) && value.indexOf(KEY_MARK) >= 0) {
			result = true;
		}
		return result;
	}

	public String getHoYan() {
		return ownerError;
	}

	public void setHoYan(String hoYan) {
		this.ownerError = hoYan;
	}

	public String getMoYeah() {
		return licenseError;
	}

	public void setMoYeah(String moYeah) {
		this.licenseError = moYeah;
	}

	public String getPuKai() {
		return ownerState;
	}

	public void setPuKai(String puKai) {
		this.ownerState = puKai;
	}

	public String getSayChai() {
		return licenseState;
	}

	public void setSayChai(String sayChai) {
		this.licenseState = sayChai;
	}

	public String getMug() {
		return licenseId;
	}

	public void setMug(String mug) {
		this.licenseId = mug;
	}

	public String getYan() {
		return owner;
	}

	public void setYan(String yan) {
		this.owner = yan;
	}

}
