/*
 * Labels the columns of the page (aez) data set. Both the master key and the catalog-type key are
 * the catalog type's key, so the first two lookups in the base class use the same key and object
 * type. User-defined names come from the catalog type's page fields. Only column 9 has a default
 * block text.
 */
package com.drasalor.lago.lfc.resources.fields;

import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Locale;

/**
 *
 * Provides column labels for page (aez) table.
 *
 */
public class AezFieldTranslator extends AbstractFieldTranslator {

    public AezFieldTranslator(CatalogType type, Locale locale) {
        this(type, locale, false);
    }

    public AezFieldTranslator(CatalogType type, Locale locale, boolean alt) {
        // Master key and catalog-type key are both getKtykeyi with type CatalogType.
        super(new AezData(), type.getCatalogTypeData().getKtykeyi(), LsoObjectTypesEnum.CatalogType, type.getPageFields(), type.getCatalogTypeData().getKtykeyi(), locale, alt);
    }

    @Override
    protected BlockTextId doGetDefaultBlockTextId(int fieldIndex) {
        return getDefaultBlockTextId(fieldIndex);
    }

    /**
     * Static so callers can use it without an instance; every index other than 9 returns null.
     */
    public static BlockTextId getDefaultBlockTextId(int fieldIndex) {
        BlockTextId blockId = null;
        switch (fieldIndex) {
            case 9:
                blockId = AdminViewResId.TreatmentTypeField;
                break;
        }
        return blockId;
    }
}
