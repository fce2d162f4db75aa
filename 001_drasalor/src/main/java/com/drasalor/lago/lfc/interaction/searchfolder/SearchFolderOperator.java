/*
 * Links each search item operator to the search folder operator that offers it, with a text
 * resource id and the field types it may be applied to. A static map, filled once from all
 * constants, lets getEnum turn an item operator back into its constant. getOperatorsForValueType
 * scans the constants in declaration order and collects those that list a given field type.
 * getValue is not available and throws, so callers use getOrdinal for the constant's position
 * instead.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import static com.drasalor.common.tools.fields.FieldTypesEnum.FIELDTYPE_CHAR;
import static com.drasalor.common.tools.fields.FieldTypesEnum.FIELDTYPE_DATE;
import static com.drasalor.common.tools.fields.FieldTypesEnum.FIELDTYPE_DATETIME;
import static com.drasalor.common.tools.fields.FieldTypesEnum.FIELDTYPE_FLOAT;
import static com.drasalor.common.tools.fields.FieldTypesEnum.FIELDTYPE_INTEGER;

import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.search.SearchItemOperator;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.lago.resources.enums.SearchEleArtResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

enum SearchFolderOperator implements ISearchFolderEnum {
    /**
     * Field types arrive as varargs; FIELDTYPE_DATETIME appears twice here, which changes no
     * result because the type scan stops at the first match.
     */
    EQUALS(SearchItemOperator.equal, EnumsResourcesResId.SearchFolder_op_equals, FIELDTYPE_INTEGER, FIELDTYPE_DATETIME, FIELDTYPE_FLOAT, FIELDTYPE_DATE,
            FIELDTYPE_CHAR, FIELDTYPE_DATETIME),
    NOT_EQUALS(SearchItemOperator.equalNot, EnumsResourcesResId.SearchFolder_op_equals_not, FIELDTYPE_INTEGER, FIELDTYPE_DATETIME, FIELDTYPE_FLOAT, FIELDTYPE_DATE,
            FIELDTYPE_CHAR, FIELDTYPE_DATETIME),
    LESS(SearchItemOperator.less, EnumsResourcesResId.SearchFolder_op_less, FIELDTYPE_INTEGER, FIELDTYPE_DATETIME, FIELDTYPE_FLOAT, FIELDTYPE_DATE),
    LESS_EQUAL(SearchItemOperator.lessEqual, EnumsResourcesResId.SearchFolder_op_less_equals, FIELDTYPE_INTEGER, FIELDTYPE_DATETIME, FIELDTYPE_FLOAT, FIELDTYPE_DATE),
    GREATER(SearchItemOperator.greater, EnumsResourcesResId.SearchFolder_op_greater, FIELDTYPE_INTEGER, FIELDTYPE_DATETIME, FIELDTYPE_FLOAT, FIELDTYPE_DATE),
    GREATER_EQUAL(SearchItemOperator.greaterEqual, EnumsResourcesResId.SearchFolder_op_greater_equals, FIELDTYPE_INTEGER, FIELDTYPE_DATETIME, FIELDTYPE_FLOAT, FIELDTYPE_DATE),
    CONTAINS(SearchItemOperator.contains, EnumsResourcesResId.SearchFolder_op_contains, FIELDTYPE_CHAR, FIELDTYPE_DATETIME),
    STARTS_WITH(SearchItemOperator.beginsWith, EnumsResourcesResId.SearchFolder_op_starts_with, FIELDTYPE_CHAR, FIELDTYPE_DATETIME),
    ENDS_WITH(SearchItemOperator.endsWith, EnumsResourcesResId.SearchFolder_op_ends_with, FIELDTYPE_CHAR, FIELDTYPE_DATETIME),

    // Date operators
    IS_TODAY(SearchItemOperator.ISTODAY, EnumsResourcesResId.IsToday, FIELDTYPE_DATE, FIELDTYPE_DATETIME),

    // Special operators
    EXISTS(SearchItemOperator.exists, SearchEleArtResId.OP_exists),
    /**
     * EXISTS and NOT_EXISTS pass no field types, so their arrays are empty and
     * getOperatorsForValueType never returns them; getEnum still finds them.
     */
    NOT_EXISTS(SearchItemOperator.existsNot, SearchEleArtResId.OP_existsNot);

    private final SearchItemOperator operator;
    private final BlockTextId blockTextId;
    /**
     * Holds the varargs array as passed to the constructor; only getOperatorsForValueType reads
     * it.
     */
    private FieldTypesEnum[] fieldTypes;

    /**
     * Java runs this static block after every constant is built, so values() is complete when the
     * map is filled; each constant wraps a different item operator, so no entry overwrites
     * another.
     */
    private static final EnumMap<SearchItemOperator, SearchFolderOperator> VALUE_BY_OPERATOR = new EnumMap<SearchItemOperator, SearchFolderOperator>(
            SearchItemOperator.class);
    static {
        for (SearchFolderOperator operator : SearchFolderOperator.values()) {
            VALUE_BY_OPERATOR.put(operator.operator, operator);
        }
    }

    SearchFolderOperator(SearchItemOperator operator, BlockTextId blockTextId, FieldTypesEnum... vts) {
        this.operator = operator;
        this.blockTextId = blockTextId;
        this.fieldTypes = vts;
    }

    /**
     * Gives null for an item operator that no constant wraps.
     */
    public static SearchFolderOperator getEnum(SearchItemOperator so) {
        return VALUE_BY_OPERATOR.get(so);
    }

    @Override
    public BlockTextId getBlockTextId() {
        return blockTextId;
    }

    /**
     * returns a List of all search folder operators
     * available for a specific value type
     */
    public static List<SearchFolderOperator> getOperatorsForValueType(FieldTypesEnum valuetype) {
        // For FIELDTYPE_CHAR the result is EQUALS, NOT_EQUALS, CONTAINS, STARTS_WITH, ENDS_WITH;
        // for FIELDTYPE_DATE it is EQUALS, NOT_EQUALS, LESS, LESS_EQUAL, GREATER, GREATER_EQUAL,
        // IS_TODAY; a type no constant lists gives an empty list.
        List<SearchFolderOperator> operators = new ArrayList<SearchFolderOperator>();

        for (SearchFolderOperator operator : SearchFolderOperator.values()) {
            for (FieldTypesEnum fieldType : operator.fieldTypes) {
                if (fieldType.equals(valuetype)) {
                    operators.add(operator);
                    // Moves on to the next operator, so one operator is added at most once per
                    // call.
                    break;
                }
            }
        }

        return operators;
    }

    public SearchItemOperator getItemOperator() {
        return operator;
    }

    /**
     * Not supported for search folder operators; always throws.
     */
    @Override
    public int getValue() {
        throw new RuntimeException("Call not valid");
    }

    @Override
    public int getOrdinal() {
        // The value is the declaration position, so reordering or inserting constants changes it.
        return ordinal();
    }
}
