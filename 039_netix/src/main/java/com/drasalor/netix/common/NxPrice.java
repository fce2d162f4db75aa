/*
 * Holds a price as a digit string whose last two characters are the hundredths, so "1234" means
 * 12.34, and converts between that stored form and locale-formatted text. convertToDBPrice turns
 * user input into the stored form by removing separators and leading zeros and cutting to two
 * decimals. convertToRealPrice inserts a decimal point through getFloatPriceRepresentation,
 * formats the result as currency and strips the currency text from both ends. Instances are equal
 * when their strings are equal, while the nested comparator orders them by numeric value.
 */
package com.drasalor.netix.common;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Comparator;
import java.util.Locale;

public final class NxPrice {
	
	public final static String NO_PRICE = "";
	
	private final String dbPriceString;

	public NxPrice(final String dbPriceString) {
		// Null is stored as NO_PRICE, so equals and hashCode never dereference a null string.
		this.dbPriceString = dbPriceString == null ? NO_PRICE : dbPriceString;
	}

	public String getPrice() {
		return dbPriceString;
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof NxPrice)) {
			return false;
		}
		
		return dbPriceString.equals(((NxPrice) obj).dbPriceString);
	}
	
	public static String getPriceSeparator() {
		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		return String.valueOf(dfs.getMonetaryDecimalSeparator());
	}
	
	public static String getPriceSeparator(final Locale locale) {
		DecimalFormatSymbols dfs = new DecimalFormatSymbols(locale);
		return String.valueOf(dfs.getMonetaryDecimalSeparator());
	}
	
	public static String getPriceGroupingSeparator() {
		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		return String.valueOf(dfs.getGroupingSeparator());
	}
	
	public static String getPriceGroupingSeparator(final Locale locale) {
		DecimalFormatSymbols dfs = new DecimalFormatSymbols(locale);
		return String.valueOf(dfs.getGroupingSeparator());
	}
	
	/**
	 * A string shorter than two characters, including "", gives 0.00. Otherwise a point goes
	 * before the last two characters: "1234" becomes 12.34, and "34" becomes ".34", which
	 * BigDecimal reads as 0.34. Any non-digit content makes the BigDecimal constructor throw
	 * NumberFormatException.
	 */
	static BigDecimal getFloatPriceRepresentation(final String dbPriceString) {
		SafeGuard.notNull(dbPriceString, "The price must not be null");
		
		String tempStr = null;
		if (dbPriceString.length() < 2) {
			tempStr = "0.00";
		} else {
			String vorPrice = dbPriceString.substring(0, dbPriceString.length() - 2);
			String nachPrice = dbPriceString.substring(dbPriceString.length() - 2);
			tempStr = vorPrice + "." + nachPrice;
		}
		return new BigDecimal(tempStr);
	}
	
	/**
	 * Converts from internal representation to the display format
	 */
	public static String convertToRealPrice(final String dbPriceString) {
		return convertToRealPrice(dbPriceString, Locale.getDefault());
	}
	
	public static String convertToRealPrice(final String dbPriceString, final Locale locale) {
		SafeGuard.notNull(dbPriceString, "The price must not be null");
		if (dbPriceString.length() == 0) {
			return NO_PRICE;	
		}
		String retStr = null;
		
		BigDecimal price = getFloatPriceRepresentation(dbPriceString);
		
		NumberFormat nf = NumberFormat.getCurrencyInstance(locale);
		// The currency format adds the locale's symbol and grouping, so 12.34 might come out as a
		// symbol followed by "12.34".
		retStr = nf.format(price).trim();
		
		// In case the currency symbol is in front of the amount
		while (!Character.isDigit(retStr.charAt(0))) {
			// The price always contains at least one digit, so this loop stops before the string
			// runs out.
			retStr = retStr.substring(1);
		}
		
		// In case the currency symbol is behind the amount
		while (!Character.isDigit(retStr.charAt(retStr.length() - 1))) {
			retStr = retStr.substring(0, retStr.length() - 1);
		}
		
		return retStr.trim();
	}

	/**
	 * Converts user input into the internal string representation
	 */
	public static String convertToDBPrice(final String realPriceString) {
		return convertToDBPrice(realPriceString, Locale.getDefault());
	}
	
	public static String convertToDBPrice(final String realPriceString, Locale locale) {
		if (realPriceString == null || realPriceString.length() == 0) {
			return NO_PRICE;
		}
		
		String tempStr = realPriceString;
		int index = 0;
		int length = 0;
		
		// Remove all grouping separators
		tempStr = tempStr.replaceAll("\\" + getPriceGroupingSeparator(locale), ""); 
		
		// Only the integer part before the separator is searched for leading zeros, and a part of
		// fewer than two characters is left alone. For "0.5" the index is 1, so the "0" is kept.
		index = tempStr.indexOf(getPriceSeparator(locale));
		if (index == -1) {
			length = tempStr.length(); 
		} else if (index < 2) {
			length = 0;
		} else {
			length = index;
		}
		
		index = 0;
		for (int i = 0; i < length; ++i) {
			// Find first character not digit 0
			if (tempStr.charAt(i) != '0') {
				break;
			}
			
			index++;
		}
		
		// Example: "00.5" has index 2, so both zeros are dropped, leaving ".5".
		tempStr = tempStr.substring(index, tempStr.length());
		
		index = tempStr.indexOf(getPriceSeparator(locale));
		if (index == -1) {
			tempStr += "00"; 
		} else {
			// Extra decimals are cut off without rounding, so "12.345" becomes "12.34".
			if (tempStr.length() > index + 3) {
				// If more than 2 digits after the price separator
				tempStr = tempStr.substring(0, index + 3);
			}
			
			// Restores a leading zero after stripping, so ".5" becomes "0.5".
			if (index == 0) {
				tempStr = "0" + tempStr;
			}
			
			// A single decimal gets a trailing zero, so "1234.5" becomes "1234.50", and the
			// separator removal below then gives "123450".
			if (tempStr.length() == index + 2) {
				tempStr += "0";
			}
			
			// The backslash makes a "." separator match only itself in the regex.
			tempStr = tempStr.replaceAll("\\" + getPriceSeparator(locale), "");
		}
		
		// Pad a two-character result to three characters
		if (tempStr.length() == 2) {
			// An input of "0" is stripped to "", gets "00" and is padded here to "000".
			tempStr += "0";
		}
		
		return tempStr;
	}
	
	/**
	 * Example: "12.34" with number 3 gives "12.34 (#3)".
	 */
	public static String getFlashPriceString(final String realPriceString, short priceNumber) {
		return realPriceString + " (#" + priceNumber + ")";
	}
	
	@Override
	public int hashCode() {
		return dbPriceString.hashCode();
	}
	
	
	public static class CMPriceComparator implements Comparator<NxPrice> {
		@Override
		public int compare(final NxPrice field1, final NxPrice field2) {
			BigDecimal dec1 = new BigDecimal(0);
			BigDecimal dec2 = new BigDecimal(0);
			
			// A null on either side counts as equal to anything.
			if (field1 == null) {
				return 0;
			} else if (field2 == null) {
				return 0;
			}
			
			// If parsing throws, the stack trace is printed and any value not yet parsed stays
			// zero, so a comparison still returns a result.
			try {
				dec1 = NxPrice.getFloatPriceRepresentation(field1.getPrice());
				dec2 = NxPrice.getFloatPriceRepresentation(field2.getPrice());
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			return dec1.compareTo(dec2);

		}
	}

}
