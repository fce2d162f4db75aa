/*
 * Sort key that picks one of the element columns listed in the Fields enum and round-trips it
 * through a Jackson object node. Each constant's column name comes from ProData.getProFieldName
 * for its index, computed once at enum initialization. Serialization writes that name, and parsing
 * maps the name back to a constant. The index, copied from the constant into each instance, is the
 * sole basis of equality and hashing.
 */
package com.drasalor.lago.lfc.document.pagegeneration2.sort.fields;

import com.drasalor.lago.model.datasets.ProData;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Objects;

public class ElementSortField extends SortField {

    public static final String SERIALIZED_TYPE = "ElementSortField";
    public static final String JSON_KEY_DB_FIELD_NAME = "dbFieldName";

    public enum Fields {

        NAME(11),
        TYPE(3),
        USER_FIELD1(27),
        USER_FIELD2(28),
        USER_FIELD3(29),
        USER_FIELD4(30),
        USER_FIELD5(31),
        USER_FIELD6(32),
        USER_FIELD7(33),
        USER_FIELD8(34),
        USER_FIELD9(35),
        USER_FIELD10(36);

        private final String dbFieldName;
        private final int fieldIdx;

        private Fields(int fieldIdx) {
            this.fieldIdx = fieldIdx;
            this.dbFieldName = ProData.getProFieldName(fieldIdx);
        }

        /**
         * Returns the first constant whose resolved name matches exactly, with case counting, or
         * null when the name belongs to no constant.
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

    public ElementSortField(Fields field, boolean pageBreak) {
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
        return "ElementSortField [dbFieldName=" + dbFieldName + "]";
    }

    @Override
    public int hashCode() {
        return Objects.hash(fieldIdx);
    }

    /**
     * The page-break flag takes no part in equality, so an element field parsed from JSON matches
     * a listed field for the same column whatever that field's flag is.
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
        ElementSortField other = (ElementSortField) obj;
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
     * Any failed step yields null: a non-object node, a foreign type tag, an absent or null
     * dbFieldName, or an unknown name. A node lacking a type tag is treated as matching.
     */
    public static ElementSortField deserialize(JsonNode node) {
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
        return new ElementSortField(f, readPageBreak(node));
    }
}
