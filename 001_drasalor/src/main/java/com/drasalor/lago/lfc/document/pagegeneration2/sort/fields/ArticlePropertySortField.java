/*
 * Sort key that refers to an article property by a FtyKeyObj, and converts it to and from a
 * Jackson object node. SortField.serialize adds the type tag and page-break flag, then
 * serializeData here adds the integer from getFtykeyi. deserialize reverses this and returns null
 * for any node it cannot use. Equality depends on the key alone, so a parsed field can be found in
 * a list whatever its page-break flag.
 */
package com.drasalor.lago.lfc.document.pagegeneration2.sort.fields;

import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Objects;

public class ArticlePropertySortField extends SortField {

    public static final String SERIALIZED_TYPE = "ArticlePropertySortField";
    public static final String JSON_KEY_PROPERTY_KEY = "propertyKey";

    private final FtyKeyObj propertyKey;

    public ArticlePropertySortField(FtyKeyObj propertyKey, boolean pageBreak) {
        super(pageBreak);
        this.propertyKey = propertyKey;
    }

    public FtyKeyObj getPropertyKey() {
        return propertyKey;
    }

    @Override
    public String toString() {
        return "ArticlePropertySortField [propertyKey=" + propertyKey + "]";
    }

    @Override
    public int hashCode() {
        return Objects.hash(propertyKey);
    }

    /**
     * The page-break flag is ignored here, as in hashCode; SortFieldTools.findSortField relies on
     * this when it calls indexOf with a freshly parsed field.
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
        ArticlePropertySortField other = (ArticlePropertySortField) obj;
        return Objects.equals(propertyKey, other.propertyKey);
    }

    @Override
    protected String getSerializedType() {
        return SERIALIZED_TYPE;
    }

    @Override
    protected void serializeData(ObjectNode node) {
        node.put(JSON_KEY_PROPERTY_KEY, propertyKey.getFtykeyi());
    }

    /**
     * Numeric and text values are both accepted: 12 and "12" both yield key 12. "abc" raises
     * NumberFormatException and yields null, as do a missing or JSON-null propertyKey and a type
     * tag other than this class's.
     */
    public static ArticlePropertySortField deserialize(JsonNode node) {
        if (!matchesTypeOrUnspecified(node, SERIALIZED_TYPE)) {
            return null;
        }
        JsonNode pk = node != null ? node.get(JSON_KEY_PROPERTY_KEY) : null;
        if (pk == null || pk.isNull()) {
            return null;
        }
        int ftykeyi;
        try {
            if (pk.isInt() || pk.isLong()) {
                ftykeyi = pk.asInt();
            } else {
                ftykeyi = Integer.parseInt(pk.asText());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return new ArticlePropertySortField(new FtyKeyObj(ftykeyi), readPageBreak(node));
    }
}
