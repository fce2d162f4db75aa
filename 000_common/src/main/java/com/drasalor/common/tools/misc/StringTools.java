package com.drasalor.common.tools.misc;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * String helpers. Lists are separated by "," unless a separator is given.
 */
public class StringTools {

	private static final String DEFAULT_SEPARATOR = ",";
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();
	private static final String INVALID_FILE_NAME_CHARS = "\\/:*?\"<>|";
	private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	private StringTools() {
	}

	/** True for null or "". */
	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}

	/** Replaces every occurrence of search (taken literally) by replace. */
	public static String searchAndReplace(String source, String search, String replace) {
		if (source == null || isEmpty(search)) {
			return source;
		}
		return source.replace(search, replace == null ? "" : replace);
	}

	public static StringBuilder searchAndReplace(StringBuilder source, String search, String replace) {
		if (source == null || isEmpty(search)) {
			return source;
		}
		String result = searchAndReplace(source.toString(), search, replace);
		source.setLength(0);
		return source.append(result);
	}

	/** Replaces every key of the map by its value. */
	public static String replaceAll(String source, Map<String, String> replacements) {
		String result = source;
		for (Map.Entry<String, String> e : replacements.entrySet()) {
			result = searchAndReplace(result, e.getKey(), e.getValue());
		}
		return result;
	}

	/** Removes every occurrence of the character. */
	public static String remove(String str, char c) {
		return str == null ? null : str.replace(String.valueOf(c), "");
	}

	public static String[] stringToArray(String str) {
		return stringToArray(str, DEFAULT_SEPARATOR);
	}

	/** Splits at the separator (taken literally); null or "" give an empty array. */
	public static String[] stringToArray(String str, String separator) {
		if (isEmpty(str)) {
			return new String[0];
		}
		List<String> parts = new ArrayList<>();
		int start = 0;
		int pos;
		while ((pos = str.indexOf(separator, start)) >= 0) {
			parts.add(str.substring(start, pos));
			start = pos + separator.length();
		}
		parts.add(str.substring(start));
		return parts.toArray(new String[0]);
	}

	/** Parses "1,2,3"; blanks around the numbers are ignored. */
	public static int[] stringToIntArray(String str) {
		String[] parts = stringToArray(str);
		int[] result = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			result[i] = Integer.parseInt(parts[i].trim());
		}
		return result;
	}

	/** True if the string is a non empty list of ints as read by stringToIntArray. */
	public static boolean isIntArray(String str) {
		if (isEmpty(str)) {
			return false;
		}
		try {
			stringToIntArray(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** "1,2,3", the reverse of stringToIntArray. */
	public static String intArrayToString(int[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(DEFAULT_SEPARATOR);
			}
			sb.append(values[i]);
		}
		return sb.toString();
	}

	public static String stringArrayToString(String[] values) {
		return stringArrayToString(values, "", DEFAULT_SEPARATOR);
	}

	/** Joins the values, each between quote characters, with the separator. */
	public static String stringArrayToString(String[] values, String quote, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(quote).append(values[i]).append(quote);
		}
		return sb.toString();
	}

	public static String listToString(List<?> values) {
		return listToString(values, DEFAULT_SEPARATOR);
	}

	public static String listToString(List<?> values, String separator) {
		StringBuilder sb = new StringBuilder();
		for (Object value : values) {
			if (sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(value);
		}
		return sb.toString();
	}

	public static String join(List<String> values, String separator) {
		return String.join(separator, values);
	}

	/**
	 * Splits "k1=v1,k2=v2" into [k, v] lists; an entry without the key separator gives [k]. With
	 * trim, keys and values are trimmed.
	 */
	public static List<List<String>> stringToKeyValuePairs(String str, String entrySeparator, String keySeparator, boolean trim) {
		List<List<String>> result = new ArrayList<>();
		for (String entry : stringToArray(str, entrySeparator)) {
			int pos = entry.indexOf(keySeparator);
			List<String> pair = new ArrayList<>(2);
			if (pos < 0) {
				pair.add(trim ? entry.trim() : entry);
			} else {
				String key = entry.substring(0, pos);
				String value = entry.substring(pos + keySeparator.length());
				pair.add(trim ? key.trim() : key);
				pair.add(trim ? value.trim() : value);
			}
			result.add(pair);
		}
		return result;
	}

	/** The names of the keys found in the map, sorted for the locale and joined by ", ". */
	public static String getFilteredString(Collection<Integer> keys, Map<Integer, String> names, Locale locale) {
		List<String> found = new ArrayList<>();
		for (Integer key : keys) {
			String name = names.get(key);
			if (name != null) {
				found.add(name);
			}
		}
		found.sort(Collator.getInstance(locale != null ? locale : Locale.getDefault()));
		return listToString(found, ", ");
	}

	/** Null-safe equality. */
	public static boolean equals(String s1, String s2) {
		return s1 == null ? s2 == null : s1.equals(s2);
	}

	/** Null-safe comparison; null sorts first. */
	public static int compare(String s1, String s2) {
		if (s1 == null) {
			return s2 == null ? 0 : -1;
		}
		return s2 == null ? 1 : s1.compareTo(s2);
	}

	public static boolean contains(String[] values, String value) {
		if (values != null) {
			for (String v : values) {
				if (v == null ? value == null : v.equals(value)) {
					return true;
				}
			}
		}
		return false;
	}

	/** True if the string contains any character of chars. */
	public static boolean containsAnyOf(String str, String chars) {
		if (str != null && chars != null) {
			for (int i = 0; i < chars.length(); i++) {
				if (str.indexOf(chars.charAt(i)) >= 0) {
					return true;
				}
			}
		}
		return false;
	}

	/** True if the string contains every part. */
	public static boolean containsAll(String str, List<String> parts) {
		for (String part : parts) {
			if (!str.contains(part)) {
				return false;
			}
		}
		return true;
	}

	/** True if the string holds a character not allowed in file names. */
	public static boolean containsInvalidCharacters(String str) {
		return containsAnyOf(str, INVALID_FILE_NAME_CHARS);
	}

	/** Replaces every character that is not a letter or digit by the replacement. */
	public static String retainAlphanumericOnly(String str, String replacement) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (Character.isLetterOrDigit(c)) {
				sb.append(c);
			} else {
				sb.append(replacement);
			}
		}
		return sb.toString();
	}

	/** Replaces control characters (except tab, CR and LF) by a blank. */
	public static String replaceNonprintableChars(String str) {
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			sb.append(Character.isISOControl(c) && c != '\t' && c != '\n' && c != '\r' ? ' ' : c);
		}
		return sb.toString();
	}

	/** Puts the string in double quotes; quotes inside are doubled. */
	public static String enquote(String str) {
		return "\"" + (str == null ? "" : str.replace("\"", "\"\"")) + "\"";
	}

	/** The reverse of enquote; a string not in double quotes is returned unchanged. */
	public static String dequote(String str) {
		if (str != null && str.length() >= 2 && str.startsWith("\"") && str.endsWith("\"")) {
			return str.substring(1, str.length() - 1).replace("\"\"", "\"");
		}
		return str;
	}

	/** Cuts the string to at most maxLength characters, ending with "..." when cut. */
	public static String abbreviate(String str, int maxLength) {
		if (str == null || str.length() <= maxLength) {
			return str;
		}
		if (maxLength < 4) {
			return str.substring(0, Math.max(maxLength, 0));
		}
		return str.substring(0, maxLength - 3) + "...";
	}

	/** Cuts the string to at most maxLength characters. */
	public static String limit(String str, int maxLength) {
		return str == null || str.length() <= maxLength ? str : str.substring(0, maxLength);
	}

	/** The value for a database field: the default for null, cut to the field length. */
	public static String convertToDbString(String value, String defaultValue, int maxLength) {
		return limit(value == null ? defaultValue : value, maxLength);
	}

	/** The hex digits of the UTF-8 bytes, e.g. "ä" gives "C3A4". */
	public static String plainString2HexUtf8(String str) {
		if (str == null) {
			return null;
		}
		byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
		}
		return sb.toString();
	}

	/** The reverse of plainString2HexUtf8. */
	public static String hexUtf82Plain(String hex) {
		if (hex == null) {
			return null;
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/** URL form: letters, digits and "-_.~" stay, every other UTF-8 byte becomes %XX. */
	public static String plainString2UrlHexUtf8(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : str.getBytes(StandardCharsets.UTF_8)) {
			char c = (char) (b & 0xFF);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.~".indexOf(c) >= 0) {
				sb.append(c);
			} else {
				sb.append('%').append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
			}
		}
		return sb.toString();
	}

	/** Random letters and digits. */
	public static String randomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
		}
		return sb.toString();
	}
}
