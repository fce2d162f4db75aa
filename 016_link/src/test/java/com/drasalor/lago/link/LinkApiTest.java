/*
 * Runs the Link's REST API end to end against a real PostgreSQL database, as client and server in
 * one JVM. start() builds the database with the shared script and writes the WooCommerce
 * configuration rows before Spring Boot starts, because the Link reads them at start. It then
 * seeds master data through the Link's own data source and starts LagoFS in an embedded Tomcat.
 * Last, it waits until the access check answers 200. Every test goes through send, sendFile and
 * ok, which use the shared client, base url and ADMIN header. Tests name their own rows with
 * time-based ids, and tests that rename shared master data or flip shared settings set them back
 * in a finally block.
 */
package com.drasalor.lago.link;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.misc.IPwCrypt;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.lago.link.configuration.configs.LinkConfigLFS;
import com.drasalor.lago.link.configuration.configs.LinkConfigSystem;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AdrData;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.PotData;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.SupplierTypesEnum;

import org.apache.catalina.Context;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.StandardRoot;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * LagoLink over HTTPS (the keystore the build makes in target/) on a free port of 18600-18699, with the test
 * LagoApplications.properties, on the database lago_link_test that scripts/create-db.sh makes. The central
 * configuration points the WooCommerce export at the stand-in stubs/woocommerce on a free port; the Link's LagoFS
 * runs beside it (startLagoFS).
 */
class LinkApiTest {

	/**
	 * HTTP Basic header of the administrator account, encoded once; most calls pass it, and
	 * passing null instead tests an anonymous call.
	 */
	private static final String ADMIN = "Basic " + Base64.getEncoder().encodeToString("ADMIN:Lago#Admin1".getBytes(StandardCharsets.UTF_8));

	/**
	 * Set by start and closed by stop; masterData and the tests fetch live configuration beans
	 * from it and change them at run time.
	 */
	private static ConfigurableApplicationContext context;
	/**
	 * One client for both the Link over HTTPS, trusting the test truststore, and the WooCommerce
	 * stub over plain HTTP.
	 */
	private static HttpClient http;
	/**
	 * Ends in "/link/", so callers append relative paths such as "v3/roles" with no leading slash;
	 * it is null until start sets it, so send cannot run earlier.
	 */
	private static String url;
	/**
	 * Chosen by wooCommerceConfiguration, written into the base URL row and handed to the stub
	 * process as its port argument in wooCommerceExport.
	 */
	private static int wooPort;
	/**
	 * Null until startLagoFS returns, which is why stop checks it before shutting it down.
	 */
	private static Tomcat lagoFS;

	/**
	 * Order matters: database, then configuration rows, then the application, then master data
	 * (needs the context), then LagoFS (needs the volume row), then the client.
	 */
	@BeforeAll
	static void start() throws Exception {
		// Resolved against the working directory, so the script is found one level above the
		// module directory the tests run in.
		Path script = Path.of("..", "scripts", "create-db.sh").toAbsolutePath();
		// Fails the whole class unless the script exits with 0; inheritIO shows its output in the
		// test log.
		assertEquals(0, new ProcessBuilder("bash", script.toString(), "lago_link_test").inheritIO().start().waitFor());
		// Must come before SpringApplication.run, because the Link reads these rows at start.
		wooCommerceConfiguration();
		// Taken from 18600-18699, so the server port stays in a known range.
		int port = freePort();
		// The command-line arguments override the port and point Spring Boot's TLS at the PKCS12
		// keystore under target, alias link.
		context = SpringApplication.run(SpringBootWebApplication.class, "--server.port=" + port,
				"--server.ssl.key-store=file:target/link-tls.p12", "--server.ssl.key-store-password=changeit", "--server.ssl.key-alias=link");
		// Runs through the Link's own cursor factory, so it needs the started context.
		masterData();
		// Tomcat listens on a port chosen at start, so the Link is pointed at it only afterwards.
		lagoFS = startLagoFS();
		// Sets the bean at run time, so the Link's LFS calls reach this Tomcat under the /lagofs
		// context that startLagoFS registers.
		context.getBean(LinkConfigLFS.class).setUrl("http://localhost:" + lagoFS.getConnector().getLocalPort() + "/lagofs");
		// Holds the certificate the Link's keystore serves; without it the TLS handshake to
		// localhost would fail.
		KeyStore trust = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("target/link-truststore.p12")) {
			trust.load(in, "changeit".toCharArray());
		}
		// The factory is seeded with this truststore alone, so the client accepts only
		// certificates it can chain to that store.
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trust);
		SSLContext ssl = SSLContext.getInstance("TLS");
		// Null key managers send no client certificate, and a null SecureRandom takes the default
		// source.
		ssl.init(null, tmf.getTrustManagers(), null);
		http = HttpClient.newBuilder().sslContext(ssl).build();
		url = "https://localhost:" + port + "/link/";
		// the configuration and connection checks run on their own thread after start-up
		for (int i = 0; i < 100 && send("GET", "v1/access/validate", null, ADMIN).statusCode() != 200; i++) {
			// At most 100 tries 200 ms apart, about 20 seconds plus request time; if the Link
			// never answers 200 the loop just ends and the first test's assertions fail instead.
			Thread.sleep(200);
		}
	}

	/**
	 * Each step is guarded by a null check, because start may have thrown before the context or
	 * Tomcat existed.
	 */
	@AfterAll
	static void stop() throws Exception {
		if (context != null) {
			// Closing the context stops the embedded HTTPS server and the Link's background
			// threads.
			context.close();
		}
		if (lagoFS != null) {
			// stop ends the connector and webapp; destroy then frees the Tomcat components.
			lagoFS.stop();
			lagoFS.destroy();
		}
	}

	/** The LAGO/WooCommerce rows of the central configuration, secrets crypted with the test key pair; read by the Link at start. */
	private static void wooCommerceConfiguration() throws Exception {
		// Port 0 lets the operating system pick a free port; the socket is closed at the end of
		// the try, so the stub can bind that port later.
		try (ServerSocket socket = new ServerSocket(0)) {
			wooPort = socket.getLocalPort();
		}
		// The test properties are read only for their PublicKey, which encrypts the secret values
		// below.
		Properties configuration = new Properties();
		try (InputStream in = LinkApiTest.class.getResourceAsStream("/LagoApplications.properties")) {
			configuration.load(in);
		}
		// One PwCrypt set up with the public key encrypts each of the four credential values in
		// turn.
		PwCrypt crypt = new PwCrypt();
		crypt.setParameter(IPwCrypt.Param.PUBLICKEY, configuration.getProperty("PublicKey"));
		// Pairs of tag and value. The base URL is stored plain, the other four crypted; the key
		// and secret match the Basic credentials that wooCommerceExport sends to the stub.
		String[][] tags = { { "WordPressBaseUrl", "http://localhost:" + wooPort }, { "WooCommerceConsumerKey", crypt.crypt("ck_lago") },
				{ "WooCommerceConsumerSecret", crypt.crypt("cs_lago") }, { "WordPressUser", crypt.crypt("wpadmin") },
				{ "WordPressPassword", crypt.crypt("Wp#2026Lago") } };
		// A direct JDBC connection, because the Link is not running yet at this point.
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_link_test", "postgres", "");
				PreparedStatement delete = con.prepareStatement("DELETE FROM lago.cnf WHERE cnfnamc = 'LAGO' AND cnfsecc = 'WooCommerce'");
				PreparedStatement insert = con.prepareStatement("INSERT INTO lago.cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'WooCommerce', ?, ?)")) {
			// Clears earlier rows of this section first, so the rows left are exactly the five
			// tags below, one each.
			delete.executeUpdate();
			// One prepared insert is reused: each pass rebinds the tag and value and runs once,
			// five rows in all.
			for (String[] tag : tags) {
				insert.setString(1, tag[0]);
				insert.setString(2, tag[1]);
				insert.executeUpdate();
			}
		}
	}

	/**
	 * Master data of the configuration tool, once per database: a project type LINKTYPE with variant type LINKVAR,
	 * article type LINKART and element type LINKELEM, a role LINKROLE, automat job settings LINKJOB, and the asset type
	 * PHOTO with workflow ASSETS and status NEW of the AEM connector's sample (002_aem/config/lago-aem-seed.sql);
	 * document template LINKDOC with page layout LINKPAGE (one raster field) and the text and picture component
	 * templates LINKTEXT and LINKPICT, a store, cluster LINKCLUSTER, language EN, asset LINKASSET, asset hierarchy
	 * FURNITURE/CHAIRS, photo studio STUDIO and delivery type DIGITAL.
	 */
	private static void masterData() throws Exception {
		// The try closes the cursor after the last insert; every row below uses a fixed key of 900
		// or 901, which later tests read back directly.
		try (SQLAccess sqlAccess = context.getBean(CMDataSourceAwareCursorFactory.class).getCursor()) {
			// The project type; most of the rows below point at its key 900 through their own
			// type-key field.
			KtyData type = new KtyData();
			type.setKtykeyi(900);
			type.setKtybezc("Link test type");
			type.setKtyinac("LINKTYPE");
			DataHandler.insRow(type, sqlAccess, false, true);
			// The variant type of LINKTYPE; projectsAndVariants expects LINKVAR as the variant of
			// a new LINKTYPE project.
			KvtData variant = new KvtData();
			variant.setKvtkeyi(900);
			variant.setKvtktykeyi(900);
			variant.setKvtbezc("Link test variant");
			variant.setKvtinac("LINKVAR");
			DataHandler.insRow(variant, sqlAccess, false, true);
			// The type that projectWithArticle gives every test article.
			AtyData articleType = new AtyData();
			articleType.setAtykeyi(900);
			articleType.setAtyktykeyi(900);
			articleType.setAtybezc("Link article type");
			articleType.setAtyinac("LINKART");
			DataHandler.insRow(articleType, sqlAccess, false, true);
			// Element type for the elements that projectWithArticle creates.
			EtyData elementType = new EtyData();
			elementType.setEtykeyi(900);
			elementType.setEtyktykeyi(900);
			elementType.setEtybezc("Link element type");
			elementType.setEtyinac("LINKELEM");
			DataHandler.insRow(elementType, sqlAccess, false, true);
			// The role that masterDataAndWorkflow lists and usersAndPasswords assigns to a new
			// user.
			RolData role = new RolData();
			role.setRolkeyi(900);
			role.setRolbezc("Link role");
			role.setRolinac("LINKROLE");
			DataHandler.insRow(role, sqlAccess, false, true);
			// Key 901, which assetsTypesKeywordsAndHierarchy asserts as assetTypeDbKey.
			BtyData assetType = new BtyData();
			assetType.setBtykeyi(901);
			assetType.setBtybezc("Photo");
			assetType.setBtyinac("PHOTO");
			DataHandler.insRow(assetType, sqlAccess, false, true);
			// The workflow used by asset imports, asset orders and documents.
			AbpData workflow = new AbpData();
			workflow.setAbpkeyi(901);
			workflow.setAbpbezc("Assets");
			workflow.setAbpinac("ASSETS");
			DataHandler.insRow(workflow, sqlAccess, false, true);
			// Tied to workflow 901 by staabpkeyi; workflowStatuses renames it to NEW2 and back, so
			// it must exist under this id.
			StaData status = new StaData();
			status.setStakeys((short) 901);
			status.setStaabpkeyi(901);
			status.setStabezc("New");
			status.setStainac("NEW");
			DataHandler.insRow(status, sqlAccess, false, true);
			// Settings id LINKJOB is what automatJobs posts; posting NOJOB instead gets 400.
			JseData jobSettings = new JseData();
			jobSettings.setJsekeyi(900);
			jobSettings.setJsebezc("Link job settings");
			jobSettings.setJseinac("LINKJOB");
			DataHandler.insRow(jobSettings, sqlAccess, false, true);
			// The document template of project type 900, found by documentsTemplatesAndPageLayouts
			// under LINKTYPE.
			VgbData template = new VgbData();
			template.setVgbkeyi(900);
			template.setVgbktykeyi(900);
			template.setVgbbezc("Link template");
			template.setVgbvnrs((short) 1);
			template.setVgbinac("LINKDOC");
			DataHandler.insRow(template, sqlAccess, false, true);
			// Attached to template 900 by rasvgbkeyi, so listing page layouts of LINKDOC yields
			// LINKPAGE.
			RasData pageLayout = new RasData();
			pageLayout.setRaskeyi(900);
			pageLayout.setRasvgbkeyi(900);
			pageLayout.setRasbezc("Link page");
			pageLayout.setRasvnrs((short) 1);
			pageLayout.setRasszls((short) 1);
			pageLayout.setRasinac("LINKPAGE");
			DataHandler.insRow(pageLayout, sqlAccess, false, true);
			// Width 100 is the value read back as rasterFieldWidth; the height is not checked.
			RafData rasterField = new RafData();
			rasterField.setRafkeyi(900);
			rasterField.setRafvgbkeyi(900);
			rasterField.setRafbezc("Link field");
			rasterField.setRafvnrs((short) 1);
			rasterField.setRafbrei(100);
			rasterField.setRafhoei(50);
			DataHandler.insRow(rasterField, sqlAccess, false, true);
			// Joins page layout 900 to raster field 900, the one field that page layout has.
			RfpData placement = new RfpData();
			placement.setRfpkeyi(900);
			placement.setRfpraskeyi(900);
			placement.setRfprfns((short) 1);
			placement.setRfprafkeyi(900);
			placement.setRfpsnrs((short) 1);
			DataHandler.insRow(placement, sqlAccess, false, true);
			// Bound to project type 900; masterDataAndWorkflow expects "Link store" as the first
			// store of LINKTYPE.
			StoData store = new StoData();
			store.setStokeyi(900);
			store.setStoktykeyi(900);
			store.setStobezc("Link store");
			DataHandler.insRow(store, sqlAccess, false, true);
			// Text component template on variant 900 and template 900; components() creates text
			// components with it.
			KypData textTemplate = new KypData();
			textTemplate.setKypkeyi(900);
			textTemplate.setKypkvtkeyi(900);
			textTemplate.setKypvgbkeyi(900);
			textTemplate.setKypbezc("Link text");
			textTemplate.setKyptyps(ComponentTypeEnum.TYPE_TEXT.value);
			textTemplate.setKypinac("LINKTEXT");
			DataHandler.insRow(textTemplate, sqlAccess, false, true);
			// Starts from the text template's values, so the picture template shares variant and
			// document template and differs only in key 901, name, type and id.
			KypData pictureTemplate = textTemplate.clone();
			pictureTemplate.setKypkeyi(901);
			pictureTemplate.setKypbezc("Link picture");
			pictureTemplate.setKyptyps(ComponentTypeEnum.TYPE_PICT.value);
			pictureTemplate.setKypinac("LINKPICT");
			DataHandler.insRow(pictureTemplate, sqlAccess, false, true);
			// the text template's layout: one text box that a text component's text replaces
			IxLayObj layout = BlobFactory.getInstance().createLayoutObject();
			IxStory story = BlobFactory.getInstance().createStory();
			// One story with placeholder text, which the layout holds as its only text box.
			story.add("Template text");
			layout.addText(story);
			// Stored with key 900, the same key as the text template, and blob type BLOB_KYPKYP;
			// the column value is the layout's serialized content.
			BloData layoutBlob = new BloData();
			layoutBlob.setBloobjkeyi(900);
			layoutBlob.setBlotyps(BlobTypeEnum.BLOB_KYPKYP.value);
			layoutBlob.setBlokavkeyi(900);
			layoutBlob.setBloblob(layout.getContent());
			DataHandler.insRow(layoutBlob, sqlAccess, false, true);
			// Cluster 900 of project type 900; clusters() renames its id and restores it.
			CltData cluster = new CltData();
			cluster.setCltkeyi(900);
			cluster.setCltktykeyi(900);
			cluster.setCltbezc("Link cluster");
			cluster.setCltinac("LINKCLUSTER");
			DataHandler.insRow(cluster, sqlAccess, false, true);
			// Language EN, used by the keyword calls in assetsTypesKeywordsAndHierarchy.
			LanData language = new LanData();
			language.setLankeyi(900);
			language.setLanbezc("English");
			language.setLanlocc("en");
			language.setLaninac("EN");
			DataHandler.insRow(language, sqlAccess, false, true);
			// The binary row that asset 900 points at through bldbidkeyi.
			BidData binary = new BidData();
			binary.setBidkeyi(900);
			binary.setBidvnrs((short) 1);
			binary.setBidfnmc("red-chair.png");
			binary.setBidftyc("png");
			DataHandler.insRow(binary, sqlAccess, false, true);
			// Asset 900 of type 901; its name is the file name, which the asset search by
			// assetName finds.
			BldData asset = new BldData();
			asset.setBldkeyi(900);
			asset.setBldbtykeyi(901);
			asset.setBldbidkeyi(900);
			asset.setBldbezc("red-chair.png");
			asset.setBldinac("LINKASSET");
			DataHandler.insRow(asset, sqlAccess, false, true);
			// Global root of the image hierarchy; the hierarchy listing returns it as its first
			// item.
			HirData furniture = new HirData();
			furniture.setHirkeyi(900);
			furniture.setHirbezc("Furniture");
			furniture.setHirmtys(HirMasterTypeEnum.MASTER_GLOBAL.value);
			furniture.setHirdtys(HirDestinationTypeEnum.DEST_IMAGE_HIERARCHY.value);
			furniture.setHirinac("FURNITURE");
			DataHandler.insRow(furniture, sqlAccess, false, true);
			// Copies the root's master and destination types and sets hirhirkeyi to 900, so CHAIRS
			// is read back as the first child of the first item.
			HirData chairs = furniture.clone();
			chairs.setHirkeyi(901);
			chairs.setHirhirkeyi(900);
			chairs.setHirbezc("Chairs");
			chairs.setHirinac("CHAIRS");
			DataHandler.insRow(chairs, sqlAccess, false, true);
			// Supplier of type Photostudio, named by photoStudioId in assetOrders.
			AdrData photoStudio = new AdrData();
			photoStudio.setAdrkeyi(900);
			photoStudio.setAdrbezc("Link studio");
			photoStudio.setAdrtyps(SupplierTypesEnum.Photostudio.value);
			photoStudio.setAdrinac("STUDIO");
			DataHandler.insRow(photoStudio, sqlAccess, false, true);
			// Delivery type named by deliveryTypeId in assetOrders.
			PotData deliveryType = new PotData();
			deliveryType.setPotkeyi(900);
			deliveryType.setPotbezc("Digital");
			deliveryType.setPotinac("DIGITAL");
			DataHandler.insRow(deliveryType, sqlAccess, false, true);
		}
	}

	/** A new project of type LINKTYPE with article A&lt;number&gt; (first price 24.50) on element E&lt;number&gt;; its id. */
	private static String projectWithArticle(String number) throws Exception {
		// All ids derive from the caller's number: for "123456789" the project is LP123456789, the
		// article A123456789 and the element E123456789, so different numbers give separate rows.
		String project = "LP" + number;
		// ok asserts 200 at each step, so a failed setup stops the calling test here.
		ok(send("POST", "v3/projects", new JSONObject().put("projectId", project).put("projectTypeId", "LINKTYPE").put("projectName", "Link project").toString(), ADMIN));
		// articleNumber is the bare number; the article search and the WooCommerce SKU query both
		// look the article up by it.
		ok(send("POST", "v3/articles", new JSONObject().put("articleId", "A" + number).put("articleProjectId", project).put("articleProjectVariantId", "LINKVAR")
				.put("articleTypeId", "LINKART").put("articleName", "Chair").put("articleNumber", number).put("articleInfo", "A red chair").toString(), ADMIN));
		// The price is sent as the string "24.50", which wooCommerceExport reads back unchanged as
		// regular_price.
		ok(send("PATCH", "v3/prices/A" + number + "/" + project + "/LINKVAR/firstPrice", "{\"priceValue\":\"24.50\"}", ADMIN));
		// Assigning the article makes the element show up under the article's element_ids and lets
		// components be created by article number.
		ok(send("POST", "v3/elements", new JSONObject().put("elementId", "E" + number).put("elementProjectId", project).put("elementProjectVariantId", "LINKVAR")
				.put("elementTypeId", "LINKELEM").put("elementName", "Chair page")
				.put("elementAssignedArticles", new JSONArray().put(new JSONObject().put("articleId", "A" + number))).toString(), ADMIN));
		// Only the project id is returned; callers rebuild the other ids from the number they
		// passed in.
		return project;
	}

	/**
	 * Probes ports in rising order; the first one that binds is returned.
	 */
	private static int freePort() throws Exception {
		for (int port = 18600; port < 18700; port++) {
			// Binding and then closing at once frees the port for Spring Boot, which binds it
			// right after.
			try (ServerSocket socket = new ServerSocket(port)) {
				return port;
			} catch (java.io.IOException busy) {
				// next one
			}
		}
		// Reached only when all 100 ports in the range are in use.
		throw new IllegalStateException("no free port in 18600-18699");
	}

	/**
	 * Returns the response whatever its status, so tests can assert refusals; ok is the variant
	 * that demands 200.
	 */
	private static HttpResponse<String> send(String method, String path, String json, String authorization) throws Exception {
		// A null json sends no body; Accept lists text/plain too, because some endpoints answer
		// plain text such as "Hi, ADMIN.".
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url + path))
				.method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json))
				.header("Accept", "application/json, text/plain");
		// The JSON content type is set only when there is a body, so bodyless calls carry no
		// Content-Type.
		if (json != null) {
			request.header("Content-Type", "application/json");
		}
		// A null authorization leaves the header out, which tests use to call anonymously.
		if (authorization != null) {
			request.header("Authorization", authorization);
		}
		return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	/** A multipart/form-data request with the file as part "file", as ADMIN. */
	private static HttpResponse<String> sendFile(String method, String path, String fileName, byte[] content) throws Exception {
		// nanoTime makes the boundary differ from call to call.
		String boundary = "lfs" + System.nanoTime();
		// Part headers end with a blank line (two CRLFs), after which the raw file bytes follow.
		byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8);
		// A CRLF closes the file bytes, and the boundary followed by "--" ends the multipart body.
		byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
		// The three arrays are sent in order as one body, so binary content needs no text
		// encoding.
		return http.send(HttpRequest.newBuilder(URI.create(url + path)).header("Authorization", ADMIN)
				.header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.method(method, HttpRequest.BodyPublishers.ofByteArrays(java.util.List.of(head, content, tail))).build(), HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * The body is the failure message, so a failed test shows the server's answer; an empty 200
	 * body gives an empty JSONObject.
	 */
	private static JSONObject ok(HttpResponse<String> response) {
		assertEquals(200, response.statusCode(), response.body());
		// Parses only objects; endpoints that answer a JSON array are parsed by the caller with
		// new JSONArray instead.
		return response.body().isEmpty() ? new JSONObject() : new JSONObject(response.body());
	}

	@Test
	void authTokensAndAccess() throws Exception {
		// The validate endpoint answers plain text greeting the authenticated user.
		assertEquals("Hi, ADMIN.", send("GET", "v1/access/validate", null, ADMIN).body());
		JSONObject tokens = ok(send("POST", "v3/auth", null, ADMIN));
		// 7200 seconds, two hours, as the expected token lifetime.
		assertEquals(7200, tokens.getInt("expiresIn"));
		// The access token is then used as a Bearer credential in place of Basic.
		String bearer = "Bearer " + tokens.getString("accessToken");
		assertEquals(200, send("GET", "v3/roles", null, bearer).statusCode());

		// a refresh token is used once; an access token does not refresh
		String refresh = new JSONObject().put("refreshToken", tokens.getString("refreshToken")).toString();
		// The refresh call carries no Authorization header; the refresh token in the body is all
		// it needs.
		JSONObject renewed = ok(send("POST", "v3/auth/refresh", refresh, null));
		// A refresh must issue a new access token.
		assertNotEquals(tokens.getString("accessToken"), renewed.getString("accessToken"));
		// Sending the same refresh token a second time must fail.
		assertNotEquals(200, send("POST", "v3/auth/refresh", refresh, null).statusCode());
		// An access token put where the refresh token goes must not yield new tokens either.
		assertNotEquals(200, send("POST", "v3/auth/refresh", new JSONObject().put("refreshToken", renewed.getString("accessToken")).toString(), null).statusCode());

		// without the CRUD API only the token and document paths of v2 and v3 stay open
		LinkConfigSystem system = context.getBean(LinkConfigSystem.class);
		// Changes a shared bean for the whole running application, hence the finally block below.
		system.setCrudApiAvailable(false);
		try {
			// Valid ADMIN credentials still get 403 on a CRUD path while the flag is off.
			assertEquals(403, send("GET", "v3/roles", null, ADMIN).statusCode());
		} finally {
			// Restores the flag so the tests that follow can reach the CRUD paths.
			system.setCrudApiAvailable(true);
		}
	}

	@Test
	void badCredentialsAndTokensAreRefused() throws Exception {
		// The right user with the wrong password.
		String wrong = "Basic " + Base64.getEncoder().encodeToString("ADMIN:Wrong#Pass1".getBytes(StandardCharsets.UTF_8));
		HttpResponse<String> refused = send("GET", "v3/roles", null, wrong);
		// The refusal is 401, with the plain text message checked next.
		assertEquals(401, refused.statusCode());
		assertEquals("Wrong username or password.", refused.body());
		// An unknown Bearer token is refused the same way as a wrong password.
		assertEquals(401, send("GET", "v3/roles", null, "Bearer no-such-token").statusCode());
		// No Authorization header at all also gets 401.
		assertEquals(401, send("GET", "v3/roles", null, null).statusCode());

		// a signed token is valid for its seconds only
		String token = send("POST", "v3/authtoken", "{\"validSeconds\":1,\"payloadFields\":{\"a\":\"b\"}}", ADMIN).body();
		// The verify request carries the token in a "token" header and no Authorization.
		HttpRequest verify = HttpRequest.newBuilder(URI.create(url + "v3/authtoken/verify")).header("token", token).build();
		assertEquals("true", http.send(verify, HttpResponse.BodyHandlers.ofString()).body());
		// 1.5 seconds is longer than the one-second validity, so the second check must answer
		// "false".
		Thread.sleep(1500);
		assertEquals("false", http.send(verify, HttpResponse.BodyHandlers.ofString()).body());
	}

	@Test
	void usersAndPasswords() throws Exception {
		// Expects ADMIN as the first entry of the user list.
		assertEquals("ADMIN", ok(send("GET", "v3/users", null, ADMIN)).getJSONArray("items").getJSONObject(0).getString("userName"));
		// a new password each run (the policy: upper case, digit, special character, no character twice in a row)
		String password = "Lago#1Cfg" + Long.toString(System.currentTimeMillis() % 100000, 36).toUpperCase().replaceAll("(.)\\1+", "$1");
		assertEquals("Password of user LAGOCONFIG has been changed.",
				send("PUT", "v1/access/setpassword?username=LAGOCONFIG&newpass=" + password.replace("#", "%23"), null, ADMIN).body());
		// Logging in with the new password proves the change took effect.
		String config = "Basic " + Base64.getEncoder().encodeToString(("LAGOCONFIG:" + password).getBytes(StandardCharsets.UTF_8));
		assertEquals("Hi, LAGOCONFIG.", send("GET", "v1/access/validate", null, config).body());
		// Unlocking an existing user answers with a confirmation sentence.
		assertEquals("User LAGOCONFIG has been unlocked.", send("PUT", "v1/access/unlock?username=LAGOCONFIG", null, ADMIN).body());
		// An unknown user gets the "NOT" sentence; the status is not checked.
		assertEquals("User NOBODY has NOT been unlocked.", send("PUT", "v1/access/unlock?username=NOBODY", null, ADMIN).body());

		// a new user with a role logs in once it has set its own password
		String name = "LU" + Long.toString(System.currentTimeMillis(), 36).toUpperCase();
		// The role is given by its id LINKROLE from the master data.
		String user = new JSONObject().put("userName", name).put("userPassword", "Lago#New1x").put("userEmail", name + "@example.org")
				.put("userAssignedRoles", new JSONArray().put(new JSONObject().put("roleId", "LINKROLE"))).toString();
		// The id in the answer is used later for the delete.
		String userId = ok(send("POST", "v3/users", user, ADMIN)).getString("userId");
		// The user can also be looked up by email.
		assertEquals(name, ok(send("GET", "v3/users/email/" + name + "@example.org", null, ADMIN)).getString("userName"));
		String initial = "Basic " + Base64.getEncoder().encodeToString((name + ":Lago#New1x").getBytes(StandardCharsets.UTF_8));
		// With its initial password the user gets the must-change message instead of the greeting.
		assertEquals("Password must be changed in configured intervals.", send("GET", "v1/access/validate", null, initial).body());
		// The user changes its own password, authenticated with the initial one.
		assertEquals("Password of user " + name + " has been changed.",
				send("PUT", "v1/access/setpassword?username=" + name + "&newpass=Lago%23Own2y", null, initial).body());
		String own = "Basic " + Base64.getEncoder().encodeToString((name + ":Lago#Own2y").getBytes(StandardCharsets.UTF_8));
		assertEquals("Hi, " + name + ".", send("GET", "v1/access/validate", null, own).body());
		// Deletes the user; the next steps show its login still has to be invalidated.
		ok(send("DELETE", "v3/users/" + userId, null, ADMIN));
		// a login stays cached until the Link is told the user changed
		assertEquals("ok", send("PUT", "v1/access/userUpdated?username=" + name, null, ADMIN).body());
		// Once the Link is told about the change, the deleted user's login is refused.
		assertEquals(401, send("GET", "v1/access/validate", null, own).statusCode());

		// An unknown user gives 404, and the JSON body repeats it as errorCode.
		HttpResponse<String> missing = send("GET", "v3/users/NOBODY", null, ADMIN);
		assertEquals(404, missing.statusCode());
		assertEquals(404, new JSONObject(missing.body()).getInt("errorCode"));
	}

	@Test
	void processRegistrationAndPersistence() throws Exception {
		// A process registration with application id 42, which the lookup by application below
		// uses.
		String process = new JSONObject().put("applicationId", 42).put("applicationVersion", "6.13.0").put("info", "link test")
				.put("displayName", "Link test process").put("serviceName", "linktest").toString();
		// The server assigns the integer processId.
		int id = ok(send("POST", "v3/processregistration", process, ADMIN)).getInt("processId");
		assertEquals("Link test process", ok(send("GET", "v3/processregistration/" + id, null, ADMIN)).getString("displayName"));
		// Only checks that the listing for application 42 contains the display name.
		assertTrue(send("GET", "v3/processregistration/application/42", null, ADMIN).body().contains("Link test process"));
		assertEquals(200, send("DELETE", "v3/processregistration/" + id, null, ADMIN).statusCode());
		// After the delete, the same id gives 404.
		assertEquals(404, send("GET", "v3/processregistration/" + id, null, ADMIN).statusCode());

		// persistenceDetails is a string holding JSON, stored and returned as text.
		String persistence = new JSONObject().put("persistenceResourceId", "linktest/one").put("persistenceDetails", "{\"a\":1}").toString();
		ok(send("POST", "v3/persistence", persistence, ADMIN));
		// found and deleted by the start of the id, as the AEM connector reads its "LagoAEM" entries
		assertEquals("{\"a\":1}", ok(send("GET", "v3/persistence?resIdPrefix=linktest&result_mode=details", null, ADMIN)).getJSONArray("items")
				.getJSONObject(0).getString("persistenceDetails"));
		// Deleting by prefix removes every entry whose id starts with linktest.
		assertEquals(200, send("DELETE", "v3/persistence?resIdPrefix=linktest", null, ADMIN).statusCode());
		// The prefix then matches nothing: the items list is empty.
		assertEquals(0, ok(send("GET", "v3/persistence?resIdPrefix=linktest", null, ADMIN)).getJSONArray("items").length());
	}

	@Test
	void systemStatusAndLogLevels() throws Exception {
		// Plain text answer with a fixed prefix before the id.
		assertTrue(send("GET", "v3/system/databaseid", null, ADMIN).body().startsWith("Current DB id: "));
		JSONObject levels = ok(send("GET", "v2/maintenance/loglevels", null, ADMIN));
		// Expects MEDIUM at first; the test leaves the level at HIGH.
		assertEquals("MEDIUM", levels.getString("application"));
		// Sends back the whole object it read with only application changed, so the other levels
		// keep their values.
		ok(send("PUT", "v2/maintenance/loglevels", levels.put("application", "HIGH").toString(), ADMIN));
		assertEquals("HIGH", ok(send("GET", "v2/maintenance/loglevels", null, ADMIN)).getString("application"));
	}

	@Test
	void masterDataAndWorkflow() throws Exception {
		// The role list must contain the LINKROLE row from masterData.
		assertTrue(ok(send("GET", "v3/roles", null, ADMIN)).getJSONArray("items").toString().contains("\"roleId\":\"LINKROLE\""));
		// Only the 200 status of the workgroup list is checked.
		ok(send("GET", "v3/workgroups", null, ADMIN));
		// Stores are read by project type id.
		assertEquals("Link store", ok(send("GET", "v3/stores/project-types/LINKTYPE", null, ADMIN)).getJSONArray("items").getJSONObject(0).getString("storeName"));
		// An unknown workflow key gives 404.
		assertEquals(404, send("GET", "v3/workflow/99999", null, ADMIN).statusCode());
		// unknown ids of jobs and projects are refused with 400 and a message
		assertEquals("The automat job with id '99999' not found", new JSONObject(send("GET", "v3/automatjobs/99999/status", null, ADMIN).body()).getString("message"));
		// An unknown project id in the document lookup gives 400, not 404.
		assertEquals(400, send("GET", "v3/documents/byproject/NOPROJECT", null, ADMIN).statusCode());
	}

	@Test
	void projectsAndVariants() throws Exception {
		// The millis make the project id unique per run.
		String id = "LP" + System.currentTimeMillis();
		String project = new JSONObject().put("projectId", id).put("projectTypeId", "LINKTYPE").put("projectName", "Link project").toString();
		assertEquals(id, ok(send("POST", "v3/projects", project, ADMIN)).getString("projectId"));
		// Creating the same id a second time gives 409.
		assertEquals(409, send("POST", "v3/projects", project, ADMIN).statusCode());
		// The new project's only variant is expected under the id LINKVAR.
		assertEquals("LINKVAR", ok(send("GET", "v3/projects/" + id + "/projectvariants", null, ADMIN)).getJSONArray("ids")
				.getJSONObject(0).getString("projectVariantId"));
		assertEquals(id, ok(send("GET", "v3/projects/" + id, null, ADMIN)).getString("projectId"));
		assertEquals(404, send("GET", "v3/projects/NOPROJECT", null, ADMIN).statusCode());
		// An unknown project type makes the create fail with 400.
		assertEquals(400, send("POST", "v3/projects", project.replace("LINKTYPE", "NOTYPE"), ADMIN).statusCode());
		// an empty id gets a generated one, as a missing id does
		String generated = ok(send("POST", "v3/projects", project.replace(id, ""), ADMIN)).getString("projectId");
		assertNotEquals("", generated);
		// Both projects are deleted; the second delete is then checked by a 404.
		ok(send("DELETE", "v3/projects/" + generated, null, ADMIN));
		ok(send("DELETE", "v3/projects/" + id, null, ADMIN));
		assertEquals(404, send("GET", "v3/projects/" + id, null, ADMIN).statusCode());
	}

	/** LagoFS (033's WAR, property lagofs.war) in an embedded Tomcat with src/test/resources/lagofs as its WEB-INF/classes. */
	private static Tomcat startLagoFS() throws Exception {
		// Makes the LagoFS volume directory under target, created if missing.
		Path volume = Files.createDirectories(Path.of("target", "lagofs", "vol")).toAbsolutePath();
		// Points the lago.lfv row with lfvlfskeyi 1 at that directory, so LagoFS writes into
		// target.
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_link_test", "postgres", "");
				PreparedStatement ps = con.prepareStatement("UPDATE lago.lfv SET lfvpthc = ? WHERE lfvlfskeyi = 1")) {
			ps.setString(1, volume.toString());
			ps.executeUpdate();
		}
		Tomcat tomcat = new Tomcat();
		// The webapps directory is created first, and its parent, target/lagofs/tomcat, becomes
		// the base directory.
		tomcat.setBaseDir(Files.createDirectories(Path.of("target", "lagofs", "tomcat", "webapps")).getParent().toAbsolutePath().toString());
		// Port 0 lets Tomcat bind a free port; start reads the real port from the connector.
		tomcat.setPort(0);
		// Calling getConnector creates the default connector, without which Tomcat would not
		// listen.
		tomcat.getConnector();
		// Without the default web.xml, only the WAR's own descriptor configures the app.
		tomcat.setAddDefaultWebXmlToWebapp(false);
		// The WAR path comes from the lagofs.war system property.
		Context lagofs = tomcat.addWebapp("/lagofs", System.getProperty("lagofs.war"));
		((StandardJarScanner) lagofs.getJarScanner()).setScanClassPath(false);
		// The pattern matches every name, so the container's servlet container initializers are
		// filtered out.
		lagofs.setContainerSciFilter(".*");
		// Requests to /lagofs are not redirected to /lagofs/.
		lagofs.setMapperContextRootRedirectEnabled(false);
		WebResourceRoot resources = new StandardRoot(lagofs);
		// Pre-resources take precedence, so files under src/test/resources/lagofs mask the WAR's
		// own WEB-INF/classes files of the same name.
		resources.addPreResources(new DirResourceSet(resources, "/WEB-INF/classes", Path.of("src", "test", "resources", "lagofs").toAbsolutePath().toString(), "/"));
		lagofs.setResources(resources);
		// Returns once the connector and webapp are started.
		tomcat.start();
		return tomcat;
	}

	@Test
	void lfsFiles() throws Exception {
		// Uploads as ADMIN through the Link, which forwards to LagoFS under type doc and id 4711.
		ok(sendFile("PUT", "v1/lfs/files/doc/4711?info=a.txt", "a.txt", "Link file".getBytes(StandardCharsets.UTF_8)));
		// files of real size pass (Spring Boot's default refused more than 1 MB)
		ok(sendFile("PUT", "v1/lfs/files/doc/4713?info=big.pdf", "big.pdf", new byte[3 << 20]));
		// HEAD needs no login; the first upload is version "1", and a missing header becomes null
		// and fails the check.
		assertEquals("1", send("HEAD", "v1/lfs/files/doc/4711?local=false", null, null).headers().firstValue("LFS-File-Version").orElse(null));
		// with Link.SecureLFS reading needs a Lago login
		assertEquals(401, send("GET", "v1/lfs/files/doc/4711", null, null).statusCode());
		// With ADMIN the same GET returns the stored text.
		assertEquals("Link file", send("GET", "v1/lfs/files/doc/4711", null, ADMIN).body());

		// The copy runs with no Authorization header and must still answer 200.
		assertEquals(200, send("POST", "v1/lfs/files/actions/copy?srcType=doc&srcId=4711&destType=docprv&destId=4712", null, null).statusCode());
		assertEquals("Link file", send("GET", "v1/lfs/files/docprv/4712", null, ADMIN).body());
		// sync=true is passed on the delete, and the HEAD that follows must find nothing.
		assertEquals(200, send("DELETE", "v1/lfs/files/doc/4711?sync=true", null, null).statusCode());
		// The deleted file is now unknown to LagoFS.
		assertEquals(404, send("HEAD", "v1/lfs/files/doc/4711?local=false", null, null).statusCode());
		// LagoFS's error answer reaches the Link as its LFS error
		HttpResponse<String> missing = send("GET", "v1/lfs/files/doc/4711", null, ADMIN);
		assertEquals(404, missing.statusCode());
		// The LFS error body carries "id":4 for the missing file.
		assertTrue(missing.body().contains("\"id\":4"), missing.body());
	}

	@Test
	void articlesPricesAndElements() throws Exception {
		// Millis mod 10^9, at most nine digits, used as article number and in all ids.
		String number = Long.toString(System.currentTimeMillis() % 1000000000L);
		String project = projectWithArticle(number);
		// result_mode=details returns the article's full fields.
		JSONObject article = ok(send("GET", "v3/articles/A" + number + "/" + project + "/LINKVAR?result_mode=details", null, ADMIN));
		assertEquals("Chair", article.getString("articleName"));
		assertEquals("LINKART", article.getString("articleTypeId"));
		// Searches for an exact match on articleNumber.
		String search = new JSONObject().put("criterionList", new JSONArray().put(new JSONObject().put("field", "articleNumber").put("operator", "is").put("value", number))).toString();
		assertEquals("A" + number, ok(send("POST", "v3/articles/search", search, ADMIN)).getJSONArray("items").getJSONObject(0).getString("articleId"));
		// An unknown article id gives 404.
		assertEquals(404, send("GET", "v3/articles/NOARTICLE/" + project + "/LINKVAR", null, ADMIN).statusCode());
		// several kinds of related objects at once
		JSONObject related = ok(send("GET", "v3/articles/A" + number + "/" + project + "/LINKVAR?rel_objects=first_price_details,element_ids", null, ADMIN))
				.getJSONObject("relatedObjects");
		// The element_ids part lists the element that projectWithArticle assigned.
		assertEquals("E" + number, related.getJSONObject("element_ids").getJSONArray("items").getJSONObject(0).getString("elementId"));

		String price = new JSONObject().put("priceArticleId", "A" + number).put("priceProjectId", project).put("priceProjectVariantId", "LINKVAR").put("priceValue", "19.99").toString();
		// A second price for the same article.
		String priceId = ok(send("POST", "v3/prices", price, ADMIN)).getString("priceId");
		JSONObject second = ok(send("GET", "v3/prices/" + priceId + "/A" + number + "/" + project + "/LINKVAR?result_mode=details", null, ADMIN));
		assertEquals("19.99", second.getString("priceValue"));
		// The first price came from projectWithArticle, so this one is number 2.
		assertEquals(2, second.getInt("priceNumber"));

		// The element's related article_ids must list the article.
		JSONObject element = ok(send("GET", "v3/elements/E" + number + "/" + project + "/LINKVAR?result_mode=details&rel_objects=article_ids", null, ADMIN));
		assertEquals("LINKELEM", element.getString("elementTypeId"));
		assertEquals("A" + number, element.getJSONObject("relatedObjects").getJSONObject("article_ids").getJSONArray("items").getJSONObject(0).getString("articleId"));
	}

	@Test
	void automatJobs() throws Exception {
		// A fresh project per run, since the same job on the same project is refused below.
		String project = projectWithArticle(Long.toString(System.currentTimeMillis() % 1000000000L));
		String job = new JSONObject().put("projectId", project).put("jobSettingsId", "LINKJOB").toString();
		// Creates an export history report job for the project with the LINKJOB settings.
		String id = ok(send("POST", "v3/automatjobs/exporthistoryreport", job, ADMIN)).getString("automatJobId");
		// A second job for the same project and settings gives 409.
		assertEquals(409, send("POST", "v3/automatjobs/exporthistoryreport", job, ADMIN).statusCode());
		// The job type is reported as a name with a bracketed code.
		assertEquals("AUTOJOB_EXPORT_HISTORY_REPORT [44]", ok(send("GET", "v3/automatjobs/" + id + "/status", null, ADMIN)).getString("automatJobType"));
		// Restart and delete must both answer 200.
		ok(send("POST", "v3/automatjobs/" + id + "/restart", null, ADMIN));
		ok(send("DELETE", "v3/automatjobs/" + id, null, ADMIN));
		// A deleted job's status gives 400, not 404.
		assertEquals(400, send("GET", "v3/automatjobs/" + id + "/status", null, ADMIN).statusCode());
		// Unknown job settings give 400.
		assertEquals(400, send("POST", "v3/automatjobs/exporthistoryreport", job.replace("LINKJOB", "NOJOB"), ADMIN).statusCode());
	}

	@Test
	void wooCommerceExport() throws Exception {
		// Doubles as the article number, so it is also the SKU queried below.
		String number = Long.toString(System.currentTimeMillis() % 1000000000L);
		String project = projectWithArticle(number);
		// Runs the stub's single Java source file with this JVM's own java launcher, from the
		// directory above the module, on wooPort; stderr is merged into stdout.
		Process woo = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "stubs/woocommerce/WooCommerceStandIn.java",
				String.valueOf(wooPort)).directory(new File("..")).redirectErrorStream(true).start();
		try {
			// it prints one line once it listens
			new BufferedReader(new InputStreamReader(woo.getInputStream())).readLine();
			// Asks the stub for products with the article number as SKU, using the consumer key
			// and secret written into the configuration.
			HttpRequest products = HttpRequest.newBuilder(URI.create("http://localhost:" + wooPort + "/wp-json/wc/v3/products?sku=" + number))
					.header("Authorization", "Basic " + Base64.getEncoder().encodeToString("ck_lago:cs_lago".getBytes(StandardCharsets.UTF_8))).build();
			// The Link reads the product data from the project and sends it to the stub.
			ok(send("POST", "v3/woo/project/" + project + "/export", null, ADMIN));
			// The stub answers a JSON array, so it is parsed directly rather than through ok.
			JSONArray created = new JSONArray(http.send(products, HttpResponse.BodyHandlers.ofString()).body());
			assertEquals(1, created.length());
			assertEquals("Chair", created.getJSONObject(0).getString("name"));
			// The first price 24.50 became regular_price.
			assertEquals("24.50", created.getJSONObject(0).getString("regular_price"));

			// a second export updates the product found by its SKU
			ok(send("PATCH", "v3/prices/A" + number + "/" + project + "/LINKVAR/firstPrice", "{\"priceValue\":\"22.00\"}", ADMIN));
			// The export runs again after the price was patched to 22.00.
			ok(send("POST", "v3/woo/project/" + project + "/export", null, ADMIN));
			JSONArray updated = new JSONArray(http.send(products, HttpResponse.BodyHandlers.ofString()).body());
			// Same product id, so the second export updated rather than created.
			assertEquals(created.getJSONObject(0).getInt("id"), updated.getJSONObject(0).getInt("id"));
			assertEquals("22.00", updated.getJSONObject(0).getString("regular_price"));
			// the update sends no type, categories or status: the product keeps them
			assertEquals("publish", updated.getJSONObject(0).getString("status"));

			// The delete removes the project's products from the stub.
			ok(send("DELETE", "v3/woo/project/" + project + "/export", null, ADMIN));
			// No product with this SKU is left: the stub answers an empty array.
			assertEquals("[]", http.send(products, HttpResponse.BodyHandlers.ofString()).body());
			// An unknown project gives 400.
			assertEquals(400, send("POST", "v3/woo/project/NOPROJECT/export", null, ADMIN).statusCode());

			// an article with two prices is exported as one product
			ok(send("POST", "v3/prices", new JSONObject().put("priceArticleId", "A" + number).put("priceProjectId", project).put("priceProjectVariantId", "LINKVAR")
					.put("priceValue", "19.99").toString(), ADMIN));
			// The second price added just before must not add a second product.
			ok(send("POST", "v3/woo/project/" + project + "/export", null, ADMIN));
			assertEquals(1, new JSONArray(http.send(products, HttpResponse.BodyHandlers.ofString()).body()).length());
		} finally {
			// Stops the stub even when an assertion failed, so the next run can use a port again.
			woo.destroy();
		}
	}

	@Test
	void assetImportJobs() throws Exception {
		// as the AEM connector sends it: no flags given
		String fileName = "chair" + System.currentTimeMillis() + ".png";
		// Only names and ids are given: no binary and no flags.
		String asset = new JSONObject().put("assetFileName", fileName).put("assetName", "Chair").put("assetTypeId", "PHOTO")
				.put("assetWorkflowId", "ASSETS").put("assetStatusId", "NEW").toString();
		// The answer carries the import job id.
		String job = ok(send("POST", "v3/assetimport", asset, ADMIN)).getString("assetImportJobId");
		// NOT_READY until a binary arrives for the job.
		assertEquals("NOT_READY", ok(send("GET", "v3/assetimport/" + job + "/status", null, ADMIN)).getString("assetImportJobStatus"));
		// Uploads the PNG from the stub assets under the job's file name.
		ok(sendFile("PATCH", "v3/assetimport/" + job + "/binary", fileName, Files.readAllBytes(Path.of("..", "stubs", "aem", "assets", "lago", "photos", "red-chair.png"))));
		// The status can also be looked up by file name.
		JSONObject byName = ok(send("GET", "v3/assetimport/statusByFileName?filename=" + fileName, null, ADMIN)).getJSONArray("items").getJSONObject(0);
		assertEquals(job, byName.getString("assetImportJobId"));
		// After the upload the job is READY.
		assertEquals("READY", byName.getString("assetImportJobStatus"));
		// An unknown asset type gives 400.
		assertEquals(400, send("POST", "v3/assetimport", asset.replace("PHOTO", "NOTYPE"), ADMIN).statusCode());
		// an update without file name carries metadata only: no binary to wait for
		String update = ok(send("PATCH", "v3/assetimport/asset/LINKASSET", "{\"assetInfo\":\"Chair\"}", ADMIN)).getString("assetImportJobId");
		// The metadata-only update on LINKASSET is READY at once.
		assertEquals("READY", ok(send("GET", "v3/assetimport/" + update + "/status", null, ADMIN)).getString("assetImportJobStatus"));
	}

	@Test
	void documentsTemplatesAndPageLayouts() throws Exception {
		// Lists document templates by project type LINKTYPE.
		assertEquals("Link template", ok(send("GET", "v3/documenttemplates/project-types/LINKTYPE?result_mode=details", null, ADMIN)).getJSONArray("items")
				.getJSONObject(0).getString("documentTemplateName"));
		// LINKPAGE is the only page layout of template LINKDOC.
		assertEquals("LINKPAGE", ok(send("GET", "v3/pagelayouts/document-templates/LINKDOC", null, ADMIN)).getJSONArray("items").getJSONObject(0).getString("pageLayoutId"));
		// 100 is the width set on the raster field in masterData.
		assertEquals(100, ok(send("GET", "v3/rasterfields/page-layouts/LINKPAGE?result_mode=details", null, ADMIN)).getJSONArray("items").getJSONObject(0)
				.getInt("rasterFieldWidth"));
		// An unknown template gives 400.
		assertEquals(400, send("GET", "v3/pagelayouts/document-templates/NODOC", null, ADMIN).statusCode());

		// A fresh project per run keeps document D1 apart from earlier runs.
		String project = "LD" + System.currentTimeMillis();
		// A project of type LINKTYPE to hold the document.
		ok(send("POST", "v3/projects", new JSONObject().put("projectId", project).put("projectTypeId", "LINKTYPE").put("projectName", "Link documents").toString(), ADMIN));
		// One working page, template LINKDOC, and the ASSETS workflow with status NEW from
		// masterData.
		JSONObject document = new JSONObject().put("documentId", "D1").put("documentProjectId", project).put("documentProjectVariantIds", new JSONArray().put("LINKVAR"))
				.put("documentFirstWorkingPage", 1).put("documentLastWorkingPage", 1).put("documentPagesPerDocument", 1).put("documentTemplateId", "LINKDOC")
				.put("documentWorkflowId", "ASSETS").put("documentStatusId", "NEW").put("documentInfo", "Chairs");
		// The answer is an array parsed directly, so its status is not asserted here.
		assertEquals("D1", new JSONArray(send("POST", "v3/documents", document.toString(), ADMIN).body()).getJSONObject(0).getString("documentId"));
		// Read back to get documentDbKey and documentProjectVariantDbKey for the v2 path.
		JSONObject created = ok(send("GET", "v3/documents/D1/" + project + "/LINKVAR", null, ADMIN));
		// the InDesign open file: the template package with the story that names the document's keys
		HttpResponse<byte[]> idml = http.send(HttpRequest.newBuilder(URI.create(url + "v2/documents/" + created.getInt("documentDbKey") + "/"
				+ created.getInt("documentProjectVariantDbKey") + "/idml")).header("Authorization", ADMIN).build(), HttpResponse.BodyHandlers.ofByteArray());
		// The v2 endpoint addresses the document by database keys and answers zip bytes.
		assertEquals(200, idml.statusCode());
		// Every entry is read whole as UTF-8 text, keyed by its name in the archive.
		Map<String, String> entries = new HashMap<>();
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(idml.body()))) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				entries.put(entry.getName(), new String(zip.readAllBytes(), StandardCharsets.UTF_8));
			}
		}
		// The archive must contain designmap.xml.
		assertTrue(entries.containsKey("designmap.xml"), entries.keySet().toString());
		// Story_ue5.xml must contain "dva=" followed by the documentDbKey and ";".
		assertTrue(entries.get("Stories/Story_ue5.xml").contains("dva=" + created.getInt("documentDbKey") + ";"), entries.get("Stories/Story_ue5.xml"));
		// Changes only documentInfo.
		ok(send("PATCH", "v3/documents/D1/" + project + "/LINKVAR", "{\"documentInfo\":\"Tables\"}", ADMIN));
		// Found again through page 1, with the changed info.
		assertEquals("Tables", ok(send("GET", "v3/documents/bypage/1/" + project + "/LINKVAR?result_mode=details", null, ADMIN)).getJSONObject("documentDetails")
				.getString("documentInfo"));
		// Also found under its project.
		assertEquals("D1", ok(send("GET", "v3/documents/byproject/" + project, null, ADMIN)).getJSONArray("items").getJSONObject(0).getString("documentId"));
		// one id names one document only
		assertEquals(400, send("POST", "v3/documents", document.put("documentLastWorkingPage", 2).toString(), ADMIN).statusCode());
		// Deleted, so the GET that follows gives 404.
		ok(send("DELETE", "v3/documents/D1/" + project + "/LINKVAR", null, ADMIN));
		assertEquals(404, send("GET", "v3/documents/D1/" + project + "/LINKVAR", null, ADMIN).statusCode());
	}

	@Test
	void components() throws Exception {
		String number = Long.toString(System.currentTimeMillis() % 1000000000L);
		String project = projectWithArticle(number);
		// Text component by article number, with createAssignmentForAllArticles set.
		JSONObject create = new JSONObject().put("documentTemplateId", "LINKDOC").put("componentTemplateId", "LINKTEXT").put("articleNumbers", new JSONArray().put(number))
				.put("projectVariantIds", new JSONArray().put("LINKVAR")).put("projectId", project).put("componentText", "A red chair").put("createAssignmentForAllArticles", true);
		// The first created item.
		JSONObject created = ok(send("POST", "v3/components/textcomponents", create.toString(), ADMIN)).getJSONArray("items").getJSONObject(0);
		// Placed on the element that holds the article.
		assertEquals("E" + number, created.getString("componentElementId"));
		assertEquals("A red chair", created.getString("componentText"));
		// A component is addressed by its id, element, project and variant.
		String component = "v3/components/" + created.getString("componentId") + "/E" + number + "/" + project + "/LINKVAR";
		// Changes the text, read back next.
		ok(send("PATCH", component + "/textcomponent", "{\"componentText\":\"A blue chair\"}", ADMIN));
		assertEquals("A blue chair", ok(send("GET", component + "/textcomponent", null, ADMIN)).getString("componentText"));
		// Searches for components on the element.
		String search = new JSONObject().put("criterionList", new JSONArray().put(new JSONObject().put("field", "elementId").put("operator", "is").put("value", "E" + number))).toString();
		// The only match is the text component just made.
		assertEquals(created.getString("componentId"), ok(send("POST", "v3/components/search", search, ADMIN)).getJSONArray("items").getJSONObject(0).getString("componentId"));
		// two criteria on one field without a type are merged
		JSONObject criterion = new JSONObject().put("field", "elementId").put("operator", "is").put("value", "E" + number);
		// The same criterion twice must still find one component.
		assertEquals(1, ok(send("POST", "v3/components/search", new JSONObject().put("criterionList", new JSONArray().put(criterion).put(criterion)).toString(), ADMIN)).getInt("size"));
		// Puts NOTEXT into the create object itself; the answer is 400.
		assertEquals(400, send("POST", "v3/components/textcomponents", create.put("componentTemplateId", "NOTEXT").toString(), ADMIN).statusCode());

		// picture components of an asset, v3 by ids and v2 by database keys, and their removal
		String pictures = new JSONObject().put("documentTemplateId", "LINKDOC").put("componentTemplateId", "LINKPICT").put("assetId", "LINKASSET").put("elementIds", new JSONArray()
				.put(new JSONObject().put("elementId", "E" + number).put("elementProjectId", project).put("elementProjectVariantIds", new JSONArray().put("LINKVAR")))).toString();
		// Creates a picture component for asset LINKASSET by ids.
		assertEquals(ComponentTypeEnum.TYPE_PICT.value, ok(send("POST", "v3/components/bytemplate", pictures, ADMIN)).getJSONArray("items").getJSONObject(0).getInt("componentType"));
		// Now two components on the element: the text one and the picture one.
		assertEquals(2, ok(send("POST", "v3/components/search", search, ADMIN)).getInt("size"));
		// DELETE with a JSON body listing the components to remove.
		ok(send("DELETE", "v3/components/assetcomponents", pictures, ADMIN));
		// The v2 form uses names and database keys: asset 900 and the element and variant keys
		// from the text component.
		String picturesV2 = new JSONObject().put("documentTemplateName", "Link template").put("componentTemplateName", "Link picture").put("assetId", 900).put("elementIds", new JSONArray()
				.put(new JSONObject().put("elementId", created.getInt("componentElementDbKey")).put("elementProjectVariantId", created.getInt("componentProjectVariantDbKey")))).toString();
		// 901 is the picture template's key.
		assertEquals(901, ok(send("POST", "v2/components/bytemplate", picturesV2, ADMIN)).getJSONArray("items").getJSONObject(0).getInt("componentTemplateId"));
		// The v2 removal must answer 200.
		ok(send("DELETE", "v2/components/assetcomponents", picturesV2, ADMIN));
		// Only the text component is left.
		assertEquals(1, ok(send("POST", "v3/components/search", search, ADMIN)).getInt("size"));
		// Deletes it, so its path then gives 404.
		ok(send("DELETE", component, null, ADMIN));
		assertEquals(404, send("GET", component + "/textcomponent", null, ADMIN).statusCode());
	}

	@Test
	void assetsTypesKeywordsAndHierarchy() throws Exception {
		// The PHOTO type carries key 901 from masterData.
		assertEquals(901, ok(send("GET", "v3/assettypes/PHOTO", null, ADMIN)).getInt("assetTypeDbKey"));
		// An unknown type gives 404.
		assertEquals(404, send("GET", "v3/assettypes/NOTYPE", null, ADMIN).statusCode());
		// The first item is the FURNITURE root.
		JSONObject furniture = ok(send("GET", "v3/assethierarchy", null, ADMIN)).getJSONArray("items").getJSONObject(0);
		// CHAIRS is its first child.
		assertEquals("CHAIRS", furniture.getJSONArray("assetHierachyChildren").getJSONObject(0).getString("assetHierarchyId"));

		// Changes assetInfo, read back next.
		ok(send("PATCH", "v3/assets/LINKASSET/data", "{\"assetInfo\":\"A red chair\"}", ADMIN));
		// details returns assetInfo.
		assertEquals("A red chair", ok(send("GET", "v3/assets/LINKASSET/data?result_mode=details", null, ADMIN)).getString("assetInfo"));
		// Looks up the asset by its name, red-chair.png.
		String search = new JSONObject().put("criterionList", new JSONArray().put(new JSONObject().put("field", "assetName").put("operator", "is").put("value", "red-chair.png"))).toString();
		// Only checks that LINKASSET is among the results.
		assertTrue(ok(send("POST", "v3/assets/search", search, ADMIN)).getJSONArray("items").toString().contains("\"assetId\":\"LINKASSET\""));
		// The delete is logical: the asset can still be read.
		ok(send("DELETE", "v3/assets/LINKASSET", null, ADMIN));
		// The flag reads 1 after the delete.
		assertEquals(1, ok(send("GET", "v3/assets/LINKASSET/data?result_mode=details", null, ADMIN)).getInt("isAssetLogicallyDeleted"));
		// Reactivation sets the flag back to 0.
		ok(send("PATCH", "v3/assets/LINKASSET/reactivate", null, ADMIN));
		assertEquals(0, ok(send("GET", "v3/assets/LINKASSET/data?result_mode=details", null, ADMIN)).getInt("isAssetLogicallyDeleted"));
		// An unknown asset gives 404.
		assertEquals(404, send("GET", "v3/assets/NOASSET/data", null, ADMIN).statusCode());

		// Keyword id from the millis, unique per run.
		String keyword = "KW" + System.currentTimeMillis();
		// The body is an array, so several keywords could be created at once.
		ok(send("POST", "v3/assetkeywords", new JSONArray().put(new JSONObject().put("keywordId", keyword).put("languageId", "EN").put("projectTypeId", "LINKTYPE")
				.put("assetTypeId", "PHOTO").put("keyword", "chair")).toString(), ADMIN));
		// The keyword is addressed by id and language.
		ok(send("PATCH", "v3/assetkeywords/" + keyword + "/EN", "{\"keyword\":\"armchair\"}", ADMIN));
		// Read back with its new text.
		assertEquals("armchair", ok(send("GET", "v3/assetkeywords/" + keyword + "/EN?result_mode=details", null, ADMIN)).getString("keyword"));
		// Assigns the keyword to LINKASSET.
		String assignment = new JSONArray().put(new JSONObject().put("assetId", "LINKASSET").put("keywordIds", new JSONArray().put(keyword))).toString();
		// Each call reports one success.
		assertEquals(1, ok(send("POST", "v3/assetkeywords/assignments/byAsset", assignment, ADMIN)).getInt("successCount"));
		assertEquals(1, ok(send("DELETE", "v3/assetkeywords/assignments/byAsset", assignment, ADMIN)).getInt("successCount"));
		assertEquals(1, ok(send("DELETE", "v3/assetkeywords", "[{\"keywordId\":\"" + keyword + "\"}]", ADMIN)).getInt("successCount"));
		// The deleted keyword is gone: 404.
		assertEquals(404, send("GET", "v3/assetkeywords/" + keyword + "/EN", null, ADMIN).statusCode());
	}

	@Test
	void campaigns() throws Exception {
		// Campaign id from the millis, unique per run.
		String id = "LC" + System.currentTimeMillis();
		// The campaign belongs to project type LINKTYPE.
		ok(send("POST", "v3/campaigns", new JSONObject().put("campaignProjectTypeId", "LINKTYPE").put("campaignId", id).put("campaignName", "Spring").toString(), ADMIN));
		ok(send("PATCH", "v3/campaigns/" + id, "{\"campaignName\":\"Summer\"}", ADMIN));
		// The patched name reads back.
		assertEquals("Summer", ok(send("GET", "v3/campaigns/" + id + "?result_mode=details", null, ADMIN)).getString("campaignName"));
		// After the delete, GET gives 404.
		ok(send("DELETE", "v3/campaigns/" + id, null, ADMIN));
		assertEquals(404, send("GET", "v3/campaigns/" + id, null, ADMIN).statusCode());
		// PATCH on the deleted campaign gives 404 too.
		assertEquals(404, send("PATCH", "v3/campaigns/" + id, "{\"campaignName\":\"Autumn\"}", ADMIN).statusCode());
	}

	@Test
	void clusters() throws Exception {
		// Renames the master data cluster id; the finally block renames it back.
		ok(send("PATCH", "v3/clusters/LINKCLUSTER/id", "{\"clusterId\":\"LINKCLUSTER2\"}", ADMIN));
		// The restore in finally keeps LINKCLUSTER for later runs even if an assertion fails.
		try {
			// a copy of the asset for the cluster
			String clusters = "{\"clusterIds\":[{\"clusterId\":\"LINKCLUSTER2\"}]}";
			// Copies the asset into the cluster; the answer names the copy.
			String copy = ok(send("POST", "v3/assets/LINKASSET/clusters", clusters, ADMIN)).getString("assetId");
			// The copy names LINKASSET as its original.
			assertEquals("LINKASSET", ok(send("GET", "v3/assets/" + copy + "/data?result_mode=details", null, ADMIN)).getString("clusterOriginalAssetId"));
			// LINKCLUSTER is now unknown, because it was renamed: 400.
			assertEquals(400, send("POST", "v3/assets/LINKASSET/clusters", clusters.replace("LINKCLUSTER2", "LINKCLUSTER"), ADMIN).statusCode());
		} finally {
			// Gives the cluster its old id back.
			ok(send("PATCH", "v3/clusters/LINKCLUSTER2/id", "{\"clusterId\":\"LINKCLUSTER\"}", ADMIN));
		}
		// An unknown cluster gives 400.
		assertEquals(400, send("PATCH", "v3/clusters/NOCLUSTER/id", "{\"clusterId\":\"X\"}", ADMIN).statusCode());
	}

	@Test
	void workflowStatuses() throws Exception {
		// NEW is the first status of ASSETS.
		assertEquals("NEW", ok(send("GET", "v3/workflowstatus/byworkflow/ASSETS", null, ADMIN)).getJSONArray("items").getJSONObject(0).getString("workflowStatusId"));
		// An unknown workflow gives 400.
		assertEquals(400, send("GET", "v3/workflowstatus/byworkflow/NOWORKFLOW", null, ADMIN).statusCode());
		// renamed there and back; a taken or unknown id is refused
		ok(send("PATCH", "v3/workflowstatus/NEW/id", "{\"workflowStatusId\":\"NEW2\"}", ADMIN));
		// Renames the status back to NEW.
		ok(send("PATCH", "v3/workflowstatus/NEW2/id", "{\"workflowStatusId\":\"NEW\"}", ADMIN));
		// Renaming a status to an id already in use gives 409.
		assertEquals(409, send("PATCH", "v3/workflowstatus/NEW/id", "{\"workflowStatusId\":\"NEW\"}", ADMIN).statusCode());
		// An unknown status gives 400.
		assertEquals(400, send("PATCH", "v3/workflowstatus/NOSTATUS/id", "{\"workflowStatusId\":\"X\"}", ADMIN).statusCode());
	}


	@Test
	void assetOrders() throws Exception {
		// the mail templates of the orders (supplier, studio, ready confirmation) lie in LagoFS
		for (int template = 1; template <= 3; template++) {
			// Uploads templates 1 to 3 of type auxil, each with the text "Order".
			ok(sendFile("PUT", "v1/lfs/files/auxil/" + template + "?info=order.txt", "order.txt", "Order".getBytes(StandardCharsets.UTF_8)));
		}
		// Studio and delivery type are named by the ids from masterData.
		JSONObject studio = new JSONObject().put("photoStudioId", "STUDIO").put("deliveryTypeId", "DIGITAL").put("deliveryDate", "2027-01-15");
		// The order holds the studio object itself, so later changes to studio show up in the
		// order.
		JSONObject order = new JSONObject().put("assetName", "Lamp").put("assetTypeId", "PHOTO").put("workflowId", "ASSETS").put("statusId", "NEW").put("photoStudio", studio);
		// The body is a list of orders; the answer lists the created ids.
		String id = ok(send("POST", "v3/assetorders", new JSONArray().put(order).toString(), ADMIN)).getJSONArray("createdIds").getJSONObject(0).getString("orderId");
		// Changes the delivery date of the studio object and sends it back as a patch.
		ok(send("PATCH", "v3/assetorders/" + id, new JSONObject().put("photoStudio", studio.put("deliveryDate", "2027-02-01")).toString(), ADMIN));
		// details returns the nested photoStudio.
		JSONObject stored = ok(send("GET", "v3/assetorders/" + id + "?result_mode=details", null, ADMIN));
		assertEquals("Lamp", stored.getString("assetName"));
		// The patched delivery date reads back.
		assertEquals("2027-02-01", stored.getJSONObject("photoStudio").getString("deliveryDate"));
		// an order that fails is reported in the answer, the others are made
		studio.put("photoStudioId", "NOSTUDIO");
		// Still 200: the failed order is reported as text in errors.
		assertEquals("Photo studio [NOSTUDIO] not found", ok(send("POST", "v3/assetorders", new JSONArray().put(order).toString(), ADMIN)).getJSONArray("errors").getString(0));
		// Deletes the first order.
		ok(send("DELETE", "v3/assetorders/" + id, null, ADMIN));
		// The deleted order gives 404.
		assertEquals(404, send("GET", "v3/assetorders/" + id, null, ADMIN).statusCode());
	}
}
