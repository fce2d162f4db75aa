package com.drasalor.lago.lfc.tools.format;

import java.util.Date;

/**
 * Individual formatters for the different field types
 */
public interface IFormatter {

	/**
	 * The type names the category the value is to be formatted as.
	 */
	String formatString(String string, FieldType type);

	String formatInteger(long integer, FieldType type);

	String formatReal(double real, FieldType type);

	String formatDate(Date date, FieldType type);
}
