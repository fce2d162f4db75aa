/*
 * Lists the columns and editable properties of the asset type admin view, each paired with the
 * resource text id for its default label. The constant name serves as both the column id and the
 * property id, so getEnum finds a constant by exact name match. getColumnValues leaves out the
 * three workgroup assignment constants, which leaves the fourteen table columns.
 */
package com.drasalor.lago.views.admin.assettype;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

import java.util.Arrays;
import java.util.stream.Stream;

public enum AssetTypeDefs implements IColumn,IPropertyId{

    NAME(TypesResId.MediaTypeName),
    ABBREVIATION(TypesResId.MediaTypeAbbreviation),
    ARCHIVE(TypesResId.MediaTypeArchive),
    PROTECTED(TypesResId.MediaTypeProtectedType),
    USE_ORIGINAL(TypesResId.MediaTypeUseOriginal),
    INDEXABLE(TypesResId.MediaTypeIndexable),
    FPO_RESOLUTION(TypesResId.MediaTypeFPOResolution),
    FPO_FORMAT(TypesResId.MediaTypeFPOFormat),
    PREVIEW_QUALITY(TypesResId.MediaTypeFPOQuality),
    REQUIRED_DEPTH(TypesResId.MediaTypeColorDepth),
    FILE_FORMAT(TypesResId.MediaTypeFileFormat),
    MIN_RESOLUTION(TypesResId.MediaTypeMinimumResolution),
    COPY_INTO_TYPE(TypesResId.MediaTypeCopyInto),
    ASSIGNED_PROJECT_TYPES(TypesResId.AssignedProjectTypes),
    ASSET_TYPE_WORKGROUP_ASSIGNMENT(TypesResId.WORKGROUP_ASSIGNMENT),
    ASSET_TYPE_WORKGROUP_VISIBLE_ASSIGNMENT(TypesResId.VISIBLE),
    ASSET_TYPE_WORKGROUP_EDITABLE_ASSIGNMENT(TypesResId.EDITABLE)
    
    ; 

    /**
     * The label text id passed in by each constant; it is never reassigned after construction.
     */
    private BlockTextId defaultText;

    AssetTypeDefs(BlockTextId res) {
        this.defaultText = res;
    }

    @Override
    public String getId() {
        // toString is not overridden, so the id is the constant's name, for example
        // "FPO_RESOLUTION".
        return toString();
    }



    @Override
    public FieldTypeEnum getDefaultType() {
        // These four constants report INTEGER as their field type; every other constant, including
        // the flags and the names, reports STRING.
        switch (this) {
        case FPO_RESOLUTION:
        case PREVIEW_QUALITY:
        case MIN_RESOLUTION:
        case COPY_INTO_TYPE:
            return FieldTypeEnum.INTEGER;
        default:
            return FieldTypeEnum.STRING;
        }
    }

    @Override
    public BlockTextId getDefaultText() {
        return defaultText;
    }



    @Override
    public boolean isValueNeededForVariableColumnNameResolution() {
        return false;
    }

    @Override
    public boolean isInvisibleDataColumn() {
        return false;
    }



    @Override
    public String getPropertyId() {
       // Equals getId for every constant, so a column id and a property id can be used
       // interchangeably.
       return toString();
    }

    @Override
    public int getFieldIndex() {
        // Every constant reports field index 0.
        return 0;
    }
    
    /**
     * Scans all constants in declaration order. A null or unknown id returns null instead of
     * throwing. The match is case-sensitive, so "NAME" finds NAME while "name" finds nothing.
     */
    public static AssetTypeDefs getEnum(String id) {
        return Stream.of(AssetTypeDefs.values())
            .filter(e->e.getId().equals(id))
            .findFirst()
            .orElse(null);
    }
    
    
    public static AssetTypeDefs[] getColumnValues() {
        // Keeps declaration order and returns 14 of the 17 constants, without the workgroup
        // assignment ones.
        return Arrays.stream(values()).filter(entry -> !(entry.equals(AssetTypeDefs.ASSET_TYPE_WORKGROUP_ASSIGNMENT)
                || entry.equals(AssetTypeDefs.ASSET_TYPE_WORKGROUP_VISIBLE_ASSIGNMENT) || entry.equals(ASSET_TYPE_WORKGROUP_EDITABLE_ASSIGNMENT)))
                .toArray(AssetTypeDefs[]::new);

    }
}
