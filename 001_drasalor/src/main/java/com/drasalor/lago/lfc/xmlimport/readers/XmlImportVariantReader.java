/*
 * Turns an imported Variant node into import data. The variant's own id and its variant type's id
 * are parsed into KAV and KVT keys, and the variant is registered in the XmlImportData under that
 * key pair. doGetData also fills a record by walking the category's field definitions and choosing
 * each value by the field's row index. doGetDataExt registers the same key pair with no record.
 */
package com.drasalor.lago.lfc.xmlimport.readers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.schema.Variant;
import com.drasalor.lago.lfc.export.xml2.schema.VariantType;
import com.drasalor.lago.lfc.impconfig.ImportCategoryDef;
import com.drasalor.lago.lfc.impconfig.ImportFieldDef;
import com.drasalor.lago.lfc.xmlimport.XmlImportData;
import com.drasalor.lago.lfc.xmlimport.XmlImportNodeReader;
import com.drasalor.lago.lfc.xmlimport.XmlImportRecord;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import jakarta.xml.bind.ValidationException;

import java.text.ParseException;

/**
 * Reader für Artikel.
 */
public class XmlImportVariantReader extends XmlImportNodeReader<Variant> {

    /*
     * @see XmlImportNodeReader#doGetData(Variant, XmlImportRecord, XmlImportData, ImportCategoryDef)
     */
    @Override
    protected void doGetData(Variant xVariant, XmlImportRecord impRecord, XmlImportData importData, ImportCategoryDef categoryDef) throws ValidationException,
            ParseException {
        int nKavKey = parseId(Schema.Id.KAV, xVariant.getId());
        // The variant type is reached through the variant's type reference, cast to VariantType.
        // Its id supplies the KVT key and its name feeds the name fields.
        VariantType xVariantType = (VariantType) xVariant.getVariantTypeId();
        int nKvtKey = parseId(Schema.Id.KVT, xVariantType.getId());
        impRecord.startRecord(categoryDef);
        int n = categoryDef.getFieldCount();
        for (int i = 0; i < n; i++) {
            ImportFieldDef fieldDef = categoryDef.getField(i);
            // Fields are matched by row index, not by their position in the category. A row index
            // with no case, for example 7, leaves that field unset.
            switch (fieldDef.getRowIndex()) {
                // Row indexes 2 and 6 both take the variant type's name, so a variant record
                // carries its type's name rather than a name of its own.
                case 2: // "Name";
                case 6: // "Internal Name";
                    impRecord.set(fieldDef, xVariantType.getName());
                    break;
                // Die benutzerdefinierbaren Felder
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                    // Each row index from 9 to 18 calls addCustomFields with the variant's custom
                    // fields and the catalog type's variant field list. The mapping for each row
                    // is left to that shared helper.
                    addCustomFields(impRecord, xVariant.getCustomFields(), fieldDef, getConfig().getCatalogType().getCatalogVariantFields());
                    break;
                default:
                    break;
            }
        }
        importData.addVariant(new KavKeyObj(nKavKey), new KvtKeyObj(nKvtKey), impRecord.getRecord());
    }

    @Override
    protected void doGetDataExt(Variant xVariant, XmlImportData importData) throws ValidationException, ParseException, ComoException {
        int nKavKey = parseId(Schema.Id.KAV, xVariant.getId());
        VariantType xVariantType = (VariantType) xVariant.getVariantTypeId();
        int nKvtKey = parseId(Schema.Id.KVT, xVariantType.getId());

        // Passes null where doGetData passes the filled record, so only the key pair is
        // registered.
        importData.addVariant(new KavKeyObj(nKavKey), new KvtKeyObj(nKvtKey), null);
    }

}
