/*
 * Runs the Whiteboard and PIM modules on the test server in logged-in browser sessions. The tests
 * cover placing searched elements on a document's page layout, the search separator dialog,
 * permalinks with their way back, and a variant's edit toggle. Data is seeded partly through the
 * application's inserters and creators on an SQLAccess cursor and partly with plain JDBC. The
 * tests then drive Vaadin components within inUi, firing events, or reaching private members by
 * reflection, where the browser would act. Outcomes are checked on component and model state, or
 * by reading lago.pro after the UI step.
 */
package com.drasalor.paladino.ui;

import static com.drasalor.paladino.ui.PaladinoServer.button;
import static com.drasalor.paladino.ui.PaladinoServer.components;
import static com.drasalor.paladino.ui.PaladinoServer.grid;
import static com.drasalor.paladino.ui.PaladinoServer.inUi;
import static com.drasalor.paladino.ui.PaladinoServer.loggedIn;
import static com.drasalor.paladino.ui.PaladinoServer.open;
import static com.drasalor.paladino.ui.PaladinoServer.openCatalog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.security.LinkAuthTokenTools;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.catalog.CatalogInserter;
import com.drasalor.lago.lfc.document.DocumentCreator;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.views.whiteboard.prelayout.WhiteboardPrelayoutInteractionModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutDocumentObserver;
import com.drasalor.paladino.core.context.PaladinoContext;
import com.drasalor.paladino.ui.ifconnector.components.VSearchCriteriaExtraText;
import com.drasalor.paladino.ui.common.views.ModuleViewImpl;
import com.drasalor.paladino.ui.modules.shared.MainAppLayoutView;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.whiteboard.PrelayoutDndCanvas;
import com.drasalor.paladino.ui.modules.whiteboard.prelayout.content.PrelayoutDocument;
import com.drasalor.paladino.ui.modules.whiteboard.WhiteboardView;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentUtil;
import com.vaadin.flow.component.Key;
import com.vaadin.flow.component.KeyPressEvent;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.contextmenu.MenuItem;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.dnd.GridDragStartEvent;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.provider.Query;
import com.vaadin.flow.dom.DomEvent;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.internal.JacksonUtils;
import com.vaadin.flow.internal.nodefeature.ElementListenerMap;

import java.lang.reflect.Field;
import java.net.http.HttpClient;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tools.jackson.databind.node.ObjectNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Whiteboard's page layout and the permalinks of the modules. */
class WhiteboardModuleTest {

	/**
	 * Runs once before this class's tests, bringing up the server, database and context they all
	 * use.
	 */
	@BeforeAll
	static void start() throws Exception {
		PaladinoServer.start();
	}

	@Test
	void elementDroppedOnAPageOfTheLayoutIsStored() throws Exception {
		KatData catalog = new KatData();
		catalog.setKatktykeyi(1);
		catalog.setKatbezc("Catalog prelayout");
		try (Connection con = DriverManager.getConnection(PaladinoServer.DATABASE, "postgres", "")) {
			// an A4 template document; its layout blob is empty, so its pages take the template's size
			con.createStatement().execute("INSERT INTO lago.vgb (vgbkeyi, vgbktykeyi, vgbbezc, vgbvnrs, vgbpwii, vgbphei) VALUES (2, 1, 'Prelayout pages', 1, "
					+ Fixed.float2FixValue(595) + ", " + Fixed.float2FixValue(842) + ")");
			// The template's layout blob is stored under object key 2 with blokavkeyi 0 and type
			// BLOB_VGBVGB.
			PreparedStatement blob = con.prepareStatement("INSERT INTO lago.blo (bloobjkeyi, blokavkeyi, blotyps, bloblob) VALUES (2, 0, ?, ?)");
			blob.setShort(1, BlobTypeEnum.BLOB_VGBVGB.value);
			blob.setBytes(2, new byte[0]);
			blob.executeUpdate();
		}
		DokData document;
		int pageVersion;
		try (SQLAccess sql = PaladinoContext.getInstance().getCursorFactory().getCursor()) {
			// the element to place comes from another catalog, as in the search of all catalogs
			KatData source = new KatData();
			source.setKatktykeyi(1);
			source.setKatbezc("Catalog of offers");
			new CatalogInserter(sql).insert(source, new KavData[0], new KvtKeyObj(1), null);
			// Reread for its katkavkeyi, the variant that element 911 is inserted into.
			KatData sourceRow = DataSetTools.getRow(sql, new KatKeyObj(source.getKatkeyi()));
			// Elements use fixed keys 911, 912 and 921, while the workflow rows below draw theirs
			// from lago.wob_seq.
			try (Connection con = DriverManager.getConnection(PaladinoServer.DATABASE, "postgres", "");
					PreparedStatement element = con.prepareStatement("INSERT INTO lago.pro (prokeyi, prokavkeyi, prokatkeyi, proetykeyi, probezc, provnrs, prosnei, prosnli, proptys, protyps)"
							+ " VALUES (911, ?, ?, 1, 'Prelayout offer', 1, 0, 0, 0, 0)")) {
				element.setInt(1, sourceRow.getKatkavkeyi());
				element.setInt(2, source.getKatkeyi());
				element.executeUpdate();
			}
			new CatalogInserter(sql).insert(catalog, new KavData[0], new KvtKeyObj(1), null);
			KatData inserted = DataSetTools.getRow(sql, new KatKeyObj(catalog.getKatkeyi()));
			// The page version names the tree node selected in the UI.
			pageVersion = inserted.getKatpavkeyi();
			DokData template = new DokData();
			template.setDokkatkeyi(catalog.getKatkeyi());
			template.setDokvgbkeyi(2);
			// Built from template 2 in the catalog's one variant. Only the first of the created
			// documents is kept.
			document = new DocumentCreator(sql).createDocuments(template, 2, 3, 2, new KavKeyObj[] { new KavKeyObj(inserted.getKatkavkeyi()) }, true).documents().get(0);
			try (Connection con = DriverManager.getConnection(PaladinoServer.DATABASE, "postgres", "");
					PreparedStatement own = con.prepareStatement("INSERT INTO lago.pro (prokeyi, prokavkeyi, prokatkeyi, proetykeyi, probezc, provnrs, prosnei, prosnli, proptys, protyps)"
							+ " VALUES (912, ?, ?, 1, 'Prelayout offer of its own', 1, 0, 0, 0, 0)");
					PreparedStatement workflow = con.prepareStatement("INSERT INTO lago.wob (wobkeyi, wobabpkeyi, wobstakeys, wobobjkeyi, wobtyps, wobvarkeyi)"
							+ " SELECT nextval('lago.wob_seq'), staabpkeyi, stakeys, ?, 150, ? FROM lago.sta WHERE stabezc = 'In work'")) {
				// an element of the document's own catalog, and the document in the workplan's first status, as PIM's New makes it
				own.setInt(1, inserted.getKatkavkeyi());
				own.setInt(2, catalog.getKatkeyi());
				own.executeUpdate();
				workflow.setInt(1, document.getDokkeyi());
				workflow.setInt(2, inserted.getKatkavkeyi());
				workflow.executeUpdate();
			}
		}
		HttpClient browser = loggedIn();
		open(browser, "Whiteboard", "");
		inUi(browser, ui -> {
			ModuleViewImpl view = openCatalog(ui, catalog.getKatkeyi());
			view.getModuleTreeView().selectTreeNode("DOC_PV_" + pageVersion);
			Grid<StructuredDataTO> documents = grid(ui, "WhiteboardDocumentsViewModel_MASTER_DATA");
			documents.select(documents.getDataProvider().fetch(new Query<>()).findFirst().orElseThrow());
			// The document must be on the layout view before the assignment mode, the search
			// fields and the canvas are looked up.
			button(ui, "addDocumentsToLayoutViewButton").click();
			button(ui, "AssignmentModeAction").click();
			@SuppressWarnings("unchecked")
			ComboBox<Object> searchMode = components(ui).filter(c -> c instanceof ComboBox && c.getId().orElse("").equals("SEARCH_MODE")).map(ComboBox.class::cast).findFirst().orElseThrow();
			searchMode.setValue(1);
			@SuppressWarnings("unchecked")
			ComboBox<Object> searchScope = components(ui).filter(c -> c instanceof ComboBox && c.getId().orElse("").equals("SEARCH_SCOPE")).map(ComboBox.class::cast).findFirst().orElseThrow();
			searchScope.setValue(4);
			TextField searchText = components(ui).filter(c -> c instanceof VSearchCriteriaExtraText).map(VSearchCriteriaExtraText.class::cast).findFirst().orElseThrow().getTextField();
			searchText.setValue("Prelayout offer");
			// Fires an Enter key press on the search field, as pressing Enter in the browser
			// would, to start the search.
			ComponentUtil.fireEvent(searchText, new KeyPressEvent(searchText, Key.ENTER.getKeys().get(0)));
			// each found element dragged from the result list and dropped on the left page, as the browser reports it
			Grid<StructuredDataTO> elements = grid(ui, "ID_RESULT_ELEMENTS");
			// The drop target is the first child element of the canvas component.
			Element canvas = components(ui).filter(PrelayoutDndCanvas.class::isInstance).findFirst().orElseThrow().getChildren().findFirst().orElseThrow().getElement();
			for (int key : new int[] { 911, 912 }) {
				// Result keys start with "pro-", the element key and a semicolon, so "pro-911;"
				// cannot match a key such as 9110.
				StructuredDataTO found = elements.getDataProvider().fetch(new Query<>()).filter(row -> row.getKey().startsWith("pro-" + key + ";")).findFirst().orElseThrow();
				ObjectNode dragged = JacksonUtils.createObjectNode();
				// The drag data names the row by the key that the grid's data communicator maps it
				// to, as the client sends it.
				dragged.putArray("draggedItems").addObject().put("key", elements.getDataCommunicator().getKeyMapper().key(found));
				// The drag start is fired before the drop, so the grid records the dragged row
				// when the drop arrives.
				ComponentUtil.fireEvent(elements, new GridDragStartEvent<>(elements, true, dragged));
				// 911 is dropped at 100,100 and 912 at 300,300, so ordering by propoxi below reads
				// them in that order.
				int at = key == 911 ? 100 : 300;
				ObjectNode drop = JacksonUtils.createObjectNode();
				// Each key carries the "event." prefix, the form in which Vaadin delivers DOM
				// event data.
				drop.put("event.clientX", at).put("event.clientY", at).put("event.offsetX", at).put("event.offsetY", at).put("event.movementX", 0)
						.put("event.movementY", 0).put("event.altKey", false).put("event.ctrlKey", false).put("event.metaKey", false).put("event.shiftKey", false)
						.put("event.button", 0).put("event.dataTransfer.effectAllowed", "all").put("event.dataTransfer.dropEffect", "move");
				// Fired through the element's listener map, the path a client drop event takes, so
				// the canvas' drop listener runs.
				canvas.getNode().getFeature(ElementListenerMap.class).fireEvent(new DomEvent(canvas, "drop", drop));
			}
			// Saves the layout, so the placements are in lago.pro for the check after inUi.
			button(ui, "SaveAction").click();
		});
		try (Connection con = DriverManager.getConnection(PaladinoServer.DATABASE, "postgres", "");
				PreparedStatement placed = con.prepareStatement("SELECT prosnei, propoxi, propoyi FROM lago.pro WHERE (prokopi = 911 OR prokeyi = 912) AND prokatkeyi = ?"
						+ " ORDER BY propoxi")) {
			// a copy of the other catalog's element and the document catalog's own element, each placed on the document's first page at its drop point
			placed.setInt(1, catalog.getKatkeyi());
			ResultSet row = placed.executeQuery();
			for (int at : new int[] { 100, 300 }) {
				assertTrue(row.next());
				// Each row's prosnei must equal the document's doksnei, and both coordinates must
				// equal the Fixed value of its drop point.
				assertEquals(document.getDoksnei(), row.getInt(1));
				assertEquals(Fixed.float2FixValue(at), row.getInt(2));
				assertEquals(Fixed.float2FixValue(at), row.getInt(3));
			}
		}
	}

	@Test
	void searchSeparatorRestoredOnCancelAndTakenOnOk() throws Exception {
		HttpClient browser = loggedIn();
		open(browser, "Whiteboard", "");
		inUi(browser, ui -> {
			// a search text with its separator, whose change its binder hears of; its dialog's separator edited, then Cancel, then OK
			VSearchCriteriaExtraText text = new VSearchCriteriaExtraText(Locale.ENGLISH);
			text.setSearchCriteriaSeparator(";");
			List<String> told = new ArrayList<>();
			text.addSeparatorChangeListener(event -> told.add(text.getSearchCriteriaSeparator()));
			// Two rounds on the same component: after Cancel the separator must still be ";",
			// after OK it must be "|".
			for (String pressed : new String[] { "CANCEL", "OK" }) {
				// Called with a null event to open the separator dialog.
				text.buttonClick(null);
				// Runs the pending before-response tasks so the dialog is attached before its
				// field is looked up.
				ui.getInternals().getStateTree().runExecutionsBeforeClientResponse();
				// The dialog's separator field is found by the class name
				// "search_criteria_separator".
				components(ui).filter(c -> c instanceof TextField field && field.hasClassName("search_criteria_separator")).map(TextField.class::cast)
						.findFirst().orElseThrow().setValue("|");
				button(ui, pressed).click();
				assertEquals(pressed.equals("OK") ? "|" : ";", text.getSearchCriteriaSeparator());
			}
			// Only the last notification is checked: after OK the listener must have seen "|".
			assertEquals("|", told.get(told.size() - 1));
		});
	}

	@Test
	void permalinkOfASelectedElementOpensIt() throws Exception {
		KatData catalog = new KatData();
		catalog.setKatktykeyi(1);
		catalog.setKatbezc("Catalog linked");
		int variant;
		try (SQLAccess sql = PaladinoContext.getInstance().getCursorFactory().getCursor()) {
			new CatalogInserter(sql).insert(catalog, new KavData[0], new KvtKeyObj(1), null);
			// The catalog's variant key goes both into element 921's row and into the permalink.
			variant = DataSetTools.<KatData>getRow(sql, new KatKeyObj(catalog.getKatkeyi())).getKatkavkeyi();
		}
		try (Connection con = DriverManager.getConnection(PaladinoServer.DATABASE, "postgres", "");
				PreparedStatement element = con.prepareStatement("INSERT INTO lago.pro (prokeyi, prokavkeyi, prokatkeyi, proetykeyi, probezc, provnrs, prosnei, prosnli, proptys, protyps)"
						+ " VALUES (921, ?, ?, 1, 'Linked offer', 1, 0, 0, 0, 0)")) {
			element.setInt(1, variant);
			element.setInt(2, catalog.getKatkeyi());
			element.executeUpdate();
		}
		// the element opened in PIM from the Whiteboard, with the way back to it
		HttpClient browser = loggedIn();
		// proKeys joins the element key and variant with %2C, the URL-encoded comma; for example,
		// variant 7 gives proKeys=921%2C7.
		String elementLink = "projectTypeKey=1&projectKey=" + catalog.getKatkeyi() + "&proKeys=921%2C" + variant;
		// moduleId names the calling module, and urlBack decodes to ?projectTypeKey=1.
		open(browser, "PIM", elementLink + "&moduleId=Whiteboard&urlBack=%3FprojectTypeKey%3D1");
		// A one-element array, because the lambda can only capture an effectively final variable
		// but must hand the link out.
		String[] link = new String[1];
		inUi(browser, ui -> {
			button(ui, "CREATE_DIRECT_LINK_BUTTON").click();
			// The link button queues a client call whose expression contains copyToClipboard; its
			// first parameter is the link.
			link[0] = (String) ui.getInternals().dumpPendingJavaScriptInvocations().stream().filter(js -> js.getInvocation().getExpression().contains("copyToClipboard"))
					.findFirst().orElseThrow().getInvocation().getParameters().get(0);
			MenuItem back = components(ui).filter(c -> c instanceof MenuItem && c.getId().orElse("").equals("backToInitiatorModule")).map(MenuItem.class::cast).findFirst().orElseThrow();
			// Fires the menu item's click on the server side, as a click in the browser would.
			ComponentUtil.fireEvent(back, new ClickEvent<>(back));
			// the back option returns to the calling module
			assertTrue(((MainAppLayoutView) ui.getInternals().getActiveRouterTargetsChain().get(1)).getContent() instanceof WhiteboardView);
		});
		// the link leads to the launcher, whose token carries the module link; that link opens the element selected
		assertTrue(link[0].startsWith("http://localhost:1/#/PIM?redirect="), link[0]);
		// The token starts after "redirect=", whose 9 characters are skipped.
		// validateFieldsOnlyToken checks it, and its "data" field holds the module link.
		String data = LinkAuthTokenTools.validateFieldsOnlyToken(link[0].substring(link[0].indexOf("redirect=") + 9)).fields.get("data");
		assertEquals("?" + elementLink, data);
		HttpClient other = loggedIn();
		// A second logged-in session opens PIM with the data minus its leading "?".
		open(other, "PIM", data.substring(1));
		inUi(other, ui -> {
			Grid<?> elements = grid(ui, "ElementViewModel_MASTER_DATA");
			// The selected row's key is "921," followed by the variant, with the comma decoded.
			assertEquals("921," + variant, ((StructuredDataTO) elements.getSelectedItems().iterator().next()).getKey());
		});
	}

	@Test
	void editToggleOfAVariantRowTogglesItsVariant() throws Exception {
		KatData catalog = new KatData();
		catalog.setKatktykeyi(1);
		catalog.setKatbezc("Catalog variant editability");
		int pageVersion;
		KavKeyObj variant;
		try (Connection con = DriverManager.getConnection(PaladinoServer.DATABASE, "postgres", "")) {
			// Template key 3 keeps this test's vgb and blo rows apart from the layout test's key
			// 2.
			con.createStatement().execute("INSERT INTO lago.vgb (vgbkeyi, vgbktykeyi, vgbbezc, vgbvnrs, vgbpwii, vgbphei) VALUES (3, 1, 'Variant pages', 1, "
					+ Fixed.float2FixValue(595) + ", " + Fixed.float2FixValue(842) + ")");
			PreparedStatement blob = con.prepareStatement("INSERT INTO lago.blo (bloobjkeyi, blokavkeyi, blotyps, bloblob) VALUES (3, 0, ?, ?)");
			blob.setShort(1, BlobTypeEnum.BLOB_VGBVGB.value);
			blob.setBytes(2, new byte[0]);
			blob.executeUpdate();
		}
		try (SQLAccess sql = PaladinoContext.getInstance().getCursorFactory().getCursor()) {
			new CatalogInserter(sql).insert(catalog, new KavData[0], new KvtKeyObj(1), null);
			KatData inserted = DataSetTools.getRow(sql, new KatKeyObj(catalog.getKatkeyi()));
			pageVersion = inserted.getKatpavkeyi();
			variant = new KavKeyObj(inserted.getKatkavkeyi());
			DokData template = new DokData();
			template.setDokkatkeyi(catalog.getKatkeyi());
			template.setDokvgbkeyi(3);
			// Only the first created document is kept; its workflow row is added below.
			DokData document = new DocumentCreator(sql).createDocuments(template, 2, 3, 2, new KavKeyObj[] { variant }, true).documents().get(0);
			try (Connection con = DriverManager.getConnection(PaladinoServer.DATABASE, "postgres", "");
					PreparedStatement workflow = con.prepareStatement("INSERT INTO lago.wob (wobkeyi, wobabpkeyi, wobstakeys, wobobjkeyi, wobtyps, wobvarkeyi)"
							+ " SELECT nextval('lago.wob_seq'), staabpkeyi, stakeys, ?, 150, ? FROM lago.sta WHERE stabezc = 'In work'")) {
				workflow.setInt(1, document.getDokkeyi());
				workflow.setInt(2, variant.getKavkeyi());
				workflow.executeUpdate();
			}
		}
		HttpClient browser = loggedIn();
		open(browser, "Whiteboard", "");
		inUi(browser, ui -> {
			ModuleViewImpl view = openCatalog(ui, catalog.getKatkeyi());
			view.getModuleTreeView().selectTreeNode("DOC_PV_" + pageVersion);
			Grid<StructuredDataTO> documents = grid(ui, "WhiteboardDocumentsViewModel_MASTER_DATA");
			documents.select(documents.getDataProvider().fetch(new Query<>()).findFirst().orElseThrow());
			button(ui, "addDocumentsToLayoutViewButton").click();
			try {
				// The document's observer is a private field, read by reflection to reach the
				// interaction model.
				Field observer = PrelayoutDocument.class.getDeclaredField("observer");
				observer.setAccessible(true);
				WhiteboardPrelayoutInteractionModel model = ((IWhiteboardPrelayoutDocumentObserver) observer
						.get(components(ui).filter(PrelayoutDocument.class::isInstance).findFirst().orElseThrow())).getModel();
				// the variants tree, whose rows under All carry their variant: its edit toggle clicked twice
				model.switchTreeMode();
				// The starting state is read rather than assumed, so the test holds whether the
				// variant begins editable or not.
				boolean editable = model.getVariantInfoAccessor().isEditable(variant);
				// The first click must flip the state and the second restore it.
				for (boolean expected : new boolean[] { !editable, editable }) {
					// The row id is "AllVariants_" followed by the variant key; for example,
					// variant 5 gives "AllVariants_5". "editState" names the clicked control.
					model.handleVariantControlClicked("AllVariants_" + variant.getKavkeyi(), "editState");
					assertEquals(expected, model.getVariantInfoAccessor().isEditable(variant));
				}
			} catch (ReflectiveOperationException e) {
				// Any reflection failure fails the test as an AssertionError.
				throw new AssertionError(e);
			}
		});
	}
}
