/*
 * Decides whether an article or price record should be hidden, using one central-configuration
 * entry that names a record field and a list of values. The constructor parses the entry once into
 * one of two field-to-values maps, chosen by whether the field key starts with the article or the
 * price table name. The isHidden methods only read those maps, so an unparsable entry leaves both
 * empty and is logged.
 */
package com.drasalor.lago.lfc.layout.model;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.PrsData;

public class HiddenInLagoLayoutConfig {
	private ListMap<String, String> artFields;
	private ListMap<String, String> priceFields;

	private void logError(String cnfValue) {
		Logger.APPLICATION.error("Invalid configuration for 'DC_TAG_HIDE_IN_LAGOLAYOUT': " + cnfValue);
	}

	public boolean isArticleConfigEmpty() {
		return this.artFields.isEmpty();
	}

	public boolean isPriceConfigEmpty() {
		return this.priceFields.isEmpty();
	}

	public HiddenInLagoLayoutConfig(IAccessor accessor) {
		this.artFields = new ListMap<>();
		this.priceFields = new ListMap<>();

		final String cnfValue = accessor.getStringValue(CentralConfigDefs.DC_TAG_HIDE_IN_LAGOLAYOUT);

		if (!StringTools.isEmpty(cnfValue)) {
			// Exactly one '=' is accepted: "a=b=c" splits into three parts, and "a=" into one
			// because split drops trailing empty strings, so both are logged as invalid.
			String[] parts = cnfValue.split("=");
			if (parts.length == 2) {
				String[] fields = parts[1].split(","); // get all field entries
				for (String field : fields) {
					// Only quote runs at either end are stripped, so "\"v\"" becomes v while inner
					// quotes stay.
					field = field.replaceAll(HiddenInLagoLayoutConfig.CLEAN_REGEX, ""); // clean
																						// leading
																						// and
																						// trailing
																						// DOUBLE_QUOTES
					if (parts[0].startsWith(ArtData.TABLEINFO.getTable())) {
						this.artFields.put(parts[0], field);
					}
					else if (parts[0].startsWith(PrsData.TABLEINFO.getTable())) {
						this.priceFields.put(parts[0], field);
					}
					else {
						// This sits inside the value loop, so a bad key is logged once per listed
						// value.
						logError(cnfValue);
					}
				}
			}
			else {
				logError(cnfValue);
			}

		}
	}

	public boolean isHidden(ArtData artData) {
		for (String field : this.artFields.keySet()) {
			for (String value : this.artFields.get(field)) {
				int indexOf = artData.indexOf(field);

				String fieldValue = artData.getString(indexOf);
				// The comparison is exact and case-sensitive, and the first match ends the search.
				if (fieldValue.equals(value)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isHidden(PrsData prsData) {
		for (String field : this.priceFields.keySet()) {
			for (String value : this.priceFields.get(field)) {
				int indexOf = prsData.indexOf(field);

				String fieldValue = prsData.getString(indexOf);
				if (fieldValue.equals(value)) {
					return true;
				}
			}
		}
		return false;
	}

	private static final String CLEAN_REGEX = "^\"+|\"+$";

}
