/*
 * Tests plug-in discovery twice. The first test fills a WEB-INF/lib with manifest-only jars and a
 * non-jar file, starts LMBCore on that directory and waits until the plug-ins have recorded their
 * start settings in the shared STARTED map. It then checks the started plug-ins and their
 * settings, the HTTP services, the plug-in info list and a row the bus writes. The second test
 * calls PluginJarFile directly on jars whose manifests differ in one point each. Both tests use
 * the jar helper, and the first also uses the TestPlugin subclasses.
 */
package com.drasalor.lago.messagebus.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.config.CMCustomer;
import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;
import com.drasalor.lago.messagebus.service.HttpServiceEvent;
import com.drasalor.lago.messagebus.service.IHttpServiceHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Plug-in discovery: jars in WEB-INF/lib whose manifest section /com/drasalor/lago/messagebus/plugins names
 * Plugin-Class and Build-Date. The bus runs on the database lago_lmb_test that scripts/create-db.sh makes
 * (src/test/resources/LagoApplications.properties).
 */
class PluginDiscoveryTest {

	/**
	 * The jar helper puts attributes under this named manifest entry when inSection is true.
	 */
	private static final String SECTION = "/com/drasalor/lago/messagebus/plugins";
	/**
	 * Static and concurrent because the bus, not the test, creates and starts the plug-ins; it
	 * maps each property prefix to the settings that plug-in received.
	 */
	private static final Map<String, CMProperties> STARTED = new ConcurrentHashMap<>();

	@TempDir
	Path dir;

	@Test
	void busStartsTheEnabledPluginsOfItsJarsWithTheirSettings() throws Exception {
		// The database script must exit with 0 before the bus starts on lago_lmb_test.
		assertEquals(0, new ProcessBuilder("bash", Path.of("..", "scripts", "create-db.sh").toString(), "lago_lmb_test")
				.inheritIO().start().waitFor());
		Path lib = Files.createDirectories(dir.resolve("WEB-INF").resolve("lib"));
		// svc is switched on by its manifest (svc.Enabled=false cannot switch it off), job by job.Enabled=true
		jar(lib.resolve("svc.jar"), true, "Plugin-Class", ServicePlugin.class.getName(), "Build-Date", "2026-12-15",
				"Default-Enabled", "true");
		// Without Default-Enabled, job runs only because of its job.Enabled=true setting.
		jar(lib.resolve("job.jar"), true, "Plugin-Class", JobPlugin.class.getName(), "Build-Date", "2026-12-15");
		// With neither a manifest default nor a setting, off must stay stopped.
		jar(lib.resolve("off.jar"), true, "Plugin-Class", OffPlugin.class.getName(), "Build-Date", "2026-12-15");
		// The class name does not exist; the info list below holds only three names, so this jar
		// is left out without stopping the others.
		jar(lib.resolve("broken.jar"), true, "Plugin-Class", "com.example.Missing", "Build-Date", "2026-12-15",
				"Default-Enabled", "true");
		// Attributes in the main section only, so this jar is not a plug-in.
		jar(lib.resolve("library.jar"), false, "Implementation-Title", "library");
		Files.writeString(lib.resolve("readme.txt"), "no jar");

		CMApplicationContext appCtx = new CMApplicationContext(List.of("LagoMessageBus", "LMB", "lmb"), dir.toString());
		LMBCore core = new LMBCore();
		core.start(LMBCoreServlet.getConfiguration(appCtx));
		try {
			// Polls every 100 ms, at most 100 times (about 10 s), until svc and job have started;
			// off never should, so the wait targets two.
			for (int i = 0; i < 100 && STARTED.size() < 2; i++) {
				Thread.sleep(100);
			}
			assertEquals(Map.of("Enabled", "false"), STARTED.get("svc"));
			// Mode=nightly shows that every setting under the prefix arrives, not only Enabled.
			assertEquals(Map.of("Enabled", "true", "Mode", "nightly"), STARTED.get("job"));
			assertFalse(STARTED.containsKey("off"));

			assertNotNull(core.getHttpService("svc"));
			// maintenance is expected even though none of these test plug-ins serves it.
			assertNotNull(core.getHttpService("maintenance"));
			List<LMBPluginInfo> infos = core.getPluginInfo();
			// Expected in alphabetical order of display name, which is not the order the jars were
			// written.
			assertEquals(List.of("Job", "Off", "Service"), infos.stream().map(LMBPluginInfo::getName).toList());
			assertEquals(List.of(true, false, true), infos.stream().map(LMBPluginInfo::isEnabled).toList());
			// Index 2 is Service under that order, the one plug-in with a service id.
			assertEquals("svc", infos.get(2).getServiceId());

			// The bus must have written at least one row to lago.epr with eprsvnc LMB-test.
			try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_lmb_test", "postgres", "");
					PreparedStatement ps = con.prepareStatement("SELECT COUNT(*) FROM lago.epr WHERE eprsvnc = ?")) {
				ps.setString(1, "LMB-test");
				try (ResultSet rs = ps.executeQuery()) {
					assertTrue(rs.next() && rs.getInt(1) > 0);
				}
			}
		} finally {
			core.stop();
		}
	}

	@Test
	void manifestSectionDecidesWhatIsAPluginAndItsDefaults() throws IOException {
		// Plugin-Class together with Build-Date makes a plug-in; without Default-Enabled it is
		// off, and without V-Type it is visible even for a null customer.
		PluginJarFile plugin = new PluginJarFile(jar(dir.resolve("a.jar"), true, "Plugin-Class", "a.A", "Build-Date", "2026"));
		assertTrue(plugin.isPlugIn());
		assertEquals("a.A", plugin.getPluginClass());
		assertFalse(plugin.isDefaultEnabled());
		assertTrue(plugin.isDefaultVisible(null));

		// Without Build-Date the jar is not a plug-in.
		assertFalse(new PluginJarFile(jar(dir.resolve("b.jar"), true, "Plugin-Class", "a.A")).isPlugIn());
		assertFalse(new PluginJarFile(jar(dir.resolve("c.jar"), true, "Plugin-Class", "", "Build-Date", "2026")).isPlugIn());
		// the attributes count only in the named section, not in the main one
		assertFalse(new PluginJarFile(jar(dir.resolve("d.jar"), false, "Plugin-Class", "a.A", "Build-Date", "2026")).isPlugIn());
		// A file that is not a zip yields false rather than an exception.
		assertFalse(new PluginJarFile(Files.writeString(dir.resolve("e.jar"), "no zip").toFile()).isPlugIn());

		// V-Type 4 makes the jar visible for one customer constant but not for another; V-Type 0
		// below hides it even for the first.
		PluginJarFile lidl = new PluginJarFile(jar(dir.resolve("f.jar"), true, "Plugin-Class", "a.A", "Build-Date", "2026",
				"Default-Enabled", "true", "V-Type", "4"));
		assertTrue(lidl.isDefaultEnabled());
		assertTrue(lidl.isDefaultVisible(CMCustomer.LIDL));
		assertFalse(lidl.isDefaultVisible(CMCustomer.PETER_HAHN));
		PluginJarFile hidden = new PluginJarFile(jar(dir.resolve("g.jar"), true, "Plugin-Class", "a.A", "Build-Date", "2026",
				"V-Type", "0"));
		assertFalse(hidden.isDefaultVisible(CMCustomer.LIDL));
	}

	/** A jar holding only a manifest with the attributes in the plug-in section or in the main section. */
	private static File jar(Path file, boolean inSection, String... attributes) throws IOException {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		Attributes target = manifest.getMainAttributes();
		// Puts the pairs either into a new entry under SECTION or into the main attributes.
		if (inSection) {
			target = new Attributes();
			manifest.getEntries().put(SECTION, target);
		}
		// Attributes come as name, value pairs; an odd count fails on the last index.
		for (int i = 0; i < attributes.length; i += 2) {
			target.putValue(attributes[i], attributes[i + 1]);
		}
		// JarOutputStream writes the manifest when it is constructed, so closing it at once is
		// enough.
		try (OutputStream out = new JarOutputStream(Files.newOutputStream(file), manifest)) {
			// the manifest is the whole jar
		}
		return file.toFile();
	}

	/** Records the settings it is started with under its prefix. */
	public abstract static class TestPlugin implements ILagoMessageBusPlugin {
		/**
		 * Stores the settings under getPropertyPrefix, the key the assertions look up.
		 */
		@Override
		public void start(LMBContext context, CMProperties settings) {
			STARTED.put(getPropertyPrefix(), settings);
		}

		@Override
		public void stop() {
		}
	}

	/**
	 * Also an IHttpServiceHandler, so the bus can register it as service svc; serve does nothing
	 * because only registration is checked.
	 */
	public static class ServicePlugin extends TestPlugin implements IHttpServiceHandler {
		@Override
		public String getDisplayName() {
			return "Service";
		}

		@Override
		public String getPropertyPrefix() {
			return "svc";
		}

		@Override
		public String getServiceId() {
			return "svc";
		}

		@Override
		public void serve(HttpServiceEvent event) {
		}
	}

	public static class JobPlugin extends TestPlugin {
		@Override
		public String getDisplayName() {
			return "Job";
		}

		@Override
		public String getPropertyPrefix() {
			return "job";
		}
	}

	/**
	 * Expected to be listed but disabled and never started.
	 */
	public static class OffPlugin extends TestPlugin {
		@Override
		public String getDisplayName() {
			return "Off";
		}

		@Override
		public String getPropertyPrefix() {
			return "off";
		}
	}
}
