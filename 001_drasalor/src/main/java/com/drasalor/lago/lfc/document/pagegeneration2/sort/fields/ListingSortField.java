/*
 * Sort key over the two listing columns VALID_FROM and VALID_TO, convertible to and from a Jackson
 * object node. Each constant resolves its column name at enum initialization through
 * LisData.getLisFieldName. The JSON stores that name, and deserialize turns it back into a
 * constant. Instances keep the constant's name and index, and equality and hashing look at the
 * index alone.
 */
package com.drasalor.lago.lfc.document.pagegeneration2.sort.fields;

import com.drasalor.lago.model.datasets.LisData;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Objects;

public class ListingSortField extends SortField {

    public static final String SERIALIZED_TYPE = "ListingSortField";
    public static final String JSON_KEY_DB_FIELD_NAME = "dbFieldName";

    public enum Fields {

        VALID_FROM(1),
        VALID_TO(2);

        private final String dbFieldName;
        private final int fieldIdx;

        private Fields(int fieldIdx) {
            this.fieldIdx = fieldIdx;
            this.dbFieldName = LisData.getLisFieldName(fieldIdx);
        }

        /**
         * Checks the two constants in declaration order and returns the exact, case-sensitive
         * match, or null if neither resolved name equals the argument.
         */
        public static Fields getByDbFieldName(String dbFieldName) {
            for (Fields field : Fields.values()) {
                if (field.dbFieldName.equals(dbFieldName)) {
                    return field;
                }
            }
            return null;
        }
    }
    private final String dbFieldName;
    private final int fieldIdx;

    public ListingSortField(Fields field, boolean pageBreak) {
        super(pageBreak);
        this.dbFieldName = field.dbFieldName;
        this.fieldIdx = field.fieldIdx;
    }

    public String getDbFieldName() {
        return dbFieldName;
    }

    public int getFieldIdx() {
        return fieldIdx;
    }

    @Override
    public String toString() {
        return "ListingSortField [dbFieldName=" + dbFieldName + "]";
    }

    @Override
    public int hashCode() {
        return Objects.hash(fieldIdx);
    }

    /**
     * Equal when the index matches, whatever the page-break flag, so a parsed listing field can be
     * found with indexOf in a list that holds the same column.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ListingSortField other = (ListingSortField) obj;
        return fieldIdx == other.fieldIdx;
    }

    @Override
    protected String getSerializedType() {
        return SERIALIZED_TYPE;
    }

    @Override
    protected void serializeData(ObjectNode node) {
        node.put(JSON_KEY_DB_FIELD_NAME, dbFieldName);
    }

    /**
     * Yields null unless the node is an object with a matching or absent type tag and a non-null
     * dbFieldName that equals one of the two resolved names.
     */
    public static ListingSortField deserialize(JsonNode node) {
        if (!matchesTypeOrUnspecified(node, SERIALIZED_TYPE)) {
            return null;
        }
        JsonNode db = node.get(JSON_KEY_DB_FIELD_NAME);
        if (db == null || db.isNull()) {
            return null;
        }
        String dbFieldName = db.asText();
        Fields f = Fields.getByDbFieldName(dbFieldName);
        if (f == null) {
            return null;
        }
        return new ListingSortField(f, readPageBreak(node));
    }
}
