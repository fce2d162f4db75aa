package com.drasalor.common.tools.misc;

/**
 * A check digit for keys shown in names (Luhn), e.g. element keys in file names.
 */
public class Checksum {

	private Checksum() {
	}

	/** The check digit of the key. */
	public static String calcChecksum(int key) {
		String digits = Integer.toString(Math.abs(key));
		int sum = 0;
		boolean dbl = true;
		for (int n = digits.length() - 1; n >= 0; n--) {
			int d = digits.charAt(n) - '0';
			if (dbl) {
				d *= 2;
				if (d > 9) {
					d -= 9;
				}
			}
			sum += d;
			dbl = !dbl;
		}
		return Integer.toString((10 - sum % 10) % 10);
	}

	/** The key followed by its check digit. */
	public static String calc(int key) {
		return key + calcChecksum(key);
	}
}
