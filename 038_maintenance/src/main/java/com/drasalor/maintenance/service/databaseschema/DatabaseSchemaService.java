/*
 * Reads a JSON model from a classpath resource and rewrites it as a compact, position-based JSON
 * string. The top-level object has keys n (upper-cased name), v (version), t (tables) and y (type
 * names). Tables, fields and indexes become plain arrays whose meaning depends on element
 * position. One typeIds map and one typeNames array are shared across every table in a single
 * call, so each type id a field holds is its index into y. The resource is read again and
 * converted on every getModel call.
 */
package com.drasalor.maintenance.service.databaseschema;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Service;

@Service
public class DatabaseSchemaService {
    private static final String MODEL_RESOURCE = "lago-model.json";

    private final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Nothing is cached, so each call re-parses the resource. A missing resource or malformed JSON
     * surfaces as IOException.
     */
    public synchronized String getModel() throws IOException {
        ClassPathResource resource = new ClassPathResource(MODEL_RESOURCE);
        try (InputStream inputStream = resource.getInputStream()) {
            return objectMapper.writeValueAsString(createCompactSchema(objectMapper.readTree(inputStream)));
        }
    }

    /**
     * typeIds and typeNames are created fresh here and passed down to every table and field, which
     * makes type ids unique for the whole model rather than for each table.
     */
    private ObjectNode createCompactSchema(final JsonNode model) {
        Map<String, Integer> typeIds = new LinkedHashMap<>();
        ArrayNode typeNames = objectMapper.createArrayNode();
        ObjectNode compactModel = objectMapper.createObjectNode();

        // A missing or JSON-null name falls back to "LAGO" before upper-casing.
        compactModel.put("n", upper(textValue(model, "name", "LAGO")));
        compactModel.put("v", textValue(model, "version", ""));

        ArrayNode tables = objectMapper.createArrayNode();
        // path() returns a missing node when "tables" is absent, and iterating it yields nothing,
        // so "t" becomes an empty array rather than failing.
        for (JsonNode table : model.path("tables")) {
            tables.add(createCompactTable(table, typeIds, typeNames));
        }
        compactModel.set("t", tables);
        compactModel.set("y", typeNames);
        return compactModel;
    }

    /**
     * Output order is name, comment, tablespace, fields, indexes, primary-key columns, primary-key
     * name, sequence name, sequence start. Readers rely on these indexes, so inserting or
     * reordering an element shifts every later one.
     */
    private ArrayNode createCompactTable(final JsonNode table, final Map<String, Integer> typeIds, final ArrayNode typeNames) {
        ArrayNode compactTable = objectMapper.createArrayNode();
        compactTable.add(upper(textValue(table, "name", "")));
        compactTable.add(textValue(table, "comment", ""));
        compactTable.add(textValue(table, "oracleTableSpace", ""));

        ArrayNode fields = objectMapper.createArrayNode();
        for (JsonNode field : table.path("fields")) {
            fields.add(createCompactField(field, typeIds, typeNames));
        }
        compactTable.add(fields);

        ArrayNode indexes = objectMapper.createArrayNode();
        for (JsonNode index : table.path("indexes")) {
            indexes.add(createCompactIndex(index));
        }
        compactTable.add(indexes);

        JsonNode primaryKey = table.path("primaryKey");
        compactTable.add(upperArray(primaryKey.path("columns")));
        compactTable.add(upper(textValue(primaryKey, "name", "")));

        JsonNode sequence = table.path("sequence");
        // A disabled or missing sequence still takes two slots ("" and 0), keeping the array
        // length fixed. An enabled sequence without startWith gets 1.
        if (isTrue(sequence.path("enabled"))) {
            compactTable.add(upper(textValue(sequence, "name", "")));
            compactTable.add(sequence.path("startWith").asInt(1));
        } else {
            compactTable.add("");
            compactTable.add(0);
        }

        return compactTable;
    }

    /**
     * Output is name, Oracle type id, Postgres type id, comment, nullClause flag (1/0), foreign
     * flag (1/0). A blank type becomes JSON null instead of an id.
     */
    private ArrayNode createCompactField(final JsonNode field, final Map<String, Integer> typeIds, final ArrayNode typeNames) {
        ArrayNode compactField = objectMapper.createArrayNode();
        compactField.add(upper(textValue(field, "name", "")));
        addTypeId(compactField, normalizeType(textValue(field, "oracleType", "")), typeIds, typeNames);
        addTypeId(compactField, normalizeType(textValue(field, "postgresType", "")), typeIds, typeNames);
        compactField.add(textValue(field, "comment", ""));
        compactField.add(isTrue(field.path("nullClause")) ? 1 : 0);
        compactField.add(isTrue(field.path("foreign")) ? 1 : 0);
        return compactField;
    }

    private ArrayNode createCompactIndex(final JsonNode index) {
        ArrayNode compactIndex = objectMapper.createArrayNode();
        compactIndex.add(upper(textValue(index, "name", "")));
        compactIndex.add(isTrue(index.path("unique")) ? 1 : 0);
        compactIndex.add(upperArray(index.path("columns")));
        return compactIndex;
    }

    private ArrayNode upperArray(final JsonNode values) {
        ArrayNode retValue = objectMapper.createArrayNode();
        for (JsonNode value : values) {
            retValue.add(upper(value.asText("")));
        }
        return retValue;
    }

    /**
     * Ids follow first appearance. If "NUMBER(10)" comes first it gets 0 and "VARCHAR2(50)" gets
     * 1; a later "NUMBER(10)" reuses 0. The size is read before the name is appended, so the id
     * always equals the name's index in typeNames.
     */
    private void addTypeId(final ArrayNode values, final String typeName, final Map<String, Integer> typeIds, final ArrayNode typeNames) {
        if (typeName == null || typeName.trim().isEmpty()) {
            values.addNull();
            return;
        }
        Integer typeId = typeIds.computeIfAbsent(typeName, name -> {
            int id = typeIds.size();
            typeNames.add(name);
            return id;
        });
        values.add(typeId);
    }

    /**
     * Both an absent key and an explicit JSON null yield the default. Other values, numbers
     * included, are converted to text.
     */
    private String textValue(final JsonNode node, final String fieldName, final String defaultValue) {
        JsonNode value = node.path(fieldName);
        return value.isMissingNode() || value.isNull() ? defaultValue : value.asText(defaultValue);
    }

    /**
     * Accepts a JSON boolean true and also text such as "TRUE" or "True". Anything else, including
     * a missing node, counts as false.
     */
    private boolean isTrue(final JsonNode value) {
        return value.asBoolean(false) || "true".equalsIgnoreCase(value.asText(""));
    }

    /**
     * Only whitespace directly before a closing parenthesis is removed, so "NUMBER(10 )" and
     * "NUMBER(10)" map to the same type id. Other spacing is kept.
     */
    private String normalizeType(final String value) {
        return value.replaceAll("\\s+\\)", ")");
    }

    /**
     * Locale.ROOT keeps the upper-casing independent of the server's default locale.
     */
    private String upper(final String value) {
        return value == null ? "" : value.toUpperCase(Locale.ROOT);
    }
}
