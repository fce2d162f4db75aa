/*
 * Generates the model, rebuilds a PostgreSQL database from the generated script through
 * scripts/create-db.sh, and checks round trips through JdbcDb and DataHandler. It needs a server
 * on localhost:5432 that accepts user postgres with an empty password. An AcgData row with a byte
 * array and a KvtData row are inserted and read back by key, and the ADMIN user row must already
 * exist after the script has run.
 */
package com.drasalor.lago.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.jdbc.JdbcDb;
import com.drasalor.lago.model.datasets.AcgData;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.KvtData;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The generated PostgreSQL script, run by scripts/create-db.sh, gives a database the datasets read and write. */
class LagoDatabaseTest {

    private static final String DB = "lago_model_test";

    @TempDir
    Path out;

    @Test
    void datasetsReadAndWriteTheGeneratedSchema() throws Exception {
        GenerateLagoModels.main(new String[] { out.toString() });
        try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/postgres", "postgres", "")) {
            // The drop runs over a connection to the postgres database, because PostgreSQL cannot
            // drop the database a session is connected to; it makes the script start from a fresh
            // database.
            con.createStatement().execute("DROP DATABASE IF EXISTS " + DB);
        }
        // The script path is relative to the working directory, one level up into scripts.
        ProcessBuilder pb = new ProcessBuilder("bash", Path.of("..", "scripts", "create-db.sh").toString(), DB).inheritIO();
        pb.environment().put("LAGO_INIT_SQL", out.resolve("sql/paend6_13_0_init.sql").toString());
        // A non-zero exit code from the script fails the test before any dataset is used.
        assertEquals(0, pb.start().waitFor());

        JdbcDb db = new JdbcDb();
        Properties props = new Properties();
        props.setProperty(JdbcDb.CONNECTION_URL, "jdbc:postgresql://localhost:5432/" + DB);
        db.login("postgres", "", props);
        try (SQLAccess sqlAcc = db.getCursor()) {
            AcgData acg = new AcgData.Builder().setAcgbezc("LagoApplications.properties").setAcgtypi(1)
                    .setAcgdatb("a=b".getBytes(StandardCharsets.UTF_8)).build();
            DataHandler.insRow(acg, sqlAcc, true);
            // The read-back uses the key found on acg after the insert.
            AcgData readAcg = new AcgData(acg.getAcgkeyi());
            assertTrue(DataHandler.selRow(readAcg, sqlAcc));
            assertEquals("LagoApplications.properties", readAcg.getAcgbezc());
            // The byte column must come back with identical contents, not only the text column.
            assertArrayEquals(acg.getAcgdatb(), readAcg.getAcgdatb());

            KvtData kvt = new KvtData.Builder().setKvtktykeyi(1).setKvtbezc("Standard").setKvtvf3c("EUR").build();
            DataHandler.insRow(kvt, sqlAcc, true);
            KvtData readKvt = new KvtData(kvt.getKvtkeyi());
            assertTrue(DataHandler.selRow(readKvt, sqlAcc));
            // The whole datasets are compared through KvtData's equals.
            assertEquals(kvt, readKvt);

            BnuData admin = new BnuData("ADMIN");
            // The test never inserts this user, so the row must come from the init script; its
            // stored value must start with the $2a$ prefix of bcrypt hashes.
            assertTrue(DataHandler.selRow(admin, sqlAcc));
            assertTrue(admin.getBnupshc().startsWith("$2a$"));
        } finally {
            // Logout runs even when an assertion fails.
            db.logout();
        }
    }
}
