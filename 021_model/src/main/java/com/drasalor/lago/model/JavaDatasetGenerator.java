/*
 * Generates Java source for each table of a DatabaseModelBuilder model and writes it as UTF-8
 * files under a directory derived from the package name: a data class per table and, when the
 * table has a primary key, a key class. Column metadata is first mapped to JavaField records by
 * fields(), and key fields are resolved by name against that list by keyFields(), so index
 * constants, FIELDINFO entries, KEYLIST and switch cases all follow the same list order.
 * generateData and generateKey start with header(), append class-specific members, then call
 * shared append helpers for assign, clear, equals and hashing, typed access and properties. The
 * hashCode form depends on the key field types, and getCMHash is emitted only when one of three
 * rule methods finds a short or int field.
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
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Its only state is the target package name, so one instance can generate several models into
 * different output directories.
 */
public final class JavaDatasetGenerator {

    /**
     * Used twice: as the package declaration in every generated file and, with dots turned into
     * path separators, as the subdirectory the files are written to.
     */
    private final String packageName;

    public JavaDatasetGenerator(String packageName) {
	this.packageName = packageName;
    }

    /**
     * Creates the package directory and any missing parents, then writes one or two files per
     * table in model order and returns the counts. Files.writeString replaces files that already
     * exist, and an IOException ends the loop, leaving the files already written in place.
     */
    public GenerationResult generate(DatabaseModelBuilder model, Path outputDirectory) throws IOException {
	// For a package a.b this resolves to outputDirectory/a/b.
	Path packageDirectory = outputDirectory.resolve(packageName.replace('.', '/'));
	Files.createDirectories(packageDirectory);
	int dataClasses = 0;
	int keyClasses = 0;

	for (DatabaseModelBuilder.Table table : model.tables()) {
	    Files.writeString(packageDirectory.resolve(className(table.name()) + "Data.java"),
		    generateData(table), StandardCharsets.UTF_8);
	    dataClasses++;

	    // The data class's createKeyObj refers to the KeyObj class only when the key list is
	    // non-empty, so the two are generated together.
	    if (table.hasPrimaryKey()) {
		Files.writeString(packageDirectory.resolve(className(table.name()) + "KeyObj.java"),
			generateKey(table), StandardCharsets.UTF_8);
		keyClasses++;
	    }
	}

	return new GenerationResult(dataClasses, keyClasses, packageDirectory);
    }

    /**
     * Builds the whole data class text in one StringBuilder. For table "orders" with field "id",
     * cls is "OrdersData", keyCls is "OrdersKeyObj" and the index constant is ORDERS_ID_IDX.
     */
    private String generateData(DatabaseModelBuilder.Table table) {
	String prefix = table.name().toUpperCase(Locale.ROOT);
	String cls = className(table.name()) + "Data";
	String keyCls = className(table.name()) + "KeyObj";
	List<JavaField> fields = fields(table);
	// Keys come back in primary-key column order, which may differ from the order of fields.
	List<JavaField> keys = keyFields(table, fields);
	Set<String> imports = imports(fields);
	// DataSetKey is imported only when the table has no primary key, because createKeyObj then
	// returns that type; DataSet is always imported since the class extends it.
	StringBuilder out = header(imports, !table.hasPrimaryKey(), true, table.hasTools(), table.hasDate());

	out.append("/**\n")
		.append("* Dataset for Lago table <code>").append(table.name()).append("</code>.\n")
		.append("* \n")
		.append("* <p>Generated comment: ").append(table.comment()).append("</p>\n")
		.append(" */\n")
		.append("public final class ").append(cls).append(" extends DataSet implements Cloneable, CMHashable\n")
		.append("{\n")
		.append("    /** Serialization version number */\n")
		.append("    private static final long serialVersionUID = 1L;\n\n")
		.append("    /* Constants holding the indices of the fields. */\n");

	// Index constants are the 0-based positions in fields; FIELDINFO, KEYLIST and every generated
	// switch refer to them, so the column order of the table fixes every index.
	for (int i = 0; i < fields.size(); i++) {
	    out.append("    public static final int ").append(prefix).append('_')
		    .append(fields.get(i).name.toUpperCase(Locale.ROOT)).append("_IDX = ").append(i).append(";\n");
	}

	out.append("\n").append("    /** Field information on all fields of this dataset. */")
		.append("\n    public static final FieldInfo[] FIELDINFO = new FieldInfo[]\n    {\n");
	for (int i = 0; i < fields.size(); i++) {
	    JavaField f = fields.get(i);
	    out.append("        new FieldInfo(").append(prefix).append('_')
		    .append(f.name.toUpperCase(Locale.ROOT)).append("_IDX,")
		    .append(flags(table, f)).append(',')
		    .append(f.dbType).append(",\"").append(f.name).append("\",")
		    .append(f.length).append(",").append(f.version)
		    .append(")");
	    // A comma separates the array elements, and the last one gets none.
	    out.append(i + 1 < fields.size() ? ",\n" : "\n");
	}

	out.append("    };\n")
		.append("    /** Table and field information on all fields of this dataset. */\n")
		.append("    public static final TableInfo TABLEINFO = new TableInfo( \"")
		.append(table.name()).append("\", FIELDINFO, ")
		.append(table.version()).append(");\n")
		.append("    /** The array of indices of key fields.*/\n")
		.append("    private static final int[] KEYLIST = new int[]{")
		.append(keys.stream().map(field -> Integer.toString(fields.indexOf(field))).collect(Collectors.joining(",")))
		.append("};\n\n");

	for (JavaField f : fields) {
	    out.append("    /** ").append(comment(f.comment)).append(" */\n")
		    .append("    private ").append(f.javaType).append(' ').append(f.name).append(";\n");
	}

	// The generated default constructor calls clear(), so every field starts at the value from
	// defaultValue().
	out.append("\n")
		.append("    /**\n")
		.append("    * Default constructor.\n")
		.append("    */\n")
		.append("    public ").append(cls).append("()\n    {\n\tclear();\n    }\n");

	// The two key-based constructors are emitted only when there are key columns.
	if (!keys.isEmpty()) {
	    out.append("\n")
		    .append("    /**\n")
		    .append("    * A constructor receiving key object.\n")
		    .append("    *\n")
		    .append("    * @param key key object\n")
		    .append("    */\n")
		    .append("    public ").append(cls).append('(').append(keyCls)
		    .append(" key)\n    {\n        clear();\n");
	    // For enum fields the key object's getter returns the enum type, so the generated code
	    // reads its value member to get the raw stored value.
	    for (JavaField k : keys) {
		out.append("        this.").append(k.name).append(" = key.get")
			.append(cap(k.name)).append("()").append(k.isEnum() ? ".value;\n" : ";\n");
	    }
	    // After the copy, modifiedFields holds exactly the key indices taken from getKeyList().
	    out.append("        this.modifiedFields.clear();\n        for (int field : getKeyList()) this.modifiedFields.add(field);\n    }\n");

	    // This constructor takes the raw key values in primary-key order; its parameter list
	    // matches the one generateKey emits for the key class constructor.
	    out.append("\n    public ").append(cls).append('(').append(params(keys))
		    .append(")\n    {\n        clear();\n");
	    for (JavaField k : keys) {
		out.append("        this.").append(k.name).append(" = ").append(k.name).append(";\n");
	    }
	    // Each key index is marked modified, the same effect as the key object constructor above.
	    for (JavaField k : keys) {
		out.append("        this.modifiedFields.add(").append(prefix).append('_')
			.append(k.name.toUpperCase(Locale.ROOT)).append("_IDX);\n");
	    }
	    out.append("    }\n");
	}

	// The copy constructor delegates to assign, and clone uses that constructor. find<Name>Field
	// turns the -1 from the inherited indexOf into an IllegalArgumentException.
	out.append("\n    public ").append(cls).append('(').append(cls)
		.append(" dataset)\n    {\n    assign(dataset);\n    }\n\n")
		.append("\n    @Override\n    public ").append(cls)
		.append(" clone()\n    {\n        return new ").append(cls).append("(this);\n    }\n\n")
		.append("    public static int num").append(className(table.name())).append("Fields()\n    {\n")
		.append("        return FIELDINFO.length;\n    }\n\n")
		.append("    public static int get").append(className(table.name())).append("FieldType(int nIdx)\n    {\n")
		.append("        return FIELDINFO[nIdx].getType();\n    }\n\n")
		.append("    public static String get").append(className(table.name())).append("FieldName(int nIdx)\n    {\n")
		.append("        return FIELDINFO[nIdx].getField();\n    }\n\n")
		.append("    public static int get").append(className(table.name())).append("FieldFlags(int nIdx)\n    {\n")
		.append("        return FIELDINFO[nIdx].getFlags();\n    }\n\n")
		.append("    public static int get").append(className(table.name())).append("FieldLength(int nIdx)\n    {\n")
		.append("        return FIELDINFO[nIdx].getLength();\n    }\n\n")
		.append("    public static int find").append(className(table.name())).append("Field(String fieldName)\n    {\n")
		.append("        int indexOf = indexOf(").append(className(table.name())).append("Data.class,fieldName);\n")
		.append("        if ( indexOf != -1 )\n").append("            return indexOf;\n")
		.append("        else\n            throw new IllegalArgumentException( \"Illegal field name: \" + fieldName );\n    }\n\n")
		.append("    @Override\n    public int numFields()\n    {\n        return FIELDINFO.length;\n    }\n\n")
		.append("    @Override\n    public int getFieldType(int nIdx)\n    {\n    return FIELDINFO[nIdx].getType();\n    }\n\n")
		.append("    @Override\n    public String getFieldName(int nIdx)\n    {\n        return FIELDINFO[nIdx].getField();\n    }\n\n")
		.append("    @Override\n    public int getFieldFlags(int nIdx)\n    {\n        return FIELDINFO[nIdx].getFlags();\n    }\n\n")
		.append("    @Override\n    public int getFieldLen(int nIdx)\n    {\n        return FIELDINFO[nIdx].getLength();\n    }\n\n")
		.append("    @Override\n    public ").append(cls)
		.append(" createDataSet()\n    {\n        return new ").append(cls).append("();\n    }\n\n")
		.append("    @Override\n    public String getTabName()\n    {\n        return TABLEINFO.getTable();\n    }\n\n")
		.append("    @Override\n    public FieldInfo[] getFieldInfoArr()\n    {\n        return FIELDINFO;\n    }\n\n")
		.append("    @Override\n    public TableInfo getTableInfo()\n    {\n        return TABLEINFO;\n    }\n\n")
		.append("    @Override\n    public TableRefInfo[] getTableRefInfo()\n    {\n        return ")
		.append(className(table.name())).append("DataRef.TABLEREFINFO;\n    }\n\n");

	// Order only affects the layout of the generated class, since each helper emits separate
	// methods.
	appendAssign(out, cls, fields);
	appendClear(out, fields);
	appendEqualsHash(out, cls, fields, keys);
	// true makes the generated setters call assertIsWriteable before storing.
	appendTypedAccess(out, cls, prefix, fields, true);
	if (!keys.isEmpty()) {
	    // Passes the current key values in primary-key order, the parameter order of the key class
	    // constructor.
	    out.append("    @Override\n    public ").append(keyCls)
		    .append(" createKeyObj()\n    {\n        return new ").append(keyCls).append('(')
		    .append(keys.stream().map(field -> "this." + field.name).collect(Collectors.joining(", ")))
		    .append(");\n    }\n\n");
	} else {
	    // With no key fields the method is declared as DataSetKey and returns null.
	    out.append("    @Override\n    public DataSetKey createKeyObj()\n    {\n    return null;\n    }\n");
	}
	out.append("    @Override\n    public int[] getKeyList()\n    {\n        return KEYLIST;\n    }\n\n");
	appendProperties(out, prefix, fields, true);
	appendBuilder(out, cls, fields);
	out.append("}\n");
	return out.toString();
    }

    /**
     * Emits the key class with the same layout as the data class but over the key fields only, no
     * Builder, and a static to<Cls> factory that parses string arguments.
     */
    private String generateKey(DatabaseModelBuilder.Table table) {
	String prefix = table.name().toUpperCase(Locale.ROOT);
	String cls = className(table.name()) + "KeyObj";
	String dataCls = className(table.name()) + "Data";
	List<JavaField> all = fields(table);
	List<JavaField> fields = keyFields(table, all);
	// DataSetTools is imported only when a key field is of a reference kind, since only those
	// setters use DataSetTools.VALUE_MUST_NOT_BE_NULL; the date import follows table.hasDateKey().
	StringBuilder out = header(imports(fields), true, false, fields.stream().anyMatch(f -> f.kind.reference), table.hasDateKey());

	out.append("/** Key dataset for Lago table <code>").append(table.name()).append("</code>. */\n")
		.append("public final class ").append(cls)
		.append(" extends DataSetKey implements Cloneable, CMHashable\n")
		.append("{\n")
		.append("    /** Serialization version number */\n")
		.append("    private static final long serialVersionUID = 1L;\n\n")
		.append("    /* Constants holding the indices of the fields. */\n");
	// Indices restart at 0 in key order, so a constant here can have a different value than the
	// same-named constant in the data class.
	for (int i = 0; i < fields.size(); i++) {
	    out.append("    public static final int ").append(prefix).append('_')
		    .append(fields.get(i).name.toUpperCase(Locale.ROOT)).append("_IDX = ").append(i).append(";\n");
	}

	out.append("\n    /** Field information on all fields of this dataset. */\n")
		.append("    public static final FieldInfo[] FIELDINFO = new FieldInfo[]\n    {\n");
	for (int i = 0; i < fields.size(); i++) {
	    JavaField f = fields.get(i);
	    out.append("        new FieldInfo(").append(prefix).append('_')
		    .append(f.name.toUpperCase(Locale.ROOT)).append("_IDX,")
		    .append(flags(table, f)).append(',')
		    .append(f.dbType).append(",\"").append(f.name).append("\",")
		    .append(f.length).append(",")
		    .append(f.version).append(")")
		    .append(i + 1 < fields.size() ? ",\n" : "\n");
	}

	out.append("    };\n")
		.append("    /** Table and field information on all fields of this dataset. */\n")
		.append("    public static final TableInfo TABLEINFO = new TableInfo( \"")
		.append(table.name()).append("\", FIELDINFO, ").append(table.version()).append(" );\n")
		.append("    /** The array of indices of key fields.*/\n")
		.append("    private static final int[] KEYLIST = new int[]{")
		.append(IntStream.range(0, fields.size()).mapToObj(Integer::toString)
			.collect(Collectors.joining(",")))
		.append("};\n\n");

	for (JavaField f : fields) {
	    	out.append("    /** ").append(comment(f.comment)).append(" */\n");
	    	out.append("    private ").append(f.javaType).append(' ').append(f.name).append(";\n");
	}

	out.append("\n    /**\n")
		.append("    * Default constructor.\n")
		.append("    */\n")
		.append("    public ").append(cls).append("()\n    {\n        clear();\n    }\n\n")
		.append("    public ").append(cls).append('(').append(params(fields))
		.append(")\n    {\n        clear();\n");
	for (JavaField f : fields) {
	    out.append("        this.").append(f.name).append(" = ").append(f.name).append(";\n");
	}
	// All key indices are marked modified when the object is built from values.
	for (JavaField k : fields) {
	    out.append("        this.modifiedFields.add(").append(prefix).append('_')
		    .append(k.name.toUpperCase(Locale.ROOT)).append("_IDX);\n");
	}
	out.append("    }\n")
		.append("    public ").append(cls).append('(').append(cls)
		.append(" dataset)\n    {\n        assign(dataset);\n    }\n\n")
		.append("    @Override\n    public ").append(cls)
		.append(" clone()\n    {\n        return new ").append(cls).append("(this);\n    }\n\n")
		.append("    @Override\n    public ").append(dataCls)
		.append(" createReferencedDataSet()\n    {\n        return new ").append(dataCls).append("();\n    }\n\n")
		.append("    @Override\n    public int numFields()\n    {\n        return FIELDINFO.length;\n    }\n\n")
		.append("    @Override\n    public int getFieldType(int nIdx)\n    {\n        return FIELDINFO[nIdx].getType();\n    }\n\n")
		.append("    @Override\n    public String getFieldName(int nIdx)\n    {\n        return FIELDINFO[nIdx].getField();\n    }\n\n")
		.append("    @Override\n    public int getFieldFlags(int nIdx)\n    {\n        return FIELDINFO[nIdx].getFlags();\n    }\n\n")
		.append("    @Override\n    public int getFieldLen(int nIdx)\n    {\n        return FIELDINFO[nIdx].getLength();\n    }\n\n")
		.append("    @Override\n    public ").append(cls)
		.append(" createDataSet()\n    {\n        return new ").append(cls).append("();\n    }\n\n")
		.append("    @Override\n    public String getTabName()\n    {\n        return TABLEINFO.getTable();\n    }\n\n")
		.append("    @Override\n    public FieldInfo[] getFieldInfoArr()\n    {\n        return FIELDINFO;\n    }\n\n")
		.append("    @Override\n    public TableInfo getTableInfo()\n    {\n        return TABLEINFO;\n    }\n\n")
		.append("    @Override\n    public TableRefInfo[] getTableRefInfo()\n    {\n        return new TableRefInfo[0];\n    }\n\n");
	// The same key list is passed as fields and keys, so equals and both hash methods cover
	// exactly the key columns.
	appendAssign(out, cls, fields);
	appendClear(out, fields);
	appendEqualsHash(out, cls, fields, fields);
	// false leaves out the assertIsWriteable call, so key object setters have no write guard.
	appendTypedAccess(out, cls, prefix, fields, false);
	out.append("    @Override\n    public int[] getKeyList() { return KEYLIST; }\n\n");
	appendProperties(out, prefix, fields, false);
	// Each String argument is converted by parseExpression; for an int field "id" the call is
	// Integer.parseInt(id), and a DATETIME argument must hold epoch milliseconds. Bad input throws
	// NumberFormatException in the generated code.
	out.append("    public static ").append(cls).append(" to").append(cls).append('(')
		.append(fields.stream().map(field -> "String " + field.name).collect(Collectors.joining(", ")))
		.append(")\n    {\n        return new ").append(cls).append('(')
		.append(fields.stream().map(field -> parseExpression(field, field.name))
			.collect(Collectors.joining(", ")))
		.append(");\n    }\n}\n");
	return out.toString();
    }

    private StringBuilder header(Set<String> extraImports, boolean key, boolean data, boolean tools, boolean date) {
	StringBuilder out = new StringBuilder("/*\n * Copyright (c) 2026 Example Software Ltd.\n * All rights reserved.\n */\n\n")
		.append("package ").append(packageName).append(";\n\n\n");
	for (String value : extraImports) {
	    out.append("import ").append(value).append(";\n");
	}
	if (!extraImports.isEmpty()) {
	    out.append('\n');
	}
	out.append(tools ? "import com.drasalor.common.tools.datahandler.DataSetTools;\n" : "")
		.append("import com.drasalor.common.tools.dataset.AbstractDataSet;\n")
		.append(data ? "import com.drasalor.common.tools.dataset.DataSet;\n" : "")
		.append(key ? "import com.drasalor.common.tools.dataset.DataSetKey;\n" : "")
		.append("import com.drasalor.common.tools.dataset.FieldInfo;\n")
		.append("import com.drasalor.common.tools.dataset.TableInfo;\n")
		.append("import com.drasalor.common.tools.dataset.TableRefInfo;\n")
		.append("import com.drasalor.common.tools.exceptions.ErrorType;\n")
		.append("import com.drasalor.common.tools.exceptions.SafeGuard;\n")
		.append("import com.drasalor.common.tools.types.CMHashable;\n")
		.append("import com.drasalor.common.tools.types.ConditionEnum;\n")
		.append("import com.drasalor.common.tools.types.Types;\n\n\n")
		.append(date ? "import com.drasalor.common.tools.types.CMDate;\n" : "");
	return out;
    }

    /**
     * The generated assign rejects null through SafeGuard and any other class with
     * IllegalArgumentException, copies every field (blobs as new arrays through copyExpression),
     * then replaces modifiedFields, fieldConditions and notBindableFields with the source's
     * contents, skipping any of them that is null.
     */
    private void appendAssign(StringBuilder out, String cls, List<JavaField> fields) {
	out.append("    @Override\n    public void assign(AbstractDataSet value)\n    {\n")
		.append("        SafeGuard.notNull(value, \"DataSet to assign missing\");\n")
		.append("        if (!(value instanceof ").append(cls).append(" dataset))\n")
		.append("            throw new IllegalArgumentException(\"Expected ").append(cls).append("\");\n\n");
	for (JavaField f : fields) {
	    out.append("        this.").append(f.name).append(" = ")
		    .append(copyExpression(f, "dataset." + f.name)).append(";\n");
	}
	out.append("        this.modifiedFields.clear();\n")
		.append("        if ( dataset.getModifiedFields() != null )\n")
		.append("            this.modifiedFields.addAll(dataset.getModifiedFields());\n")
		.append("        this.fieldConditions.clear();\n")
		.append("        if ( dataset.getFieldConditions() != null )\n")
		.append("            this.fieldConditions.putAll(dataset.getFieldConditions());\n")
		.append("        this.notBindableFields.clear();\n")
		.append("        if ( dataset.getNotBindableFields() != null )\n")
		.append("            this.notBindableFields.addAll(dataset.getNotBindableFields());\n    }\n\n");
    }

    /**
     * The generated clear() empties modifiedFields and resets each field to the literal from
     * defaultValue().
     */
    private void appendClear(StringBuilder out, List<JavaField> fields) {
	out.append("    @Override\n    public void clear()\n    {\n")
		.append("        this.modifiedFields.clear();\n");
	for (JavaField f : fields) {
	    out.append("        this.").append(f.name).append(" = ").append(defaultValue(f)).append(";\n");
	}
	out.append("    }\n\n");
    }

    /**
     * equals compares every field listed, while hashCode and getCMHash are derived from the keys;
     * equal objects have equal keys, so their hash values match.
     */
    private void appendEqualsHash(StringBuilder out, String cls, List<JavaField> fields, List<JavaField> keys) {
	out.append("    @Override\n    public boolean equals(Object value)\n    {\n")
		.append("        if (this == value) return true;\n")
		.append("        if (!(value instanceof ").append(cls).append(" other)) return false;\n")
		.append("        return ")
		.append(fields.stream()
			.map(f -> equalsExpression(f, "this." + f.name, "other." + f.name))
			.collect(Collectors.joining(" &&\n            ")))
		.append(";\n    }\n\n");

	out.append(getHashCode(keys, fields));
	// getCMHash is emitted only when a rule finds a field; otherwise the class relies on whatever
	// it inherits.
	String hashKey = getCMHashKey(keys, fields);
        if (hashKey != null && !hashKey.isEmpty()) {
	    out.append("    @Override\n    public int getCMHash()\n ").append("{\n")
		    .append("\treturn ").append(getCMHashKey(keys, fields)).append(";\n").append(" }\n");
	}
	out.append("\n");
    }

    /**
     * Any key with Java type long, i.e. Kind.LONGLONG, selects the Objects.hash form; otherwise
     * the XOR-and-shift form is used.
     */
    private String getHashCode(List<JavaField> keys, List<JavaField> fields) {
	if (isJavaHashCode(keys)) {
	    return getJavaHashCode(keys, fields);
	}
	
	return getComoHashCode(keys, fields);
    }
    
    boolean isJavaHashCode(List<JavaField> keys) {
	return keys.stream().anyMatch(f -> f.isLong());
    }

    /**
     * isJavaHashCode found a long key, so keys is non-empty and the method is always emitted here.
     * The result mixes super.hashCode() with Objects.hash over the bare key names; imports() adds
     * java.util.Objects whenever such a field is present. These lines end in CRLF, unlike the rest
     * of the output.
     */
    private String getJavaHashCode(List<JavaField> keys, List<JavaField> fields) {
	StringBuilder buffer = new StringBuilder();
	String intergerKey = getCMHashKey(keys, fields);
	if (intergerKey != null || !keys.isEmpty()) {
	    buffer.append("    /** " + "\r\n");
	    buffer.append("     * @see Object#hashCode()" + "\r\n");
	    buffer.append("     */" + "\r\n");
	    buffer.append("    @Override" + "\r\n");
	    buffer.append("    public int hashCode()" + "\r\n");
	    buffer.append("    {" + "\r\n");
	    buffer.append("            final int prime = 31;" + "\r\n");
	    buffer.append("            int result = super.hashCode();" + "\r\n");
	    buffer.append("            result = prime * result + Objects.hash( ");
	    buffer.append(keys.stream().map(JavaField::name).collect(Collectors.joining(", ")));
	    buffer.append(");" + "\r\n");
	    buffer.append("            return result;" + "\r\n");
	    buffer.append("    }" + "\r\n\r\n");
	}
	
	return buffer.toString();
    }

    /**
     * Emits nothing when there are no keys and no CM hash key, leaving hashCode inherited. With
     * keys it emits a smear helper and XORs one term per key, each shifted left by floor(i*32/n);
     * with three keys the shifts are 0, 10 and 21, with two they are 0 and 16.
     */
    private String getComoHashCode(List<JavaField> keys, List<JavaField> fields) {
	StringBuilder buffer = new StringBuilder();
	String intergerKey = getCMHashKey(keys, fields);
	if (intergerKey != null || !keys.isEmpty()) {
	    buffer.append("    private final int smear(int hashCode)" + "\r\n");
	    buffer.append("    {" + "\r\n");
	    // The XOR of right-shifted copies spreads the high bits of the combined value into the low
	    // bits.
	    buffer.append("            hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);" + "\r\n");
	    buffer.append("            return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);" + "\r\n");
	    buffer.append("    }" + "\r\n\r\n");

	    buffer.append("    /** " + "\r\n");
	    buffer.append("     * @see Object#hashCode()" + "\r\n");
	    buffer.append("     */" + "\r\n");
	    buffer.append("    @Override" + "\r\n");
	    buffer.append("    public int hashCode()" + "\r\n");
	    buffer.append("    {" + "\r\n");

	    buffer.append("            return ");
	    if (!keys.isEmpty()) {
		buffer.append("smear( ");
		// index is a double so fractional steps add up before the cast truncates each shift.
		double index = 0;
		double step = 32.0 / keys.size();
		for (JavaField field : keys) {
		    // The first term gets neither a leading XOR nor a shift.
		    if (index != 0) {
			buffer.append(" ^  ");
		    }

		    buffer.append("(");

		    // String and date keys go through hashCode(), doubles and blobs through their
		    // static hash helpers; short and int keys enter the expression as their value.
		    if (field.isString() || field.kind() == Kind.DATETIME) {
			buffer.append("this.").append(field.name());
			buffer.append(".hashCode()");
		    } else if (field.kind() == Kind.DOUBLE) {
			// Adding 0.0 turns -0.0 into 0.0, matching the == comparison in equals.
			buffer.append("Double.hashCode(this.").append(field.name()).append(" + 0.0)");
		    } else if (field.kind() == Kind.BLOB) {
			buffer.append("java.util.Arrays.hashCode(this.").append(field.name()).append(")");
		    } else {
			buffer.append("this.").append(field.name());
		    }

		    // Shift distances stay below 32 because i*32/n is under 32 for each i < n.
		    if (index != 0) {
			buffer.append(" << ");
			buffer.append((int) (index));
		    }

		    buffer.append(")");

		    index += step;
		}

		buffer.append(")");
	    } else {
		// Reached only when keys is empty, so the condition above guarantees intergerKey is
		// non-null; this is the non-key foreign field found by rule 3.
		buffer.append("this.");
		buffer.append(intergerKey);
	    }

	    buffer.append(";" + "\r\n");
	    buffer.append("    }" + "\r\n\r\n");
	}
	
	return buffer.toString();
    }

    /**
     * Tries the three rules in order and keeps the first non-null name; null means no short or int
     * field qualifies.
     */
    public String getCMHashKey(List<JavaField> keys, List<JavaField> fields) {
	String key = isRule1(keys, fields);
	if (key == null) {
	    key = isRule2(keys, fields);
	}
	
	if (key == null) {
	    key = isRule3(keys, fields);
	}
	
	return key;
    }

    /**
     * If exactly one non-foreign primary key field is of type short or long, use it
     * as CMHashable key.
     * 
     * @param keys primary key fields of a table
     * @param fields of a table
     * @return int key field name
     */
    String isRule1(List<JavaField> keys, List<JavaField> fields) {
	Set<String> keyNames = keys.stream().map(f -> f.name).collect(Collectors.toSet());
	String result = null;
	int count = 0;
	// Fields are scanned in table order, so the chosen name is the first qualifying column by
	// position. isShortOrLong matches Java types int and short, i.e. Kind.SHORT and Kind.LONG.
	for (JavaField field : fields) {
	    if (field.isShortOrLong() && keyNames.contains(field.name) && !field.foreign()) {

		if (result == null) {
		    result = field.name();
		}
		count++;
	    }
	}

	// Two or more candidates give null; keys id (int) and seq (short), both non-foreign, count 2,
	// and rule 2 then picks id.
	if (count != 1) {
	    result = null;
	}
	
	return result;
    }

    /**
     * If the dataset has at least one primary key field of type short or long, use
     * the first one as CMHashable key.
     * 
     * @param keys primary key fields of a table
     * @param fields of a table
     * @return int key field name
     */
    String isRule2(List<JavaField> keys, List<JavaField> fields) {
	Set<String> keyNames = keys.stream().map(f -> f.name).collect(Collectors.toSet());

	String result = null;
	int count = 0;
	    for (JavaField field : fields) {
		// Unlike rule 1, foreign key columns also qualify here, and only the first match counts.
		if (field.isShortOrLong() && keyNames.contains(field.name)) {
		    if (result == null) {
			result = field.name();
		    }
		    count++;
	    }
	}

	if (count == 0) {
	    result = null;
	}
        
	return result;
    }

    /**
     * If the dataset has at least one non primary key foreign field of type short or
     * long, use the first one as CMHashable key.
     * 
     * @param keys primary key fields of a table
     * @param fields of a table
     * @return int key field name
     */
    String isRule3(List<JavaField> keys, List<JavaField> fields) {
	String result = null;
	int count = 0;

	Set<String> keyNames = keys.stream().map(f -> f.name).collect(Collectors.toSet());
	for (JavaField field : fields) {
	    // Only columns outside the primary key that are foreign qualify.
	    if (field.isShortOrLong() && !keyNames.contains(field.name) && field.foreign()) {

		if (result == null) {
		    result = field.name();
		}
		count++;
	    }
	}

	if (count == 0) {
	    result = null;
	}
	
	return result;
    }

    /**
     * Walks Kind in declaration order and emits a getter and setter pair only for kinds that have
     * fields, e.g. getLongField returning int for Kind.LONG. An unknown or wrongly typed index
     * hits the default branch and throws before modifiedFields is touched.
     */
    private void appendTypedAccess(StringBuilder out, String cls, String prefix, List<JavaField> fields, boolean writeGuard) {
	for (Kind kind : Kind.values()) {
	    List<JavaField> selected = fields.stream().filter(field -> field.kind == kind).toList();
	    if (selected.isEmpty()) {
		continue;
	    }
	    out.append("    @Override\n    public ").append(kind.javaType).append(" get").append(kind.method)
		    .append("Field(int nIdx)\n    {\n        return switch (nIdx)\n        {\n");
	    for (JavaField f : selected) {
		out.append("            case ").append(cls).append('.').append(prefix).append('_')
			.append(f.name.toUpperCase(Locale.ROOT)).append("_IDX -> this.").append(f.name)
			.append(";\n");
	    }
	    out.append("            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());\n")
		    .append("        };\n    }\n\n")
		    .append("    @Override\n    public void set").append(kind.method).append("Field(int nIdx, ")
		    .append(kind.javaType).append(" value)\n    {\n");
	    // In typed setters the write check runs before the null check; in appendProperties the
	    // order is reversed.
	    if (writeGuard) {
		out.append("        assertIsWriteable();\n");
	    }
	    if (kind.reference) {
		out.append("        SafeGuard.notNull(value, DataSetTools.VALUE_MUST_NOT_BE_NULL);\n");
	    }
	    out.append("        switch (nIdx)\n        {\n");
	    for (JavaField f : selected) {
		out.append("            case ").append(cls).append('.').append(prefix).append('_')
			.append(f.name.toUpperCase(Locale.ROOT)).append("_IDX -> this.").append(f.name)
			.append(" = ").append(copyExpression(f, "value")).append(";\n");
	    }
	    out.append("            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());\n")
		    .append("        }\n")
		    .append("        this.modifiedFields.add(nIdx);\n    }\n\n");
	}
	// The combined getters follow the per-kind methods and reuse the same index constants.
	appendNumericAccess(out, cls, prefix, fields);
	appendFractionAccess(out, cls, prefix, fields);
    }

    /**
     * SHORT and LONG fields share one int getter, with short widened to int; LONGLONG is left out.
     */
    private void appendNumericAccess(StringBuilder out, String cls, String prefix, List<JavaField> fields) {
	Set<Kind> numericKinds = Set.of(Kind.SHORT, Kind.LONG);
	List<JavaField> selected = fields.stream().filter(field -> numericKinds.contains(field.kind)).toList();

	if (!selected.isEmpty()) {
		out.append("    @Override\n")
			.append("    public int").append(" getNumericField(int nIdx)")
			.append("\n    {\n")
			.append("        return switch (nIdx)\n")
			.append("        {\n");

		for (JavaField f : selected) {
		    out.append("            case ").append(cls).append('.').append(prefix).append('_')
			    .append(f.name.toUpperCase(Locale.ROOT)).append("_IDX -> this.").append(f.name).append(";\n");
		}

		out.append("            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());\n")
			.append("        };\n")
			.append("    }\n\n");
	}
    }

    /**
     * Only DOUBLE fields take part, so the method is omitted when a table has none.
     */
    private void appendFractionAccess(StringBuilder out, String cls, String prefix, List<JavaField> fields) {
	Set<Kind> numericKinds = Set.of(Kind.DOUBLE);
	List<JavaField> selected = fields.stream().filter(field -> numericKinds.contains(field.kind)).toList();

	if (!selected.isEmpty()) {
		out.append("    @Override\n")
			.append("    public double").append(" getFractionField(int nIdx)")
			.append("\n    {\n")
			.append("        return switch (nIdx) {\n");

		for (JavaField f : selected) {
		    out.append("            case ").append(cls).append('.').append(prefix).append('_')
			    .append(f.name.toUpperCase(Locale.ROOT)).append("_IDX -> this.").append(f.name).append(";\n");
		}
		out.append("            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());\n")
			.append("        };\n").append("    }\n\n");
	}
    }

    /**
     * For enum fields the public setter and getter use the enum type, while the stored field keeps
     * the raw value: the setter stores value.value and the getter converts back with getEnum. The
     * setter with a condition calls the plain setter first, so the condition is recorded only
     * after the value was accepted.
     */
    private void appendProperties(StringBuilder out, String prefix, List<JavaField> fields, boolean writeGuard) {
	for (JavaField f : fields) {
	    String c = cap(f.name);
	    out.append("    public void set").append(c).append('(')
		    .append(f.isEnum() ? f.enumType : f.javaType)
		    .append(" value)\n    {\n");
	    if (f.kind.reference) {
		out.append("        SafeGuard.notNull(value, DataSetTools.VALUE_MUST_NOT_BE_NULL);\n");
	    }
	    if (writeGuard) {
		out.append("        assertIsWriteable();\n");
	    }
	    out.append("        this.").append(f.name).append(" = ").append(copyExpression(f, f.isEnum() ? "value.value" : "value"))
		    .append(";\n        this.modifiedFields.add(").append(prefix).append('_')
		    .append(f.name.toUpperCase(Locale.ROOT)).append("_IDX);\n    }\n\n")
		    .append("    public ").append(f.isEnum() ? f.enumType : f.javaType).append(" get").append(c).append("()\n    {\n        return ")
		    .append(f.isEnum() ? f.enumType + ".getEnum(" : "").append("this.").append(f.name).append(f.isEnum() ? ")" : "")
		    .append(";\n    }\n\n")
		    .append("    public void set").append(c).append('(').append(f.isEnum() ? f.enumType : f.javaType).append(" value, ConditionEnum condition)\n    {\n")
		    .append("        set").append(c).append("(value);\n")
		    .append("        this.fieldConditions.put(").append(prefix).append('_')
		    .append(f.name.toUpperCase(Locale.ROOT)).append("_IDX, condition);\n    }\n\n");
	}
    }

    /**
     * The Builder wraps a private instance: the copying constructor clones its argument and
     * build() returns a clone, so later setter calls on the builder do not reach datasets it
     * already returned. Its setters delegate to the dataset's, keeping their null and write
     * checks.
     */
    private void appendBuilder(StringBuilder out, String cls, List<JavaField> fields) {
	out.append("    public static final class Builder\n    {\n        private final ").append(cls).append(" data;\n\n")
		.append("        public Builder()\n        {\n                this.data = new ").append(cls).append("();\n        }\n\n")
		.append("        public Builder(").append(cls).append(" data)\n        {\n                this.data = data.clone();\n        }\n\n")
		.append("        public ").append(cls).append(" build()\n        {\n                return data.clone();\n        }\n\n");
	for (JavaField f : fields) {
	    String c = cap(f.name);
	    out.append("        public Builder set").append(c).append('(').append(f.isEnum() ? f.enumType : f.javaType).append(" value)\n        {\n")
		    .append("            data.set").append(c).append("(value);\n            return this;\n        }\n\n")
		    .append("        public Builder set").append(c).append('(').append(f.isEnum() ? f.enumType : f.javaType)
		    .append(" value, ConditionEnum condition)\n        {\n")
		    .append("            data.set").append(c).append("(value, condition);\n            return this;\n        }\n\n");
	}
	out.append("    }\n");
    }

    /**
     * Maps columns in table order; this order defines every generated index.
     */
    private List<JavaField> fields(DatabaseModelBuilder.Table table) {
	List<JavaField> result = new ArrayList<>();
	for (DatabaseModelBuilder.Field field : table.fields()) {
	    result.add(map(field));
	}
	return result;
    }

    /**
     * Resolves each primary key column name with case-sensitive equals against the mapped fields
     * and throws IllegalStateException naming table.column when none matches.
     */
    private List<JavaField> keyFields(DatabaseModelBuilder.Table table, List<JavaField> fields) {
	return table.primaryKeyColumns().stream().map(name -> fields.stream().filter(f -> f.name.equals(name))
		.findFirst().orElseThrow(() ->
			new IllegalStateException("Missing primary key field " + table.name() + "." + name)
		)).toList();
    }

    private JavaField map(DatabaseModelBuilder.Field f) {
	// Each logical type maps to one Kind; WSTRING becomes STRING.
	Kind kind = switch (f.logicalType()) {
	    case SHORT -> Kind.SHORT;
	    case LONG -> Kind.LONG;
	    case LONGLONG -> Kind.LONGLONG;
	    case DOUBLE -> Kind.DOUBLE;
	    case WSTRING -> Kind.STRING;
	    case DATETIME -> Kind.DATETIME;
	    case BLOB -> Kind.BLOB;
	};
	// Only string columns get a length; all other kinds get 0.
	int length = 0;
	if (kind == Kind.STRING) {
		// Upper-cased with spaces removed, "varchar2 (40 char)" becomes "VARCHAR2(40CHAR)" and
		// gives 40; CLOB types and LONG get Integer.MAX_VALUE, and a type with no number gets 0.
		String type = f.oracleType().toUpperCase(Locale.ROOT).replace(" ", "");
		if (type.contains("CLOB") || type.equals("LONG")) {
			length = Integer.MAX_VALUE;
		} else {
			length = extractFirstNumber(type, 0);
		}
	}
	// nullable is the negation of notNull, and the Java and database types come from the kind.
	return new JavaField(f.name(), f.comment(), kind.javaType, kind.dbType, length, kind, f.foreign(), !f.notNull(),
		f.version(), f.enumFieldType());
    }

    /**
     * Builds a Java OR expression of flag constants; a key column that is nullable gives
     * "FieldInfo.ROW_KEY|FieldInfo.ROW_NULL", and no flags give "0".
     */
    private String flags(DatabaseModelBuilder.Table table, JavaField f) {
	List<String> flags = new ArrayList<>();
	if (table.primaryKeyColumns().contains(f.name)) {
	    flags.add("FieldInfo.ROW_KEY");
	}
	if (f.nullable) {
	    flags.add("FieldInfo.ROW_NULL");
	}
	if (f.foreign) {
	    flags.add("FieldInfo.ROW_FOREIGN");
	}
	return flags.isEmpty() ? "0" : String.join("|", flags);
    }

    /**
     * The TreeSet sorts the imports and drops duplicates, so an enum type shared by several fields
     * is imported once.
     */
    private Set<String> imports(List<JavaField> fields) {
	Set<String> imports = new TreeSet<>();
	if (fields.stream().anyMatch(f -> f.kind == Kind.LONGLONG)) {
	    imports.add("java.util.Objects");
	}
	if (fields.stream().anyMatch(f -> f.kind == Kind.DATETIME)) {
	    imports.add("java.util.Date");
	}
	for (JavaField field : fields) {
	    if (field.isEnum()) {
		imports.add(field.enumType());
	    }
	}
	return imports;
    }

    /**
     * Lowercases the table name and capitalizes only its first character, so "ORDER_ITEMS" becomes
     * "Order_items".
     */
    private static String className(String table) {
	return cap(table.toLowerCase(Locale.ROOT));
    }

    private static String cap(String value) {
	// charAt(0) throws StringIndexOutOfBoundsException for an empty name.
	return Character.toUpperCase(value.charAt(0)) + value.substring(1);
    }

    private static String comment(String value) {
	return value == null || value.isBlank() ? "Database field." : value.replace("*/", "* /");
    }

    /**
     * Parameter types are the raw Java types, so enum fields are passed as their stored value.
     */
    private static String params(List<JavaField> fields) {
	return fields.stream().map(f -> f.javaType + " " + f.name).collect(Collectors.joining(", "));
    }

    /**
     * Returns the digits right after the first "(", so "NUMBER(10,2)" gives 10; Integer.parseInt
     * throws if the digits exceed the int range.
     */
    private static int extractFirstNumber(String value, int defaultValue) {
	Matcher m = Pattern.compile("\\((\\d+)").matcher(value);
	return m.find() ? Integer.parseInt(m.group(1)) : defaultValue;
    }

    private static String defaultValue(JavaField f) {
	return switch (f.kind) {
	    case SHORT -> "(short) 0";
	    case LONG -> "0";
	    case LONGLONG -> "0L";
	    case DOUBLE -> "0.0";
	    case STRING -> "AbstractDataSet.emptyString";
	    // The shared default date is copied into a new Date.
	    case DATETIME -> "new Date(CMDate.getDefaultDate().getTime())";
	    case BLOB -> "AbstractDataSet.emptyBlob";
	};
    }

    /**
     * Only blobs are copied, so a dataset never shares an array with its caller; the expression
     * reads source.length, so it needs a non-null array.
     */
    private static String copyExpression(JavaField f, String source) {
	return f.kind == Kind.BLOB ? "java.util.Arrays.copyOf(" + source + ", " + source + ".length)" : source;
    }

    private static String equalsExpression(JavaField f, String left, String right) {
	return switch (f.kind) {
	    // Strings and dates compare by content through Objects.equals, blobs through
	    // Arrays.equals, and primitives with ==, under which 0.0 equals -0.0 and NaN equals
	    // nothing.
	    case STRING, DATETIME -> "java.util.Objects.equals(" + left + ", " + right + ")";
	    case BLOB -> "java.util.Arrays.equals(" + left + ", " + right + ")";
	    default -> left + " == " + right;
	};
    }

    private static String parseExpression(JavaField f, String source) {
	return switch (f.kind) {
	    case SHORT -> "Short.parseShort(" + source + ")";
	    case LONG -> "Integer.parseInt(" + source + ")";
	    case LONGLONG -> "Long.parseLong(" + source + ")";
	    case DOUBLE -> "Double.parseDouble(" + source + ")";
	    case STRING -> source;
	    case DATETIME -> "new Date(Long.parseLong(" + source + "))";
	    // A blob argument is taken as the UTF-8 bytes of the string.
	    case BLOB -> source + ".getBytes(java.nio.charset.StandardCharsets.UTF_8)";
	};
    }

    /**
     * Counts of data and key classes written, plus the package directory they were written to.
     */
    public record GenerationResult(int dataClasses, int keyClasses, Path outputDirectory) {}

    /**
     * isLong tests Java type long, which only Kind.LONGLONG has; Kind.LONG maps to int and is
     * matched by isShortOrLong instead.
     */
    private record JavaField(String name, String comment, String javaType, String dbType, int length,
	    Kind kind, boolean foreign, boolean nullable, String version, String enumType) {
	boolean isEnum() {
	    return enumType != null;
	}
	public boolean isShortOrLong() {
	    return "int".equals(javaType) || "short".equals(javaType);
	}
	public boolean isString() {
	    return "String".equals(javaType);
	}
	public boolean isLong() {
	    return "long".equals(javaType);
	}
    }

    /**
     * method is the name part of the typed accessors, dbType the constant written into FieldInfo,
     * and reference marks object types whose setters reject null. Declaration order sets the order
     * of the typed access methods.
     */
    private enum Kind {
	SHORT("short", "Short", "Types.DB_SHORT", false),
	LONG("int", "Long", "Types.DB_LONG", false),
	LONGLONG("long", "LongLong", "Types.DB_LONGLONG", false),
	DOUBLE("double", "Double", "Types.DB_DOUBLE", false),
	STRING("String", "String", "Types.DB_WSTRING", true),
	DATETIME("Date", "DateTime", "Types.DB_DATETIME", true),
	BLOB("byte[]", "Blob", "Types.DB_BLOB", true);

	final String javaType;
	final String method;
	final String dbType;
	final boolean reference;

	Kind(String javaType, String method, String dbType, boolean reference) {
	    this.javaType = javaType;
	    this.method = method;
	    this.dbType = dbType;
	    this.reference = reference;
	}
    }
}
