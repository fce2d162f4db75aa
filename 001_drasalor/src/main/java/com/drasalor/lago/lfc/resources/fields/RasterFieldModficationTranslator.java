/*
 * Turns the field indices of raster field modification datasets (RfaData) into display names for
 * one catalog type. Its indices 12–16 are the same user fields as raster field indices 9–13.
 * getFieldName(int) routes those through a private RasterFieldTranslator, so both datasets show
 * the same names for them. All other indices go through the base translator, whose defaults come
 * from the static getDefaultBlockTextId table.
 */
package com.drasalor.lago.lfc.resources.fields;

import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.fields.DefaultFields;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.resources.enums.RasterListResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Arrays;
import java.util.Locale;

public class RasterFieldModficationTranslator extends AbstractFieldTranslator {

    // maps modification field indices to raster field indices, -1 if there is no raster field
    private static final int[] lookup = new int[RfaData.numRfaFields()];

    static {
        // The table has one slot per RfaData field and is filled with -1 first, so every unmapped
        // index falls through to the superclass. Indices 12–16 then point at raster indices 9–13,
        // where RasterFieldTranslator defines Raster_userfield1 to Raster_userfield5.
        Arrays.fill(lookup, 0, lookup.length, -1);
        lookup[12] = 9;
        lookup[13] = 10;
        lookup[14] = 11;
        lookup[15] = 12;
        lookup[16] = 13;
    }

    /**
     * Built with the two-argument RasterFieldTranslator constructor, so it never reads alternative
     * names, whatever this instance was given.
     */
    private final RasterFieldTranslator rfpTranslator;

    /**
     * Translator for the fields of the raster field modification datasets
     *
     * @param cattype CatalogType
     * @param locale  Locale
     */
    public RasterFieldModficationTranslator(CatalogType cattype, Locale locale) {
        // Convenience form that does not read alternative field names.
        this(cattype, locale, false);
    }

    public RasterFieldModficationTranslator(CatalogType cattype, Locale locale, boolean readAlternativeNames) {
        // The field source is an empty DefaultFields, and the catalog type key is passed for both
        // key arguments.
        super(new RfaData(),
                cattype.getCatalogTypeData().getKtykeyi(),
                LsoObjectTypesEnum.CatalogType, new DefaultFields(),
                cattype.getCatalogTypeData().getKtykeyi(), locale, readAlternativeNames);
        // Created after the superclass constructor has run, for the same catalog type and locale.
        rfpTranslator = new RasterFieldTranslator(cattype, locale);
    }

    @Override
    protected BlockTextId doGetDefaultBlockTextId(int pos) {
        // Returns the static table so that instance and static callers agree.
        return getDefaultBlockTextId(pos);
    }

    @Override
    public String getFieldName(int pos) {
        // pos must lie between 0 and numRfaFields() - 1, or the array access throws
        // ArrayIndexOutOfBoundsException. For example, pos 14 maps to 11, and the raster
        // translator resolves it as user field 3.
        if (lookup[pos] != -1) {
            return rfpTranslator.getFieldName(lookup[pos]);
        }
        return super.getFieldName(pos);
    }

    public static BlockTextId getDefaultBlockTextId(int pos) {
        // Indices 12–16 repeat the raster user field resources for lookups that do not go through
        // getFieldName(int). Indices 0, 1, 3 and anything above 16 return null.
        switch (pos) {
            case 2:
                return TypesResId.Document;
            case 4:
                return TypesResId.Department;
            case 5:
                return TypesResId.PageOffset;
            case 6:
                return TypesResId.RasterFieldNumber;
            case 7:
                return TypesResId.Width;
            case 8:
                return TypesResId.Height;
            case 9:
                return TypesResId.XPos;
            case 10:
                return TypesResId.YPos;
            case 11:
                return TypesResId.Flags;
            case 12:
                return RasterListResId.Raster_userfield1;
            case 13:
                return RasterListResId.Raster_userfield2;
            case 14:
                return RasterListResId.Raster_userfield3;
            case 15:
                return RasterListResId.Raster_userfield4;
            case 16:
                return RasterListResId.Raster_userfield5;
            default:
                // no resource
                return null;
        }
    }
}
