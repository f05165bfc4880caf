/*
 * A click on the dialog's icon makes the same LicenseKeeper.goOrder call as the order button.
 */
package com.garsazo.photostamp.app;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class IconClickListener extends MouseAdapter {
	IconClickListener(UnregisteredDialog dialog) {
		
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		LicenseKeeper.goOrder("software", "end-dialog", "inhouse");
	}
}
