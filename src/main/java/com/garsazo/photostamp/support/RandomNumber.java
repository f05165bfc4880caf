/*
 * Pseudo-random integer helpers, each using a fresh java.util.Random. They draw one value in [0,
 * range), one in [min, max] with reversed bounds swapped, or a list of values in [0, range).
 */
package com.garsazo.photostamp.support;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomNumber {
	public static int pickNumber(int range) {
		int num = range;
		// A negative range becomes its absolute value, so -5 draws from 0 to 4; zero reaches
		// nextInt(0), which throws IllegalArgumentException.
		if (range <= 0) {
			num = Math.abs(num);
		}
		Random rand = new Random();
		num = rand.nextInt(num);

		return num;
	}

	public static int pickNumberInRange(int min, int max) {
		if (min >= max) {
			int temp = min;
			min = max;
			max = temp;
		}
		Random random = new Random();
		// Using long keeps wide spans from overflowing; for 3 and 5 the range is 3 and the result
		// is 3, 4 or 5.
		long range = (long) max - (long) min + 1;
		long fraction = (long) (range * random.nextDouble());
		int randomNumber = (int) (fraction + min);
		return randomNumber;
	}

	public static List<Integer> pickNumbers(int range, int numberOfRandom) {
		int num = range;
		if (range <= 0) {
			num = Math.abs(num);
		}

		int num1 = numberOfRandom;
		if (numberOfRandom <= 0) {
			num1 = Math.abs(num1);
		}

		Random rand = new Random();

		List<Integer> rands = new ArrayList<Integer>();
		for (int i = 0; i < num1; i++) {
			rands.add(rand.nextInt(num));
		}

		return rands;
	}
}
