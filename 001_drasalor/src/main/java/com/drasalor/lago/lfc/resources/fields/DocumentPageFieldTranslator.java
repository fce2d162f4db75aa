/*
 * Provides default resource labels for document page fields, building the base translator from a
 * catalog type's page fields with a fresh DpgData and the catalog type's Ktykeyi. The instance
 * hook forwards to a public static lookup that works without an instance.
 */
package com.drasalor.lago.lfc.resources.fields;

import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.resources.enums.DocumentPageListResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Locale;

public class DocumentPageFieldTranslator extends AbstractFieldTranslator {
    public DocumentPageFieldTranslator(CatalogType type, Locale locale) {
        this(type, locale, false);
    }

    public DocumentPageFieldTranslator(CatalogType type, Locale locale, boolean showTechKeys) {
        super(new DpgData(), type.getCatalogTypeData().getKtykeyi(), LsoObjectTypesEnum.CatalogType, type.getPageFields(), type.getCatalogTypeData().getKtykeyi(), locale, showTechKeys);
    }

    @Override
    protected BlockTextId doGetDefaultBlockTextId(int fieldIndex) {
        return getDefaultBlockTextId(fieldIndex);
    }

    /**
     * Only indices 1 to 4 and 21 to 25 have defaults; 0, 5 to 20, negatives and anything above 25
     * give null. Example: index 23 gives Userfield3, since the five user fields are 21 to 25 in
     * order.
     */
    public static BlockTextId getDefaultBlockTextId(int fieldIndex) {
        BlockTextId blockId = null;
        switch (fieldIndex) {
            case 1 -> blockId = DocumentPageListResId.Catalogvariant;
            case 2 -> blockId = DocumentPageListResId.Page;
            case 3 -> blockId = DocumentPageListResId.Grid;
            case 4 -> blockId = DocumentPageListResId.Raster;
            case 21 -> blockId = DocumentPageListResId.Userfield1;
            case 22 -> blockId = DocumentPageListResId.Userfield2;
            case 23 -> blockId = DocumentPageListResId.Userfield3;
            case 24 -> blockId = DocumentPageListResId.Userfield4;
            case 25 -> blockId = DocumentPageListResId.Userfield5;
        }
        return blockId;
    }
}
