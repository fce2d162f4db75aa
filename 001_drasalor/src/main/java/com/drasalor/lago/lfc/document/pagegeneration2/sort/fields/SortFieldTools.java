package com.drasalor.lago.lfc.document.pagegeneration2.sort.fields;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

public class SortFieldTools {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private SortFieldTools() {
        // Don't instantiate a tool class
    }

    /**
     * Interprets raw (JSON) string and translates it into ArrayNode. Returns null if cannot parse.
     */
    public static ArrayNode toJsonArray(String json) {
        // Any exception, including one from malformed input, returns null. Valid JSON that is not
        // an array returns null too.
        try {
            JsonNode n = MAPPER.readTree(json);
            if (n == null || !n.isArray()) {
                return null;
            }
            return (ArrayNode) n;
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Resolves JsonNode to SortField and tries to find it from the list of SortFields. Returns -1 if JsonNode is invalid
     * or referred SortField was not found in the list.
     */
    public static int findSortField(List<SortField> allSortFields, JsonNode jsonNode) {
        if (jsonNode == null || allSortFields == null || allSortFields.isEmpty()) {
            return -1;
        }
        SortField candidate = deserializeSortField(jsonNode);
        if (candidate == null) {
            return -1;
        }
        // This relies on equals ignoring pageBreak. If the list has duplicates, the index of the
        // first equal entry is returned.
        return allSortFields.indexOf(candidate);
    }

    /**
     * node must not be null. Dispatch needs the type tag: an untagged node returns null here, even
     * though each subclass deserialize would accept it. A JSON null tag or an unknown type also
     * gives null.
     */
    public static SortField deserializeSortField(JsonNode node) {
        final String type;
        if (node.has(SortField.JSON_KEY_TYPE)) {
            type = node.get(SortField.JSON_KEY_TYPE).asText(null);
        } else {
            type = null;
        }
        SortField field;
        if (type != null) {
            switch (type) {
            case ArticleSortField.SERIALIZED_TYPE:
                field = ArticleSortField.deserialize(node);
                break;
            case ArticlePropertySortField.SERIALIZED_TYPE:
                field = ArticlePropertySortField.deserialize(node);
                break;
            case ElementSortField.SERIALIZED_TYPE:
                field = ElementSortField.deserialize(node);
                break;
            case PriceSortField.SERIALIZED_TYPE:
                field = PriceSortField.deserialize(node);
                break;
            case ListingSortField.SERIALIZED_TYPE:
                field = ListingSortField.deserialize(node);
                break;
            default:
                field = null;
                break;
            }
        } else {
            field = null;
        }
        return field;
    }

    /**
     * Serializes sort fields to a JSON string (array).
     */
    public static String serialize(java.util.List<SortField> sortFields) {
        // Never null: a null or empty list gives "[]".
        return toJsonArray(sortFields).toString();
    }

    /**
     * Converts a list of sort fields into a JSON array, skipping null fields and fields that fail to serialize.
     */
    public static ArrayNode toJsonArray(List<SortField> sortFields) {
        ArrayNode array = MAPPER.createArrayNode();        
        if (sortFields == null || sortFields.isEmpty()) {
            return array; // empty array instead of null
        }
        // Skipped entries shorten the array, so its positions may not match the list indices.
        for (SortField sf : sortFields) {
            if (sf == null) {
                continue;
            }
            try {
                ObjectNode node = sf.serialize();
                if (node != null && node.isObject()) {
                    array.add(node);
                }
            } catch (Exception ignored) {
                // skip faulty field
            }
        }
        return array;
    }
}
