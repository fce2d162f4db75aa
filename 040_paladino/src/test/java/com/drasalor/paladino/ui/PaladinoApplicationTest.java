/*
 * Exercises the running Paladino web client end to end: login redirects, token links, opening each
 * module route, creating and editing a catalog in PIM, editing and saving text components in the
 * Text module, and exporting a document from Whiteboard as IDML. Fixtures go into the shared test
 * database either through the application's own inserters or through plain JDBC. Pages are opened
 * with PaladinoServer.open, which replays the Vaadin init request and then the navigation event,
 * and inUi acts on the newest UI of the browser's session. Results are checked in three places:
 * the text of the navigation answer, grids read through their data providers, and rows read back
 * from the database.
 */
package com.drasalor.paladino.ui;

import static com.drasalor.paladino.ui.PaladinoServer.browser;
import static com.drasalor.paladino.ui.PaladinoServer.button;
import static com.drasalor.paladino.ui.PaladinoServer.components;
import static com.drasalor.paladino.ui.PaladinoServer.grid;
import static com.drasalor.paladino.ui.PaladinoServer.get;
import static com.drasalor.paladino.ui.PaladinoServer.inUi;
import static com.drasalor.paladino.ui.PaladinoServer.loggedIn;
import static com.drasalor.paladino.ui.PaladinoServer.open;
import static com.drasalor.paladino.ui.PaladinoServer.openCatalog;
import static com.drasalor.paladino.ui.PaladinoServer.textField;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.security.LinkAuthTokenTools;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.lago.lfc.blob.inxp.in.InStory;
import com.drasalor.lago.lfc.blob.inxp.in.IxLayObjImpl;
import com.drasalor.lago.lfc.blob.inxp.in.IxStoryImpl;
import com.drasalor.lago.lfc.catalog.CatalogInserter;
import com.drasalor.lago.lfc.document.DocumentCreator;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.views.text.utils.BlobUtils;
import com.drasalor.paladino.core.context.PaladinoContext;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.paladino.ui.ifconnector.components.VCKEditor;
import com.drasalor.paladino.ui.common.views.ModuleViewImpl;
import com.drasalor.paladino.ui.modules.pim.PimView;
import com.drasalor.paladino.ui.modules.whiteboard.WhiteboardView;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.component.treegrid.TreeGrid;
import com.vaadin.flow.data.provider.Query;
import com.vaadin.flow.server.VaadinServletService;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.lang.reflect.Method;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Start, login and the modules' jobs, in the servers of PaladinoServer. */
class PaladinoApplicationTest {

	@BeforeAll
	static void start() throws Exception {
		PaladinoServer.start();
	}

	@Test
	void startAndLogin() throws Exception {
		// the start read the LAGOT configuration: the browser's session URLs are the web services' REST root
		assertTrue(PaladinoContext.getInstance().getRestServiceUrl().matches("http://localhost:\\d+/LagoWebServices/rest"));
		// browser() keeps cookies but holds no authentication, and the HttpClient does not follow
		// redirects, so the 302 to the login page is seen as it is.
		HttpClient browser = browser();
		HttpResponse<String> home = get(browser, "/");
		assertEquals(302, home.statusCode());
		assertTrue(home.headers().firstValue("Location").orElseThrow().endsWith("/login"));
		assertTrue(get(browser, "/login").body().contains("name=\"username\""));
		// A static script is served without any login.
		assertEquals(200, get(browser, "/js/paladino-common.js").statusCode());
		// the login form goes through PaladinoAuthenticationProvider to LagoWebServices, whose check at the Link fails here
		HttpResponse<String> login = browser.send(HttpRequest.newBuilder(URI.create(PaladinoServer.url + "/login"))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("username=ADMIN&password=Lago%23Admin1")).build(), HttpResponse.BodyHandlers.ofString());
		// A failed login redirects to /login?error. The browser stays anonymous, so /DAM still
		// redirects.
		assertTrue(login.headers().firstValue("Location").orElseThrow().endsWith("/login?error"));
		assertEquals(302, get(browser, "/DAM").statusCode());
	}

	@Test
	void tokenLinks() throws Exception {
		HttpClient browser = browser();
		// a module link with a token is let through; a token that is not one of the Link leads to the 404 page
		assertEquals(200, get(browser, "/DAM?token=not-a-token&projectTypeKey=1").statusCode());
		String answer = open(browser, "DAM", "token=not-a-token&projectTypeKey=1");
		assertTrue(answer.contains("Page Not Found!"), answer);
		// The DAM view id must be absent, which shows the module view itself was not built behind
		// the 404 text.
		assertFalse(answer.contains("DAMView"));
		// a token made with the installation's key is only taken when the Link confirms it (it does not run here)
		LinkAuthTokenTools.StandardPayload payload = new LinkAuthTokenTools.StandardPayload();
		payload.user = "ADMIN";
		payload.password = "Lago#Admin1";
		// The token is built with the application's own PwCrypt, with 60 as its validity argument.
		// It is opened in a fresh browser() so no cookie from the first attempt is carried over.
		String token = LinkAuthTokenTools.generateStandardToken(payload, 60, Application.getApplicationContext().getPwCrypt());
		answer = open(browser(), "DAM", "token=" + token + "&projectTypeKey=1");
		assertTrue(answer.contains("Page Not Found!"), answer);
	}

	/**
	 * Each row gives a route, the view id its navigation answer must contain in quotes, and a text
	 * of its navigation tree. For Text, that text is the view id itself.
	 */
	@ParameterizedTest
	@CsvSource({ "DAM, DAMView, Media hierarchy", "PIM, PimView, Article search", "Proof, ProofView, All catalogs node",
			"Whiteboard, WhiteboardView, Recent catalogs node", "Monitor, MonitorView, Automat jobs",
			"History, HistoryView, All catalogs node", "Admin, AdminView, Workflow", "Text, TextView, TextView" })
	void moduleOpensWithItsTree(String route, String viewId, String treeNode) throws Exception {
		String answer = open(loggedIn(), route, "");
		// The error page text is checked first, and the whole answer is the assertion message, so
		// a failing view shows its output.
		assertFalse(answer.contains("There was an exception"), answer);
		assertTrue(answer.contains("\"" + viewId + "\""), answer);
		assertTrue(answer.contains(treeNode), answer);
	}

	@Test
	void catalogCreatedAndEditedFromTheBridge() throws Exception {
		HttpClient browser = loggedIn();
		open(browser, "PIM", "");
		inUi(browser, ui -> {
			((PimView) ui.getInternals().getActiveRouterTargetsChain().get(0)).getModuleTreeView().selectTreeNode("ROOT_ALL_PROJECTS");
			// a new catalog: its name in the bridge, saved with the toolbar's save action
			button(ui, "NEW_ACTION_ID").click();
			// Name is the id of the catalog name field in the bridge that the new action opened.
			textField(ui, "Name").setValue("Catalog 2027");
			// its variant type chosen in the tree of the catalog variant types, the standard variant of that type
			@SuppressWarnings("unchecked")
			TreeGrid<Object> variantTypes = components(ui).filter(c -> c instanceof TreeGrid && c.getId().orElse("").equals("CatalogVariantTypes"))
					.map(TreeGrid.class::cast).findFirst().orElseThrow();
			// The first child of the first root of the variant-type tree is selected. start
			// inserted a single variant type, kvt 1 Standard, for project type 1.
			variantTypes.select(variantTypes.getTreeData().getChildren(variantTypes.getTreeData().getRootItems().get(0)).get(0));
			@SuppressWarnings("unchecked")
			ComboBox<Object> variantType = components(ui).filter(c -> c instanceof ComboBox && c.getId().orElse("").equals("DefaultCatalogVariantType"))
					.map(ComboBox.class::cast).findFirst().orElseThrow();
			// orElseThrow fails the test if the combo offers no item to choose.
			variantType.setValue(variantType.getGenericDataView().getItems().findFirst().orElseThrow());
			button(ui, "SAVE_ACTION_ID").click();
			// the catalog selected, its name edited and saved
			Grid<Object> projects = grid(ui, "PROJECTS");
			projects.select(projects.getDataProvider().fetch(new Query<>()).findFirst().orElseThrow());
			// the saved catalog stays selected with its variants listed: the standard variant
			Grid<StructuredDataTO> variants = grid(ui, "PROJECT_VARIANTS");
			// Column 1 of the first variant row must read Standard, the name start gave variant
			// type 1.
			assertEquals("Standard", variants.getDataProvider().fetch(new Query<>()).findFirst().orElseThrow().getColumnDataByIndex(1));
			// The name field is found by the value it shows rather than by its id, so the edit
			// goes to the field that holds the saved name.
			components(ui).filter(c -> c instanceof TextField field && "Catalog 2027".equals(field.getValue())).map(TextField.class::cast)
					.findFirst().orElseThrow().setValue("Catalog 2027 edited");
			button(ui, "SAVE_ACTION_ID").click();
		});
		// The join on katkavkeyi puts the catalog's standard variant name beside its name, and
		// LIKE matches both the first and the edited name.
		try (Connection con = DriverManager.getConnection(PaladinoServer.DATABASE, "postgres", "");
				ResultSet saved = con.createStatement().executeQuery("SELECT katbezc, kavbezc FROM lago.kat JOIN lago.kav ON kavkeyi = katkavkeyi"
						+ " WHERE katbezc LIKE 'Catalog 2027%'")) {
			// created with its standard variant
			assertTrue(saved.next());
			// The first matching row must carry the edited name, with Standard as its variant.
			assertEquals("Catalog 2027 edited", saved.getString(1));
			assertEquals("Standard", saved.getString(2));
		}
	}

	@Test
	void textEditedWithItsHistoryAndSaved() throws Exception {
		// The story holds the one text Spring offer. The layout that contains it becomes the
		// component's blob in textComponent.
		IxStoryImpl story = new IxStoryImpl();
		story.setStory(new InStory());
		story.add("Spring offer");
		IxLayObjImpl layout = new IxLayObjImpl();
		layout.addStory(story.getStory());
		// Keys 901 and 902 are fixed for this test and differ from the 903 and 904 of the next
		// test, because both write to the shared database.
		int variant = textComponent(901, 902, layout);
		// the component link of the desktop client; the editor's changes come as its client calls them
		HttpClient browser = browser();
		// The browser is not logged in. The link names the user, gives the component as key and
		// variant, and gives the variant again as proKavKey.
		String answer = open(browser, "Text", "user=ADMIN&compKey=902," + variant + "&proKavKey=" + variant);
		// The text stored in the blob must already appear in the navigation answer.
		assertTrue(answer.contains("Spring offer"), answer);
		inUi(browser, ui -> {
			// Each call goes through the editor's own change handler, so two typed states build a
			// history that undo can step back through.
			type(ui, "<p>Spring offer now 20% off</p>");
			type(ui, "<p>Spring offer now 30% off</p>");
			// the component's history: one step back to 20 %, saved
			button(ui, "undoButton").click();
			button(ui, "saveButton").click();
		});
		// komvnrs was inserted as 1, so version 2 shows one save. The stored text is the undone
		// state, not the last one typed.
		assertEquals("Spring offer now 20% off", savedText(902, 2));
	}

	@Test
	void newTextComponentOpensEmptyAndSaved() throws Exception {
		// a new text component: its layout blob has no text yet
		int variant = textComponent(903, 904, new IxLayObjImpl());
		HttpClient browser = browser();
		open(browser, "Text", "user=ADMIN&compKey=904," + variant + "&proKavKey=" + variant);
		inUi(browser, ui -> {
			type(ui, "<p>First words</p>");
			button(ui, "saveButton").click();
		});
		// HTML typed as one paragraph must be read back as its plain words. strip in savedText
		// only trims surrounding whitespace.
		assertEquals("First words", savedText(904, 2));
	}

	/** A text component with the layout of an element of a new catalog's variant: the variant. */
	private static int textComponent(int elementKey, int componentKey, IxLayObjImpl layout) throws Exception {
		// Creates a catalog of project type 1 through CatalogInserter and reads back its variant
		// key. It then inserts, all in that variant, an element (pro), a text component (kom) on
		// that element, and the component's layout blob (blo).
		KatData catalog = new KatData();
		catalog.setKatktykeyi(1);
		// The component key in the name keeps the catalogs of the two text tests apart.
		catalog.setKatbezc("Catalog texts " + componentKey);
		try (SQLAccess sql = PaladinoContext.getInstance().getCursorFactory().getCursor()) {
			new CatalogInserter(sql).insert(catalog, new KavData[0], new KvtKeyObj(1), null);
		}
		try (Connection con = DriverManager.getConnection(PaladinoServer.DATABASE, "postgres", "")) {
			// katkavkeyi is read back from the database row, so the element, component and blob
			// all use the variant that the inserter created.
			ResultSet kav = con.createStatement().executeQuery("SELECT katkavkeyi FROM lago.kat WHERE katkeyi = " + catalog.getKatkeyi());
			assertTrue(kav.next());
			int variant = kav.getInt(1);
			PreparedStatement element = con.prepareStatement("INSERT INTO lago.pro (prokeyi, prokavkeyi, prokatkeyi, proetykeyi, probezc, provnrs, prosnei, prosnli, proptys)"
					+ " VALUES (?, ?, ?, 0, 'Offer', 1, 0, 0, 0)");
			element.setInt(1, elementKey);
			element.setInt(2, variant);
			element.setInt(3, catalog.getKatkeyi());
			element.executeUpdate();
			// The component has version 1, which savedText later compares with the version after
			// saving.
			PreparedStatement component = con.prepareStatement("INSERT INTO lago.kom (komkeyi, komkavkeyi, komprokeyi, komtyps, kombezc, komvnrs) VALUES (?, ?, ?, ?, 'Headline', 1)");
			component.setInt(1, componentKey);
			component.setInt(2, variant);
			component.setInt(3, elementKey);
			component.setShort(4, ComponentTypeEnum.TYPE_TEXT.value);
			component.executeUpdate();
			// The blob row is keyed by component key and variant, the same pair that savedText
			// joins on.
			PreparedStatement blob = con.prepareStatement("INSERT INTO lago.blo (bloobjkeyi, blokavkeyi, blotyps, bloblob) VALUES (?, ?, ?, ?)");
			blob.setInt(1, componentKey);
			blob.setInt(2, variant);
			blob.setShort(3, BlobTypeEnum.BLOB_KOMKOM.value);
			// getContent gives the layout's bytes for bloblob, and savedText reads them back with
			// BlobUtils.fromByteArray.
			blob.setBytes(4, layout.getContent());
			blob.executeUpdate();
			// The variant is returned because the Text links need it both in compKey and as
			// proKavKey.
			return variant;
		}
	}

	/** The editor's content as its client sends it. */
	private static void type(UI ui, String html) {
		try {
			// The first VCKEditor in the UI tree is taken. Its valueChanged handler is not public,
			// so it is called through reflection after setAccessible.
			VCKEditor editor = components(ui).filter(VCKEditor.class::isInstance).map(VCKEditor.class::cast).findFirst().orElseThrow();
			Method valueChanged = VCKEditor.class.getDeclaredMethod("valueChanged", String.class, boolean.class, boolean.class);
			valueChanged.setAccessible(true);
			valueChanged.invoke(editor, html, true, false);
		} catch (ReflectiveOperationException e) {
			// Reflection failures are wrapped as unchecked because type runs inside the Consumer
			// given to inUi, which cannot throw checked exceptions.
			throw new IllegalStateException(e);
		}
	}

	/** The saved text of the component, which has the version. */
	private static String savedText(int componentKey, int version) throws Exception {
		try (Connection con = DriverManager.getConnection(PaladinoServer.DATABASE, "postgres", "");
				ResultSet saved = con.createStatement().executeQuery("SELECT komvnrs, bloblob FROM lago.kom JOIN lago.blo ON bloobjkeyi = komkeyi AND blokavkeyi = komkavkeyi WHERE komkeyi = " + componentKey)) {
			assertTrue(saved.next());
			assertEquals(version, saved.getInt(1));
			// getText(0) is the first text of the layout read from the blob, and its string is
			// trimmed of surrounding whitespace.
			return BlobUtils.fromByteArray(saved.getBytes(2)).getText(0).getText().strip();
		}
	}

	@Test
	void documentListedInWhiteboardAndExportedAsIdml() throws Exception {
		// a catalog with a document of two pages in its standard variant, as page planning makes it
		KatData catalog = new KatData();
		catalog.setKatktykeyi(1);
		catalog.setKatbezc("Catalog layout");
		try (Connection con = DriverManager.getConnection(PaladinoServer.DATABASE, "postgres", "")) {
			// vgb 1 is a page-planning template of project type 1. The document template below
			// refers to it through dokvgbkeyi.
			con.createStatement().execute("INSERT INTO lago.vgb (vgbkeyi, vgbktykeyi, vgbbezc, vgbvnrs) VALUES (1, 1, 'Two pages', 1)");
		}
		DokData document;
		int pageVersion;
		try (SQLAccess sql = PaladinoContext.getInstance().getCursorFactory().getCursor()) {
			new CatalogInserter(sql).insert(catalog, new KavData[0], new KvtKeyObj(1), null);
			KatData inserted = DataSetTools.getRow(sql, new KatKeyObj(catalog.getKatkeyi()));
			// The page version key katpavkeyi is later used for the tree node id and in the IDML
			// file name.
			pageVersion = inserted.getKatpavkeyi();
			DokData template = new DokData();
			template.setDokkatkeyi(catalog.getKatkeyi());
			template.setDokvgbkeyi(1);
			// createDocuments gets the template, the counts 2, 3 and 2, the catalog's standard
			// variant and true. Only the first created document is kept.
			document = new DocumentCreator(sql).createDocuments(template, 2, 3, 2, new KavKeyObj[] { new KavKeyObj(inserted.getKatkavkeyi()) }, true).documents().get(0);
		}
		HttpClient browser = loggedIn();
		open(browser, "Whiteboard", "");
		// A one-element array carries the file path out of the lambda run by inUi.
		Path[] idml = new Path[1];
		inUi(browser, ui -> {
			// the catalog opened, its documents of the page version listed, the one document opened for InDesign
			ModuleViewImpl view = openCatalog(ui, catalog.getKatkeyi());
			// The node id is built from the page version key. For a page version 5, it would be
			// DOC_PV_5.
			view.getModuleTreeView().selectTreeNode("DOC_PV_" + pageVersion);
			Grid<StructuredDataTO> documents = grid(ui, "WhiteboardDocumentsViewModel_MASTER_DATA");
			// The grid must list exactly this one document, its key being the document key and the
			// variant joined by a comma.
			assertEquals(document.getDokkeyi() + "," + document.getDokkavkeyi(), documents.getDataProvider().fetch(new Query<>()).map(StructuredDataTO::getKey).collect(Collectors.joining(";")));
			documents.select(documents.getDataProvider().fetch(new Query<>()).findFirst().orElseThrow());
			// Clicking writes the IDML file. Its path is rebuilt below from the servlet's real
			// path, PublicTemp, ADMIN-test (the sid that loggedIn() gives) and the name
			// dva_kav_pav.idml.
			button(ui, "openDocumentInLayoutButton").click();
			// written to the session's folder in the public temp folder of the server's document root
			idml[0] = Path.of(((VaadinServletService) ui.getSession().getService()).getServlet().getServletContext().getRealPath(""), "PublicTemp", "ADMIN-test",
					document.getDokdvakeyi() + "_" + document.getDokkavkeyi() + "_" + pageVersion + ".idml");
		});
		// The IDML file is read as a zip. Story_ue5 must name the document's dva, kav and pav
		// keys, and the archive must hold more than that one entry.
		try (ZipFile file = new ZipFile(idml[0].toFile())) {
			String story = new String(file.getInputStream(file.getEntry("Stories/Story_ue5.xml")).readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(story.contains("dva=" + document.getDokdvakeyi() + ";kav=" + document.getDokkavkeyi() + ";pav=" + pageVersion), story);
			assertTrue(file.size() > 1);
		}
	}
}
