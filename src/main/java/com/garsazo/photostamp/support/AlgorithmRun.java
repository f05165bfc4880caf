/*
 * Limits how often the program keeps running once its license is judged missing or invalid. jupHan
 * gets that verdict from EscapeFly, keeps a run counter in the CACHE_SIZE Config row, and compares
 * it with the CacheFree limits. check2 passes its strings straight to BufferTool.buildBuffer2.
 */
package com.garsazo.photostamp.support;

import com.garsazo.photostamp.app.AlertBox;
import com.garsazo.photostamp.app.LicenseKeeper;
import com.garsazo.photostamp.model.Config;

import java.sql.Connection;

import javax.swing.JFrame;

public class AlgorithmRun {

	/**
	 * Counts runs of an unlicensed copy; past the limits it may fail or
	 * ask the user to order a license and exit.
	 */
	public static boolean jupHan() {
		boolean returnVal = true;
		// The counter is read and advanced only on this path; a valid license returns true without
		// touching the database.
		if (EscapeFly.kimCha2()
				|| EscapeFly.kimCha().equals(EscapeFly.NG_DUCK)) {
			// Any exception, such as a null connection when the database files are absent, is
			// swallowed and leaves the result true.
			try {
				Connection con = DbConnection.getConnection();
				Config config = new Config();
				config.setCfgName("CACHE_SIZE");
				config.get(con);
				// An empty stored value counts as 1.
				int cacheSize = 1;
				if (!config.getCfgValue().equals("")) {
					cacheSize = Integer.parseInt(config.getCfgValue());
				}

				if (cacheSize > CacheFree.YUN_YAN_CHI_SO2) {
					String[] s = { "If you found this software useful, please consider to purchase a license." };
					AlertBox alertbox = new AlertBox(
							new JFrame(),
							new ResourcesFactory(),
							"Order now",
							"Order now and get a full version",
							s,
							null, IconFactory.getIcon("images/info32.png"));
					alertbox.setVisible(true);

					String purchase_code = "kimcha";

					LicenseKeeper.goOrder("software", purchase_code, "inhouse");

					System.exit(0);

				}

				// Between the limits (10 to 20 by default), a larger count makes a draw below it
				// more likely, so false grows more frequent run by run.
				if (cacheSize >= CacheFree.YUN_YAN_CHI_SO1) {
					int randomNum = Utility.pickNumber(0,
							CacheFree.YUN_YAN_CHI_SO2);
					if (randomNum < cacheSize) {
						returnVal = false;
					}
				}

				++cacheSize;
				config.setCfgValue(cacheSize + "");
				config.save(con);
				con.close();
			} catch (Exception e) {
			}
		}
		return returnVal;
	}

	public static boolean check2(String licenseid, String owner) {
		boolean returnVal = false;

		BufferTool bufferTool = new BufferTool();
		returnVal = bufferTool.buildBuffer2(licenseid, owner);

		return returnVal;
	}
}
