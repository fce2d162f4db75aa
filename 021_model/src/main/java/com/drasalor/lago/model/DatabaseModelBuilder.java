/*
 * Collects tables, columns, indexes and primary keys through a fluent API and renders them as one
 * DDL script for a chosen dialect. A caller creates the builder for a version, calls addTable for
 * each table, configures it on the returned TableBuilder and comes back with endTable. build then
 * writes the filled prefix, the table DDL sorted by name, the sequences and grants in insertion
 * order, and the suffix. For Oracle and PostgreSQL it also appends dbu insert rows for each
 * version in range, followed by dbv and cnf updates. Table objects are shared with their
 * TableBuilders, so changes made after build appear only in a later build.
 */
package com.drasalor.lago.model;

import com.drasalor.lago.model.datasets.LagoDbVersionEnum;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public final class DatabaseModelBuilder {

    /**
     * Kept in insertion order. build sorts a copy for the table DDL, but sequences and grants walk
     * this list as it stands.
     */
    private final List<Table> tables = new ArrayList<>();

    /**
     * Returns an unmodifiable snapshot, so callers cannot add or remove tables without going
     * through addTable.
     */
    List<Table> tables() {
        return List.copyOf(tables);
    }
    /**
     * Both flags default to true and are read only when build runs, so the fluent setters may be
     * called at any time before that.
     */
    private boolean generateSequences = true;
    private boolean generatePublicGrants = true;
    /**
     * Supplies the major, minor and serial numbers for the placeholders and is the upper bound for
     * the dbu rows that are written.
     */
    private final LagoDbVersionEnum lagoDbVersion;

    public DatabaseModelBuilder(LagoDbVersionEnum lagoDbVersion) {
        this.lagoDbVersion = lagoDbVersion;
    }

    public DatabaseModelBuilder generateSequences(boolean value) {
        this.generateSequences = value;
        return this;
    }

    public DatabaseModelBuilder generatePublicGrants(boolean value) {
        this.generatePublicGrants = value;
        return this;
    }

    /**
     * The table is stored at once and the returned TableBuilder edits that same object. A repeated
     * name adds a second table with the same name.
     */
    public TableBuilder addTable(String name, String comment, String version) {
        Table table = new Table(name, comment, version);
        tables.add(table);
        return new TableBuilder(this, table);
    }

    /**
     * The sections come in a fixed order: prefix, table DDL, sequences, grants, suffix, a newline,
     * then the version bookkeeping for non-H2 dialects.
     */
    public String build(DatabaseDialect dialect, String prefix, String suffix) {
        // %DATE% takes the current time, so two builds of the same model differ in the prefix
        // text.
        StringBuilder out = new StringBuilder(
                prefix.replace("%DATE%", new Date().toString())
                        .replace("%MAJOR%", Integer.toString(this.lagoDbVersion.getDbvmavi()))
                        .replace("%MINOR%", Integer.toString(this.lagoDbVersion.getDbvmivi()))
                        .replace("%SERIAL%", Integer.toString(this.lagoDbVersion.getDbvsrvi())));
        // String.compareTo orders by character code, so uppercase names sort before lowercase
        // ones: "Zeta" comes before "alpha".
        for (Table table : tables.stream().sorted((t1, t2) -> t1.name().compareTo(t2.name())).toList()) {
            table.appendTo(out, dialect);
        }
        if (generateSequences) {
            appendSequences(out, dialect);
        }
        if (generatePublicGrants) {
            appendPublicGrants(out, dialect);
        }
        out.append(suffix);
        out.append("\n");
        // H2 scripts get no dbu or dbv statements. For the other dialects these statements follow
        // the suffix.
        if (dialect != DatabaseDialect.H2) {
            updateDbuEntries(dialect, out);
            updateDbvEntries(out);
        }
        return out.toString();
    }

    /**
     * Appends the dbv and cnf updates with the builder's major and minor numbers. The serial
     * number is not used here.
     */
    private void updateDbvEntries(StringBuilder out) {
        out.append(UPDATE_DATABASE_VERSION
                .replace("%MAJOR%", Integer.toString(this.lagoDbVersion.getDbvmavi()))
                .replace("%MINOR%", Integer.toString(this.lagoDbVersion.getDbvmivi())));
    }

    /**
     * Writes one dbu row per release from LAGO_6_1_1 up to the builder's version. Each row's text
     * names the release's major.minor step and the major.minor step it came from.
     */
    private void updateDbuEntries(DatabaseDialect dialect, StringBuilder out) {
        LagoDbVersionEnum prevVersion = null;
        LagoDbVersionEnum curVersion = null;
        // Relies on the declaration order of the enum. curVersion and prevVersion advance only
        // while walking it in that order.
        for (LagoDbVersionEnum v : LagoDbVersionEnum.values()) {
            int prevMaj = (curVersion == null) ? 0 : curVersion.getDbvmavi();
            // UNDEF is counted as version 0.0, whatever its own numbers are.
            int maj = LagoDbVersionEnum.UNDEF == v ? 0 : v.getDbvmavi();
            int prevMin = (curVersion == null) ? 0 : curVersion.getDbvmivi();
            int min = LagoDbVersionEnum.UNDEF == v ? 0 : v.getDbvmivi();
            // Moves on only when v begins a new major.minor. With curVersion at 6.12, another 6.12
            // release changes nothing, while a 6.13 release makes prevVersion the 6.12 release and
            // curVersion the 6.13 one. Every later 6.13 entry therefore reads "from version 6.12".
            if (prevMaj + 1 <= maj || (prevMaj == maj && prevMin + 1 <= min)) {
                prevVersion = curVersion;
                curVersion = v;
            }
            // The tracking above has already run for skipped values, so versions below LAGO_6_1_1
            // still set prevVersion for the first row that is written.
            if (LagoDbVersionEnum.LATEST == v || v.value < LagoDbVersionEnum.LAGO_6_1_1.value
                    || v.value > this.lagoDbVersion.value) {
                continue;
            }
            // Only ORACLE and POSTGRESQL reach this point, because build skips H2, so any dialect
            // other than ORACLE gets the Postgres row.
            String dbuUpdate = (DatabaseDialect.ORACLE.equals(dialect)) ? ORA_DBU_ENTRY : PGS_DBU_ENTRY;
            String dbuReplaced = dbuUpdate
                    .replace("%MAJOR%", Integer.toString(v.getDbvmavi()))
                    .replace("%MINOR%", Integer.toString(v.getDbvmivi()))
                    .replace("%SERIAL%",
                            (LagoDbVersionEnum.LAGO_6_1_0.getValue() <= v.getValue()
                                    && v.getValue() <= LagoDbVersionEnum.LAGO_6_4_5.getValue())
                                            ? Integer.toString(v.getDbvsrvi() + 1)
                                            : Integer.toString(v.getDbvsrvi()))
                    .replace("%VERSION%", Integer.toString(v.getValue()))
                    .replace("%PREV_MAJOR%", Integer.toString(prevVersion.getDbvmavi()))
                    .replace("%PREV_MINOR%", Integer.toString(prevVersion.getDbvmivi()))
                    .replace("%STEP%", v.getDbvsrvi() == 0 ? "initial step" : "step " + v.getDbvsrvi());
            out.append(dbuReplaced);
        }
    }
    /**
     * The Postgres row also sets dbustas to 1 and takes its key from dbu_seq through nextval().
     */
    private static String PGS_DBU_ENTRY = "insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad,dbustas) values(nextval('dbu_seq'),'paend%MAJOR%_%MINOR%_%SERIAL%.sql','Postgres from version %PREV_MAJOR%.%PREV_MINOR% to %MAJOR%.%MINOR% %STEP%',%VERSION%,NOW(),1);\n";
    /**
     * The Oracle row takes its key from dbu_seq.nextval, stamps it with systimestamp and does not
     * set dbustas.
     */
    private static String ORA_DBU_ENTRY = "insert into dbu (dbukeyi,dbubezc,dbuinfc,dbubuns,dbudlad) values(dbu_seq.nextval,'oaend%MAJOR%_%MINOR%_%SERIAL%.sql','Oracle from version %PREV_MAJOR%.%PREV_MINOR% to %MAJOR%.%MINOR% %STEP%',%VERSION%,systimestamp);\n";
    /**
     * Sets the major and minor numbers on every dbv row with dbvmavi > 0 and records "major.minor"
     * in the matching cnf entry.
     */
    private static final String UPDATE_DATABASE_VERSION = """

                    -- update database version
                    UPDATE dbv SET dbvmavi = %MAJOR%, dbvmivi = %MINOR% WHERE dbvmavi > 0;
                    UPDATE cnf SET cnfvalc = '%MAJOR%.%MINOR%' WHERE cnfnamc = 'LAGO' AND cnfsecc = 'ServicesRegistry' AND cnftagc = 'CurrentVersionNumber';
                    """;

    /**
     * Only tables with a primary key name and with sequence generation left on get a sequence. The
     * section header and per-table comments are left out for H2.
     */
    private void appendSequences(StringBuilder out, DatabaseDialect dialect) {
        if (dialect != DatabaseDialect.H2) {
            out.append("-- Create sequences section -------------------------------------------------\n\n");
        }
        for (Table table : tables) {
            if ((table.primaryKeyName != null) && table.generateSequence) {
                // addPrimaryKey already sets sequenceName, so this fallback gives the same name
                // when the field is still null.
                String sequenceName = (table.sequenceName != null) ? table.sequenceName : table.name + "_seq";
                long startWith = table.sequenceStartWith;
                if (dialect != DatabaseDialect.H2) {
                    out.append("-- create new sequence ").append(sequenceName).append(" for table ").append(table.name)
                            .append('\n');
                }
                switch (dialect) {
                // Oracle output gets only a commented DROP PUBLIC SYNONYM line, with no CREATE
                // SEQUENCE statement.
                case ORACLE:
                    out.append("-- DROP PUBLIC SYNONYM ").append(sequenceName).append(";\n");
                    break;
                // Postgres honours the table's start value, which is 1 unless sequenceStartWith or
                // sequence changed it.
                case POSTGRESQL:
                    out.append("-- DROP SEQUENCE ").append(sequenceName).append(";\n")
                            .append("CREATE SEQUENCE ").append(sequenceName)
                            .append(" START WITH ").append(startWith).append(";\n\n");
                    break;
                // H2 always starts at 1,000,000, whatever start value the table holds.
                case H2:
                    out.append("CREATE SEQUENCE ").append(sequenceName)
                            .append(" START WITH ").append(1_000_000).append(";\n");
                    break;
                }
            }
        }
    }

    /**
     * Grants all four DML rights to PUBLIC on every table, in insertion order. H2 gets nothing.
     */
    private void appendPublicGrants(StringBuilder out, DatabaseDialect dialect) {
        if (dialect != DatabaseDialect.H2) {
            out.append("-- Grant for all tables ----------------------------------------------------\n\n");
            for (Table table : tables) {
                out.append("GRANT SELECT, INSERT, UPDATE, DELETE ON ")
                        .append(table.name)
                        .append(" TO PUBLIC;\n");
            }
            out.append('\n');
        }
    }

    /**
     * Files.writeString with no options creates or truncates the file. The parent directory must
     * already exist.
     */
    public void writeTo(DatabaseDialect dialect, Path path, String prefix, String suffix) throws IOException {
        Files.writeString(path, build(dialect, prefix, suffix), StandardCharsets.UTF_8);
    }

    /**
     * Holds one column. Each dialect has its own type string, and the logical type drives the code
     * generators.
     */
    record Field(String name, String oracleType, String postgresType, boolean notNull, boolean foreign, String comment,
            LogicalType logicalType, String version, String enumFieldType, String h2Type) {

        String type(DatabaseDialect dialect) {
            return switch (dialect) {
            case ORACLE -> oracleType;
            case POSTGRESQL -> postgresType;
            case H2 -> h2Type;
            };
        }

        /**
         * Returns an empty string for nullable columns. Oracle gets "CONSTRAINT NOT NULL" and the
         * other dialects plain "NOT NULL".
         */
        String nullClause(DatabaseDialect dialect) {
            if (!notNull) {
                return "";
            }
            return dialect == DatabaseDialect.ORACLE ? "CONSTRAINT NOT NULL" : "NOT NULL";
        }

        /**
         * True for LONG and SHORT but not LONGLONG.
         */
        public boolean isShortOrLong() {
            return LogicalType.LONG.equals(this.logicalType) || LogicalType.SHORT.equals(this.logicalType);
        }

        public boolean isString() {
            return LogicalType.WSTRING.equals(this.logicalType);
        }

        public boolean isLong() {
            return LogicalType.LONG.equals(this.logicalType);
        }
    }

    /**
     * The oracle and postgres flags decide whether the index is written for that dialect. H2 never
     * gets indexes.
     */
    record Index(
            String name,
            boolean unique,
            String oracleTableSpace,
            List<String> columns,
            boolean oracle,
            boolean postgres,
            boolean oracleParallel,
            boolean postgresParallel) {
    }

    /**
     * Holds one table's definition. The builder renders it and TableBuilder fills it through
     * direct access to its private fields.
     */
    static final class Table {
        private final String name;
        private final String comment;
        private final String version;
        private final List<Field> fields = new ArrayList<>();
        private final List<Index> indexes = new ArrayList<>();
        /**
         * Tablespace defaults for Oracle DDL. oracleTableSpace can be replaced, and addPrimaryKey
         * overwrites primaryKeyOracleTableSpace.
         */
        private String oracleTableSpace = "LagoDat";
        private String primaryKeyName;
        /**
         * Stays empty until addPrimaryKey is called, so the key checks below are false by default.
         */
        private List<String> primaryKeyColumns = List.of();
        private String primaryKeyOracleTableSpace = "LagoIdx";
        private boolean generateSequence = true;
        private String sequenceName;
        private long sequenceStartWith = 1L;

        private Table(String name, String comment, String version) {
            this.name = Objects.requireNonNull(name);
            this.comment = comment;
            this.version = version;
        }

        String name() {
            return name;
        }

        String comment() {
            return comment;
        }

        String version() {
            return version;
        }

        /**
         * Snapshots, so callers cannot change the table's columns or indexes.
         */
        List<Field> fields() {
            return List.copyOf(fields);
        }

        List<Index> indexes() {
            return List.copyOf(indexes);
        }

        /**
         * Returned as stored: the fixed-size list that Arrays.asList built in addPrimaryKey.
         */
        List<String> primaryKeyColumns() {
            return primaryKeyColumns;
        }

        /**
         * Needs both a key name and at least one column. The DDL paths check only the name.
         */
        boolean hasPrimaryKey() {
            return primaryKeyName != null && !primaryKeyColumns.isEmpty();
        }

        /**
         * True when any column is a WSTRING, DATETIME or BLOB.
         */
        boolean hasTools() {
            return fields.stream().anyMatch(
                    f -> f.logicalType() == LogicalType.WSTRING || f.logicalType() == LogicalType.DATETIME ||
                            f.logicalType() == LogicalType.BLOB);
        }

        boolean hasDate() {
            return fields.stream().anyMatch(f -> f.logicalType() == LogicalType.DATETIME);
        }

        /**
         * True only when a DATETIME column is also one of the primary key columns.
         */
        boolean hasDateKey() {
            return fields.stream().anyMatch(
                    f -> f.logicalType() == LogicalType.DATETIME && primaryKeyColumns.contains(f.name()));
        }

        boolean hasLongLongKey() {
            return fields.stream().anyMatch(
                    f -> f.logicalType() == LogicalType.LONGLONG && primaryKeyColumns.contains(f.name()));
        }

        boolean hasStringPrimaryKey() {
            return fields.stream().anyMatch(
                    f -> f.logicalType() == LogicalType.WSTRING && primaryKeyColumns != null
                            && primaryKeyColumns.contains(f.name()));
        }

        /**
         * Writes the CREATE TABLE statement. For non-H2 dialects it then writes the indexes, an
         * ALTER TABLE for the primary key and the COMMENT statements. H2 gets only CREATE TABLE
         * with an inline PRIMARY KEY.
         */
        private void appendTo(StringBuilder out, DatabaseDialect dialect) {
            if (dialect != DatabaseDialect.H2) {
                out.append("-- Create table ").append(name).append("\n\n");
            }
            // H2 gets a space before the parenthesis and the other dialects none.
            out.append("CREATE TABLE ").append(name).append(dialect == DatabaseDialect.H2 ? " (\n" : "(\n");
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                if (dialect != DatabaseDialect.H2) {
                    out.append("  ");
                }
                out.append(field.name()).append(' ').append(field.type(dialect));
                if (!field.nullClause(dialect).isBlank()) {
                    out.append(' ').append(field.nullClause(dialect));
                }
                // The && binds before the ||. For H2 with a key, every column line ends in a comma
                // because the PRIMARY KEY line follows: columns a and b give "a ..., b ...,
                // PRIMARY KEY (a)". Otherwise only the last column has no comma.
                if (primaryKeyName != null && dialect == DatabaseDialect.H2 || i + 1 < fields.size()) {
                    out.append(',');
                }
                out.append('\n');
            }
            if (primaryKeyName != null && dialect == DatabaseDialect.H2) {
                out.append("PRIMARY KEY (").append(String.join(",", primaryKeyColumns)).append(")\n");
            }
            out.append(')');
            // Oracle tables get a tablespace, unlimited extents and parallel degree 1.
            if (dialect == DatabaseDialect.ORACLE) {
                out.append("\nTABLESPACE ").append(oracleTableSpace)
                        .append("\nstorage\n(\n    maxextents unlimited\n)\nparallel\n(\n    degree 1\n)");
            }
            out.append(";\n");
            if (dialect != DatabaseDialect.H2) {
                out.append("\n");
            }

            // The header is written whenever the list is non-empty, even if every index is then
            // skipped for this dialect.
            if (!indexes.isEmpty() && dialect != DatabaseDialect.H2) {
                out.append("-- Create indexes for table ").append(name).append("\n\n");
                for (Index index : indexes) {
                    if (dialect == DatabaseDialect.ORACLE && !index.oracle()) {
                        continue;
                    }
                    if (dialect == DatabaseDialect.POSTGRESQL && !index.postgres()) {
                        continue;
                    }
                    out.append("CREATE ");
                    if (index.unique()) {
                        out.append("UNIQUE ");
                    }
                    out.append("INDEX ").append(index.name())
                            .append(" ON ").append(name)
                            .append(" (").append(String.join(",", index.columns())).append(')');
                    // The tablespace clause is added only when it is non-blank. The parallel
                    // clause follows the dialect's own flag.
                    if (dialect == DatabaseDialect.ORACLE) {
                        if (index.oracleTableSpace() != null && !index.oracleTableSpace().isBlank()) {
                            out.append("\nTABLESPACE ").append(index.oracleTableSpace());
                        }
                        if (index.oracleParallel()) {
                            out.append("\nparallel\n(\n    degree 1\n)");
                        }
                    } else if (index.postgresParallel()) {
                        out.append("\nparallel\n(\n    degree 1\n)");
                    }
                    out.append(";\n\n");
                }
            }
            // Non-H2 dialects add the key after the indexes, as a separate ALTER TABLE. Oracle
            // places its index in primaryKeyOracleTableSpace.
            if (primaryKeyName != null && dialect != DatabaseDialect.H2) {
                out.append("-- Add keys for table ").append(name).append("\n\n");
                out.append("ALTER TABLE ").append(name).append(" ADD CONSTRAINT ").append(primaryKeyName)
                        .append(" PRIMARY KEY (").append(String.join(",", primaryKeyColumns)).append(')');
                if (dialect == DatabaseDialect.ORACLE) {
                    out.append("\n   USING INDEX TABLESPACE ").append(primaryKeyOracleTableSpace);
                }
                out.append(";\n\n");
            }
            // The section header is always written for non-H2. Blank or null comments produce no
            // statement.
            if (dialect != DatabaseDialect.H2) {
                out.append("-- Table and Columns comments section\n\n");
                if (comment != null && !comment.isBlank()) {
                    out.append("COMMENT ON TABLE ").append(name).append(" IS '").append(escape(comment)).append("';\n");
                }
                for (Field field : fields) {
                    if (field.comment() != null && !field.comment().isBlank()) {
                        out.append("COMMENT ON COLUMN ").append(name).append('.').append(field.name())
                                .append(" IS '").append(escape(field.comment())).append("';\n");
                    }
                }
                out.append('\n');
            }
        }

        /**
         * Doubles single quotes for SQL string literals: it's becomes it''s.
         */
        private static String escape(String value) {
            return value.replace("'", "''");
        }
    }

    /**
     * Edits one Table held by the builder. endTable returns to the builder for chaining.
     */
    public static final class TableBuilder {
        private final DatabaseModelBuilder owner;
        private final Table table;

        private TableBuilder(DatabaseModelBuilder owner, Table table) {
            this.owner = owner;
            this.table = table;
        }

        /**
         * The parameter order differs from Field's components: logicalType comes fourth here but
         * seventh in the record.
         */
        public TableBuilder addField(String name, String oracleType, String postgresType, LogicalType logicalType,
                boolean notNull, boolean foreign, String comment, String version, String enumFieldType,
                String h2Type) {
            table.fields.add(new Field(name, oracleType, postgresType, notNull, foreign, comment, logicalType,
                    version, enumFieldType, h2Type));
            return this;
        }

        /**
         * The varargs columns are kept through Arrays.asList and written in the given order.
         */
        public TableBuilder addIndex(String name, boolean unique, String oracleTableSpace, boolean oracle,
                boolean postgres, boolean oracleParallel, boolean postgresParallel, String... columns) {
            table.indexes.add(new Index(
                    name,
                    unique,
                    oracleTableSpace,
                    Arrays.asList(columns),
                    oracle,
                    postgres,
                    oracleParallel,
                    postgresParallel));
            return this;
        }

        /**
         * Also resets sequenceName to name + "_seq", so sequence must be called after this method
         * for a custom name to last.
         */
        public TableBuilder addPrimaryKey(String name, String oracleTableSpace, String... columns) {
            table.primaryKeyName = name;
            table.primaryKeyOracleTableSpace = oracleTableSpace;
            table.primaryKeyColumns = Arrays.asList(columns);
            table.sequenceName = table.name + "_seq";
            return this;
        }

        /**
         * Rejects values below 1 with IllegalArgumentException. The value is used only by the
         * Postgres output.
         */
        public TableBuilder sequenceStartWith(long startWith) {
            if (startWith < 1L) {
                throw new IllegalArgumentException("Sequence start value must be positive");
            }
            table.sequenceStartWith = startWith;
            return this;
        }

        /**
         * The name is stored before the start value is checked.
         */
        public TableBuilder sequence(String name, long startWith) {
            table.sequenceName = Objects.requireNonNull(name);
            return sequenceStartWith(startWith);
        }

        /**
         * Suppresses this table's sequence even when a primary key exists.
         */
        public TableBuilder noSequence() {
            table.generateSequence = false;
            return this;
        }

        public TableBuilder oracleTableSpace(String name) {
            table.oracleTableSpace = Objects.requireNonNull(name);
            return this;
        }

        public DatabaseModelBuilder endTable() {
            return owner;
        }
    }
}
