/*
 * Converts prices between a localized display text and the database form, which is a whole number
 * of hundredths held as a string, and orders prices by that number. Parsing goes through the
 * locale's DecimalFormat into a BigDecimal, then shifts it two places right and rounds. Display
 * shifts two places left and formats with a fixed two-decimal pattern. Blank input gives "" or
 * zero on every path.
 */
package com.drasalor.common.tools.types;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * A price in its database form: the amount in hundredths as integer text ("1234" is 12.34).
 */
public class CMPrice {
	private final String price;

	public CMPrice(String dbPrice) {
		this.price = dbPrice;
	}

	/** The database form. */
	public String getPrice() {
		return price;
	}

	private long cents() {
		// Only integer text parses here; a value such as "12.5" makes Long.parseLong throw
		// NumberFormatException.
		return price == null || price.isBlank() ? 0 : Long.parseLong(price.trim());
	}

	/** Orders by amount; empty prices count as 0. */
	public static class CMPriceComparator implements Comparator<CMPrice> {
		@Override
		public int compare(CMPrice p1, CMPrice p2) {
			return Long.compare(p1.cents(), p2.cents());
		}
	}

	public static String convertToDBPrice(String text) {
		return convertToDBPrice(text, Locale.getDefault());
	}

	/** "12,34" (de) or "12.34" (en) gives "1234"; blank gives "". NumberFormatException for other text. */
	public static String convertToDBPrice(String text, Locale locale) {
		if (text == null || text.isBlank()) {
			return "";
		}
		DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(locale);
		// Parsing to BigDecimal keeps decimal digits exact instead of going through double, and it
		// is what makes the cast below hold.
		format.setParseBigDecimal(true);
		BigDecimal amount;
		try {
			String trimmed = text.trim();
			// This parse overload returns null instead of throwing, and the position shows how far
			// it read, so "12.34abc" stops before "abc" and is rejected below.
			ParsePosition position = new ParsePosition(0);
			amount = (BigDecimal) format.parse(trimmed, position);
			String group = Pattern.quote(String.valueOf(format.getDecimalFormatSymbols().getGroupingSeparator()));
			if (amount == null || position.getIndex() != trimmed.length()
					|| Pattern.compile(group + "(?!\\d{3}(?!\\d))").matcher(trimmed).find()) {
				throw new ParseException(trimmed, position.getIndex());
			}
		} catch (ParseException e) {
			throw new NumberFormatException("Invalid price: " + text);
		}
		// "12.345" becomes 1234.5 and then rounds HALF_UP to "1235".
		return amount.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
	}

	/** The amount of a database price ("1234" gives 12.34); blank gives 0. */
	public static BigDecimal getFloatPriceRepresentation(String dbPrice) {
		return dbPrice == null || dbPrice.isBlank() ? BigDecimal.ZERO : new BigDecimal(dbPrice.trim()).movePointLeft(2);
	}

	public static String convertToRealPrice(String dbPrice) {
		return convertToRealPrice(dbPrice, Locale.getDefault());
	}

	/** "1234" gives "12,34" (de) or "12.34" (en); blank gives "". */
	public static String convertToRealPrice(String dbPrice, Locale locale) {
		if (dbPrice == null || dbPrice.isBlank()) {
			return "";
		}
		// "1234" gives 12.34, and "5" gives 0.05, formatted as "0.05".
		BigDecimal amount = new BigDecimal(dbPrice.trim()).movePointLeft(2);
		DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(locale));
		return format.format(amount);
	}
}
