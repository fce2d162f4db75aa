/*
 * Labels the columns of the catalog (kat) data set. The master key and the catalog-type key are
 * both the catalog type's key, so the object-level and catalog-type lookups in the base class use
 * the same key and type. User-defined names come from the catalog type's catalog fields. A static
 * index table supplies default block texts and is exposed for callers without an instance.
 */
package com.drasalor.lago.lfc.resources.fields;

import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.resources.enums.CatalogListResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Locale;

/**
 *
 * Provides column labels for catalog (kat) table.
 *
 */
public class CatalogFieldTranslator extends AbstractFieldTranslator {

    public CatalogFieldTranslator(CatalogType type, Locale locale) {
        this(type, locale, false);
    }

    public CatalogFieldTranslator(CatalogType type, Locale locale, boolean alt) {
        // Both keys are getKtykeyi with object type CatalogType.
        super(new KatData(), type.getCatalogTypeData().getKtykeyi(), LsoObjectTypesEnum.CatalogType, type.getCatalogFields(), type.getCatalogTypeData().getKtykeyi(), locale, alt);
    }

    @Override
    protected BlockTextId doGetDefaultBlockTextId(int fieldIndex) {
        return getDefaultBlockTextId(fieldIndex);
    }

    /**
     * Indexes 0, 1, 3, 9, 10, 13 to 15 and 34 return null, so those columns fall back to
     * defaultName. Example: column 8 with no object text, no catalog-type text and no user field
     * name is labelled from CatalogListResId.Name in the requested locale.
     */
    public static BlockTextId getDefaultBlockTextId(int fieldIndex) {
        BlockTextId blockId = null;
        switch (fieldIndex) {
            case 2:
                blockId = CatalogListResId.Season;
                break;
            case 4:
                blockId = CatalogListResId.Defaultvariant;
                break;
            case 5:
                blockId = CatalogListResId.Defaulttemplate;
                break;
            case 6:
                blockId = CatalogListResId.Mainworkingplan;
                break;
            case 7:
                blockId = CatalogListResId.Cluster;
                break;
            case 8:
                blockId = CatalogListResId.Name;
                break;
            case 11:
                blockId = CatalogListResId.Info;
                break;
            case 12:
                blockId = CatalogListResId.Status;
                break;
            // Indexes 16 to 18 are the three integer fields and 19 to 21 the three string fields.
            case 16:
                blockId = CatalogListResId.VarIntegerField1;
                break;
            case 17:
                blockId = CatalogListResId.VarIntegerField2;
                break;
            case 18:
                blockId = CatalogListResId.VarIntegerField3;
                break;
            case 19:
                blockId = CatalogListResId.VarStringField1;
                break;
            case 20:
                blockId = CatalogListResId.VarStringField2;
                break;
            case 21:
                blockId = CatalogListResId.VarStringField3;
                break;
            case 22:
                blockId = CatalogListResId.Importkey;
                break;
            // Indexes 23 to 32 map one to one onto user fields 1 to 10.
            case 23:
                blockId = CatalogListResId.Userfield1;
                break;
            case 24:
                blockId = CatalogListResId.Userfield2;
                break;
            case 25:
                blockId = CatalogListResId.Userfield3;
                break;
            case 26:
                blockId = CatalogListResId.Userfield4;
                break;
            case 27:
                blockId = CatalogListResId.Userfield5;
                break;
            case 28:
                blockId = CatalogListResId.Userfield6;
                break;
            case 29:
                blockId = CatalogListResId.Userfield7;
                break;
            case 30:
                blockId = CatalogListResId.Userfield8;
                break;
            case 31:
                blockId = CatalogListResId.Userfield9;
                break;
            case 32:
                blockId = CatalogListResId.Userfield10;
                break;
            // Valid-from is at 33 and valid-to at 35; 34 has no default.
            case 33:
                blockId = CatalogListResId.Validfrom;
                break;
            case 35:
                blockId = CatalogListResId.Validto;
                break;
        }
        return blockId;
    }
}
