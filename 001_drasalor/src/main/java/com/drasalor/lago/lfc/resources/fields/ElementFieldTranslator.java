/*
 * Gives element record fields their default resource labels and marks which field indices count as
 * static for the base translator. The constructors that take an ElementType pass that type itself
 * as the field set, along with a fresh ProData, the type's Etykeyi as the second argument and its
 * Etyktykeyi in the catalog type position. One of them also hands an IFieldsResourcesAccessor to
 * the base class's eight-argument constructor. Another needs only a catalog type key and passes 0
 * and null in place of an element type. The default label table is public and static, so it can be
 * used without an instance.
 */
package com.drasalor.lago.lfc.resources.fields;

import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.resources.IFieldsResourcesAccessor;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.resources.enums.ElementListResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Locale;

public class ElementFieldTranslator extends AbstractFieldTranslator {

    public ElementFieldTranslator(ElementType type, Locale locale) {
        // Same as the three-argument form with showTechKeys false.
        this(type, locale, false);
    }

    public ElementFieldTranslator(ElementType type, Locale locale, boolean showTechKeys) {
        super(new ProData(), type.getElementTypeData().getEtykeyi(), LsoObjectTypesEnum.ElementType, type, type.getElementTypeData().getEtyktykeyi(), locale, showTechKeys);
    }

    public ElementFieldTranslator(ElementType type, Locale locale, IFieldsResourcesAccessor fieldsResourcesAccessor) {
        // showTechKeys is fixed to false here, and the given accessor is passed on as the last
        // argument.
        super(new ProData(), type.getElementTypeData().getEtykeyi(), LsoObjectTypesEnum.ElementType, type, type.getElementTypeData().getEtyktykeyi(), locale, false, fieldsResourcesAccessor);
    }

    public ElementFieldTranslator(KtyKeyObj catalogTypeKey, Locale locale) {
        // With no element type known, 0 takes the place of the element type key and null the field
        // set. The catalog type key comes from the given KtyKeyObj.
        super(new ProData(), 0, LsoObjectTypesEnum.ElementType, null, catalogTypeKey.getKtykeyi(), locale, false);
    }

    @Override
    protected BlockTextId doGetDefaultBlockTextId(int fieldIndex) {
        return getDefaultBlockTextId(fieldIndex);
    }

    @Override
    protected boolean isStaticField(int fieldIndex) {
        // Returns true only for the fifteen listed indices; every other index, negatives included,
        // gives false. Each of these fifteen also has an entry in getDefaultBlockTextId. Example:
        // 22 gives true here and ColumnWidth there, while 23 gives false here and null there.
        boolean isStaticField = false;
        switch (fieldIndex) {
            case 6,7,8,11,13,15,16,18,19,22,24,25,26,46,48 -> isStaticField = true; /* context, name, size, offset*/
        }
        return isStaticField;
    }

    public static BlockTextId getDefaultBlockTextId(int fieldIndex) {
        // Indices without a case, such as 4, 12, 14, 21, 23, 38, 39, 41, 45, 55, 56 and anything
        // above 61, leave blockId null. The cases that return directly (8, 46, 48) give the same
        // result assigning would, since nothing runs between the switch and the return. The ten
        // user fields sit at 27 to 36 in order.
        BlockTextId blockId = null;
        switch (fieldIndex) {
            case 0 -> blockId = ElementListResId.ColumnId;
            case 1 -> blockId = ElementListResId.ColumnCatalogVariant;
            case 2 -> blockId = ElementListResId.ColumnCatalog;
            case 3 -> blockId = ElementListResId.ColumnElementType;
            case 5 -> blockId = ElementListResId.ColumnLayout;
            case 6 -> blockId = ElementListResId.ColumnContextArticle;
            case 7 -> blockId = ElementListResId.ColumnContextPrice;
            case 8 -> {return ElementListResId.MasterKey;}
            case 9 -> blockId = ElementListResId.ColumnPlannedSize;
            case 10 -> blockId = ElementListResId.ColumnSection;
            case 11 -> blockId = ElementListResId.ColumnName;
            case 13 -> blockId = ElementListResId.ColumnInfo;
            case 15 -> blockId = ElementListResId.ColumnWpfrom;
            case 16 -> blockId = ElementListResId.ColumnWpto;
            case 17 -> blockId = ElementListResId.ColumnPageShare;
            case 18 -> blockId = ElementListResId.ColumnPositionNumber;
            case 19 -> blockId = ElementListResId.ColumnPositionNumberType;
            case 20 -> blockId = ElementListResId.ColumnSequence;
            case 22 -> blockId = ElementListResId.ColumnWidth;
            case 24 -> blockId = ElementListResId.ColumnHeight;
            case 25 -> blockId = ElementListResId.ColumnPosX;
            case 26 -> blockId = ElementListResId.ColumnPosY;
            case 27 -> blockId = ElementListResId.ColumnUserField1;
            case 28 -> blockId = ElementListResId.ColumnUserField2;
            case 29 -> blockId = ElementListResId.ColumnUserField3;
            case 30 -> blockId = ElementListResId.ColumnUserField4;
            case 31 -> blockId = ElementListResId.ColumnUserField5;
            case 32 -> blockId = ElementListResId.ColumnUserField6;
            case 33 -> blockId = ElementListResId.ColumnUserField7;
            case 34 -> blockId = ElementListResId.ColumnUserField8;
            case 35 -> blockId = ElementListResId.ColumnUserField9;
            case 36 -> blockId = ElementListResId.ColumnUserField10;
            case 37 -> blockId = ElementListResId.ColumnRasterFieldNumber;
            case 40 -> blockId = ElementListResId.ColumnElementKind;
            case 42 -> blockId = ElementListResId.ColumnModificationDate;
            case 43 -> blockId = ElementListResId.ColumnResponsible;
            case 44 -> blockId = ElementListResId.ColumnPlacedStatus;
            case 46 -> {return ElementListResId.PageOffset;}
            case 47 -> blockId = ElementListResId.ColumnDeletionStatus;
            case 48 -> {return ElementListResId.Flags;}
            case 49 -> blockId = ElementListResId.ColumnValidfrom;
            case 50 -> blockId = ElementListResId.ColumnValidto;
            case 51 -> blockId = ElementListResId.ColumnMaintenanceStatus;
            case 52 -> blockId = ElementListResId.ColumnElementSpace;
            case 53 -> blockId = ElementListResId.ColumnPageSpace;
            case 54 -> blockId = ElementListResId.ColumnVersioningFlag;
            case 57 -> blockId = ElementListResId.ColumnElementSpaceNumber;
            case 58 -> blockId = ElementListResId.ColumnRatedElementSpace;
            case 59 -> blockId = ElementListResId.ColumnRatedPageSpace;
            case 60 -> blockId = ElementListResId.ColumnExternalKey;
            case 61 -> blockId = ElementListResId.ColumnPoolKey;
        }
        return blockId;
    }
}
