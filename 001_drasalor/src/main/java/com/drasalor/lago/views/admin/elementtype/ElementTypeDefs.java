/*
 * Lists the ids that act as table columns and as property editor properties for element types.
 * Each constant carries the resource text id for its default label. Both the column id and the
 * property id are the constant's name. Every column is string typed and visible, needs no row
 * value to resolve its name, and reports field index -1.
 */
package com.drasalor.lago.views.admin.elementtype;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

import java.util.stream.Stream;

public enum ElementTypeDefs implements IColumn, IPropertyId {
    NAME(CommonStringsResId.CommonStrings_name),
    ELEMENT_TYPE_WORKGROUP_ASSIGNMENT(TypesResId.WORKGROUP_ASSIGNMENT),
    ELEMENT_TYPE_WORKGROUP_VISIBLE_ASSIGNMENT(TypesResId.VISIBLE),
    ELEMENT_TYPE_WORKGROUP_EDITABLE_ASSIGNMENT(TypesResId.EDITABLE);

    private BlockTextId defaultText;

    ElementTypeDefs(BlockTextId res) {
        defaultText = res;
    }

    @Override
    public String getId() {
        return toString();
    }

    @Override
    public FieldTypeEnum getDefaultType() {
        return FieldTypeEnum.STRING;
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
        return toString();
    }

    @Override
    public int getFieldIndex() {
        return -1;
    }

    /**
     * A linear search over the constants that compares ids case sensitively: "NAME" gives NAME,
     * while "name" or an unknown id gives null.
     */
    public static ElementTypeDefs getEnum(String id) {
        return Stream.of(ElementTypeDefs.values())
                .filter(e -> e.getId().equals(id))
                .findFirst()
                .orElse(null);
    }
}
