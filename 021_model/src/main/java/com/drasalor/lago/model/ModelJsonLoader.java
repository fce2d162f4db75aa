/*
 * Reads a JSON table model from a stream and feeds each table, its fields, an optional primary key
 * and an optional sequence into a DatabaseModelBuilder, closing each table with endTable before
 * taking the next. Each field's logical type and length are turned into an Oracle, a PostgreSQL
 * and an H2 column type by three parallel switches, and all three go to the builder. A length of
 * Integer.MAX_VALUE marks a large text column in every dialect.
 */
package com.drasalor.lago.model;

import com.drasalor.lago.model.datasets.LagoDbVersionEnum;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the table model (/lago-model.json) into a DatabaseModelBuilder. A field gives its logical
 * type and, for WSTRING, its length; the column type of each dialect follows from them.
 */
public final class ModelJsonLoader {

    private ModelJsonLoader() {
    }

    public static DatabaseModelBuilder load(InputStream input, LagoDbVersionEnum lagoDbVersion) throws IOException {
        DatabaseModelBuilder builder = new DatabaseModelBuilder(lagoDbVersion);
        // A missing "tables" node iterates as empty, so such input yields a builder with no
        // tables.
        for (JsonNode t : new ObjectMapper().readTree(input).path("tables")) {
            String name = t.path("name").asText();
            DatabaseModelBuilder.TableBuilder table =
                    builder.addTable(name, text(t, "comment"), t.path("version").asText("0"));
            for (JsonNode f : t.path("fields")) {
                // valueOf throws IllegalArgumentException for an unknown name. A missing
                // logicalType becomes "" and throws too.
                LogicalType type = LogicalType.valueOf(f.path("logicalType").asText());
                // With no "length", a WSTRING field becomes varchar(0) in PostgreSQL.
                int length = f.path("length").asInt(0);
                // Argument order: name, Oracle type, PostgreSQL type, logical type, notNull,
                // foreign, comment, version, enumFieldType, and the H2 type last.
                table.addField(f.path("name").asText(), oracleType(type, length), postgresType(type, length), type,
                        f.path("notNull").asBoolean(false), f.path("foreign").asBoolean(false), text(f, "comment"),
                        f.path("version").asText("0"), text(f, "enumFieldType"), h2Type(type, length));
            }
            JsonNode pk = t.path("primaryKey");
            // Without a "name", a table "dpg" gets key name "pk_dpg"; the Oracle tablespace
            // defaults to "LagoIdx".
            if (pk.isObject()) {
                // A key object with no "columns" gives an empty array.
                String[] columns = new String[pk.path("columns").size()];
                for (int i = 0; i < columns.length; i++) {
                    columns[i] = pk.path("columns").get(i).asText();
                }
                table.addPrimaryKey(pk.path("name").asText("pk_" + name), pk.path("oracleTableSpace").asText("LagoIdx"),
                        columns);
            }
            JsonNode seq = t.path("sequence");
            if (seq.isObject()) {
                // Defaults: table name plus "_seq" (for example "dpg_seq"), starting at 1.
                table.sequence(seq.path("name").asText(name + "_seq"), seq.path("startWith").asLong(1L));
            }
            table.endTable();
        }
        return builder;
    }

    private static String text(JsonNode node, String field) {
        JsonNode value = node.get(field);
        // Turns an explicit JSON null into Java null instead of the text "null".
        return value == null || value.isNull() ? null : value.asText();
    }

    private static boolean isClob(int length) {
        // Integer.MAX_VALUE is the length that selects CLOB or text instead of a sized varchar.
        return length == Integer.MAX_VALUE;
    }

    private static String oracleType(LogicalType type, int length) {
        // As a switch expression over the enum with no default, it needs a case for every
        // LogicalType constant; the same holds for the other two mappers.
        return switch (type) {
        case SHORT -> "NUMBER(5)";
        case LONG -> "NUMBER(10)";
        case LONGLONG -> "NUMBER(19)";
        case DOUBLE -> "FLOAT";
        // The length counts characters: 40 gives "VARCHAR2(40 CHAR)".
        case WSTRING -> isClob(length) ? "CLOB" : "VARCHAR2(" + length + " CHAR)";
        case DATETIME -> "DATE";
        case BLOB -> "BLOB";
        };
    }

    private static String postgresType(LogicalType type, int length) {
        return switch (type) {
        case SHORT -> "smallint";
        case LONG -> "integer";
        case LONGLONG -> "bigint";
        case DOUBLE -> "double precision";
        // 40 gives "varchar(40)"; Integer.MAX_VALUE gives "text".
        case WSTRING -> isClob(length) ? "text" : "varchar(" + length + ")";
        case DATETIME -> "timestamp";
        case BLOB -> "bytea";
        };
    }

    private static String h2Type(LogicalType type, int length) {
        return switch (type) {
        case SHORT -> "SMALLINT";
        case LONG -> "INTEGER";
        case LONGLONG -> "BIGINT";
        case DOUBLE -> "DOUBLE PRECISION";
        // 40 gives "VARCHAR(40)"; Integer.MAX_VALUE gives "CLOB".
        case WSTRING -> isClob(length) ? "CLOB" : "VARCHAR(" + length + ")";
        case DATETIME -> "TIMESTAMP";
        case BLOB -> "BLOB";
        };
    }
}
