/*
 * Exposes format settings of an import configuration, such as date formats, separators, quote and
 * delimiters, as named properties backed by fixed row indices in the string values of
 * StdImport2Config. Each getter and its setter address the same index, so a value written through
 * this adapter reads back from it and also lands directly in the wrapped config.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.imp;

import com.drasalor.lago.lfc.impconfig.StdImport2Config;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.IConfigFormatContainer;

public final class ConfigFormatContainerAdapter implements IConfigFormatContainer {

	private final StdImport2Config config;

	/**
	 * The constructor is private; instances come only from createImportConfigContainer, which
	 * hands them out as the interface type.
	 */
	private ConfigFormatContainerAdapter(StdImport2Config config) {
		this.config = config;
	}

	public static IConfigFormatContainer createImportConfigContainer(StdImport2Config config) {
		return new ConfigFormatContainerAdapter(config);
	}

	@Override
	public String getUntDateFormat() {
		// Index 16 is shared with setUntDateFormat; changing the index on one side only would make
		// a saved format read back from a different row.
		return config.getUntStringValue(16);
	}

	@Override
	public void setUntDateFormat(String format) {
		config.setUntStringValue(16, format);
	}

	@Override
	public String getUntDateTimeFormat() {
		return config.getUntStringValue(23);
	}

	@Override
	public void setUntDateTimeFormat(String format) {
		config.setUntStringValue(23, format);
	}

	@Override
	public String getMillennialSeparator() {
		return config.getUntStringValue(17);
	}

	/**
	 * Writes the same index 17 that getMillennialSeparator reads.
	 */
	@Override
	public void setMillenialSeparator(String separator) {
		config.setUntStringValue(17, separator);
	}

	@Override
	public String getDecimalSeparator() {
		return config.getUntStringValue(18);
	}

	@Override
	public void setDecimalSeparator(String separator) {
		config.setUntStringValue(18, separator);
	}

	@Override
	public String getColumnSeparator() {
		return config.getUntStringValue(21);
	}

	@Override
	public void setColumnSeparator(String separator) {
		config.setUntStringValue(21, separator);
	}

	@Override
	public String getStringQuote() {
		return config.getUntStringValue(22);
	}

	@Override
	public void setStringQuote(String quoute) {
		config.setUntStringValue(22, quoute);
	}

	@Override
	public String getAssignment() {
		return config.getUntStringValue(27);
	}

	@Override
	public void setAssignment(String assignment) {
		config.setUntStringValue(27, assignment);
	}

	@Override
	public String getDelimiter() {
		return config.getUntStringValue(28);
	}

	@Override
	public void setDelimiter(String delimiter) {
		config.setUntStringValue(28, delimiter);

	}

	@Override
	public String getValueDelimiter() {
		return config.getUntStringValue(35);
	}

	@Override
	public void setValueDelimiter(String delimiter) {
		config.setUntStringValue(35, delimiter);
	}
}
