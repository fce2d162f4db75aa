/*
 * Command-line entry point that loads the model for LAGO_6_13_0 from the classpath resource
 * /lago-model.json and writes it out. The same builder is rendered once per dialect, each time
 * with its own prefix and suffix resources. It is then passed to the Java and C++ dataset
 * generators, and the counts they return are printed. Output goes below the directory given as the
 * first argument, or below generated when none is given.
 */
package com.drasalor.lago.model;

import com.drasalor.lago.model.datasets.LagoDbVersionEnum;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class GenerateLagoModels {

    private GenerateLagoModels() {
    }

    public static void main(String[] args) throws IOException {
        DatabaseModelBuilder builder = loadModel(LagoDbVersionEnum.LAGO_6_13_0);
        // Any arguments after the first are ignored.
        Path root = args.length == 0 ? Path.of("generated") : Path.of(args[0]);

        write(builder, DatabaseDialect.ORACLE, root.resolve("sql/oaend6_13_0_init.sql"));
        write(builder, DatabaseDialect.POSTGRESQL, root.resolve("sql/paend6_13_0_init.sql"));
        write(builder, DatabaseDialect.H2, root.resolve("sql/Lago_H2_ddl.sql"));

        JavaDatasetGenerator.GenerationResult result =
                new JavaDatasetGenerator("com.drasalor.lago.model.datasets").generate(builder, root.resolve("java"));
        System.out.printf(
                "Created %d Data classes and %d KeyObj classes in %s%n",
                result.dataClasses(),
                result.keyClasses(),
                result.outputDirectory().toAbsolutePath());
        CppDatasetGenerator.GenerationResult cppResult = new CppDatasetGenerator().generate(builder, root.resolve("cpp"));
        System.out.printf(
                "Created %d C++ headers and %d C++ sources in %s%n",
                cppResult.headerFiles(),
                cppResult.sourceFiles(),
                cppResult.outputDirectory().toAbsolutePath());
    }

    public static DatabaseModelBuilder loadModel(LagoDbVersionEnum lagoDbVersion) throws IOException {
        // A null stream means the resource is absent, so this is reported as an IOException rather
        // than left to fail inside the loader.
        try (InputStream input = GenerateLagoModels.class.getResourceAsStream("/lago-model.json")) {
            if (input == null) {
                throw new IOException("Missing resource: /lago-model.json");
            }
            return ModelJsonLoader.load(input, lagoDbVersion);
        }
    }

    private static void write(DatabaseModelBuilder builder, DatabaseDialect dialect, Path output) throws IOException {
        // writeTo needs the parent directory to exist, so it is created first, including any
        // missing ancestors.
        Files.createDirectories(output.getParent());
        // The id picks the resource pair, for example /postgres-prefix.sql and
        // /postgres-suffix.sql.
        String id = switch (dialect) {
        case ORACLE -> "oracle";
        case POSTGRESQL -> "postgres";
        case H2 -> "h2";
        };
        builder.writeTo(
                dialect,
                output,
                resource("/" + id + "-prefix.sql"),
                resource("/" + id + "-suffix.sql"));
        System.out.println("Created " + output.toAbsolutePath());
    }

    /**
     * Reads the whole classpath resource as UTF-8 text and fails with IOException when it is
     * absent.
     */
    private static String resource(String name) throws IOException {
        try (InputStream input = GenerateLagoModels.class.getResourceAsStream(name)) {
            if (input == null) {
                throw new IOException("Missing resource: " + name);
            }
            return new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
