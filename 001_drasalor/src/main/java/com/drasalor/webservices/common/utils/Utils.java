/*
 * Groups stateless helpers: localized string lookup from a resource bundle named after a class,
 * packing a login and password into one request parameter split by a semicolon and unpacking it
 * again, encrypting and decrypting both values with a supplied PwCrypt, and mapping between Date
 * and epoch milliseconds where 0 stands for CMDate's default date.
 */
package com.drasalor.webservices.common.utils;

import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.misc.RequestParamCodec;
import com.drasalor.common.tools.types.CMDate;

import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Utils {

	/**
	 * A null class gives an empty string and a missing key also leaves it empty. A missing bundle
	 * makes getBundle throw MissingResourceException outside the try.
	 */
	public static String getResourceString(Class<?> bundleClazz, Locale locale, String messageId) {
		String messageString = "";

		if (bundleClazz != null) {
			ResourceBundle bundle = ResourceBundle.getBundle(bundleClazz.getName(), locale);

			try {
				messageString = bundle.getString(messageId);
			} catch (MissingResourceException e) {
			}

			if (messageString == null) {
				messageString = "RESOURCE NOT FOUND";
			}
		}
		return messageString;
	}

	/**
	 * Splits at the first semicolon, so "ab;c;d" gives ["ab", "c;d"]; a login containing a
	 * semicolon therefore cannot be recovered, while a password can.
	 */
	public static String[] decode(String loginParams) {
		String decodedParams = null;
		String cryptedLogin = null;
		String cryptedPassword = null;

		if (loginParams == null || loginParams.isEmpty()) {
			throw new RuntimeException("Missing service parameters");
		}

		decodedParams = RequestParamCodec.decode(loginParams);

		int index = decodedParams.indexOf(";");
		if (index < 0) {
			throw new RuntimeException("The service parameters are incorrect");
		}

		cryptedLogin = decodedParams.substring(0, index);
		cryptedPassword = decodedParams.substring(index + 1);

		return new String[] { cryptedLogin, cryptedPassword };
	}

	public static String encode(String login, String password) {
		return RequestParamCodec.encode(login + ";" + password);
	}

	/**
	 * Any failure from either call becomes a RuntimeException with a fixed message.
	 */
	public static String[] decrypt(String cryptedLogin, String cryptedPassword, PwCrypt pwCrypt) {
		String login = null;
		String password = null;

		try {
			login = pwCrypt.decrypt(cryptedLogin);
			password = pwCrypt.decrypt(cryptedPassword);
		} catch (Exception e) {
			throw new RuntimeException("Error during decrypting login and password");
		}

		return new String[] { login, password };
	}

	public static String[] crypt(String login, String password, PwCrypt pwCrypt) {
		String cryptedLogin = null;
		String cryptedPassword = null;

		try {
			cryptedLogin = pwCrypt.crypt(login);
			cryptedPassword = pwCrypt.crypt(password);
		} catch (Exception e) {
			throw new RuntimeException("Error during crypting login and password");
		}

		return new String[] { cryptedLogin, cryptedPassword };
	}

	/**
	 * 0 maps to CMDate's default date and convertToFlexDate maps that date back to 0, so the two
	 * methods round-trip.
	 */
	public static Date convertFromFlexDate(long time) {
		Date retDate = null;

		if (time == 0)
			retDate = CMDate.getDefaultDate();
		else
			retDate = new Date(time);

		return retDate;
	}

	public static long convertToFlexDate(Date date) {
		long retTime = 0;

		if (!CMDate.isDefaultDate(date))
			retTime = date.getTime();

		return retTime;
	}
}
