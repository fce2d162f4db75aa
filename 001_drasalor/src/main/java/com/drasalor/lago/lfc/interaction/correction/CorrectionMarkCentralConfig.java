package com.drasalor.lago.lfc.interaction.correction;

import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.ICorrectionDataModelDbAcc;
import com.drasalor.lago.model.datasets.KorData;

/**
 * Central presets for editing correction marks, read from configuration LAGO, section
 * {@value #SECTION}:
 * <ul>
 * <li>{@value #TAG_GLOBAL}: when set (true/false), the global flag of a correction mark is preset and cannot be
 * changed by the user;</li>
 * <li>{@value #TAG_TYPE}: "Document" or "Element" presets the marker type; empty leaves it to the user.</li>
 * </ul>
 * A tag may be given for one correction status only by appending "." and the status number, e.g.
 * "CorrectionMarkGlobal.2"; such a tag wins over the general one.
 */
public final class CorrectionMarkCentralConfig
{
	static final String SECTION = "Corrections";
	static final String TAG_GLOBAL = "CorrectionMarkGlobal";
	static final String TAG_TYPE = "CorrectionMarkType";

	private final Boolean correctionMarkGlobal;
	private final String correctionMarkTypeConfValue;

	private CorrectionMarkCentralConfig(Boolean correctionMarkGlobal, String correctionMarkTypeConfValue)
	{
		this.correctionMarkGlobal = correctionMarkGlobal;
		this.correctionMarkTypeConfValue = correctionMarkTypeConfValue;
	}

	/**
	 * Reads the presets that apply to the given correction mark. When the central config cannot be read, the
	 * error is logged and no presets apply.
	 */
	public static CorrectionMarkCentralConfig readCentralConfiguration(ICorrectionDataModelDbAcc dataProvider, KorData corr)
	{
		try
		{
			IAccessor accessor = dataProvider.getCentralConfigAccessor();
			String global = readValue(accessor, TAG_GLOBAL, corr);
			String type = readValue(accessor, TAG_TYPE, corr);
			return new CorrectionMarkCentralConfig(ConfigTool.readBool(global, (Boolean) null), type == null ? "" : type.trim());
		}
		catch (ComoException e)
		{
			Logger.APPLICATION.error(e.getLocalizedMessage(), e);
			return new CorrectionMarkCentralConfig(null, "");
		}
	}

	private static String readValue(IAccessor accessor, String tag, KorData corr) throws ComoException
	{
		if (corr != null)
		{
			String statusValue = accessor.getValue("LAGO", SECTION, tag + "." + corr.getKorstakeys());
			if (statusValue != null && !statusValue.isBlank())
			{
				return statusValue;
			}
		}
		return accessor.getValue("LAGO", SECTION, tag);
	}

	/**
	 * @return the preset global flag, or <code>null</code> when none is configured
	 */
	public Boolean isCorrectionMarkGlobal()
	{
		return correctionMarkGlobal;
	}

	/**
	 * @return the configured marker type ("Document" or "Element"), or an empty string
	 */
	public String getCorrectionMarkTypeConfValue()
	{
		return correctionMarkTypeConfValue;
	}
}
