/*
 * Static helpers for the Windows registry and the local file system. They read one registry value,
 * copy, move and list files and trees, read and write whole text files, append lines, and clear
 * directories. copyDirectory and moveFile build on copyFile, and emptyDirectory uses
 * deleteDirectory for subfolders, so a change to a lower helper reaches its callers.
 */
package com.garsazo.photostamp.support;

import ca.beq.util.win32.registry.RegistryKey;
import ca.beq.util.win32.registry.RegistryValue;
import ca.beq.util.win32.registry.RootKey;
import ca.beq.util.win32.registry.Win32Exception;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;

public class FileManagement {

	/**
	 * Gives the trimmed string of the value whose name matches exactly, case included, or an empty
	 * string when the key cannot be opened or has no such value.
	 */
	public static String getRegistryKeyValue(RootKey rootKey, String keyValue,
			String aKey) {
		String retValue = "";
		try {
			RegistryKey registryKey = new RegistryKey(rootKey, keyValue);
			RegistryValue value;
			Iterator<RegistryValue> values = registryKey.values();
			while (values.hasNext()) {
				value = values.next();
				if (value.getName().equals(aKey)) {
					return value.getStringValue().trim();
				}
			}
		} catch (Win32Exception wine) {
			// Sorry, didn't get the key
		}
		return retValue.trim();
	}

	public static File getRoot(String path) {
		File aux = null;

		// Keeps everything up to two characters past the first colon, so "C:\photos\a.jpg" gives
		// "C:\"; with no colon, indexOf returns -1 and only the first character is kept.
		aux = new File(path.substring(0, path.indexOf(":") + 2));

		return aux;
	}

	public static void copyDirectory(File sourceLocation, File targetLocation)
			throws IOException {

		// Recurses per child. mkdir creates one missing folder level at a time, so the target's
		// parent must already exist; plain files go through copyFile, which overwrites existing
		// targets.
		if (sourceLocation.isDirectory()) {
			if (!targetLocation.exists()) {
				targetLocation.mkdir();
			}

			String[] children = sourceLocation.list();
			for (int i = 0; i < children.length; i++) {
				copyDirectory(new File(sourceLocation, children[i]), new File(
						targetLocation, children[i]));
			}
		} else {

			copyFile(sourceLocation, targetLocation);
		}
	}

	public static void writeStr(File f, String content) throws IOException {
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(f);
			// The file is truncated on open, and getBytes encodes with the platform default
			// charset.
			fos.write(content.getBytes());
			fos.flush();
			fos.close();
		} catch (FileNotFoundException filenotfoundexception) {
			throw new IOException(filenotfoundexception.getMessage());
		}
	}

	public static void append(File file, String s) {
		try {
			RandomAccessFile randomaccessfile = new RandomAccessFile(file, "rw");
			randomaccessfile.seek(randomaccessfile.length());
			// writeBytes keeps only the low byte of each char, so text outside Latin-1 changes;
			// append ends lines with "\n" and appendNewLine with "\r\n".
			randomaccessfile.writeBytes(s + "\n");
			randomaccessfile.close();
		} catch (FileNotFoundException filenotfoundexception) {
			filenotfoundexception.printStackTrace();
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
	}

	public static void appendNewLine(File file, String s) {
		try {
			RandomAccessFile randomaccessfile = new RandomAccessFile(file, "rw");
			randomaccessfile.seek(randomaccessfile.length());
			randomaccessfile.writeBytes(s + "\r\n");
			randomaccessfile.close();
		} catch (FileNotFoundException filenotfoundexception) {
			filenotfoundexception.printStackTrace();
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
	}

	public static void copyFile(File sourceLocation, File targetLocation)
			throws IOException {

		// Copying a file onto itself is skipped, because opening the output stream would empty the
		// source before it is read.
		if (!sourceLocation.getAbsolutePath().equals(
				targetLocation.getAbsolutePath())) {
			FileChannel inChannel = new FileInputStream(sourceLocation)
					.getChannel();
			FileChannel outChannel = new FileOutputStream(targetLocation)
					.getChannel();

			inChannel.transferTo(0, inChannel.size(), outChannel);

			inChannel.close();
			outChannel.close();

		}
	}

	public static void moveFile(File sourceLocation, File targetLocation)
			throws IOException {
		copyFile(sourceLocation, targetLocation);

		// The source is deleted only if the copy did not throw; the delete result is not checked.
		sourceLocation.delete();
	}

	/**
	 * Walks the tree depth first, adding only regular files to the caller's list; folders are
	 * entered, not added.
	 */
	public static void getFiles(File dir, ArrayList<File> results) {

		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {

				File tmp = new File(dir, children[i]);

				if (tmp.isFile()) {
					results.add(tmp);
				} else if (tmp.isDirectory()) {
					getFiles(tmp, results);
				}

			}
		}
	}

	/**
	 * Adds every direct child, files and folders alike, without recursion.
	 */
	public static void getFilesCurrent(File dir, ArrayList<File> results) {

		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {

				File tmp = new File(dir, children[i]);

				results.add(tmp);

			}
		}
	}

	/**
	 * Each line is trimmed and ended with "\n", so indentation and "\r" endings are lost; a
	 * missing file or a directory gives an empty string.
	 */
	public static String getStr(File f) throws IOException {
		StringBuffer strBuffer = new StringBuffer();

		if (f.exists() && f.isFile()) {
			BufferedReader br = new BufferedReader(new FileReader(f));

			String strLine = new String();

			while ((strLine = br.readLine()) != null)
				strBuffer.append(strLine.trim() + "\n");
			br.close();
		}
		return strBuffer.toString();
	}

	/**
	 * Children go first because File.delete fails on a non-empty folder; the result reports
	 * whether the folder itself was removed.
	 */
	private static boolean deleteDirectory(File path) {
		if (path.exists()) {
			File[] files = path.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		return (path.delete());
	}

	/**
	 * Removes the contents only; path itself stays.
	 */
	public static void emptyDirectory(File path) {
		if (path.exists()) {
			File[] files = path.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
	}
}
