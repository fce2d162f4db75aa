/*
 * Turns every table of a DatabaseModelBuilder model into a C++ header and source pair. Together
 * these describe a value class derived from CMDataSet2 and, for tables with a primary key, a
 * matching key class. generate drives createHeader and createSource, and each of those appends to
 * one StringBuilder through helpers, so the order of calls is the order of the output text. The
 * index enumerator names from indexName connect the header enum, the static row info arrays, the
 * GetFieldPtr switch and the SetModified calls. The hash columns come from keyFields, falling back
 * to the first field, and CalcHashValue and affectsHash must agree on that choice. No state is
 * kept between calls.
 */
package com.drasalor.lago.model;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Generates value-object C++ classes derived from {@code CMDataSet2}.
 *
 * <p>For every table two files are produced. Tables without a primary key only
 * contain the regular value object. Tables with a primary key additionally contain
 * a dedicated key object.</p>
 */
public final class CppDatasetGenerator {
    /**
     * Horizontal rule line, ending in a newline, written by appendSection before every generated
     * definition and before each static array.
     */
    private static final String SEPARATOR = "//-----------------------------------------------------------------------------\n";

    /**
     * Creates the output directory and any missing parents, then writes two UTF-8 files per table,
     * named from the lower-cased table name plus "data". For example, table Order gives
     * orderdata.hpp and orderdata.cpp. Files.writeString with default options truncates an
     * existing file of the same name. An IOException on any file ends the loop, leaves earlier
     * files in place and returns no result.
     */
    public GenerationResult generate(DatabaseModelBuilder model, Path outputDirectory) throws IOException {
        Files.createDirectories(outputDirectory);
        int headers = 0;
        int sources = 0;
        for (DatabaseModelBuilder.Table table : model.tables()) {
            // Locale.ROOT keeps the lower-casing independent of the JVM default locale, so the
            // file names do not change with the machine's language settings.
            String baseName = table.name().toLowerCase(Locale.ROOT) + "data";
            Files.writeString(outputDirectory.resolve(baseName + ".hpp"), createHeader(table), StandardCharsets.UTF_8);
            Files.writeString(outputDirectory.resolve(baseName + ".cpp"), createSource(table), StandardCharsets.UTF_8);
            // Both counters advance together once per table, so the result always reports equal
            // header and source counts.
            headers++;
            sources++;
        }
        return new GenerationResult(headers, sources, outputDirectory);
    }

    /**
     * Builds the header in a fixed order: banner, includes, length macros, index enum, then the
     * optional forward declaration and key class, and finally the data class. The key class is
     * written first because the data class declares a typedef to it as Key. The forward
     * declaration lets the key class declare a constructor that takes the data class.
     */
    private String createHeader(DatabaseModelBuilder.Table table) {
        String tableName = table.name();
        String upperTable = tableName.toUpperCase(Locale.ROOT);
        String dataClass = tableName + "Data";
        String keyClass = tableName + "KeyObj";
        List<DatabaseModelBuilder.Field> keyFields = keyFields(table);
        StringBuilder out = new StringBuilder();
        // The doubled backslashes in the Java literals emit single backslashes, so the generated
        // banner carries \file and \brief tags.
        out.append("/**\n")
           .append("* Copyright (c) 2026 Example Vendor.\n")
           .append("* All rights reserved.\n")
           .append("* \\file ").append(tableName).append("data.hpp\n")
           .append("* \\brief CMDataSet2 class for fields of dataset ").append(tableName).append("\n")
           .append("**/\n")
           .append("#pragma once\n\n")
           .append("#include \"cmdataset2.hpp\"\n");
        // Each distinct header for string, date and binary members is included once, in the order
        // the fields first use those types (see requiredIncludes).
        for (String include : requiredIncludes(table)) {
            out.append("#include \"").append(include).append("\"\n");
        }
        out.append('\n');
        // Only string fields with a finite parsed length get a NAME_LEN macro. For a field Name
        // typed VARCHAR2(40), stringLength returns 40, producing "#define NAME_LEN 40". CLOB-like
        // columns (Integer.MAX_VALUE) and types that do not parse (0) produce no macro.
        for (DatabaseModelBuilder.Field field : table.fields()) {
            int length = stringLength(field);
            if (field.logicalType() == LogicalType.WSTRING && length > 0 && length < Integer.MAX_VALUE) {
                out.append("#define ").append(field.name().toUpperCase(Locale.ROOT)).append("_LEN ").append(length).append('\n');
            }
        }
        // The enumerators follow field order, so each TABLE_FIELD_IDX equals its field's position.
        // The row info array, the static _CMRowInfo references and the GetFieldPtr switch in the
        // source all depend on this numbering.
        out.append("\nenum ").append(upperTable).append("_Indices\n{\n");
        for (int index = 0; index < table.fields().size(); index++) {
            out.append('\t')
               .append(indexName(table, table.fields().get(index)));
            // Only the first enumerator gets an explicit "= 0"; the rest count up implicitly from
            // it.
            if (index == 0) {
                out.append(" = 0");
            }
            // Every entry except the last is followed by a comma.
            if (index + 1 < table.fields().size()) {
                out.append(',');
            }
            out.append('\n');
        }
        out.append("};\n\n");
        // The key class and its forward-declared partner are emitted only for tables with a
        // primary key.
        if (table.hasPrimaryKey()) {
            out.append("class ").append(dataClass).append(";\n\n");
            appendClassDeclaration(out, table, keyClass, dataClass, keyFields, true);
            out.append("\n");
        }
        // The data class always declares every field. The key class name passed here is used only
        // when the table has a primary key.
        appendClassDeclaration(out, table, dataClass, keyClass, table.fields(), false);
        return out.toString();
    }

    /**
     * Shared by the key class and the data class. The keyClass flag chooses the constructor set,
     * whether TABLE is a reference or an object, IsKey versus CreateKeyObj, and whether setters
     * get a condition overload. relatedClass names the other class of the pair. Members, static
     * row references and accessors all follow the fields list given.
     */
    private void appendClassDeclaration(StringBuilder out, DatabaseModelBuilder.Table table, String className,
                                        String relatedClass, List<DatabaseModelBuilder.Field> fields, boolean keyClass) {
        out.append("class ").append(className).append(" : public CMDataSet2\n{\n")
           .append("private:\n")
           .append("\tmutable cm_int32 _nHashValue;\n");
        appendMembers(out, fields);
        out.append("\nprotected:\n")
           .append("\tvirtual void CalcHashValue( void ) const;\n")
           .append("\tvirtual void * GetFieldPtr( CM_SIZE nField ) const;\n")
           .append("\npublic:\n");
        // The Key typedef links the data class to its key class, and is written only when a key
        // class exists.
        if (!keyClass && table.hasPrimaryKey()) {
            out.append("\ttypedef ").append(relatedClass).append(" Key;\n");
        }
        for (DatabaseModelBuilder.Field field : fields) {
            out.append("\tstatic const _CMRowInfo& ").append(field.name().toUpperCase(Locale.ROOT)).append(";\n");
        }
        // The key class declares TABLE as a reference, which the source binds to the data class's
        // TABLE, so both classes share one table info object.
        out.append("\tstatic const _CMTabInfo").append(keyClass ? "&" : "").append(" TABLE;\n\n");
        out.append("\t").append(className).append("( void );\n");
        // The key class gets a constructor taking the key values in key order, a copy constructor
        // and a constructor that reads the key from a data object. The data class gets a copy
        // constructor and, when a key exists, a constructor from the key object.
        if (keyClass) {
            out.append("\t").append(className).append("( ").append(parameters(fields)).append(" );\n")
               .append("\t").append(className).append("( const ").append(className).append("& rObject );\n")
               .append("\t").append(className).append("( const ").append(relatedClass).append("& rData );\n");
        } else {
            if (table.hasPrimaryKey()) {
                out.append("\t").append(className).append("( const ").append(relatedClass).append("& rObject );\n");
            }
            out.append("\t").append(className).append("( const ").append(className).append("& rObject );\n");
        }
        out.append("\t~").append(className).append("();\n")
           .append("\t").append(className).append("& operator=( const ").append(className).append("& rObject );\n\n");
        appendCommonDeclarations(out);
        if (keyClass) {
            out.append("\tBool IsKey( void ) const { return True; }\n");
        } else if (table.hasPrimaryKey()) {
            out.append("\tCMObject* CreateKeyObj( void ) const;\n");
        }
        out.append('\n');
        // Condition overloads of the setters are declared only for the data class. This matches
        // the modified flag passed to appendAccessorSource for the definitions.
        appendAccessorDeclarations(out, fields, !keyClass);
        out.append('\n');
        // The template comparison methods are written inline in the header, so they accept any
        // class with getters of the same names. For example, a data object can be compared with a
        // key object.
        appendTemplateComparisonMethods(out, table, fields);
        out.append("};\n");
    }

    /**
     * Writes the banner and includes, the two static row info arrays and the NUMFIELDS and
     * NUMKEYFIELDS macros. It then writes the key class definitions when the table has a primary
     * key, followed by the data class definitions. The arrays and macros come first because the
     * class code refers to them by name.
     */
    private String createSource(DatabaseModelBuilder.Table table) {
        String tableName = table.name();
        String upperTable = tableName.toUpperCase(Locale.ROOT);
        String dataClass = tableName + "Data";
        String keyClass = tableName + "KeyObj";
        List<DatabaseModelBuilder.Field> keyFields = keyFields(table);
        StringBuilder out = new StringBuilder();
        out.append("/**\n")
           .append("* Copyright (c) 2026 Example Vendor.\n")
           .append("* All rights reserved.\n")
           .append("* \\file ").append(tableName).append("data.cpp\n")
           .append("* \\brief CMDataSet2 class for fields of dataset ").append(tableName).append("\n")
           .append("**/\n")
           .append("// Database\n")
           .append("#include \"").append(tableName.toLowerCase(Locale.ROOT)).append("data.hpp\"\n")
           .append("#include \"").append(tableName).append("dataref.hpp\"\n\n")
           .append("// IDs\n")
           .append("#include \"lagoclassids.h\"\n\n")
           .append("// cmlib\n")
           .append("#include \"cmstring.hpp\"\n")
           .append("#include \"cmassert.h\"\n\n");
        appendRowInfo(out, table);
        appendKeyInfo(out, table, keyFields);
        // For example, a table with five fields and two key columns gives NUMFIELDS 5 and
        // NUMKEYFIELDS 2; a table without a primary key gives NUMKEYFIELDS 0.
        out.append("#define NUMFIELDS ").append(table.fields().size()).append('\n')
           .append("#define NUMKEYFIELDS ").append(keyFields.size()).append("\n\n");
        if (table.hasPrimaryKey()) {
            appendKeySource(out, table, keyFields, keyClass, dataClass, upperTable);
        }
        appendDataSource(out, table, keyFields, dataClass, keyClass, upperTable);
        return out.toString();
    }

    /**
     * Writes one entry per field in field order: flags, DB type, quoted name, string length and
     * index enumerator. An entry's position therefore equals its enumerator value, which the
     * indexed getters in the source rely on when they read _aRowInfoArr[nField].
     */
    private void appendRowInfo(StringBuilder out, DatabaseModelBuilder.Table table) {
        out.append(SEPARATOR)
           .append("static _CMRowInfo _aRowInfoArr[] =\n{\n");
        for (DatabaseModelBuilder.Field field : table.fields()) {
            out.append("\t{ ").append(flags(table, field)).append(", ").append(dbType(field)).append(", \"")
               .append(field.name()).append("\", ").append(stringLength(field)).append(", ")
               .append(indexName(table, field)).append(" },\n");
        }
        // A sentinel entry with DB_NULL and CM_UNDEF ends the array, so readers can find its end
        // without a count.
        out.append("\t{ 0, DB_NULL, 0, 0, CM_UNDEF }\n};\n\n");
    }

    /**
     * Uses the same entry layout, but only for key fields in key order, so for a table without a
     * key it holds only the sentinel. The index column still carries each field's full-table
     * enumerator, not its position in this array.
     */
    private void appendKeyInfo(StringBuilder out, DatabaseModelBuilder.Table table, List<DatabaseModelBuilder.Field> keyFields) {
        out.append(SEPARATOR)
           .append("static _CMRowInfo _aKeyInfoArr[] =\n{\n");
        for (DatabaseModelBuilder.Field field : keyFields) {
            out.append("\t{ ").append(flags(table, field)).append(", ").append(dbType(field)).append(", \"")
               .append(field.name()).append("\", ").append(stringLength(field)).append(", ")
               .append(indexName(table, field)).append(" },\n");
        }
        out.append("\t{ 0, DB_NULL, 0, 0, CM_UNDEF }\n};\n\n");
    }

    /**
     * Emits the key class statics and member definitions: the value constructor, default
     * constructor, copy constructor, constructor from data, destructor, assignment, common members
     * and accessors. Its static _CMRowInfo references point into the full _aRowInfoArr by table
     * index, not into _aKeyInfoArr.
     */
    private void appendKeySource(StringBuilder out, DatabaseModelBuilder.Table table, List<DatabaseModelBuilder.Field> keyFields,
                                 String keyClass, String dataClass, String upperTable) {
        out.append(SEPARATOR)
           .append("// Statics\n")
           .append(SEPARATOR);
        for (DatabaseModelBuilder.Field field : keyFields) {
            out.append("const _CMRowInfo& ").append(keyClass).append("::").append(field.name().toUpperCase(Locale.ROOT))
               .append(" = _aRowInfoArr[").append(indexName(table, field)).append("];\n");
        }
        out.append("const _CMTabInfo& ").append(keyClass).append("::TABLE = ").append(dataClass).append("::TABLE;\n\n")
           .append(SEPARATOR)
           .append("// class ").append(keyClass).append('\n')
           .append(SEPARATOR);
        // With defaults false, each member is initialised from the parameter of the same name, for
        // example _Id( Id ).
        appendConstructor(out, keyClass, keyFields, false, null);
        appendDefaultConstructor(out, keyClass, keyFields);
        appendSection(out);
        // The copy constructor goes through operator=, which copies the key members and recomputes
        // the hash.
        out.append(keyClass).append("::").append(keyClass).append("( const ").append(keyClass).append("& rObject )\n{\n")
           .append("\t*this = rObject;\n}\n\n");
        appendSection(out);
        // Reads each key value through the data object's getter of the same name. The body then
        // calls CalcHashValue, because the initializer list does not set _nHashValue.
        out.append(keyClass).append("::").append(keyClass).append("( const ").append(dataClass).append("& rData ) :\n");
        appendInitializersFromData(out, keyFields);
        out.append("\n{\n\tCalcHashValue();\n}\n\n");
        appendDestructor(out, keyClass);
        // With copyState false, assignment between key objects copies only the key members, not
        // any modification or condition state.
        appendAssignment(out, keyClass, keyFields, false);
        // The class id macro is the upper-cased table name plus _KEYOBJ_ID, for example
        // ORDER_KEYOBJ_ID. The flag true makes NumFields return NUMKEYFIELDS.
        appendCommonSource(out, table, keyClass, dataClass, upperTable + "_KEYOBJ_ID", keyFields, true);
        // With modified false, key setters neither call SetModified nor get condition overloads.
        appendAccessorSource(out, table, keyClass, keyFields, false);
    }

    /**
     * Emits the data class statics, table info, constructors, destructor, assignment, common
     * members, CreateKeyObj (only for tables with a key) and accessors, all over the full field
     * list.
     */
    private void appendDataSource(StringBuilder out, DatabaseModelBuilder.Table table, List<DatabaseModelBuilder.Field> keyFields,
                                  String dataClass, String keyClass, String upperTable) {
        out.append(SEPARATOR)
           .append("// Statics\n")
           .append(SEPARATOR);
        for (DatabaseModelBuilder.Field field : table.fields()) {
            out.append("const _CMRowInfo& ").append(dataClass).append("::").append(field.name().toUpperCase(Locale.ROOT))
               .append(" = _aRowInfoArr[").append(indexName(table, field)).append("];\n");
        }
        // TABLE holds the class id macro, the table name as a string literal and the row info
        // array. The key class TABLE reference binds to this object.
        out.append("const _CMTabInfo ").append(dataClass).append("::TABLE = { ").append(upperTable).append("_DATA_ID, \"")
           .append(table.name()).append("\", _aRowInfoArr };\n\n")
           .append(SEPARATOR)
           .append("// class ").append(dataClass).append('\n')
           .append(SEPARATOR);
        appendDefaultConstructor(out, dataClass, table.fields());
        // Building from a key object copies the key members and marks each as modified, so the new
        // data object reports its key columns as set. Numeric non-key members start at 0.
        if (table.hasPrimaryKey()) {
            appendSection(out);
            out.append(dataClass).append("::").append(dataClass).append("( const ").append(keyClass).append("& rObject ) :\n");
            appendDataKeyInitializers(out, table.fields(), keyFields);
            out.append("\n{\n");
            for (DatabaseModelBuilder.Field field : keyFields) {
                out.append("\tSetModified(").append(indexName(table, field)).append(", true);\n");
            }
            out.append("\tCalcHashValue();\n}\n\n");
        }
        appendSection(out);
        // The copy constructor relies on operator=, which also copies the modified and condition
        // state.
        out.append(dataClass).append("::").append(dataClass).append("( const ").append(dataClass).append("& rObject )\n{\n")
           .append("\t*this = rObject;\n}\n\n");
        appendDestructor(out, dataClass);
        // copyState true makes assignment copy _aModifiedFields and _aFieldConditions along with
        // the member values.
        appendAssignment(out, dataClass, table.fields(), true);
        // The data class passes its own name as the TABLE owner, so GetTabName reads its own
        // TABLE.
        appendCommonSource(out, table, dataClass, dataClass, upperTable + "_DATA_ID", table.fields(), false);
        if (table.hasPrimaryKey()) {
            appendSection(out);
            // The prefix "_" turns each key field into its member name, for example "_Id, _Name".
            // These arguments are passed in key order, matching the order of the key class value
            // constructor's parameters.
            out.append("CMObject* ").append(dataClass).append("::CreateKeyObj( void ) const\n{\n")
               .append("\treturn new ").append(keyClass).append('(').append(arguments(keyFields, "_")).append(");\n}\n\n");
        }
        appendAccessorSource(out, table, dataClass, table.fields(), true);
    }

    /**
     * Writes a constructor taking one const reference per field. With defaults true, the members
     * would be initialised from defaultValue instead of from the parameters. _nHashValue starts at
     * -1, and the body then computes the real hash. Its only call, from appendKeySource, passes
     * the key fields of a table with a primary key.
     */
    private void appendConstructor(StringBuilder out, String className, List<DatabaseModelBuilder.Field> fields,
                                   boolean defaults, String parameterPrefix) {
        appendSection(out);
        out.append(className).append("::").append(className).append("( ").append(parameters(fields)).append(" ) : _nHashValue(-1),\n");
        for (int i = 0; i < fields.size(); i++) {
            DatabaseModelBuilder.Field field = fields.get(i);
            out.append("\t_").append(field.name()).append("( ")
               .append(defaults ? defaultValue(field) : field.name())
               .append(" )");
            // A comma separates the initializers, and the last one ends with a plain newline
            // before the body.
            out.append(i + 1 < fields.size() ? ",\n" : "\n");
        }
        out.append("{\n\tCalcHashValue();\n}\n\n");
    }

    /**
     * Only numeric fields get an explicit initializer, "( 0 )"; string, date and binary members
     * rely on their own default constructors. For fields Id LONG and Name WSTRING, this writes
     * "_nHashValue(-1)," then "_Id( 0 )". With no numeric field, only the hash initializer is
     * written, so no dangling comma appears.
     */
    private void appendDefaultConstructor(StringBuilder out, String className, List<DatabaseModelBuilder.Field> fields) {
        appendSection(out);
        out.append(className).append("::").append(className).append("( void ) : _nHashValue(-1)");
        List<DatabaseModelBuilder.Field> initializedFields = fields.stream().filter(this::needsExplicitDefaultInitializer).toList();
        if (!initializedFields.isEmpty()) {
            out.append(",\n");
            for (int i = 0; i < initializedFields.size(); i++) {
                DatabaseModelBuilder.Field field = initializedFields.get(i);
                out.append("\t_").append(field.name()).append("( ").append(defaultValue(field)).append(" )");
                out.append(i + 1 < initializedFields.size() ? ",\n" : "\n");
            }
        } else {
            out.append('\n');
        }
        out.append("{\n\tCalcHashValue();\n}\n\n");
    }

    /**
     * Each key member is initialised from the matching getter of rData. The caller writes the
     * constructor body after the last line.
     */
    private void appendInitializersFromData(StringBuilder out, List<DatabaseModelBuilder.Field> fields) {
        for (int i = 0; i < fields.size(); i++) {
            DatabaseModelBuilder.Field field = fields.get(i);
            out.append("\t_").append(field.name()).append("( rData.").append(field.name()).append("() )");
            out.append(i + 1 < fields.size() ? ",\n" : "\n");
        }
    }

    /**
     * Walks the full field list, so the initializers follow member declaration order rather than
     * key order. Key members copy from the key object's getter, numeric non-key members get 0, and
     * other non-key members are left to default construction. contains depends on Field equality;
     * both lists hold objects taken from table.fields().
     */
    private void appendDataKeyInitializers(StringBuilder out, List<DatabaseModelBuilder.Field> fields,
                                           List<DatabaseModelBuilder.Field> keyFields) {
        List<DatabaseModelBuilder.Field> initializedFields = fields.stream()
                .filter(field -> keyFields.contains(field) || needsExplicitDefaultInitializer(field))
                .toList();
        for (int i = 0; i < initializedFields.size(); i++) {
            DatabaseModelBuilder.Field field = initializedFields.get(i);
            out.append("\t_").append(field.name()).append("( ");
            if (keyFields.contains(field)) {
                out.append("rObject.").append(field.name()).append("()");
            } else {
                out.append(defaultValue(field));
            }
            out.append(" )");
            out.append(i + 1 < initializedFields.size() ? ",\n" : "\n");
        }
    }

    /**
     * Emits an empty destructor body.
     */
    private void appendDestructor(StringBuilder out, String className) {
        appendSection(out);
        out.append(className).append("::~").append(className).append("()\n{\n}\n\n");
    }

    /**
     * Writes an assignment operator that guards against self-assignment, copies each listed
     * member, and then recomputes the hash so that _nHashValue matches the new values. Both copy
     * constructors depend on this operator.
     */
    private void appendAssignment(StringBuilder out, String className, List<DatabaseModelBuilder.Field> fields, boolean copyState) {
        appendSection(out);
        out.append(className).append("& ").append(className).append("::operator=( const ").append(className).append("& rObject )\n{\n")
           .append("\tif( &rObject != this )\n\t{\n");
        if (copyState) {
            out.append("\t\t_aModifiedFields = rObject._aModifiedFields;\n")
               .append("\t\t_aFieldConditions = rObject._aFieldConditions;\n");
        }
        for (DatabaseModelBuilder.Field field : fields) {
            out.append("\t\t_").append(field.name()).append(" = rObject._").append(field.name()).append(";\n");
        }
        out.append("\n\t\tCalcHashValue();\n\t}\n\n\treturn *this;\n}\n\n");
    }

    /**
     * Emits the virtual members both classes share. className is the class being defined,
     * dataClass names the class whose TABLE supplies the table name, and classId is the id macro.
     * fields drives the GetFieldPtr switch and the GetKeyIdx choice. keyClass selects the
     * NumFields value.
     */
    private void appendCommonSource(StringBuilder out, DatabaseModelBuilder.Table table, String className,
                                    String dataClass, String classId, List<DatabaseModelBuilder.Field> fields,
                                    boolean keyClass) {
        appendSection(out);
        out.append("const char * ").append(className).append("::GetTabName( void ) const\n{\n")
           .append("\treturn ").append(dataClass).append("::TABLE._pTable;\n}\n\n");
        appendSection(out);
        out.append("cm_int32 ").append(className).append("::GetClassId( void ) const\n{\n")
           .append("\treturn ").append(classId).append(";\n}\n\n");
        appendSection(out);
        out.append("CMDataSet2 * ").append(className).append("::CreateDataSet( void ) const\n{\n")
           .append("\treturn new ").append(className).append("();\n}\n\n");
        appendSection(out);
        out.append("CMObject * ").append(className).append("::Clone( void ) const\n{\n")
           .append("\treturn new ").append(className).append("(*this);\n}\n\n");
        appendSection(out);
        // Clear assigns a default-constructed object, which resets every member and recomputes the
        // hash through operator=.
        out.append("void ").append(className).append("::Clear( void )\n{\n")
           .append("\t*this = ").append(className).append("();\n}\n\n");
        appendSimpleReturn(out, "CM_SIZE", className, "NumFields", keyClass ? "NUMKEYFIELDS" : "NUMFIELDS");
        appendSimpleReturn(out, "CM_SIZE", className, "NumKeys", "NUMKEYFIELDS");
        // The indexed getters read _aRowInfoArr by full-table index for both classes, so a key
        // object reports the same metadata as the data object for a given enumerator.
        appendIndexedReturn(out, "FieldType", className, "GetFieldType", "_aRowInfoArr[nField]._nType");
        appendIndexedReturn(out, "CMString", className, "GetFieldName", "_aRowInfoArr[nField]._pField");
        appendIndexedReturn(out, "short", className, "GetFieldFlags", "_aRowInfoArr[nField]._nFlags");
        appendIndexedReturn(out, "Ulong", className, "GetFieldLen", "_aRowInfoArr[nField]._nLength");
        appendSection(out);
        // Maps an index enumerator to a member's address. Indexes that have no case among the
        // given fields return 0. For the key class, the cases use the key fields' full-table
        // enumerators.
        out.append("void * ").append(className).append("::GetFieldPtr( CM_SIZE nField ) const\n{\n")
           .append("\tvoid *pPtr = 0;\n\n")
           .append("\tCMASSERT( nField >= 0 && nField < ").append("NUMFIELDS").append(" );\n")
           .append("\tswitch( nField )\n\t{\n");
        for (DatabaseModelBuilder.Field field : fields) {
            out.append("\t\tcase ").append(indexName(table, field)).append(" :\n")
               .append("\t\t\tpPtr = (void*)(&_").append(field.name()).append(");\n")
               .append("\t\t\tbreak;\n");
        }
        out.append("\t}\n\n\treturn pPtr;\n}\n\n");
        appendSection(out);
        out.append("CM_SIZE ").append(className).append("::GetKeyIdx( void ) const\n{\n")
           .append("\treturn ");
		// Returns the enumerator chosen by getHashKeyIdx, or the literal 0 when none of the three
		// rules finds a column.
		String cmHashKey = getHashKeyIdx(table, fields);
		out.append(cmHashKey);
		out.append(";\n}\n\n");
        appendSection(out);
		// Starts from the class id and folds in each hash column as h = 31 * h + value. Strings go
		// through CMObject::StringHash, and other columns are cast to cm_int32. For example, class
		// id 7 and key Id 3 give 31 * 7 + 3 = 220. Because the seed is the class id, a key object
		// and its data object hash the same columns yet get different values.
		out.append("void ").append(className).append("::CalcHashValue( void ) const\n").append("{\n");
		out.append("\tcm_int32 nPrime = 31;\n")
			.append("\tcm_int32 nHashCode = GetClassId();\n\n");
		// The hash columns come from the table, not from fields, so both classes hash the key
		// columns, or the first table field when there is no key.
		List<DatabaseModelBuilder.Field> keys = keyFields(table);
		List<DatabaseModelBuilder.Field> hashCodeKeys = (keys.isEmpty() ? List.of(table.fields().get(0)) : keys);
		for (DatabaseModelBuilder.Field field : hashCodeKeys) {
			if (field.logicalType() == LogicalType.WSTRING) {
				out.append("\tnHashCode = nPrime * nHashCode + CMObject::StringHash(_").append(field.name()).append(");\n");
			} else {
				out.append("\tnHashCode = nPrime * nHashCode + (cm_int32)_").append(field.name()).append(";\n");
			}
		}
		out.append("\n\t_nHashValue = nHashCode;\n" + "}\n\n");
        appendSection(out);
        // Dispatches on the runtime class id. A data object or a key object of this table is cast
        // and passed to the template CompareKey; a null pointer or any other class gives CM_UNDEF.
        out.append("int ").append(className).append("::CompareKey( const CMDataSet2 *pDataSet ) const\n{\n")
           .append("\tif( pDataSet == 0 )\n\t\treturn CM_UNDEF;\n\n");
        String dataClassName = table.name() + "Data";
        String keyClassName = table.name() + "KeyObj";
        String upperTable = table.name().toUpperCase(Locale.ROOT);
        out.append("\tif( pDataSet->GetClassId() == ").append(upperTable).append("_DATA_ID )\n")
           .append("\t\treturn CompareKey( *(const ").append(dataClassName).append("*)pDataSet );\n");
        if (table.hasPrimaryKey()) {
            out.append("\tif( pDataSet->GetClassId() == ").append(upperTable).append("_KEYOBJ_ID )\n")
               .append("\t\treturn CompareKey( *(const ").append(keyClassName).append("*)pDataSet );\n\n");
        }
        out.append("\treturn CM_UNDEF;\n}\n\n");
        appendSection(out);
        // Equals accepts only an object with the same class id, so a data object never equals its
        // key object. The template's int result becomes Bool through != 0.
        out.append("Bool ").append(className).append("::Equals( const CMObject *pObject ) const\n{\n")
           .append("\tif( pObject == 0 || pObject->GetClassId() != GetClassId() )\n")
           .append("\t\treturn False;\n\n")
           .append("\treturn Equals( *(const ").append(className).append("*)pObject ) != 0;\n}\n\n");
        appendSection(out);
        // Compare uses the same class id check and returns CM_UNDEF for null or foreign objects,
        // otherwise the template's field-by-field result.
        out.append("int ").append(className).append("::Compare( const CMObject *pObject ) const\n{\n")
           .append("\tif( pObject == 0 || pObject->GetClassId() != GetClassId() )\n")
           .append("\t\treturn CM_UNDEF;\n\n")
           .append("\treturn Compare( *(const ").append(className).append("*)pObject );\n}\n\n");
        appendPointerReturn(out, className, "GetRowInfoArr", "_CMRowInfo", "_aRowInfoArr");
        appendPointerReturn(out, className, "GetKeyInfoArr", "_CMRowInfo", "_aKeyInfoArr");
        // _aTabRefInfoArr is not written by this class; the generated source refers to it by name
        // only.
        appendPointerReturn(out, className, "GetTabRefInfoArr", "_CMTabRefInfo", "_aTabRefInfoArr");
    }

    /**
     * Writes a getter and a setter per field. With modified true (the data class), the setter also
     * calls SetModified, and a second overload records a ConditionEnum value through
     * SetFieldCondition. Setters of hash columns call CalcHashValue so the stored hash stays
     * current.
     */
    private void appendAccessorSource(StringBuilder out, DatabaseModelBuilder.Table table, String className,
                                      List<DatabaseModelBuilder.Field> fields, boolean modified) {
        for (DatabaseModelBuilder.Field field : fields) {
            appendSection(out);
            out.append(cppGetterType(field)).append(' ').append(className).append("::").append(field.name()).append("( void ) const\n{\n")
               .append("\treturn _").append(field.name()).append(";\n}\n\n");
            appendSection(out);
            out.append("void ").append(className).append("::").append(field.name()).append("( ")
               .append(cppSetterType(field)).append(" rValue )\n{\n")
               .append("\t_").append(field.name()).append(" = rValue;\n");
            if (modified) {
                out.append("\tSetModified(").append(indexName(table, field)).append(", true);\n");
            }
            // Only the columns covered by the hash call CalcHashValue after a set.
            if (affectsHash(table, field)) {
                out.append("\tCalcHashValue();\n");
            }
            out.append("}\n\n");
            if (modified) {
                appendSection(out);
                out.append("void ").append(className).append("::").append(field.name()).append("( ")
                   .append(cppSetterType(field)).append(" rValue, ConditionEnum::Type condition )\n{\n")
                   .append("\t_").append(field.name()).append(" = rValue;\n")
                   .append("\tSetModified(").append(indexName(table, field)).append(", true);\n")
                   .append("\tSetFieldCondition(").append(indexName(table, field)).append(", condition);\n");
                if (affectsHash(table, field)) {
                    out.append("\tCalcHashValue();\n");
                }
                out.append("}\n\n");
            }
        }
    }

    /**
     * Mirrors the column choice in CalcHashValue: the key fields, or otherwise the first table
     * field, matched by name. For a keyless table with fields A and B, only A's setters recompute
     * the hash.
     */
    private boolean affectsHash(DatabaseModelBuilder.Table table, DatabaseModelBuilder.Field field) {
        List<DatabaseModelBuilder.Field> keys = keyFields(table);
        return keys.isEmpty() ? table.fields().get(0).name().equals(field.name()) : keys.contains(field);
    }

    /**
     * Equals and Compare cover the given fields. CompareKey covers the key fields, or all given
     * fields when the table has no key.
     */
    private void appendTemplateComparisonMethods(StringBuilder out, DatabaseModelBuilder.Table table,
                                                 List<DatabaseModelBuilder.Field> fields) {
        appendTemplateEqualsMethod(out, fields);
        out.append('\n');
        appendTemplateCompareMethod(out, "Compare", fields);
        out.append('\n');
        List<DatabaseModelBuilder.Field> keyFields = keyFields(table);
        appendTemplateCompareMethod(out, "CompareKey", keyFields.isEmpty() ? fields : keyFields);
    }

    /**
     * Chains one == test per field with &&, so evaluation stops at the first difference. An empty
     * list returns true.
     */
    private void appendTemplateEqualsMethod(StringBuilder out, List<DatabaseModelBuilder.Field> fields) {
        out.append("\ttemplate < class T >\n")
           .append("\tint Equals( const T& rData ) const\n")
           .append("\t{\n");
        if (fields.isEmpty()) {
            out.append("\t\treturn true;\n");
        } else {
            out.append("\t\treturn _").append(fields.get(0).name()).append(" == rData.").append(fields.get(0).name()).append("()");
            for (int index = 1; index < fields.size(); index++) {
                DatabaseModelBuilder.Field field = fields.get(index);
                out.append("\n\t\t    && _").append(field.name()).append(" == rData.").append(field.name()).append("()");
            }
            out.append(";\n");
        }
        out.append("\t}\n");
    }

    /**
     * Compares field by field in list order. Each step runs only while nRet is still 0, so the
     * first differing field decides the result. For example, equal first fields and second values
     * 5 and 9 give -1. An empty list returns 0.
     */
    private void appendTemplateCompareMethod(StringBuilder out, String methodName, List<DatabaseModelBuilder.Field> fields) {
        out.append("\ttemplate < class T >\n")
           .append("\tint ").append(methodName).append("( const T& rData ) const\n")
           .append("\t{\n")
           .append("\t\tint nRet = 0;\n\n");
        for (DatabaseModelBuilder.Field field : fields) {
            out.append("\t\tif( nRet == 0 )\n\t\t{\n");
            if (isComparableObject(field)) {
                out.append("\t\t\tnRet = _").append(field.name()).append(".Compare( rData.").append(field.name()).append("() );\n");
            } else {
                out.append("\t\t\tif( _").append(field.name()).append(" < rData.").append(field.name()).append("() )\n")
                   .append("\t\t\t\tnRet = -1;\n")
                   .append("\t\t\telse if( _").append(field.name()).append(" > rData.").append(field.name()).append("() )\n")
                   .append("\t\t\t\tnRet = 1;\n");
            }
            out.append("\t\t}\n");
        }
        out.append("\n\t\treturn nRet;\n")
           .append("\t}\n");
    }

    /**
     * String, date and binary members are compared with their own Compare method; numeric members
     * use the < and > operators.
     */
    private boolean isComparableObject(DatabaseModelBuilder.Field field) {
        return field.logicalType() == LogicalType.WSTRING
                || field.logicalType() == LogicalType.DATETIME
                || field.logicalType() == LogicalType.BLOB;
    }

    /**
     * Declarations that match the definitions appendCommonSource writes. Only GetHashValue is
     * defined inline, returning the stored hash.
     */
    private void appendCommonDeclarations(StringBuilder out) {
        out.append("\tconst char * GetTabName( void ) const;\n")
           .append("\tcm_int32 GetClassId( void ) const;\n")
           .append("\tCMDataSet2 * CreateDataSet( void ) const;\n")
           .append("\tCMObject * Clone( void ) const;\n")
           .append("\tvoid Clear( void );\n")
           .append("\tCM_SIZE NumFields( void ) const;\n")
           .append("\tCM_SIZE NumKeys( void ) const;\n")
           .append("\tFieldType GetFieldType( CM_SIZE nField ) const;\n")
           .append("\tCMString GetFieldName( CM_SIZE nField ) const;\n")
           .append("\tshort GetFieldFlags( CM_SIZE nField ) const;\n")
           .append("\tUlong GetFieldLen( CM_SIZE nField ) const;\n")
           .append("\tCM_SIZE GetKeyIdx( void ) const;\n")
           .append("\tcm_int32 GetHashValue( void ) const { return _nHashValue; }\n")
           .append("\tint CompareKey( const CMDataSet2 *pDataSet ) const;\n")
           .append("\tBool Equals( const CMObject *pObject ) const;\n")
           .append("\tint Compare( const CMObject *pObject ) const;\n")
           .append("\tconst _CMRowInfo* GetRowInfoArr( void ) const;\n")
           .append("\tconst _CMRowInfo* GetKeyInfoArr( void ) const;\n")
           .append("\tconst _CMTabRefInfo* GetTabRefInfoArr( void ) const;\n");
    }

    /**
     * Each member is preceded by a /// line holding the field's comment flattened to one line,
     * then its storage type and the underscore-prefixed name.
     */
    private void appendMembers(StringBuilder out, List<DatabaseModelBuilder.Field> fields) {
        for (DatabaseModelBuilder.Field field : fields) {
            out.append("\t/// ").append(cleanComment(field.comment())).append("\n")
               .append("\t").append(cppStorageType(field)).append(" _").append(field.name()).append(";\n");
        }
    }

    /**
     * Declares a getter and a setter per field, plus the condition overload when conditionOverload
     * is true.
     */
    private void appendAccessorDeclarations(StringBuilder out, List<DatabaseModelBuilder.Field> fields, boolean conditionOverload) {
        for (DatabaseModelBuilder.Field field : fields) {
            out.append("\t").append(cppGetterType(field)).append(' ').append(field.name()).append("( void ) const;\n")
               .append("\tvoid ").append(field.name()).append("( ").append(cppSetterType(field)).append(" rValue );\n");
            if (conditionOverload) {
                out.append("\tvoid ").append(field.name()).append("( ").append(cppSetterType(field))
                   .append(" rValue, ConditionEnum::Type condition );\n");
            }
        }
    }

    /**
     * Emits a no-argument const method returning the given expression, such as NUMFIELDS.
     */
    private void appendSimpleReturn(StringBuilder out, String returnType, String className, String method, String value) {
        appendSection(out);
        out.append(returnType).append(' ').append(className).append("::").append(method).append("( void ) const\n{\n")
           .append("\treturn ").append(value).append(";\n}\n\n");
    }

    /**
     * Emits a method that takes a field index, asserts it is not negative and returns the given
     * expression.
     */
    private void appendIndexedReturn(StringBuilder out, String returnType, String className, String method, String value) {
        appendSection(out);
        out.append(returnType).append(' ').append(className).append("::").append(method).append("( CM_SIZE nField ) const\n{\n")
           .append("\tCMASSERT( nField >= 0 );\n\n")
           .append("\treturn ").append(value).append(";\n}\n\n");
    }

    /**
     * Emits a const accessor returning a pointer to one of the static arrays.
     */
    private void appendPointerReturn(StringBuilder out, String className, String method, String pointedType, String value) {
        appendSection(out);
        out.append("const ").append(pointedType).append("* ").append(className).append("::").append(method).append("( void ) const\n{\n")
           .append("\treturn ").append(value).append(";\n}\n\n");
    }

    private void appendSection(StringBuilder out) {
        out.append(SEPARATOR);
    }

    /**
     * Joins const-reference parameters in list order, for example "const cm_int32& Id, const
     * CMWString& Name".
     */
    private String parameters(List<DatabaseModelBuilder.Field> fields) {
        List<String> result = new ArrayList<>();
        for (DatabaseModelBuilder.Field field : fields) {
            result.add(cppSetterType(field) + " " + field.name());
        }
        return String.join(", ", result);
    }

    /**
     * Joins the prefixed names in list order; with prefix "_", this gives member names such as
     * "_Id, _Name".
     */
    private String arguments(List<DatabaseModelBuilder.Field> fields, String prefix) {
        List<String> result = new ArrayList<>();
        for (DatabaseModelBuilder.Field field : fields) {
            result.add(prefix + field.name());
        }
        return String.join(", ", result);
    }

    /**
     * Resolves the primary key names to Field objects in primaryKeyColumns order, not field order.
     * A name with no matching field is skipped, and a repeated name adds the same field twice. The
     * break stops at the first field with that name.
     */
    private List<DatabaseModelBuilder.Field> keyFields(DatabaseModelBuilder.Table table) {
        List<DatabaseModelBuilder.Field> result = new ArrayList<>();
        for (String keyName : table.primaryKeyColumns()) {
            for (DatabaseModelBuilder.Field field : table.fields()) {
                if (field.name().equals(keyName)) {
                    result.add(field);
                    break;
                }
            }
        }
        return result;
    }

	/**
	 * Builds the same text indexName gives for the chosen column, upper table name plus "_", upper
	 * field name and "_IDX", for example ORDER_ID_IDX. When no rule picks a column, it returns
	 * "0".
	 */
	private String getHashKeyIdx(DatabaseModelBuilder.Table table, List<DatabaseModelBuilder.Field> fields) {
		StringBuilder buffer = new StringBuilder();
		String intergerKey = getCMHashKey(table, fields);
		if (intergerKey != null && !intergerKey.isEmpty()) {
			buffer.append(table.name().toUpperCase(Locale.ROOT));
			buffer.append("_");
			buffer.append(intergerKey.toUpperCase());
			buffer.append("_IDX");
		} else {
			buffer.append("0");
		}
		return buffer.toString();
	}

	/**
	 * Tries the three rules in order, and the first non-null name wins.
	 */
	private String getCMHashKey(DatabaseModelBuilder.Table table, List<DatabaseModelBuilder.Field> fields) {
		String key = isRule1(table, fields);
		if (key == null) {
			key =isRule2(table,fields);
		}
		if (key == null) {
			key = isRule3(table,fields);
		}
		return key;
	}

	/**
	 * Returns a name only when exactly one short or long, non-foreign key column appears in
	 * fields. With none or several such columns, the result is null.
	 */
	String isRule1(DatabaseModelBuilder.Table table, List<DatabaseModelBuilder.Field> fields) {
		Set<String> keyNames = table.primaryKeyColumns().stream().collect(Collectors.toSet());
		String result = null;
		int count = 0;
		for (DatabaseModelBuilder.Field field : fields) {
			// exact one field.
			if (field.isShortOrLong() && keyNames.contains(field.name()) && !field.foreign()) {
				if (result == null) {
					result = field.name();
				}
				++count;
			}
		}
		if (count != 1) {
			result = null;
		}
		return result;
	}

	/**
	 * Returns the first short or long key column in fields, whether foreign or not, and null when
	 * there is none. This covers tables where the first rule fails because several integer key
	 * columns exist or they are foreign.
	 */
	String isRule2(DatabaseModelBuilder.Table table, List<DatabaseModelBuilder.Field> fields) {
		Set<String> keyNames = table.primaryKeyColumns().stream().collect(Collectors.toSet());
		String result = null;
		int count = 0;
		for (DatabaseModelBuilder.Field field : fields) {
			// 1 to n fields. -> use the first one.
			if (field.isShortOrLong() && keyNames.contains(field.name())) {
				if (result == null) {
					result = field.name();
				}
				++count;
			}
		}
		if (count == 0) {
			result = null;
		}
		return result;
	}

	/**
	 * Returns the first short or long foreign column that is not part of the key, or null. For the
	 * key class, fields holds only key columns, so this rule finds nothing there.
	 */
	String isRule3(DatabaseModelBuilder.Table table, List<DatabaseModelBuilder.Field> fields) {
		String result = null;
		int count = 0;
		Set<String> keyNames = table.primaryKeyColumns().stream().collect(Collectors.toSet());
		for (DatabaseModelBuilder.Field field : fields) {
			// foreign-keys
			if (field.isShortOrLong() && !keyNames.contains(field.name()) && field.foreign()) {
				if (result == null) {
					result = field.name();
				}
			++count;
			}
		}
		if (count == 0) {
			result = null;
		}
		return result;
	}

    /**
     * Builds an enumerator name from both upper-cased names, for example table Order and field Id
     * give ORDER_ID_IDX.
     */
    private String indexName(DatabaseModelBuilder.Table table, DatabaseModelBuilder.Field field) {
        return table.name().toUpperCase(Locale.ROOT) + "_" + field.name().toUpperCase(Locale.ROOT) + "_IDX";
    }

    /**
     * Combines the applicable flags with |. For example, a nullable foreign column outside the key
     * gives "ROW_NULL|ROW_FOREIGN", and a not-null, non-key, non-foreign column gives "0".
     */
    private String flags(DatabaseModelBuilder.Table table, DatabaseModelBuilder.Field field) {
        List<String> values = new ArrayList<>();
        if (table.primaryKeyColumns().contains(field.name())) {
            values.add("ROW_KEY");
        }
        if (!field.notNull()) {
            values.add("ROW_NULL");
        }
        if (field.foreign()) {
            values.add("ROW_FOREIGN");
        }
        return values.isEmpty() ? "0" : String.join("|", values);
    }

    /**
     * Has no default branch, which a switch expression allows only when it covers every
     * LogicalType constant.
     */
    private String dbType(DatabaseModelBuilder.Field field) {
        return switch (field.logicalType()) {
            case SHORT -> "DB_SHORT";
            case LONG -> "DB_LONG";
            case LONGLONG -> "DB_LONGLONG";
            case DOUBLE -> "DB_DOUBLE";
            case WSTRING -> "DB_WSTRING";
            case DATETIME -> "DB_DATETIME";
            case BLOB -> "DB_BLOB";
        };
    }

    private String cppStorageType(DatabaseModelBuilder.Field field) {
        return switch (field.logicalType()) {
            case SHORT -> "cm_int16";
            case LONG -> "cm_int32";
            case LONGLONG -> "cm_int64";
            case DOUBLE -> "double";
            case WSTRING -> "CMWString";
            case DATETIME -> "CMDatum";
            case BLOB -> "CMBinary";
        };
    }

    /**
     * Object types are returned by const reference and numeric types by value.
     */
    private String cppGetterType(DatabaseModelBuilder.Field field) {
        return switch (field.logicalType()) {
            case WSTRING -> "const CMWString&";
            case DATETIME -> "const CMDatum&";
            case BLOB -> "const CMBinary&";
            default -> cppStorageType(field);
        };
    }

    /**
     * Setters and value constructor parameters always take a const reference, numeric types
     * included.
     */
    private String cppSetterType(DatabaseModelBuilder.Field field) {
        return "const " + cppStorageType(field) + "&";
    }

    /**
     * Numeric members need an explicit 0, since C++ leaves them uninitialised; object members have
     * their own default constructors.
     */
    private boolean needsExplicitDefaultInitializer(DatabaseModelBuilder.Field field) {
        return switch (field.logicalType()) {
            case SHORT, LONG, LONGLONG, DOUBLE -> true;
            case WSTRING, DATETIME, BLOB -> false;
        };
    }

    /**
     * Numeric fields get "0"; other types get a default-constructed value such as "CMWString()".
     */
    private String defaultValue(DatabaseModelBuilder.Field field) {
        return switch (field.logicalType()) {
            case SHORT, LONG, LONGLONG, DOUBLE -> "0";
            default -> cppStorageType(field) + "()";
        };
    }

    /**
     * Non-string fields give 0. A type containing CLOB, or exactly LONG, gives Integer.MAX_VALUE.
     * Otherwise the number inside the first parentheses is parsed: "NVARCHAR2( 60 )" gives 60,
     * while "VARCHAR2(40 CHAR)" fails to parse and gives 0, as does a type without parentheses.
     */
    private int stringLength(DatabaseModelBuilder.Field field) {
        if (field.logicalType() != LogicalType.WSTRING) {
            return 0;
        }
        String type = field.oracleType().toUpperCase(Locale.ROOT).trim();
        if (type.contains("CLOB") || type.equals("LONG")) {
            return Integer.MAX_VALUE;
        }
        int opening = type.indexOf('(');
        int closing = type.indexOf(')', opening + 1);
        if (opening >= 0 && closing > opening) {
            try {
                return Integer.parseInt(type.substring(opening + 1, closing).trim());
            } catch (NumberFormatException ignored) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Collects each needed header once, in the order the fields first use its type; numeric types
     * need none.
     */
    private List<String> requiredIncludes(DatabaseModelBuilder.Table table) {
        List<String> result = new ArrayList<>();
        for (DatabaseModelBuilder.Field field : table.fields()) {
            String include = switch (field.logicalType()) {
                case WSTRING -> "cmwstring.hpp";
                case DATETIME -> "cmdatum.hpp";
                case BLOB -> "cmbinary.hpp";
                default -> null;
            };
            if (include != null && !result.contains(include)) {
                result.add(include);
            }
        }
        return result;
    }

    /**
     * Line breaks become spaces so the comment fits on one /// line; a null comment gives an empty
     * one.
     */
    private String cleanComment(String comment) {
        return comment == null ? "" : comment.replace('\n', ' ').replace('\r', ' ');
    }

    /**
     * Reports how many header and source files generate wrote, and where it wrote them.
     */
    public record GenerationResult(int headerFiles, int sourceFiles, Path outputDirectory) {
    }
}
