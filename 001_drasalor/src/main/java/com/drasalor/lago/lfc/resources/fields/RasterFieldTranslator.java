/*
 * Turns the field indices of raster field datasets (RfpData) into display names for one catalog
 * type. The catalog type's raster fields are the field source, and its key fills both key
 * arguments. Only the user field indices 9–13 have default resources.
 * RasterFieldModficationTranslator sends its own user field indices here.
 */
package com.drasalor.lago.lfc.resources.fields;

import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.resources.enums.RasterListResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Locale;

/**
 * FieldTranslator for rasterfields
 *
 */
public class RasterFieldTranslator extends AbstractFieldTranslator {

    /**
     * Translator for the fields of the raster field datasets
     *
     * @param cattype CatalogType
     * @param locale  Locale
     */
    public RasterFieldTranslator(CatalogType cattype, Locale locale) {
        // Convenience form that does not read alternative field names;
        // RasterFieldModficationTranslator uses this form.
        this(cattype, locale, false);
    }

    public RasterFieldTranslator(CatalogType cattype, Locale locale, boolean readAlternativeNames) {
        // The catalog type key is passed twice, as object key and as the second key, and the
        // catalog type's raster fields serve as the field source.
        super(new RfpData(),
                cattype.getCatalogTypeData().getKtykeyi(),
                LsoObjectTypesEnum.CatalogType, cattype.getRasterFields(),
                cattype.getCatalogTypeData().getKtykeyi(), locale, readAlternativeNames);
    }

    @Override
    protected BlockTextId doGetDefaultBlockTextId(int pos) {
        return getDefaultBlockTextId(pos);
    }

    public static BlockTextId getDefaultBlockTextId(int pos) {
        BlockTextId blockid = null;
        // Only indices 9 to 13 have defaults; user field n is at index n + 8, so pos 9 gives
        // Raster_userfield1 and pos 13 gives Raster_userfield5. Every other index returns null.
        switch (pos) {
            case 9:
                blockid = RasterListResId.Raster_userfield1;
                break;
            case 10:
                blockid = RasterListResId.Raster_userfield2;
                break;
            case 11:
                blockid = RasterListResId.Raster_userfield3;
                break;
            case 12:
                blockid = RasterListResId.Raster_userfield4;
                break;
            case 13:
                blockid = RasterListResId.Raster_userfield5;
                break;
            default:
        }
        return blockid;
    }
}
