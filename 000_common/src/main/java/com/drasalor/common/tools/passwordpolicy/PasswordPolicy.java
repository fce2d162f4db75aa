package com.drasalor.common.tools.passwordpolicy;

/**
 * The password rules: length bounds, minimum counts of upper case letters, digits and special
 * characters, and whether the password may equal the user name.
 */
public class PasswordPolicy {

	private PasswordPolicy() {
	}

	public static boolean checkPassword(String userName, String password, int minLength, int maxLength, int minUpperChars,
			int minNumbers, int minSpecialChars, boolean allowUserNameAsPassword) {
		if (password == null || password.length() < minLength || password.length() > maxLength) {
			return false;
		}
		if (!allowUserNameAsPassword && userName != null && password.equalsIgnoreCase(userName)) {
			return false;
		}
		int upper = 0;
		int numbers = 0;
		int special = 0;
		for (char c : password.toCharArray()) {
			if (Character.isUpperCase(c)) {
				upper++;
			} else if (Character.isDigit(c)) {
				numbers++;
			} else if (!Character.isLetter(c)) {
				special++;
			}
		}
		return upper >= minUpperChars && numbers >= minNumbers && special >= minSpecialChars;
	}

	public static boolean hasSameCharacterNextToEachOther(String password) {
		for (int i = 1; i < password.length(); i++) {
			if (password.charAt(i) == password.charAt(i - 1)) {
				return true;
			}
		}
		return false;
	}
}
