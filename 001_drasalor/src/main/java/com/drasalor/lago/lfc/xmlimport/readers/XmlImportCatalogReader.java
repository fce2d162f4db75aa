/*
 * Reads one XML catalog into a single import record and stores it in XmlImportData under the
 * catalog id. Each configured field's row index is matched to the catalog's season, name, import
 * name or custom fields.
 */
package com.drasalor.lago.lfc.xmlimport.readers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.schema.Catalog;
import com.drasalor.lago.lfc.impconfig.ImportCategoryDef;
import com.drasalor.lago.lfc.impconfig.ImportFieldDef;
import com.drasalor.lago.lfc.xmlimport.XmlImportData;
import com.drasalor.lago.lfc.xmlimport.XmlImportNodeReader;
import com.drasalor.lago.lfc.xmlimport.XmlImportRecord;
import com.drasalor.lago.model.datasets.KatKeyObj;

import jakarta.xml.bind.ValidationException;

import java.text.ParseException;

public class XmlImportCatalogReader extends XmlImportNodeReader<Catalog> {
	@Override
	protected void doGetData(Catalog xCatalog, XmlImportRecord impRecord, XmlImportData importData, ImportCategoryDef categoryDef) throws ValidationException, ParseException, ComoException {
		int nKatKey = parseId(Schema.Id.KAT, xCatalog.getId());
		impRecord.startRecord(categoryDef);
		int fieldCount = categoryDef.getFieldCount();
		for	(int i = 0; i < fieldCount; i++)	{
			ImportFieldDef fieldDef = categoryDef.getField(i);
			// Rows not listed here are left unset without notice; there is no default branch that
			// logs them.
			switch (fieldDef.getRowIndex())
			{
			case 2: impRecord.set(fieldDef, xCatalog.getSeason()); break;
			case 8: impRecord.set(fieldDef, xCatalog.getName()); break;
			case 22: impRecord.set(fieldDef, xCatalog.getImportName()); break;
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
				// Rows 23 to 32 are custom fields resolved against the configured catalog type's
				// catalog fields.
				addCustomFields(impRecord, xCatalog.getCustomFields(), fieldDef, getConfig().getCatalogType().getCatalogFields());
				break;
			}
		}
		importData.setCatalog(new KatKeyObj(nKatKey), impRecord.getRecord());
	}
}
