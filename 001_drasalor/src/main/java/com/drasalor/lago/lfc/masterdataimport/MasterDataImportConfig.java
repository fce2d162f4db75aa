/*
 * Wraps a single UntData record as a master data import configuration and reads and writes every
 * setting directly on that record. The two-argument constructor either creates a fresh record
 * typed as a master data import or takes over the record of a given base configuration. In both
 * cases it stamps the project type key onto the record. createBaseConfig hands the same record
 * back inside a new TransferBaseConfig.
 */
package com.drasalor.lago.lfc.masterdataimport;

import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.datasets.extenders.UntDataExt;
import com.drasalor.lago.model.enums.UntTypeEnum;

/**
 * Configuration for master data import.
 *
 */
public class MasterDataImportConfig implements ICommonImportConfig {
	/**
	 * Backing record for every getter and setter, including the accessors reached through
	 * UntDataExt.
	 */
	private final UntData untData;
	
	private final static UntTypeEnum IMPORT_CONFIG_TYPE = UntTypeEnum.IMPORT_MASTER_DATA;

	public MasterDataImportConfig(UntData untData) {
		this.untData = untData;
	}

	/**
	 * A given base config keeps its existing type field, and only a new record gets
	 * IMPORT_CONFIG_TYPE. The project type key is written in both cases, so a null projectTypeKey
	 * fails here.
	 */
	public MasterDataImportConfig(KtyKeyObj projectTypeKey, TransferBaseConfig baseConfig) {
		if(baseConfig == null) {
			untData = new UntData();
			untData.setUntarts(IMPORT_CONFIG_TYPE.value);
		}
		else
			untData = baseConfig.getUntData();

		untData.setUntktykeyi(projectTypeKey.getKtykeyi());
	}

	/**
	 * Always builds a new record, because the base config is null.
	 */
	public MasterDataImportConfig(KtyKeyObj projectTypeKey) {
		this(projectTypeKey, null);
	}

	public UntKeyObj getKey() {
		return untData.createKeyObj();
	}

	public UntTypeEnum getType() {
		return UntTypeEnum.getEnum(untData.getUntarts());
	}

	@Override
	public KtyKeyObj getProjectTypeKey() {
		return new KtyKeyObj(untData.getUntktykeyi());
	}

	@Override
	public String getImportFilePath() {
		return untData.getUntimpc();
	}

	@Override
	public String getImportLogPath() {
		return untData.getUntlogc();
	}

	@Override
	public String getImportReportPath() {
		return untData.getUntrepc();
	}

	@Override
	public int getUntkeyi() {
		return untData.getUntkeyi();
	}

	@Override
	public String getName() {
		return untData.getUntbezc();
	}

	@Override
	public String getPreprocessCommand() {
		return UntDataExt.getPreprocess(untData);
	}

	@Override
	public void setPreprocessCommand(String cmd) {
		UntDataExt.setPreprocess(untData, cmd);
	}

	@Override
	public String getPostprocessCommand() {
		return UntDataExt.getPostprocess(untData);
	}

	@Override
	public void setPostprocessCommand(String cmd) {
		UntDataExt.setPostprocess(untData, cmd);
	}

	@Override
	public int getUntIntValue(int untRowIdx) throws IllegalArgumentException {
		if (untRowIdx < 0 || untRowIdx >= untData.numFields())
			throw new IllegalArgumentException("Invalid row index for int in table unt.");

		if (untData.getFieldType(untRowIdx) == 1)
			return untData.getShortField(untRowIdx);

		if (untData.getFieldType(untRowIdx) == 2)
			return untData.getLongField(untRowIdx);

		throw new IllegalArgumentException("Invalid row index for int in table unt.");
	}

	@Override
	public void setUntIntValue(int untRowIdx, int value) {
		// Only indices 32, 33 and 36 are writable, and any other index is ignored without error.
		// The value is narrowed to short, so 70000 is stored as 4464.
		if (untRowIdx == 32)
			untData.setUntptys((short)value);
		else if (untRowIdx == 33)
			untData.setUntszls((short)value);
		else if (untRowIdx == 36)
			untData.setUntmads((short)value);
	}

	@Override
	public void setUntStringValue(int untRowIdx, String value) {
		// Silently does nothing unless the index is in range and the field is of type 14.
		if (untRowIdx >= 0 && untRowIdx < untData.numFields() && untData.getFieldType(untRowIdx) == 14)
			untData.setStringField(untRowIdx, value);
	}

	@Override
	public int getImportFlags() {
		return untData.getUntflgi();
	}

	@Override
	public void setImportFlags(int flags) {
		// Bits outside the allowed mask are cleared before storing, so getImportFlags may return
		// fewer bits than were passed in.
		flags &= getImportFlagMask();
		untData.setUntflgi(flags);
	}

	static private int getImportFlagMask() {
		int flagMask = 0;

		// Flags that may be set for a master data import.
		flagMask = 67698747;

		return flagMask;
	}

	@Override
	public TransferBaseConfig createBaseConfig() {
		// The new base config is given this object's record, so createBaseConfig pairs with the
		// two-argument constructor to rebuild an equivalent config.
		TransferBaseConfig baseConfig = new TransferBaseConfig();
		baseConfig.setUntData(untData);

		return baseConfig;
	}

	@Override
	public KtyKeyObj getKtyKey() {
		// Built from the same record field as getProjectTypeKey, so both return equal keys.
		return new KtyKeyObj(untData.getUntktykeyi());
	}
}
