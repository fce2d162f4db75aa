/*
 * Defines the fixed set of project table columns, each pairing a field index with a default
 * caption text and a default field type, which is STRING unless a DATE type is passed. Lookups by
 * id use the constant name and fall back to ProjectName for any unknown id. A static block, run
 * once all constants exist, collects the columns whose field index lies in 23..32 into USERFIELDS.
 */
package com.drasalor.webservices.common.lfc.project;

import com.drasalor.lago.resources.enums.CatalogListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * Columns of the project table.
 */
public enum ProjectTableColumn implements IColumn {
    /**
     * Declaration order fixes the order of values(), which getIds and USERFIELDS follow;
     * Userfield1..Userfield10 take indices 23..32, the range isUserFieldColumn tests.
     */
    ProjectName(8, CatalogListResId.Name), ImportName(22, CatalogListResId.Importkey), Season(2,
            CatalogListResId.Season), Status(12, CatalogListResId.Status), MainWorkPlan(
            -1, CatalogListResId.Mainworkingplan), ValidFrom(33, CatalogListResId.Validfrom,
            FieldTypeEnum.DATE), ValidTo(35, CatalogListResId.Validto, FieldTypeEnum.DATE), DateOfLastModification(
            36, CatalogListResId.DateOfLastModification, FieldTypeEnum.DATE), DefaultVariant(4,
            CatalogListResId.Defaultvariant), DefaultTemplate(5, CatalogListResId.Defaulttemplate), Userfield1(
            23, CatalogListResId.Userfield1), Userfield2(24, CatalogListResId.Userfield2), Userfield3(
            25, CatalogListResId.Userfield3), Userfield4(26, CatalogListResId.Userfield4), Userfield5(
            27, CatalogListResId.Userfield5), Userfield6(28, CatalogListResId.Userfield6), Userfield7(
            29, CatalogListResId.Userfield7), Userfield8(30, CatalogListResId.Userfield8), Userfield9(
            31, CatalogListResId.Userfield9), Userfield10(32, CatalogListResId.Userfield10);

    private final int fieldIndex;
    private final BlockTextId text;
    /**
     * Filled once by the static initializer below, in declaration order, so it holds Userfield1
     * through Userfield10.
     */
    public static final List<ProjectTableColumn> USERFIELDS = new ArrayList<ProjectTableColumn>();

    /**
     * The default type is {@link FieldTypeEnum#STRING}
     * 
     * @param defaultSortKey the field index of the column
     * @param text the default column text
     */
    private ProjectTableColumn(int defaultSortKey, BlockTextId text) {
        this(defaultSortKey, text, FieldTypeEnum.STRING);
    }

    /**
     * The two-argument constructor delegates here with STRING, so every constant ends up with a
     * non-null column type.
     */
    private ProjectTableColumn(int defaultSortKey, BlockTextId text, FieldTypeEnum columnType) {
        this.fieldIndex = defaultSortKey;
        this.text = text;
        this.columnType = columnType;
    }

    @Override
    public String getId() {
        // The id is the constant name, so matching is case-sensitive and renaming a constant
        // changes its id.
        return this.name();
    }

    @Override
    public BlockTextId getDefaultText() {
        return text;
    }

    @Override
    public int getFieldIndex() {
        return fieldIndex;
    }

    public static ProjectTableColumn getDefaultColumn() {
        return ProjectTableColumn.ProjectName;
    }

    /**
     * returns the enum for an id. if the id is not known getDefaultColumn() is
     * returned
     */
    public static ProjectTableColumn getEnum(String id) {
        // Example: "Season" returns Season, while "season" or null matches nothing and returns
        // ProjectName.
        ProjectTableColumn result = getDefaultColumn();
        for (ProjectTableColumn column : values()) {
            if (column.getId().equals(id)) {
                result = column;
                break;
            }
        }
        return result;
    }

    /**
     * return all enum ids
     */
    public static String[] getIds() {
        ProjectTableColumn[] values = values();
        String[] ids = new String[values.length];

        // Each id sits at its constant's ordinal position.
        for (int i = 0; i < ids.length; i++) {
            ids[i] = values[i].getId();
        }
        return ids;
    }

    /** default field type of the column **/
    private FieldTypeEnum columnType;

    @Override
    public FieldTypeEnum getDefaultType() {
        return columnType;
    }

    static {
        // init all user field columns
        for (ProjectTableColumn column : values()) {
            // This runs after every constant has been constructed, so values() is complete here.
            if (column.isUserFieldColumn()) {
                USERFIELDS.add(column);
            }
        }
    }

    /**
     * returns whether this column is a user field column
     */
    public boolean isUserFieldColumn() {
        // Inclusive bounds: ImportName (22) and ValidFrom (33) fall just outside. Moving a user
        // field to another index changes this result.
        if (fieldIndex >= 23 && fieldIndex <= 32) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isValueNeededForVariableColumnNameResolution() {
        return true;
    }

    @Override
    public boolean isInvisibleDataColumn() {
        return false;
    }

}
