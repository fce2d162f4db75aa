/*
 * Turns the field indices of article property datasets (AflData) into display names for one
 * property type. It can fall back to that type's stored name when no name is given. All
 * constructors end in the five-argument one, which is the only constructor that passes an
 * IFieldsResourcesAccessor to the base class. The shorter forms without an accessor pass null.
 * getFieldName(String, String) applies the fallback before delegating, and doGetDefaultBlockTextId
 * supplies ArtPropertyListResId defaults per index.
 */
package com.drasalor.lago.lfc.resources.fields;

import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.resources.IFieldsResourcesAccessor;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.resources.enums.ArtPropertyListResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Locale;

public class PropertyFieldTranslator extends AbstractFieldTranslator {

    /**
     * When true, getFieldName(String, String) replaces an empty default with the property type's
     * stored name. Only the five-argument constructor can set this to false; the other four
     * constructors pass true through the four-argument one.
     */
    private final boolean fallback;

    public PropertyFieldTranslator(PropertyType propertytype, Locale locale, IFieldsResourcesAccessor fieldResourcesAccessor) {
        // Alternative names are off and the fallback is on.
        this(propertytype, locale, false, fieldResourcesAccessor);
    }

    public PropertyFieldTranslator(PropertyType propertytype, Locale locale, boolean readAlternativeNames, IFieldsResourcesAccessor fieldResourcesAccessor) {
        // Turns the fallback on for every caller that does not choose it explicitly.
        this(propertytype, locale, readAlternativeNames, true, fieldResourcesAccessor);
    }

    public PropertyFieldTranslator(PropertyType propertytype, Locale locale, boolean readAlternativeNames, boolean fallback,
                                   IFieldsResourcesAccessor fieldResourcesAccessor) {
        // The property type supplies both keys and acts as the field source, and the accessor is
        // forwarded to the base class.
        super(new AflData(),
                propertytype.getPropertyTypeData().getFtykeyi(),
                LsoObjectTypesEnum.PropertyType, propertytype,
                propertytype.getPropertyTypeData().getFtyktykeyi(), locale, readAlternativeNames, fieldResourcesAccessor);

        this.fallback = fallback;
    }

    public PropertyFieldTranslator(PropertyType propertytype, Locale locale, boolean readAlternativeNames) {
        // Passes a null resources accessor and keeps the fallback on.
        this(propertytype, locale, readAlternativeNames, null);
    }

    public PropertyFieldTranslator(PropertyType propertytype, Locale locale) {
        // Passes a null resources accessor, turns alternative names off and keeps the fallback on.
        this(propertytype, locale, false, null);
    }

    @Override
    public String getFieldName(String altName, String defaultBezc) {
        // The fallback applies only when both altName and defaultBezc are empty. If either is set,
        // the arguments go to the superclass unchanged.
        if (this.fallback) {
            // fall back to the name of the property type
            if (StringTools.isEmpty(altName) && StringTools.isEmpty(defaultBezc)) {
                // For example, with altName "" and defaultBezc null, the property type's stored
                // name becomes the default passed to the superclass.
                FtyData ftydata = ((PropertyType) this.getFields()).getPropertyTypeData();
                defaultBezc = ftydata.getFtybezc();
            }
        }
        return super.getFieldName(altName, defaultBezc);
    }

    @Override
    protected BlockTextId doGetDefaultBlockTextId(int pos) {
        BlockTextId blockid = null;
        // Index 6 is skipped, and index 0, negative indices and anything above 12 return null.
        // User field n sits at index n + 6; for example, pos 7 gives ColumnUserField1 and pos 11
        // gives ColumnUserField5.
        switch (pos) {
            case 1:
                blockid = ArtPropertyListResId.ColumnCatalogVariant;
                break;
            case 2:
                blockid = ArtPropertyListResId.ColumnName;
                break;
            case 3:
                blockid = ArtPropertyListResId.ColumnValue;
                break;
            case 4:
                blockid = ArtPropertyListResId.ColumnSeqOrder;
                break;
            case 5:
                blockid = ArtPropertyListResId.ColumnInfo;
                break;
            case 7:
                blockid = ArtPropertyListResId.ColumnUserField1;
                break;
            case 8:
                blockid = ArtPropertyListResId.ColumnUserField2;
                break;
            case 9:
                blockid = ArtPropertyListResId.ColumnUserField3;
                break;
            case 10:
                blockid = ArtPropertyListResId.ColumnUserField4;
                break;
            case 11:
                blockid = ArtPropertyListResId.ColumnUserField5;
                break;
            case 12:
                blockid = ArtPropertyListResId.ColumnModificationDate;
                break;
            default:
        }
        return blockid;
    }
}
