/*
 * Labels the columns of the catalog variant (kav) data set. The master key and the catalog-type
 * key are both the catalog type's key, so the first two lookups in the base class use the same key
 * and type. User-defined names come from the catalog type's variant fields. Unlike the catalog and
 * page translators, the default index table lives inline in the override, so it cannot be called
 * without an instance.
 */
package com.drasalor.lago.lfc.resources.fields;

import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.resources.enums.CatalogVariantsListResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Locale;

/**
 * Provides column labels for catalog variant (kav) table.
 */
public class CatalogVariantFieldTranslator extends AbstractFieldTranslator {

    public CatalogVariantFieldTranslator(CatalogType type, Locale locale) {
        this(type, locale, false);
    }

    public CatalogVariantFieldTranslator(CatalogType type, Locale locale, boolean alt) {
        // Both keys are getKtykeyi with object type CatalogType.
        super(new KavData(), type.getCatalogTypeData().getKtykeyi(), LsoObjectTypesEnum.CatalogType, type.getCatalogVariantFields(), type.getCatalogTypeData().getKtykeyi(), locale, alt);
    }

    @Override
    protected BlockTextId doGetDefaultBlockTextId(int fieldIndex) {
        // Indexes 0, 3, 4, 5, 8 and any above 20 have no case and return null. Example: column 12
        // with no other text found is labelled from Col_kavvf4.
        BlockTextId blockId = null;
        switch (fieldIndex) {
            case 1:
                blockId = CatalogVariantsListResId.Col_catalog;
                break;
            case 2:  
                blockId = CatalogVariantsListResId.Col_kvt;
                break;
            case 6:
                blockId = CatalogVariantsListResId.Col_name;
                break;
            case 7:
                blockId = CatalogVariantsListResId.Col_status;
                break;
            // Indexes 9 to 18 map one to one onto the variant fields kavvf1 to kavvf10.
            case 9:
                blockId = CatalogVariantsListResId.Col_kavvf1;
                break;
            case 10:
                blockId = CatalogVariantsListResId.Col_kavvf2;
                break;
            case 11:
                blockId = CatalogVariantsListResId.Col_kavvf3;
                break;
            case 12:
                blockId = CatalogVariantsListResId.Col_kavvf4;
                break;
            case 13:
                blockId = CatalogVariantsListResId.Col_kavvf5;
                break;
            case 14:
                blockId = CatalogVariantsListResId.Col_kavvf6;
                break;
            case 15:
                blockId = CatalogVariantsListResId.Col_kavvf7;
                break;
            case 16:
                blockId = CatalogVariantsListResId.Col_kavvf8;
                break;
            case 17:
                blockId = CatalogVariantsListResId.Col_kavvf9;
                break;
            case 18:
                blockId = CatalogVariantsListResId.Col_kavvf10;
                break;
            // Indexes 19 and 20 are the order number prefix and postfix.
            case 19:
                blockId = CatalogVariantsListResId.Col_ordernoprefix;
                break;
            case 20:
                blockId = CatalogVariantsListResId.Col_ordernopostfix;
                break;
        }
        return blockId;
    }
}
