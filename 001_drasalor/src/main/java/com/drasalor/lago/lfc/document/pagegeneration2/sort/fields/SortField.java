/*
 * Base class for the sort-key types that holds the mutable page-break flag and defines the JSON
 * envelope each subclass fills. serialize writes sortFieldType and pageBreak first, then calls
 * serializeData for the subclass keys. Subclass deserialize methods use the static helpers to
 * check the tag and read the flag back.
 */
package com.drasalor.lago.lfc.document.pagegeneration2.sort.fields;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

public abstract class SortField {

    public static final String JSON_KEY_TYPE = "sortFieldType";
    public static final String JSON_KEY_PAGEBREAK = "pageBreak";
    private boolean pageBreak;
    
    protected SortField(boolean pageBreak) {
        this.pageBreak = pageBreak;
    }    

    public boolean isPageBreak() {
        return pageBreak;
    }

    public void setPageBreak(boolean pageBreak) {
        this.pageBreak = pageBreak;
    }

    public ObjectNode serialize() {
        final ObjectMapper mapper = new ObjectMapper();
        final ObjectNode node = mapper.createObjectNode();
        node.put(JSON_KEY_TYPE, getSerializedType());
        node.put(JSON_KEY_PAGEBREAK, isPageBreak());
        serializeData(node);
        return node;
    }

    /**
     * Null or non-object nodes fail. A node without a type tag passes, so untagged JSON is
     * accepted by whichever subclass parser is called.
     */
    protected static boolean matchesTypeOrUnspecified(JsonNode node, String expectedType) {
        if (node == null || !node.isObject()) {
            return false;
        }
        JsonNode t = node.get(JSON_KEY_TYPE);
        if (t == null) { // no type tag => accept
            return true;
        }
        return expectedType.equals(t.asText());
    }

    /**
     * False when the key is missing or when Jackson cannot read its value as a boolean.
     */
    protected static boolean readPageBreak(JsonNode node) {
        return node != null && node.has(JSON_KEY_PAGEBREAK) && node.get(JSON_KEY_PAGEBREAK).asBoolean(false);
    }

    protected abstract String getSerializedType();

    protected abstract void serializeData(ObjectNode node);
}
