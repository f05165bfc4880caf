/*
 * Run-count limits for AlgorithmRun.jupHan: chance failures from SO1, exit above SO2.
 */
package com.garsazo.photostamp.support;

public class CacheFree {
	public static int YUN_YAN_CHI_SO1 = 10;
	public static int YUN_YAN_CHI_SO2 = 20;
}
