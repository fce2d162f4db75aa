/*
 * Supplies default resource labels for the fields of catalog variant type records, building the
 * base translator from one catalog type. Both constructors give the base class a fresh KvtData,
 * the catalog type's Ktykeyi in two argument positions, the CatalogType object kind and the
 * catalog type's variant type field definitions. The override below turns a field index into its
 * default block text id.
 */
package com.drasalor.lago.lfc.resources.fields;

import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.resources.enums.CatalogVariantTypeResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Locale;

public class CatalogVariantTypeFieldTranslator extends AbstractFieldTranslator {
    public CatalogVariantTypeFieldTranslator(CatalogType type, Locale locale) {
        // Delegates with showTechKeys set to false.
        this(type, locale, false);
    }

    public CatalogVariantTypeFieldTranslator(CatalogType type, Locale locale, boolean showTechKeys) {
        super(new KvtData(), type.getCatalogTypeData().getKtykeyi(), LsoObjectTypesEnum.CatalogType, type.getCatalogVariantTypeFields(), type.getCatalogTypeData().getKtykeyi(), locale, showTechKeys);
    }

    @Override
    protected BlockTextId doGetDefaultBlockTextId(int fieldIndex) {
        // Indices without a case, such as 0, 1, 5 to 9, negatives and anything above 22, leave
        // blockId null, so null comes back for fields with no default label. Example: index 13
        // gives Col_kvtvf1, and the ten kvtvf columns run from 13 to 22 in order.
        BlockTextId blockId = null;
        switch (fieldIndex) {
            case 3 -> blockId = CatalogVariantTypeResId.Col_kvtlankeyi;
            case 4 -> blockId = CatalogVariantTypeResId.Col_Name;
            case 2 -> blockId = CatalogVariantTypeResId.Col_cluster;
            case 10 -> blockId = CatalogVariantTypeResId.Col_kvtsrtc;
            case 11 -> blockId = CatalogVariantTypeResId.Col_kvtlocc;
            case 12 -> blockId = CatalogVariantTypeResId.Col_kvtinac;
            case 13 -> blockId = CatalogVariantTypeResId.Col_kvtvf1;
            case 14 -> blockId = CatalogVariantTypeResId.Col_kvtvf2;
            case 15 -> blockId = CatalogVariantTypeResId.Col_kvtvf3;
            case 16 -> blockId = CatalogVariantTypeResId.Col_kvtvf4;
            case 17 -> blockId = CatalogVariantTypeResId.Col_kvtvf5;
            case 18 -> blockId = CatalogVariantTypeResId.Col_kvtvf6;
            case 19 -> blockId = CatalogVariantTypeResId.Col_kvtvf7;
            case 20 -> blockId = CatalogVariantTypeResId.Col_kvtvf8;
            case 21 -> blockId = CatalogVariantTypeResId.Col_kvtvf9;
            case 22 -> blockId = CatalogVariantTypeResId.Col_kvtvf10;
        }
        return blockId;
    }
}
