/*
 * Opens a history page in the system browser, picking the page by the dialog's language code: zh
 * and gb each have their own page, and en and any other code share one page. It also clears the
 * dialog's confirmed flag but leaves the dialog open, so the user can still choose update or
 * cancel.
 */
package com.garsazo.photostamp.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.garsazo.photostamp.support.BrowserControl;

final class HistoryListener implements ActionListener {
	private UpdateDialog dialog;

	HistoryListener(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		String url = "";
		String language = dialog.resources.getLang();
		
		if(!(language.equalsIgnoreCase("en")))
		{
			if(language.equalsIgnoreCase("zh"))
				url = "https://www.vendor.example/chi/photox-history.php";
			else if(language.equalsIgnoreCase("gb"))
				 url = "https://www.vendor.example/s_chi/photox-history.php";
			else 
				url = "https://www.vendor.example/eng/photoxhistory.php";
		}
		else
			url = "https://www.vendor.example/eng/photoxhistory.php";
		
		BrowserControl.displayURL(url);
		this.dialog.confirmed = false;
	}
}
