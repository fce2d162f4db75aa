/*
 * Runs the model generator into a temporary directory and checks its output against the checked-in
 * dataset classes. Each of the three SQL scripts must create table kvt, and exactly 305 *Data.java
 * files must appear. For each generated file, every FieldInfo entry is matched by regex and
 * compared, position by position, with the FIELDINFO array of the compiled class of the same name:
 * name, Types constant, flag bits and length.
 */
package com.drasalor.lago.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.types.Types;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GenerateLagoModelsTest {

    /**
     * Group 1 is the flags expression (names joined by | or a bare 0), group 2 the Types constant
     * name, group 3 the field name and group 4 the length; the first argument is skipped. The
     * pattern allows no spaces after the commas, so it matches only that exact generated form.
     */
    private static final Pattern FIELD =
            Pattern.compile("new FieldInfo\\(\\w+,([\\w.|]+),Types\\.(\\w+),\"(\\w+)\",(\\d+),");

    @TempDir
    Path out;

    /** The generator's Data class of every table in the model has the fields of the checked-in class. */
    @Test
    void generatedDatasetsMatchCheckedInClasses() throws Exception {
        GenerateLagoModels.main(new String[] { out.toString() });
        for (String sql : List.of("paend6_13_0_init.sql", "oaend6_13_0_init.sql", "Lago_H2_ddl.sql")) {
            assertTrue(Files.readString(out.resolve("sql").resolve(sql)).contains("CREATE TABLE kvt"), sql);
        }
        List<Path> files;
        try (var list = Files.list(out.resolve("java/com/drasalor/lago/model/datasets"))) {
            files = list.filter(p -> p.toString().endsWith("Data.java")).toList();
        }
        // Fixed count: adding or removing a table in the model changes it.
        assertEquals(305, files.size());
        for (Path file : files) {
            String cls = file.getFileName().toString().replace(".java", "");
            FieldInfo[] expected = (FieldInfo[]) Class.forName("com.drasalor.lago.model.datasets." + cls)
                    .getField("FIELDINFO").get(null);
            Matcher m = FIELD.matcher(Files.readString(file));
            int i = 0;
            for (; m.find(); i++) {
                // A generated file with more entries than the checked-in array fails here with
                // ArrayIndexOutOfBoundsException; one with fewer is caught by the count check
                // after the loop.
                FieldInfo f = expected[i];
                assertEquals(f.getField(), m.group(3), cls);
                assertEquals(f.getType(), Types.class.getField(m.group(2)).getInt(null), cls + "." + f.getField());
                assertEquals(f.getFlags(), flags(m.group(1)), cls + "." + f.getField());
                assertEquals(f.getLength(), Integer.parseInt(m.group(4)), cls + "." + f.getField());
            }
            assertEquals(expected.length, i, cls);
        }
    }

    /**
     * Each part of an expression such as FieldInfo.A|FieldInfo.B is stripped of the "FieldInfo."
     * prefix, resolved by reflection to a static int of FieldInfo and ORed in; a literal 0 adds
     * nothing, so "0" yields 0.
     */
    private static int flags(String expr) throws ReflectiveOperationException {
        int flags = 0;
        for (String name : expr.split("\\|")) {
            flags |= name.equals("0") ? 0 : FieldInfo.class.getField(name.substring("FieldInfo.".length())).getInt(null);
        }
        return flags;
    }
}
