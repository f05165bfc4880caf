/*
 * File-chooser filter that shows every directory, plus any file whose lowercased extension from
 * Utility.getExtension is in the supplied list.
 */
package com.garsazo.photostamp.support;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

public class SelectedFileFilter extends FileFilter {
	private ArrayList<String> extensionList;
	private String description;

	public SelectedFileFilter(ArrayList<String> extensionList,
			String description) {
		this.extensionList = extensionList;
		this.description = description;
	}

	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}

		// A file without an extension gets an empty string here, so it passes only if the list
		// contains "".
		String extension = Utility.getExtension(f);
		if (extension != null) {
			if (extensionList.contains(extension)) {
				return true;
			} else {
				return false;
			}
		}

		return false;
	}

	public String getDescription() {
		return description;
	}
}
