/*
 * Sort key for the price column, the only constant in Fields, and its conversion to and from a
 * Jackson object node. PRICE resolves its column name once, through PrsData.getPrsFieldName. That
 * name is what gets written to and read back from JSON. Equality rests on the stored index, so any
 * two instances are equal regardless of their page-break flags.
 */
package com.drasalor.lago.lfc.document.pagegeneration2.sort.fields;

import com.drasalor.lago.model.datasets.PrsData;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Objects;

public class PriceSortField extends SortField {

    public static final String SERIALIZED_TYPE = "PriceSortField";
    public static final String JSON_KEY_DB_FIELD_NAME = "dbFieldName";

    public enum Fields {

        PRICE(4);

        private final String dbFieldName;
        private final int fieldIdx;

        private Fields(int fieldIdx) {
            this.fieldIdx = fieldIdx;
            this.dbFieldName = PrsData.getPrsFieldName(fieldIdx);
        }

        /**
         * With one constant this is a single exact comparison: it returns PRICE when the name
         * equals PRICE's resolved name, otherwise null.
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

    public PriceSortField(Fields field, boolean pageBreak) {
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
        return "PriceSortField [dbFieldName=" + dbFieldName + "]";
    }

    @Override
    public int hashCode() {
        return Objects.hash(fieldIdx);
    }

    /**
     * Only the index is compared, and every instance carries PRICE's index, so any two
     * PriceSortField objects are equal even if their page-break flags differ.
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
        PriceSortField other = (PriceSortField) obj;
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
     * Returns null for a non-object node, a different type tag, a missing or null dbFieldName, or
     * any name other than PRICE's. An untagged node is accepted.
     */
    public static PriceSortField deserialize(JsonNode node) {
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
        return new PriceSortField(f, readPageBreak(node));
    }
}
