package com.drasalor.lago.transfer.plugin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.LMBCoreServlet;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The bus starts the transfer server from its jar (database lago_bus21_tsj of scripts/create-db.sh); it picks up
 * the jobs of its name from tsj and runs them.
 */
class TransferPluginTest {

	@TempDir
	Path dir;

	@Test
	void elementExcelExportJobWritesTheWorkbook() throws Exception {
		assertEquals(0, new ProcessBuilder("bash", Path.of("..", "scripts", "create-db.sh").toString(), "lago_bus21_tsj")
				.inheritIO().start().waitFor());
		Path file = dir.resolve("element.xlsx");
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_bus21_tsj", "postgres", "");
				Statement st = con.createStatement()) {
			st.execute("SET search_path = lago");
			st.execute("DELETE FROM tsj; DELETE FROM pro WHERE prokeyi = 91");
			st.execute("INSERT INTO pro (prokeyi, prokavkeyi, prokatkeyi, proetykeyi, probezc, provnrs, prosnei, prosnli, proptys)"
					+ " VALUES (91, 11, 1, 1, 'Apples', 1, 1, 1, 0)");
			// MSC_ELEMENT_EXCEL_EXPORT (26), NOT_READY (1), base key tsjlf2i, variant tsjlf4i, transfer file tsjtfpc
			try (PreparedStatement ps = con.prepareStatement("INSERT INTO tsj (tsjkeyi, tsjpris, tsjtyps, tsjstas, tsjjdnc, tsjlf2i,"
					+ " tsjlf4i, tsjtfpc, tsjcred) VALUES (1, 0, 26, 1, 'TS1', 91, 11, ?, now())")) {
				ps.setString(1, file.toString());
				ps.execute();
			}
		}
		Path lib = Files.createDirectories(dir.resolve("WEB-INF").resolve("lib"));
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		Attributes section = new Attributes();
		section.putValue("Plugin-Class", TransferPlugin.class.getName());
		section.putValue("Build-Date", "2026-12-15");
		manifest.getEntries().put("/com/drasalor/lago/messagebus/plugins", section);
		try (OutputStream out = new JarOutputStream(Files.newOutputStream(lib.resolve("transfer.jar")), manifest)) {
			// the manifest is the whole jar
		}
		CMApplicationContext appCtx = new CMApplicationContext(List.of("LagoMessageBus", "LMB", "lmb"), dir.toString());
		Properties props = appCtx.getApplicationProperties();
		props.setProperty("transfer.Enabled", "true");
		props.setProperty("transfer.Name", "TS1");
		props.setProperty("transfer.StoragePath", Files.createDirectories(dir.resolve("storage")).toString());
		props.setProperty("transfer.SendEmails", "false");
		LMBCore core = new LMBCore();
		core.start(LMBCoreServlet.getConfiguration(appCtx));
		int status = 0;
		String error = null;
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_bus21_tsj", "postgres", "");
				Statement st = con.createStatement()) {
			for (int i = 0; i < 600 && status != 5 && status != 4; i++) {
				Thread.sleep(100);
				try (ResultSet rs = st.executeQuery("SELECT tsjstas, tsjerrc FROM lago.tsj WHERE tsjkeyi = 1")) {
					rs.next();
					status = rs.getInt(1);
					error = rs.getString(2);
				}
			}
		} finally {
			core.stop();
		}
		assertEquals(5, status, error);
		try (InputStream in = Files.newInputStream(file)) {
			assertArrayEquals(new byte[] {'P', 'K', 3, 4}, in.readNBytes(4));
		}
	}
}
