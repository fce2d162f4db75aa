/*
 * Presents a StdImport2Config through the ICommonImportConfig interface by forwarding each call to
 * the wrapped object, and keeps no state of its own beyond that reference. Setters write straight
 * through, so anyone else holding the same StdImport2Config sees a change at once. A few methods
 * map onto differently named config members: the log, report and import paths come from
 * getLogFilePath, getReportFilePath and getImportPath.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.imp;

import com.drasalor.lago.lfc.impconfig.StdImport2Config;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig;
import com.drasalor.lago.model.datasets.KtyKeyObj;

public class CommonImportConfigAdapter implements ICommonImportConfig {

	public CommonImportConfigAdapter(StdImport2Config config) {
		this.config = config;
	}

	/**
	 * Not final, yet only the constructor assigns it; a null passed there surfaces as a
	 * NullPointerException on the first forwarded call.
	 */
	private StdImport2Config config;

	@Override
	public String getPreprocessCommand() {
		return config.getPreprocessCommand();
	}

	@Override
	public int getUntkeyi() {
		return config.getUntkeyi();
	}

	@Override
	public String getName() {
		return config.getName();
	}

	@Override
	public int getImportFlags() {
		return config.getImportFlags();
	}

	@Override
	public void setPreprocessCommand(String value) {
		config.setPreprocessCommand(value);
	}

	@Override
	public String getPostprocessCommand() {
		return config.getPostprocessCommand();
	}

	@Override
	public void setPostprocessCommand(String value) {
		config.setPostprocessCommand(value);
	}

	/**
	 * The row index is passed on unchanged, so its valid range is whatever StdImport2Config
	 * accepts.
	 */
	@Override
	public int getUntIntValue(int untRowIdx) {
		return config.getUntIntValue(untRowIdx);
	}

	@Override
	public void setUntIntValue(int untRowIdx, int value) {
		config.setUntIntValue(untRowIdx, value);
	}

	@Override
	public void setUntStringValue(int untRowIdx, String value) {
		config.setUntStringValue(untRowIdx, value);
	}

	@Override
	public void setImportFlags(int flags) {
		config.setImportFlags(flags);
	}

	@Override
	public TransferBaseConfig createBaseConfig() {
		return config.createBaseConfig();
	}

	@Override
	public String getImportLogPath() {
		return config.getLogFilePath();
	}

	@Override
	public String getImportReportPath() {
		return config.getReportFilePath();
	}

	/**
	 * Returns the same key as getKtyKey below.
	 */
	@Override
	public KtyKeyObj getProjectTypeKey() {
		return config.getKtyKey();
	}

	@Override
	public String getImportFilePath() {
		return config.getImportPath();
	}

	@Override
	public KtyKeyObj getKtyKey() {
		return config.getKtyKey();
	}

}
