/*
 * Labels the columns of the catalog type data set using only text-provider lookups keyed by the
 * catalog type, then the caller's default; there are no user-defined fields and no default block
 * texts.
 */
package com.drasalor.lago.lfc.resources.fields;

import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Locale;

/**
 * Provides column labels for catalog type table.
 */
public class CatalogTypeFieldTranslator extends AbstractFieldTranslator {

    public CatalogTypeFieldTranslator(CatalogType type, Locale locale) {
        this(type, locale, false);
    }

    public CatalogTypeFieldTranslator(CatalogType type, Locale locale, boolean alt) {
        // Null fields mean no column ever takes a user-defined name.
        super(new KtyData(), type.getCatalogTypeData().getKtykeyi(), LsoObjectTypesEnum.CatalogType, null, type.getCatalogTypeData().getKtykeyi(), locale, alt);
    }

    @Override
    protected BlockTextId doGetDefaultBlockTextId(int fieldIndex) {
        // No column has a default block text, so this step never supplies a label.
        return null;
    }

}
