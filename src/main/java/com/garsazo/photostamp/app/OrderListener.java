/*
 * Order button handler: it calls LicenseKeeper.goOrder with fixed arguments, the same call
 * IconClickListener makes on an icon click.
 */
package com.garsazo.photostamp.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OrderListener implements ActionListener {
	OrderListener(UnregisteredDialog dialog) {
		
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		LicenseKeeper.goOrder("software", "end-dialog", "inhouse");
	}
}
