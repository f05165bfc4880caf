/*
 * Stand-in for the maker's loader interface, which is not to be had: the loader program loads the
 * application's main class as a LoaderHelper and hands it the command-line arguments.
 */
package com.garsazo.loaderhelper;

public interface LoaderHelper {
	public void launch(String[] args);
}
