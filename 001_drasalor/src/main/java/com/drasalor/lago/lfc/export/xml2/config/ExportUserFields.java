package com.drasalor.lago.lfc.export.xml2.config;

import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.model.datasets.AflData;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Collects the DB field names of the user fields to export.
 */
public class ExportUserFields {

	private final Set<String> fullNames;

	public ExportUserFields(TransferBaseConfig.TransferField[] fields) {
		fullNames = new HashSet<String>();
		// Names are kept in a set, so a field that is both configured and always exported is
		// stored once.
		for (TransferBaseConfig.TransferField field : fields) {
			// Property fields are skipped; only the other transfer fields add their full name.
			if (!field.isProperty()) {
				fullNames.add(field.getFullName());
			}
		}
		// fields that are always exported
		fullNames.add(AflData.getAflFieldName(7));
		fullNames.add(AflData.getAflFieldName(8));
		fullNames.add(AflData.getAflFieldName(9));
		fullNames.add(AflData.getAflFieldName(10));
		fullNames.add(AflData.getAflFieldName(11));
	}

	public boolean isExportUserField(ILagoField field) {
		return isExportUserField(field.getDBFieldName());
	}

	public boolean isExportUserField(String fieldName) {
		return fullNames.contains(fieldName);
	}

	/**
	 * @return The DB field names of the export user fields.
	 */
	public Set<String> getFieldNames() {
		// Read-only view; the set is filled only in the constructor.
		return Collections.unmodifiableSet(fullNames);
	}

}
