/*
 * Drives the Proof module end to end on the test server. Each test creates its own catalog,
 * template, asset and correction document, then opens the module in a logged-in browser session
 * and works the Vaadin components within inUi. The helpers chain together. catalog writes the
 * template, file and asset rows under one key and inserts the catalog. correctionDocument builds a
 * two-page PDF and a correction document from it. openCorrectionDocument sets up a page request,
 * selects the catalog's page-version node, picks the first document and opens it. Results are
 * checked on component state, or on lago.kor read over plain JDBC after the UI step.
 */
package com.drasalor.paladino.ui;

import static com.drasalor.paladino.ui.PaladinoServer.button;
import static com.drasalor.paladino.ui.PaladinoServer.components;
import static com.drasalor.paladino.ui.PaladinoServer.grid;
import static com.drasalor.paladino.ui.PaladinoServer.inUi;
import static com.drasalor.paladino.ui.PaladinoServer.loggedIn;
import static com.drasalor.paladino.ui.PaladinoServer.open;
import static com.drasalor.paladino.ui.PaladinoServer.openCatalog;
import static com.drasalor.paladino.ui.PaladinoServer.textField;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.lago.lfc.catalog.CatalogInserter;
import com.drasalor.lago.lfc.document.proof.CorrDocumentCreator;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.CorrTypeEnum;
import com.drasalor.lago.model.enums.KorTypeEnum;
import com.drasalor.lago.views.common.EControls;
import com.drasalor.lago.views.config.toolbar.ProofDocumentToolbarConfigItem;
import com.drasalor.lago.views.proof.correctiondocument.contentids.TempCorrId;
import com.drasalor.paladino.core.context.PaladinoContext;
import com.drasalor.paladino.ui.ifconnector.components.VImageComparatorSliderComponent;
import com.drasalor.paladino.ui.common.views.ModuleViewImpl;
import com.drasalor.paladino.ui.modules.proof.corrections.content.CorrDocument;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DndCanvas;
import com.drasalor.paladino.ui.modules.shared.components.pdfview.PdfView;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.data.provider.Query;
import com.vaadin.flow.internal.CurrentInstance;
import com.vaadin.flow.server.VaadinRequest;
import com.vaadin.flow.server.VaadinServletRequest;
import com.vaadin.flow.server.VaadinServletService;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.http.HttpClient;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import tools.jackson.databind.node.JsonNodeFactory;
import tools.jackson.databind.node.ObjectNode;

/** The Proof module's jobs: correction documents with their marks, new marks, the image comparison. */
class ProofModuleTest {

	/**
	 * Written only by pageRequest. Each test that opens a correction document replaces the
	 * previous value, so it holds the latest request set on the thread.
	 */
	private static VaadinRequest pageRequest;

	/**
	 * Runs once before this class's tests. Every test relies on the server, database and
	 * application context it brings up.
	 */
	@BeforeAll
	static void start() throws Exception {
		PaladinoServer.start();
	}

	@Test
	void correctionDocumentOpensWithItsMarks() throws Exception {
		// Each test passes its own key, 41, 42 or 43, so the template, file and asset rows that
		// catalog inserts under that key stay apart.
		KatData catalog = catalog("Proof catalog", 41);
		KdcData document = correctionDocument(catalog, 41);
		// The mark copies the document's object key, variant and kdcspns. It is a document-type
		// rectangle at 40,50, 100 wide and 60 high, with the comment checked later.
		KorData mark = new KorData();
		mark.setKorobjkeyi(document.getKdcobjkeyi());
		mark.setKortyps(KorTypeEnum.DOCUMENT.value);
		mark.setKorvarkeyi(document.getKdcvarkeyi());
		mark.setKorsnrs(document.getKdcspns());
		mark.setKorsyms(CorrTypeEnum.RECT.value);
		mark.setKorpoxi(40);
		mark.setKorpoyi(50);
		mark.setKorwidi(100);
		mark.setKorheii(60);
		mark.setKorbnac("ADMIN");
		mark.setKortxtc("Price missing");
		try (SQLAccess sql = PaladinoContext.getInstance().getCursorFactory().getCursor()) {
			// Stored through CorrDocumentCreator before the browser opens, so the mark is already
			// in the database when the document loads.
			new CorrDocumentCreator(sql).createCorrection(mark, null, false);
		}
		HttpClient browser = loggedIn();
		// Opens the Proof module with no URL parameters; the catalog is chosen inside the UI.
		open(browser, "Proof", "");
		inUi(browser, ui -> {
			CorrDocument shown = openCorrectionDocument(ui, catalog);
			// the document's PDF, the file that LagoFS holds, through the web services
			String pdfUrl = components(shown).filter(PdfView.class::isInstance).map(PdfView.class::cast).findFirst().orElseThrow().getState().fileURL;
			// The viewer's URL must carry the document's kdckeyi under the web services' cor path.
			// The message argument prints the actual URL on failure.
			assertTrue(pdfUrl.contains("/LagoWebServices/rest/lfs/cor/" + document.getKdckeyi() + "/"), pdfUrl);
			// its mark in the marks' table and, once the marks are shown, on the canvas
			StructuredDataTO listed = PaladinoServer.<StructuredDataTO>grid(ui, "KDC_CorrectionMarkTable").getDataProvider().fetch(new Query<>()).findFirst().orElseThrow();
			// The marks must be shown before getCorrection is asked, which is why the click comes
			// before the lookup.
			button(ui, EControls.BUTTON_CORRECTIONMARKS.getStyle()).click();
			// Integer.parseInt throws NumberFormatException if the table's key is not a plain
			// integer, which fails the test.
			assertEquals("Price missing", shown.getCorrection(new TempCorrId(Integer.parseInt(listed.getKey()))).getText());
		});
	}

	@Test
	void markDrawnWithItsCommentIsStored() throws Exception {
		// Key 42 keeps this test's template, file and asset rows apart from the other tests'.
		KatData catalog = catalog("Proof marks", 42);
		KdcData document = correctionDocument(catalog, 42);
		HttpClient browser = loggedIn();
		open(browser, "Proof", "");
		inUi(browser, ui -> {
			CorrDocument shown = openCorrectionDocument(ui, catalog);
			// a rectangle drawn with the rectangle tool, the mouse as the canvas' script reports it
			button(ui, EControls.BUTTON_CORR_RECTANGLE.getStyle()).click();
			DndCanvas canvas = components(shown).filter(DndCanvas.class::isInstance).map(DndCanvas.class::cast).findFirst().orElseThrow();
			try {
				canvas.onMouseDown(mouse(40, 50));
				// onMouseDown is called directly, onMouseUp through reflection with setAccessible,
				// on the same canvas so both events belong to one drag.
				Method mouseUp = DndCanvas.class.getDeclaredMethod("onMouseUp", ObjectNode.class);
				mouseUp.setAccessible(true);
				mouseUp.invoke(canvas, mouse(140, 110));
			} catch (ReflectiveOperationException e) {
				// Any reflection failure fails the test as an unchecked IllegalStateException.
				throw new IllegalStateException(e);
			}
			// the mark's dialog (opened as the page's next response attaches it): its title and comment, OK; the document saved
			ui.getInternals().getStateTree().runExecutionsBeforeClientResponse();
			textField(ui, "ShortName").setValue("Logo");
			// The comment field is a TextArea, so it is looked up among all components by type and
			// the id "Info".
			components(ui).filter(c -> c instanceof TextArea && c.getId().orElse("").equals("Info")).map(TextArea.class::cast).findFirst().orElseThrow().setValue("Logo too small");
			button(ui, "OK").click();
			// OK closes the mark's dialog first; Save then stores the document, so the database
			// check after inUi sees the new mark.
			button(ui, EControls.BUTTON_SAVE.getStyle()).click();
		});
		// The stored mark is read over a separate JDBC connection as the postgres user, outside
		// the UI session.
		try (Connection con = DriverManager.getConnection(PaladinoServer.DATABASE, "postgres", "");
				PreparedStatement ps = con.prepareStatement("SELECT korsyms, korwidi, korheii, korbezc, korinfc FROM lago.kor WHERE korobjkeyi = ?")) {
			ps.setInt(1, document.getKdcobjkeyi());
			ResultSet stored = ps.executeQuery();
			assertTrue(stored.next());
			assertEquals(CorrTypeEnum.RECT.value, stored.getShort(1));
			// 100 and 60 are the drag's spans: 140-40 and 110-50.
			assertEquals(100, stored.getInt(2));
			assertEquals(60, stored.getInt(3));
			assertEquals("Logo", stored.getString(4));
			assertEquals("Logo too small", stored.getString(5));
		}
	}

	@Test
	void twoDocumentsComparedWithTheFadeSlider() throws Exception {
		// Both documents come from the same template and asset key 43; each call writes its own
		// temporary PDF.
		KatData catalog = catalog("Proof versions", 43);
		KdcData first = correctionDocument(catalog, 43);
		KdcData second = correctionDocument(catalog, 43);
		HttpClient browser = loggedIn();
		open(browser, "Proof", "");
		inUi(browser, ui -> {
			openDocuments(ui, catalog);
			Grid<StructuredDataTO> documents = grid(ui, "DocumentsViewModel_MASTER_DATA");
			// Selects every row of the documents grid. The catalog is new, so these are the two
			// documents made above.
			documents.asMultiSelect().select(documents.getDataProvider().fetch(new Query<>()).toList());
			button(ui, ProofDocumentToolbarConfigItem.ACTION_PROOF_TOGGLE_COMPARE.getId()).click();
			// both documents' proofs, one behind the other, the front one faded by the slider
			VImageComparatorSliderComponent comparator = components(ui).filter(VImageComparatorSliderComponent.class::isInstance)
					.map(VImageComparatorSliderComponent.class::cast).findFirst().orElseThrow();
			// Collects the src of each Image inside the comparator. Exactly two are expected, and
			// each document's kdckeyi must appear under the cordoc path.
			List<String> images = components(comparator).filter(Image.class::isInstance).map(c -> ((Image) c).getSrc()).toList();
			assertEquals(2, images.size(), images.toString());
			assertTrue(images.stream().anyMatch(url -> url.contains("/LagoWebServices/rest/lfs/cordoc/" + first.getKdckeyi() + "/")), images.toString());
			assertTrue(images.stream().anyMatch(url -> url.contains("/LagoWebServices/rest/lfs/cordoc/" + second.getKdckeyi() + "/")), images.toString());
		});
	}

	/** The left mouse button at a point of the canvas, as the canvas' script sends it. */
	private static ObjectNode mouse(int x, int y) {
		ObjectNode event = JsonNodeFactory.instance.objectNode();
		// button 0 is the pressed button and buttons 1 the bitmask of held buttons, as in a DOM
		// MouseEvent. Client, screen and offset coordinates all get the same x,y, so the point is
		// the same whichever the canvas reads. No modifier keys are set.
		event.put("button", 0).put("buttons", 1).put("clientX", x).put("clientY", y).put("screenX", x).put("screenY", y).put("offsetX", x).put("offsetY", y)
				.put("movementX", 0).put("movementY", 0).put("altKey", false).put("ctrlKey", false).put("metaKey", false).put("shiftKey", false);
		return event;
	}

	/** The catalog's one document opened in the Proof module's correction view (in a page request). */
	private static CorrDocument openCorrectionDocument(UI ui, KatData catalog) {
		// Must come first, since the PDF viewer is built while the document opens and reads the
		// current request then.
		pageRequest(ui);
		openDocuments(ui, catalog);
		Grid<StructuredDataTO> documents = grid(ui, "DocumentsViewModel_MASTER_DATA");
		// The first fetched row is taken; in the tests that call this, the catalog holds one
		// document.
		documents.select(documents.getDataProvider().fetch(new Query<>()).findFirst().orElseThrow());
		button(ui, ProofDocumentToolbarConfigItem.ACTION_PROOF_OPEN_DOCUMENT.getId()).click();
		// Found by type among the UI's components. orElseThrow throws NoSuchElementException if
		// opening attached no CorrDocument.
		return components(ui).filter(CorrDocument.class::isInstance).map(CorrDocument.class::cast).findFirst().orElseThrow();
	}

	/** The step runs as in a request of the page at the server's root URL (the PDF viewer takes its scripts' host from it). */
	private static void pageRequest(UI ui) {
		// A dynamic proxy implements HttpServletRequest. getRequestURL returns the server URL plus
		// "/", and every other method returns null. For methods with a primitive return type, a
		// null from the handler makes the proxy throw NullPointerException, so only
		// object-returning calls can be answered.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(ProofModuleTest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				(proxy, method, args) -> method.getName().equals("getRequestURL") ? new StringBuffer(PaladinoServer.url + "/") : null);
		// kept here, as the thread's current instances are weak references
		pageRequest = new VaadinServletRequest(request, (VaadinServletService) ui.getSession().getService());
		// Registers the request for the current thread, where VaadinRequest.getCurrent finds it.
		CurrentInstance.set(VaadinRequest.class, pageRequest);
	}

	/** The catalog's documents of its page version, in the Proof module. */
	private static void openDocuments(UI ui, KatData catalog) {
		ModuleViewImpl view = openCatalog(ui, catalog.getKatkeyi());
		// The page-version node's id is "DOC_PV_" followed by katpavkeyi; for example, page
		// version 17 gives "DOC_PV_17". Selecting it fills the documents grid that the callers
		// read.
		view.getModuleTreeView().selectTreeNode("DOC_PV_" + catalog.getKatpavkeyi());
	}

	/** A catalog of its own document template (key) and asset (key). */
	private static KatData catalog(String name, int key) throws Exception {
		KatData catalog = new KatData();
		catalog.setKatktykeyi(1);
		catalog.setKatbezc(name);
		try (Connection con = DriverManager.getConnection(PaladinoServer.DATABASE, "postgres", "")) {
			// The template, file and asset rows all use the caller's key, and the asset points to
			// the file through bldbidkeyi.
			PreparedStatement template = con.prepareStatement("INSERT INTO lago.vgb (vgbkeyi, vgbktykeyi, vgbbezc, vgbvnrs) VALUES (?, 1, 'Two pages', 1)");
			template.setInt(1, key);
			template.executeUpdate();
			PreparedStatement file = con.prepareStatement("INSERT INTO lago.bid (bidkeyi, bidftyc, bidbrei, bidhoei, bidaufi, bidfnmc, bidvnrs) VALUES (?, 'PDF', 612, 792, 72, 'Spring.pdf', 1)");
			file.setInt(1, key);
			file.executeUpdate();
			PreparedStatement asset = con.prepareStatement("INSERT INTO lago.bld (bldkeyi, bldbtykeyi, bldbezc, bldbidkeyi) VALUES (?, 1, 'Spring.pdf', ?)");
			asset.setInt(1, key);
			asset.setInt(2, key);
			asset.executeUpdate();
		}
		try (SQLAccess sql = PaladinoContext.getInstance().getCursorFactory().getCursor()) {
			// No variants are passed. The key that CatalogInserter leaves on the passed object is
			// what the reread below uses.
			new CatalogInserter(sql).insert(catalog, new KavData[0], new KvtKeyObj(1), null);
			// The stored row is returned, so callers get katpavkeyi and katkavkeyi as the database
			// holds them.
			return DataSetTools.getRow(sql, new KatKeyObj(catalog.getKatkeyi()));
		}
	}

	/** A new document of the catalog with a correction document of a two-page PDF, as "open asset in proof" makes it. */
	private static KdcData correctionDocument(KatData catalog, int key) throws Exception {
		// Written under target relative to the working directory. createTempFile gives every call
		// a new name, so two documents of one test don't share a file.
		File pdf = Files.createTempFile(Path.of("target"), "proof", ".pdf").toFile();
		// PDFBox builds two blank default-size pages; try-with-resources closes the document after
		// save.
		try (PDDocument doc = new PDDocument()) {
			doc.addPage(new PDPage());
			doc.addPage(new PDPage());
			doc.save(pdf);
		}
		try (SQLAccess sql = PaladinoContext.getInstance().getCursorFactory().getCursor()) {
			// The last argument ignores the asset and template it is given and returns the PDF
			// just made.
			KdcKeyObj kdc = new CorrDocumentCreator(sql).createCorrectionDocument(PaladinoContext.getInstance().getLFSClient(), catalog.createKeyObj(),
					new VgbKeyObj(key), new BldKeyObj(key), new BnuKeyObj("ADMIN"), (asset, template) -> pdf);
			// Rereads the new correction document so callers get its stored keys, such as kdckeyi
			// and kdcobjkeyi.
			return DataSetTools.getRow(sql, kdc);
		}
	}
}
