/*
 * Sort key that selects one of a fixed set of article columns, listed in the Fields enum, and
 * converts it to and from a Jackson object node. Each constant resolves its column name once, when
 * the enum is initialized, by passing its index to ArtData.getArtFieldName. The JSON carries that
 * name, and deserialize maps it back to a constant. A field built from a constant copies both the
 * name and the index, and equality uses the index only.
 */
package com.drasalor.lago.lfc.document.pagegeneration2.sort.fields;

import com.drasalor.lago.model.datasets.ArtData;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Objects;

public class ArticleSortField extends SortField {

    public static final String SERIALIZED_TYPE = "ArticleSortField";
    public static final String JSON_KEY_DB_FIELD_NAME = "dbFieldName";

    public enum Fields {

        NAME(7),
        TYPE(4),
        ART_NUMBER(9),
        ORDER_NUMBER(10),
        USER_FIELD1(13),
        USER_FIELD2(14),
        USER_FIELD3(15),
        USER_FIELD4(16),
        USER_FIELD5(17),
        USER_FIELD6(18),
        USER_FIELD7(19),
        USER_FIELD8(20),
        USER_FIELD9(21),
        USER_FIELD10(22);

        private final String dbFieldName;
        private final int fieldIdx;

        private Fields(int fieldIdx) {
            this.fieldIdx = fieldIdx;
            this.dbFieldName = ArtData.getArtFieldName(fieldIdx);
        }

        /**
         * Linear, case-sensitive scan over the constants that returns the first one whose resolved
         * name equals the argument, or null when none does.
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

    public ArticleSortField(Fields field, boolean pageBreak) {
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
        return "ArticleSortField [dbFieldName=" + dbFieldName + "]";
    }

    @Override
    public int hashCode() {
        return Objects.hash(fieldIdx);
    }

    /**
     * Compares the index only, so two fields that differ just in their page-break flag are equal,
     * which findSortField needs when it looks up a parsed field with indexOf.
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
        ArticleSortField other = (ArticleSortField) obj;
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
     * Returns null for a non-object node, a type tag other than ArticleSortField, a missing or
     * null dbFieldName, or a name that no constant resolves to. A node with no type tag is still
     * accepted.
     */
    public static ArticleSortField deserialize(JsonNode node) {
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
        return new ArticleSortField(f, readPageBreak(node));
    }
}
