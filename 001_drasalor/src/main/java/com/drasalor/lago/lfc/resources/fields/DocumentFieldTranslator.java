/*
 * Provides default resource labels for document record fields of a catalog type. The constructors
 * pass the base class a fresh DokData, the catalog type's Ktykeyi in two positions, the
 * CatalogType object kind and the catalog type's document fields. The instance hook
 * doGetDefaultBlockTextId only forwards to a public static lookup. Other code can therefore get a
 * document field's default label without building a translator or holding a CatalogType.
 */
package com.drasalor.lago.lfc.resources.fields;

import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.resources.enums.DocumentListResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Locale;

public class DocumentFieldTranslator extends AbstractFieldTranslator {
    public DocumentFieldTranslator(CatalogType type, Locale locale) {
        // Uses false for showTechKeys.
        this(type, locale, false);
    }

    public DocumentFieldTranslator(CatalogType type, Locale locale, boolean showTechKeys) {
        super(new DokData(), type.getCatalogTypeData().getKtykeyi(), LsoObjectTypesEnum.CatalogType, type.getDocumentFields(), type.getCatalogTypeData().getKtykeyi(), locale, showTechKeys);
    }

    @Override
    protected BlockTextId doGetDefaultBlockTextId(int fieldIndex) {
        // Forwarding keeps the instance result identical to the static table, so changes belong
        // there.
        return getDefaultBlockTextId(fieldIndex);
    }

    /**
     * Returns null for indices with no case: 2, 6, 10 to 13, 25 to 27, and every index above 28 or
     * below 0. Example: index 14 gives userfield1, and the ten user fields occupy 14 through 23 in
     * order.
     */
    public static BlockTextId getDefaultBlockTextId(int fieldIndex) {
        BlockTextId blockId = null;
        switch (fieldIndex) {
            case 0 -> blockId = DocumentListResId.DocumentListTableConfigurator_documentkey;
            case 1 -> blockId = DocumentListResId.DocumentListTableConfigurator_catalogvariant;
            case 3 -> blockId = DocumentListResId.DocumentListTableConfigurator_defaulttemplate;
            case 4 -> blockId = DocumentListResId.DocumentListTableConfigurator_layoutvariant;
            case 5 -> blockId = DocumentListResId.DocumentListTableConfigurator_section;
            case 7 -> blockId = DocumentListResId.DocumentListTableConfigurator_wpfrom;
            case 8 -> blockId = DocumentListResId.DocumentListTableConfigurator_wpto;
            case 9 -> blockId = DocumentListResId.DocumentListTableConfigurator_doublePagePositionNumbering;
            case 14 -> blockId = DocumentListResId.DocumentListTableConfigurator_userfield1;
            case 15 -> blockId = DocumentListResId.DocumentListTableConfigurator_userfield2;
            case 16 -> blockId = DocumentListResId.DocumentListTableConfigurator_userfield3;
            case 17 -> blockId = DocumentListResId.DocumentListTableConfigurator_userfield4;
            case 18 -> blockId = DocumentListResId.DocumentListTableConfigurator_userfield5;
            case 19 -> blockId = DocumentListResId.DocumentListTableConfigurator_userfield6;
            case 20 -> blockId = DocumentListResId.DocumentListTableConfigurator_userfield7;
            case 21 -> blockId = DocumentListResId.DocumentListTableConfigurator_userfield8;
            case 22 -> blockId = DocumentListResId.DocumentListTableConfigurator_userfield9;
            case 23 -> blockId = DocumentListResId.DocumentListTableConfigurator_userfield10;
            case 24 -> blockId = DocumentListResId.DocumentListTableConfigurator_documentinfo;
            case 28 -> blockId = DocumentListResId.DocumentListTableConfigurator_responsible;
        }
        return blockId;
    }
}
