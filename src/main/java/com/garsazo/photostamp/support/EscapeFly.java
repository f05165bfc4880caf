/*
 * Turns BufferTool's checks of the stored license properties into verdicts for
 * AlgorithmRun.jupHan. kimCha gives NG_DUCK when either the license id or the owner passes jokeLi,
 * else DUCK.
 */
package com.garsazo.photostamp.support;

import com.garsazo.photostamp.app.MainLauncher;

public class EscapeFly {

	public static final String DUCK = "DUCK";
	public static final String NG_DUCK = "NG_DUCK";

	public static String kimCha() {
		String duckNgDuck = DUCK;

		BufferTool buffer = new BufferTool();
		buffer.buildBuffer();

		if (buffer.getSayChai().equals(BufferTool.CHING_PK)) {
			duckNgDuck = NG_DUCK;
		}

		if (buffer.getPuKai().equals(BufferTool.CHING_PK)) {
			duckNgDuck = NG_DUCK;
		}

		return duckNgDuck;
	}

	public static boolean kimCha2() {
		boolean isInvalid = false;

		BufferTool buffer = new BufferTool();
		buffer.buildBuffer();

		if (MainLauncher.isRegistered) {
			// For a registered launch, the layout counts as invalid when the id has no dash or the
			// owner is empty.
			if (buffer.getMug().indexOf("-") < 0
					|| buffer.getYan().length() == 0) {
				isInvalid = true;
			}

			String[] licenseParts = buffer.getMug().split("-");

			// Only groups before the last are measured, so "ABCD-EF" passes and "ABC-DEFG" fails.
			for (int i = 0; i < licenseParts.length - 1; i++) {
				if (licenseParts[i].length() != 4) {
					isInvalid = true;
				}
			}

			return isInvalid;
		}
		return isInvalid;
	}

}
