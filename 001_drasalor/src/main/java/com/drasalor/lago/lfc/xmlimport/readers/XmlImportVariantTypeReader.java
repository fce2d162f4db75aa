/*
 * Turns an imported VariantType node into a keyed record. Its id is parsed into a KVT key and a
 * record is started for the category. Each field definition is filled according to its row index,
 * and the record is added to the XmlImportData under that key.
 */
package com.drasalor.lago.lfc.xmlimport.readers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.schema.VariantType;
import com.drasalor.lago.lfc.impconfig.ImportCategoryDef;
import com.drasalor.lago.lfc.impconfig.ImportFieldDef;
import com.drasalor.lago.lfc.xmlimport.XmlImportData;
import com.drasalor.lago.lfc.xmlimport.XmlImportNodeReader;
import com.drasalor.lago.lfc.xmlimport.XmlImportRecord;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import jakarta.xml.bind.ValidationException;

import java.text.ParseException;

/**
 * Reader für Artikeltypen.
 */
public class XmlImportVariantTypeReader extends XmlImportNodeReader<VariantType> {

    /*
     * @see XmlImportNodeReader#doGetData(VariantType, XmlImportRecord, XmlImportData, ImportCategoryDef)
     */
    @Override
    protected void doGetData(VariantType xVariantType, XmlImportRecord impRecord, XmlImportData importData, ImportCategoryDef categoryDef) throws ValidationException,
            ParseException, ComoException {
        int nKvtKey = parseId(Schema.Id.KVT, xVariantType.getId());
        impRecord.startRecord(categoryDef);
        int n = categoryDef.getFieldCount();
        for (int i = 0; i < n; i++) {
            ImportFieldDef fieldDef = categoryDef.getField(i);
            // Only row indexes 3, 4, 5, 8 and 12 are filled, and every other row index is left
            // unset.
            switch (fieldDef.getRowIndex()) {
                case 3: // "Language";
                    impRecord.set(fieldDef, xVariantType.getLanguageCode());
                    break;
                case 4: // "Type name";
                    impRecord.set(fieldDef, xVariantType.getName());
                    break;
                case 5: // "Unit";
                    // The Unit field at row 5 is filled from the type's currency settings.
                    impRecord.set(fieldDef, xVariantType.getCurrencySettings());
                    break;
                case 8: // "EAN field";
                    // The character code is optional. When it is null the EAN field stays unset,
                    // so toString is never called on null.
                    if (xVariantType.getCharacterCode() != null) {
                        impRecord.set(fieldDef, xVariantType.getCharacterCode().toString());
                    }
                    break;
                case 12:
                    impRecord.set(fieldDef, xVariantType.getImportName());
                    break;
                default:
                    break;
            }
        }
        // Only a KVT key is used here, and no KAV key is involved, unlike the variant reader.
        importData.addVariantType(new KvtKeyObj(nKvtKey), impRecord.getRecord());
    }

}
