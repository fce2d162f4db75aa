package com.drasalor.common.tools.email;

import jakarta.mail.internet.AddressException;
import jakarta.mail.internet.InternetAddress;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * A mail address with an optional display name; built from "name &lt;address&gt;" or "address".
 */
public class EmailAddress {

	private final String address;
	private final String name;

	/** Parses "address" or "name &lt;address&gt;"; a text that is no mail address is kept as address. */
	public EmailAddress(String text) {
		String parsedAddress = text != null ? text.trim() : null;
		String parsedName = null;
		try {
			InternetAddress internet = new InternetAddress(text, false);
			parsedAddress = internet.getAddress();
			parsedName = internet.getPersonal();
		} catch (AddressException | NullPointerException e) {
			// not parseable: kept as given, isValid() tells
		}
		this.address = parsedAddress;
		this.name = parsedName;
	}

	public EmailAddress(String address, String name) {
		this.address = address;
		this.name = name;
	}

	/** The addresses of a list separated by ',' or ';'. */
	public static List<EmailAddress> parseRecipients(String text) {
		List<EmailAddress> result = new ArrayList<>();
		if (text != null) {
			for (String part : text.split("[,;]")) {
				if (!part.isBlank()) {
					result.add(new EmailAddress(part.trim()));
				}
			}
		}
		return result;
	}

	/** The first address of the text, null if there is none. */
	public static EmailAddress parseSender(String text) {
		List<EmailAddress> addresses = parseRecipients(text);
		return addresses.isEmpty() ? null : addresses.get(0);
	}

	public String getAddress() {
		return address;
	}

	public String getName() {
		return name;
	}

	/** "name &lt;address&gt;", or the address alone when there is no name. */
	public String getFullAddress() {
		return toInternetAddress().toUnicodeString();
	}

	public boolean isValid() {
		try {
			new InternetAddress(address, true).validate();
			return true;
		} catch (AddressException | NullPointerException e) {
			return false;
		}
	}

	InternetAddress toInternetAddress() {
		try {
			return new InternetAddress(address, name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return getFullAddress();
	}
}
