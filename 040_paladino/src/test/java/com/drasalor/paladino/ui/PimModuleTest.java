/*
 * Drives the PIM module end to end inside the server that PaladinoServer starts. Each test seeds
 * its own catalog and rows in the lago schema, through JDBC and the catalog and document creators.
 * It then logs a browser client in, opens the PIM module and works Vaadin components inside inUi.
 * Results are checked either in the grids or by reading the database back afterwards. Several
 * steps call runExecutionsBeforeClientResponse so that dialogs and content created by pending
 * executions exist before they are searched for. Saves that run on a progress dialog's thread are
 * polled or joined before the database is read.
 */
package com.drasalor.paladino.ui;

import static com.drasalor.paladino.ui.PaladinoServer.button;
import static com.drasalor.paladino.ui.PaladinoServer.components;
import static com.drasalor.paladino.ui.PaladinoServer.grid;
import static com.drasalor.paladino.ui.PaladinoServer.inUi;
import static com.drasalor.paladino.ui.PaladinoServer.loggedIn;
import static com.drasalor.paladino.ui.PaladinoServer.open;
import static com.drasalor.paladino.ui.PaladinoServer.textField;
import static com.drasalor.paladino.ui.PaladinoServer.openCatalog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.catalog.CatalogInserter;
import com.drasalor.lago.lfc.document.DocumentCreator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.views.config.toolbar.PimDocumentToolbarConfigItem;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.paladino.core.context.PaladinoContext;
import com.drasalor.paladino.ui.ifconnector.components.StandAloneStructuredDataComponent;
import com.drasalor.paladino.ui.common.views.ModuleViewImpl;
import com.drasalor.paladino.ui.modules.pim.PimView;
import com.drasalor.paladino.ui.modules.shared.MainAppLayoutView;
import com.drasalor.paladino.ui.structureddata.config.GridConfigurationDialog;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentUtil;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.checkbox.CheckboxGroup;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.contextmenu.MenuItem;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.dnd.GridDragStartEvent;
import com.vaadin.flow.component.grid.dnd.GridDropEvent;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.component.treegrid.TreeGrid;
import com.vaadin.flow.data.provider.Query;
import com.vaadin.flow.internal.JacksonUtils;

import java.net.http.HttpClient;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.stream.Collectors;

import tools.jackson.databind.node.ObjectNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The PIM module's jobs, in the servers of PaladinoServer. */
class PimModuleTest {

	@BeforeAll
	static void start() throws Exception {
		// The server is started before anything else, because the JDBC connection below goes to
		// PaladinoServer.DATABASE.
		PaladinoServer.start();
		try (Connection con = DriverManager.getConnection(PaladinoServer.DATABASE, "postgres", "")) {
			// Runs once for the whole class, so the article type with key 196 exists exactly once;
			// every article that catalogWithArticles writes refers to it through artatykeyi.
			con.createStatement().execute("INSERT INTO lago.aty (atykeyi, atyktykeyi, atybezc) VALUES (196, 1, 'Shirt')");
		}
	}

	/** A catalog of its own with the articles in its standard variant: the catalog key and its variant key. */
	private static int[] catalogWithArticles(String name, int firstArticle, String... articles) throws Exception {
		// Only the type key 1 and the name are set; the catalog key is filled in by the inserter
		// and read afterwards through getKatkeyi.
		KatData catalog = new KatData();
		catalog.setKatktykeyi(1);
		catalog.setKatbezc(name);
		try (SQLAccess sql = PaladinoContext.getInstance().getCursorFactory().getCursor()) {
			// Inserted with no extra variants (empty KavData array). The standard variant key is
			// then read back from lago.kat instead of being taken from the data object.
			new CatalogInserter(sql).insert(catalog, new KavData[0], new KvtKeyObj(1), null);
		}
		try (Connection con = DriverManager.getConnection(PaladinoServer.DATABASE, "postgres", "")) {
			ResultSet kav = con.createStatement().executeQuery("SELECT katkavkeyi FROM lago.kat WHERE katkeyi = " + catalog.getKatkeyi());
			// The row exists because the catalog was inserted just above, so next() is not
			// checked.
			kav.next();
			int variant = kav.getInt(1);
			// Article i gets key firstArticle + i, the standard variant, type 1, article type 196
			// and number "A-" plus its key. For example, firstArticle 1101 with two names writes
			// keys 1101 and 1102 with numbers A-1101 and A-1102. Tests pick separate key ranges
			// because they share one database.
			PreparedStatement article = con.prepareStatement("INSERT INTO lago.art (artkeyi, artkavkeyi, artktykeyi, artatykeyi, artbezc, artanrc, artvnrs)"
					+ " VALUES (?, ?, 1, 196, ?, ?, 1)");
			for (int i = 0; i < articles.length; i++) {
				article.setInt(1, firstArticle + i);
				article.setInt(2, variant);
				article.setString(3, articles[i]);
				article.setString(4, "A-" + (firstArticle + i));
				article.executeUpdate();
			}
			// Index 0 is the catalog key and index 1 the variant key. Article rows in the grids
			// are keyed "articleKey,variantKey", which the tests build from index 1.
			return new int[] { catalog.getKatkeyi(), variant };
		}
	}

	@Test
	void articleOfALinkOpens() throws Exception {
		// Writes articles 1101 "Blue shirt" and 1102 "Red shirt".
		int[] catalog = catalogWithArticles("Catalog link", 1101, "Blue shirt", "Red shirt");
		HttpClient browser = loggedIn();
		open(browser, "PIM", "");
		inUi(browser, ui -> {
			// the link of the second article
			linkToArticles(ui, catalog, "&artKeys=1102," + catalog[1]);
			// the articles view of the catalog lists that article only
			Grid<StructuredDataTO> articles = grid(ui, "ArticleViewModel_MASTER_DATA");
			// All rows are fetched with an empty Query and their keys joined with ";". A listing
			// of both articles would give "1101,v;1102,v" and fail, so this checks that only the
			// linked one is present.
			assertEquals("1102," + catalog[1], articles.getDataProvider().fetch(new Query<>()).map(StructuredDataTO::getKey).collect(Collectors.joining(";")));
		});
	}

	@Test
	void articleEditedInTheBridgeAndSaved() throws Exception {
		int[] catalog = catalogWithArticles("Catalog bridge", 1201, "Green shirt", "Black shirt");
		HttpClient browser = loggedIn();
		open(browser, "PIM", "");
		inUi(browser, ui -> {
			// the catalog opened from the projects, its articles browsed in its tree
			ModuleViewImpl view = openCatalog(ui, catalog[0]);
			view.getModuleTreeView().selectTreeNode("NODE_ALL_ARTICLES");
			Grid<StructuredDataTO> articles = grid(ui, "ArticleViewModel_MASTER_DATA");
			// The row is picked by its composite key "1201,variant"; orElseThrow fails the test if
			// article 1201 is not listed.
			articles.select(articles.getDataProvider().fetch(new Query<>()).filter(row -> row.getKey().equals("1201," + catalog[1])).findFirst().orElseThrow());
			// its article number edited in the bridge, saved with the toolbar's save action
			TextField number = textField(ui, "ID_ART_NUMBER");
			// The bridge must first show the number written by catalogWithArticles, which proves
			// the selected row is bound to the field.
			assertEquals("A-1201", number.getValue());
			number.setValue("A-1201-XL");
			button(ui, "SAVE_ACTION_ID").click();
		});
		// The database is read only after inUi has returned, so the save action has to write
		// within the click itself.
		try (Connection con = DriverManager.getConnection(PaladinoServer.DATABASE, "postgres", "");
				ResultSet saved = con.createStatement().executeQuery("SELECT artanrc FROM lago.art WHERE artkeyi = 1201")) {
			assertTrue(saved.next());
			assertEquals("A-1201-XL", saved.getString(1));
		}
	}

	@Test
	void elementsMadeOneAfterTheOther() throws Exception {
		// No article names are given, so only the catalog and its standard variant are created.
		int[] catalog = catalogWithArticles("Catalog elements", 1501);
		HttpClient browser = loggedIn();
		open(browser, "PIM", "");
		inUi(browser, ui -> {
			openCatalog(ui, catalog[0]).getModuleTreeView().selectTreeNode("NODE_ALL_ELEMENTS");
			// New, name, Save twice: the saved element in the bridge counts as unchanged, so New is offered again
			for (String name : List.of("First offer", "Second offer")) {
				Button create = button(ui, "NEW_ACTION_ID");
				// The element name is the assertion message, so a failure shows which round found
				// New disabled.
				assertTrue(create.isEnabled(), name);
				create.click();
				// the name field of the bridge is the text field of its extra text
				components(ui).filter(c -> c.getId().orElse("").equals("fieldName")).findFirst().map(PaladinoServer::components).orElseThrow()
						.filter(TextField.class::isInstance).map(TextField.class::cast).findFirst().orElseThrow().setValue(name);
				button(ui, "SAVE_ACTION_ID").click();
			}
		});
		// Elements are read for the catalog's variant in key order. The third next() being false
		// proves that exactly two elements exist, so a double save would show up here.
		try (Connection con = DriverManager.getConnection(PaladinoServer.DATABASE, "postgres", "");
				PreparedStatement elements = con.prepareStatement("SELECT probezc FROM lago.pro WHERE prokavkeyi = ? ORDER BY prokeyi")) {
			elements.setInt(1, catalog[1]);
			ResultSet saved = elements.executeQuery();
			assertTrue(saved.next());
			assertEquals("First offer", saved.getString(1));
			assertTrue(saved.next());
			assertEquals("Second offer", saved.getString(1));
			assertFalse(saved.next());
		}
	}

	@Test
	void searchFolderFindsOneOfTwoArticles() throws Exception {
		// Writes 1301 "White shirt" and 1302 "Yellow shirt"; only the second contains "Yellow".
		int[] catalog = catalogWithArticles("Catalog search", 1301, "White shirt", "Yellow shirt");
		HttpClient browser = loggedIn();
		open(browser, "PIM", "");
		inUi(browser, ui -> {
			linkToArticles(ui, catalog, "");
			// After the link navigation, the first router target in the chain is the PIM view;
			// linkToArticles uses index 1 for the main layout.
			PimView view = (PimView) ui.getInternals().getActiveRouterTargetsChain().get(0);
			view.getModuleTreeView().selectTreeNode("NODE_ARTICLE_SEARCH");
			// a new search folder of the catalog's articles: name contains "Yellow"
			button(ui, "BUTTON_NEW_SEARCHFOLDER").click();
			// The search folder dialog is built in pending executions; flushing them makes its
			// combo boxes and text fields findable.
			ui.getInternals().getStateTree().runExecutionsBeforeClientResponse();
			// choose flushes after each selection, so anything the previous choice attaches is in
			// place before the next box is looked up.
			choose(ui, "SearchFolderType", "Article");
			choose(ui, "SearchFolderField", "Token article name");
			choose(ui, "SearchFolderOperator", "Operator contains");
			textField(ui, "1_SearchFolderValue").setValue("Yellow");
			textField(ui, "SearchFolderPropertyId_FolderName").setValue("Yellow ones");
			// The dialog is picked as the one that contains SearchFolderBox. OK is then looked up
			// inside it, so an OK button elsewhere in the UI cannot match.
			Dialog dialog = components(ui).filter(c -> c instanceof Dialog && components(c).anyMatch(d -> d.getId().orElse("").equals("SearchFolderBox")))
					.map(Dialog.class::cast).findFirst().orElseThrow();
			button(dialog, "OK").click();
			// The dialog is expected to close once the folder is accepted.
			assertFalse(dialog.isOpened());
			// the folder is in the catalog's tree (opened as the browser's tree asks for it) and lists the one article
			@SuppressWarnings("unchecked")
			TreeGrid<TreeNode> tree = components(view.getModuleTreeView()).filter(TreeGrid.class::isInstance).map(TreeGrid.class::cast).findFirst().orElseThrow();
			// The new folder is found among the children of the search node by its display text.
			// Selecting it refills the articles grid with the folder's result.
			tree.select(tree.getTreeData().getChildren(view.getModuleTreeView().getTreeNodeForId("NODE_ARTICLE_SEARCH")).stream()
					.filter(node -> node.getDisplayText().equals("Yellow ones")).findFirst().orElseThrow());
			// Exactly one row, "1302,variant", must be listed; "1301" appearing would mean the
			// filter was not applied.
			assertEquals("1302," + catalog[1], PaladinoServer.<StructuredDataTO>grid(ui, "ArticleViewModel_MASTER_DATA").getDataProvider().fetch(new Query<>())
					.map(StructuredDataTO::getKey).collect(Collectors.joining(";")));
		});
	}

	@Test
	void columnHiddenInTheDialogLeavesTheGrid() throws Exception {
		// A single article 1401 is enough, since only the columns are checked.
		int[] catalog = catalogWithArticles("Catalog columns", 1401, "Grey shirt");
		HttpClient browser = loggedIn();
		open(browser, "PIM", "");
		inUi(browser, ui -> {
			linkToArticles(ui, catalog, "");
			// the article number unchecked in the dialog of the articles' grid, saved
			Dialog dialog = columnDialog(ui);
			@SuppressWarnings("unchecked")
			CheckboxGroup<IMenuOption> columns = components(dialog).filter(CheckboxGroup.class::isInstance).map(CheckboxGroup.class::cast).findFirst().orElseThrow();
			// Only ARTNUMBER is taken from the currently selected options. orElseThrow fails the
			// test if the number column was not shown to begin with.
			columns.deselect(columns.getSelectedItems().stream().filter(column -> column.getObjectId().equals("ARTNUMBER")).findFirst().orElseThrow());
			button(dialog, "OK").click();
			// the list, refreshed as the dialog's hint asks, shows the other columns, not the article number
			button(ui, "REFRESH_ACTION_ID").click();
			// Column ids are compared; a column without an id maps to "" and matches neither name.
			List<String> shown = PaladinoServer.<StructuredDataTO>grid(ui, "ArticleViewModel_MASTER_DATA").getColumns().stream().map(column -> column.getId().orElse("")).toList();
			assertTrue(shown.contains("ARTNAME"), shown.toString());
			assertFalse(shown.contains("ARTNUMBER"), shown.toString());
		});
	}

	@Test
	void columnsOutsideTheSearchOfTheDialogStayShown() throws Exception {
		// Article 1501 is also the first key in elementsMadeOneAfterTheOther, which writes no
		// articles, so the keys do not collide.
		int[] catalog = catalogWithArticles("Catalog column search", 1501, "Blue shirt");
		HttpClient browser = loggedIn();
		open(browser, "PIM", "");
		inUi(browser, ui -> {
			linkToArticles(ui, catalog, "");
			// shownColumns sorts the ids, so the comparison at the end does not depend on column
			// order.
			List<String> before = shownColumns(ui);
			Dialog dialog = columnDialog(ui);
			@SuppressWarnings("unchecked")
			CheckboxGroup<IMenuOption> columns = components(dialog).filter(CheckboxGroup.class::isInstance).map(CheckboxGroup.class::cast).findFirst().orElseThrow();
			// the dialog's search narrows its list to the article name, saved so: the grid keeps its columns
			components(dialog).filter(TextField.class::isInstance).map(TextField.class::cast).findFirst().orElseThrow()
					.setValue(columns.getListDataView().getItems().filter(column -> column.getObjectId().equals("ARTNAME")).findFirst().orElseThrow().getText());
			button(dialog, "OK").click();
			button(ui, "REFRESH_ACTION_ID").click();
			// Equal sorted lists mean that no column was dropped or added by saving with a
			// narrowed search.
			assertEquals(before, shownColumns(ui));
		});
	}

	/** The column dialog of the articles' grid, opened by its configure button. */
	private static Dialog columnDialog(UI ui) {
		// The stand-alone table component carries the grid's id. Its ConfigureParent button is
		// searched only inside it, so the configure button of another table cannot be clicked.
		Component table = components(ui).filter(c -> c instanceof StandAloneStructuredDataComponent && c.getId().orElse("").equals("ArticleViewModel_MASTER_DATA"))
				.findFirst().orElseThrow();
		components(table).filter(c -> c instanceof Button && c.getId().orElse("").equals("ConfigureParent")).map(Button.class::cast).findFirst().orElseThrow().click();
		// The dialog is attached in pending executions; without this flush the lookup below would
		// find nothing.
		ui.getInternals().getStateTree().runExecutionsBeforeClientResponse();
		// Matched by the GridConfigurationDialog type and returned as a plain Dialog, which is all
		// the callers use.
		return components(ui).filter(GridConfigurationDialog.class::isInstance).map(Dialog.class::cast).findFirst().orElseThrow();
	}

	/**
	 * Returns the sorted column ids of the articles grid, with "" for columns that have no id.
	 */
	private static List<String> shownColumns(UI ui) {
		return PaladinoServer.<StructuredDataTO>grid(ui, "ArticleViewModel_MASTER_DATA").getColumns().stream().map(column -> column.getId().orElse("")).sorted().toList();
	}

	/** The articles of the catalog, opened by a link as the calling client hands it to the open module. */
	private static void linkToArticles(UI ui, int[] catalog, String keys) {
		((MainAppLayoutView) ui.getInternals().getActiveRouterTargetsChain().get(1)).navigate("PIM",
				"?projectTypeKey=1&projectKey=" + catalog[0] + keys);
	}

	/**
	 * Selects, in the combo box with the given id, the item whose label generator yields exactly
	 * label, then flushes pending executions. orElseThrow fails the test if the box or the label
	 * is missing.
	 */
	@SuppressWarnings("unchecked")
	private static void choose(UI ui, String id, String label) {
		ComboBox<Object> box = components(ui).filter(c -> c instanceof ComboBox && c.getId().orElse("").equals(id)).map(ComboBox.class::cast).findFirst().orElseThrow();
		box.setValue(box.getGenericDataView().getItems().filter(i -> box.getItemLabelGenerator().apply(i).equals(label)).findFirst().orElseThrow());
		ui.getInternals().getStateTree().runExecutionsBeforeClientResponse();
	}

	@Test
	void documentMovedInTheSortDialogKeepsItsPrefixWhenThePrefixesDiffer() throws Exception {
		// The catalog is built here rather than with catalogWithArticles, because documents and
		// the page version key are needed.
		KatData catalog = new KatData();
		catalog.setKatktykeyi(1);
		catalog.setKatbezc("Catalog sorted documents");
		int pageVersion;
		DokData[] documents;
		try (Connection con = DriverManager.getConnection(PaladinoServer.DATABASE, "postgres", "")) {
			// Writes page layout key 4, sized 595 by 842 as converted by Fixed.float2FixValue. The
			// other document test uses key 5, so the two inserts do not clash.
			con.createStatement().execute("INSERT INTO lago.vgb (vgbkeyi, vgbktykeyi, vgbbezc, vgbvnrs, vgbpwii, vgbphei) VALUES (4, 1, 'Sorted pages', 1, "
					+ Fixed.float2FixValue(595) + ", " + Fixed.float2FixValue(842) + ")");
			// A blob row of type BLOB_VGBVGB with empty bytes is stored for object 4 under variant
			// 0.
			PreparedStatement blob = con.prepareStatement("INSERT INTO lago.blo (bloobjkeyi, blokavkeyi, blotyps, bloblob) VALUES (4, 0, ?, ?)");
			blob.setShort(1, BlobTypeEnum.BLOB_VGBVGB.value);
			blob.setBytes(2, new byte[0]);
			blob.executeUpdate();
		}
		try (SQLAccess sql = PaladinoContext.getInstance().getCursorFactory().getCursor()) {
			new CatalogInserter(sql).insert(catalog, new KavData[0], new KvtKeyObj(1), null);
			// The catalog is read again, since the page version and standard variant keys are set
			// during insert.
			KatData inserted = DataSetTools.getRow(sql, new KatKeyObj(catalog.getKatkeyi()));
			pageVersion = inserted.getKatpavkeyi();
			DokData template = new DokData();
			template.setDokkatkeyi(catalog.getKatkeyi());
			template.setDokvgbkeyi(4);
			documents = new DocumentCreator(sql).createDocuments(template, 1, 6, 2, new KavKeyObj[] { new KavKeyObj(inserted.getKatkavkeyi()) }, true).documents()
					.toArray(DokData[]::new);
		}
		try (Connection con = DriverManager.getConnection(PaladinoServer.DATABASE, "postgres", "");
				PreparedStatement pagination = con.prepareStatement("UPDATE lago.pag SET pagpags = ?, pagprec = ?, pagposc = '' WHERE pagdokkeyi = ? AND pagpavkeyi = ?")) {
			// three documents of two pages on pages 1, 3 and 5 of the folio version, the first with a prefix of its own
			for (int i = 0; i < documents.length; i++) {
				// Document i starts on page 1 + 2 * i, giving 1, 3 and 5. The first gets prefix
				// "A", the others "B", and each suffix is cleared.
				pagination.setInt(1, 1 + 2 * i);
				pagination.setString(2, i == 0 ? "A" : "B");
				pagination.setInt(3, documents[i].getDokkeyi());
				pagination.setInt(4, pageVersion);
				// Exactly one updated row per document proves that each has a pagination entry in
				// this page version.
				assertEquals(1, pagination.executeUpdate());
			}
		}
		HttpClient browser = loggedIn();
		open(browser, "PIM", "");
		inUi(browser, ui -> {
			ModuleViewImpl view = openCatalog(ui, catalog.getKatkeyi());
			// The tree node id is "DOC_PV_" followed by the page version key.
			view.getModuleTreeView().selectTreeNode("DOC_PV_" + pageVersion);
			MenuItem sort = components(ui).filter(c -> c instanceof MenuItem && c.getId().orElse("").equals("ButtonCustomSortDocsInFolioVersion")).map(MenuItem.class::cast)
					.findFirst().orElseThrow();
			// The menu item is clicked by firing a ClickEvent through ComponentUtil.
			ComponentUtil.fireEvent(sort, new ClickEvent<>(sort));
			ui.getInternals().getStateTree().runExecutionsBeforeClientResponse();
			// the first document dragged below the last one, the prefix left as it is, then OK
			Grid<StructuredDataTO> rows = grid(ui, "sortDocsInPav");
			// Items come in grid order: index 0 is the document on page 1 and index 2 the one on
			// page 5.
			List<StructuredDataTO> items = rows.getDataProvider().fetch(new Query<>()).toList();
			ObjectNode dragged = JacksonUtils.createObjectNode();
			// The drag payload names the item by the client key from the grid's key mapper, as a
			// browser would send it.
			dragged.putArray("draggedItems").addObject().put("key", rows.getDataCommunicator().getKeyMapper().key(items.get(0)));
			ComponentUtil.fireEvent(rows, new GridDragStartEvent<>(rows, true, dragged));
			ObjectNode target = JacksonUtils.createObjectNode();
			target.put("key", rows.getDataCommunicator().getKeyMapper().key(items.get(2)));
			// The drop is placed below the last item, with an empty drag data array.
			ComponentUtil.fireEvent(rows, new GridDropEvent<>(rows, true, target, "below", JacksonUtils.createArrayNode()));
			button(ui, "OK").click();
			ui.getInternals().getStateTree().runExecutionsBeforeClientResponse();
		});
		try (Connection con = DriverManager.getConnection(PaladinoServer.DATABASE, "postgres", "");
				PreparedStatement moved = con.prepareStatement("SELECT pagpags, pagprec FROM lago.pag WHERE pagdokkeyi = ? AND pagpavkeyi = ?")) {
			moved.setInt(1, documents[0].getDokkeyi());
			moved.setInt(2, pageVersion);
			// the save runs in the progress dialog's thread: the document moves behind the last one, on page 7, with its own prefix
			for (int wait = 0; wait < 100; wait++) {
				ResultSet row = moved.executeQuery();
				assertTrue(row.next());
				if (row.getInt(1) != 1) {
					assertEquals(7, row.getInt(1));
					assertEquals("A", row.getString(2));
					return;
				}
				Thread.sleep(100);
			}
			// Reached only if the start page stayed 1 for the whole polling time.
			throw new AssertionError("the sort order was not saved");
		}
	}

	@Test
	void planningProofJobOfADocumentWithoutWorkflowTakesNoStatusOfAnother() throws Exception {
		KatData catalog = new KatData();
		catalog.setKatktykeyi(1);
		catalog.setKatbezc("Catalog planning proofs");
		int pageVersion;
		List<DokData> documents;
		try (Connection con = DriverManager.getConnection(PaladinoServer.DATABASE, "postgres", "")) {
			// Page layout key 5 with its own empty blob, kept apart from key 4 of the sort test.
			con.createStatement().execute("INSERT INTO lago.vgb (vgbkeyi, vgbktykeyi, vgbbezc, vgbvnrs, vgbpwii, vgbphei) VALUES (5, 1, 'Proof pages', 1, "
					+ Fixed.float2FixValue(595) + ", " + Fixed.float2FixValue(842) + ")");
			PreparedStatement blob = con.prepareStatement("INSERT INTO lago.blo (bloobjkeyi, blokavkeyi, blotyps, bloblob) VALUES (5, 0, ?, ?)");
			blob.setShort(1, BlobTypeEnum.BLOB_VGBVGB.value);
			blob.setBytes(2, new byte[0]);
			blob.executeUpdate();
			// The job setting gets a key from lago.jse_seq and type 33; the check at the end
			// filters lago.aqu by the same value 33.
			con.createStatement().execute("INSERT INTO lago.jse (jsekeyi, jsebezc, jsetyps, jsepris) VALUES (nextval('lago.jse_seq'), 'Planning proof', 33, 1)");
		}
		try (SQLAccess sql = PaladinoContext.getInstance().getCursorFactory().getCursor()) {
			new CatalogInserter(sql).insert(catalog, new KavData[0], new KvtKeyObj(1), null);
			KatData inserted = DataSetTools.getRow(sql, new KatKeyObj(catalog.getKatkeyi()));
			pageVersion = inserted.getKatpavkeyi();
			DokData template = new DokData();
			template.setDokkatkeyi(catalog.getKatkeyi());
			template.setDokvgbkeyi(5);
			documents = new DocumentCreator(sql).createDocuments(template, 1, 4, 2, new KavKeyObj[] { new KavKeyObj(inserted.getKatkavkeyi()) }, true).documents();
		}
		int status;
		try (Connection con = DriverManager.getConnection(PaladinoServer.DATABASE, "postgres", "");
				PreparedStatement workflow = con.prepareStatement("INSERT INTO lago.wob (wobkeyi, wobabpkeyi, wobstakeys, wobobjkeyi, wobtyps, wobvarkeyi)"
						+ " SELECT nextval('lago.wob_seq'), staabpkeyi, stakeys, ?, 150, ? FROM lago.sta WHERE stabezc = 'In work' RETURNING wobstakeys")) {
			// only the first document is in the workplan's first status
			workflow.setInt(1, documents.get(0).getDokkeyi());
			workflow.setInt(2, documents.get(0).getDokkavkeyi());
			ResultSet inWork = workflow.executeQuery();
			inWork.next();
			status = inWork.getInt(1);
		}
		HttpClient browser = loggedIn();
		open(browser, "PIM", "");
		inUi(browser, ui -> {
			ModuleViewImpl view = openCatalog(ui, catalog.getKatkeyi());
			view.getModuleTreeView().selectTreeNode("DOC_PV_" + pageVersion);
			// both documents selected, the one in the workflow first, planning proof jobs made with the job setting
			Grid<StructuredDataTO> rows = grid(ui, "DocumentsViewModel_MASTER_DATA");
			for (DokData document : documents) {
				// Matching the prefix "key," keeps a document key such as 17 from also matching a
				// row of 170.
				rows.select(rows.getDataProvider().fetch(new Query<>()).filter(row -> row.getRealKey().startsWith(document.getDokkeyi() + ",")).findFirst().orElseThrow());
			}
			// The menu item id comes from the toolbar configuration enum, so a change of that id
			// is picked up here.
			MenuItem create = components(ui).filter(c -> c instanceof MenuItem && c.getId().orElse("").equals(PimDocumentToolbarConfigItem.ACTION_CREATE_PLANNING_E_PROOF_JOBS.getId()))
					.map(MenuItem.class::cast).findFirst().orElseThrow();
			ComponentUtil.fireEvent(create, new ClickEvent<>(create));
			ui.getInternals().getStateTree().runExecutionsBeforeClientResponse();
			Grid<StructuredDataTO> settings = grid(ui, "selectJobsSettings");
			// The first listed job setting is chosen.
			settings.select(settings.getDataProvider().fetch(new Query<>()).findFirst().orElseThrow());
			button(ui, "OK").click();
			ui.getInternals().getStateTree().runExecutionsBeforeClientResponse();
		});
		// the jobs are made in the progress dialog's thread
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getSimpleName().equals("PopupProgressWindowThread")) {
				thread.join(30000);
			}
		}
		try (Connection con = DriverManager.getConnection(PaladinoServer.DATABASE, "postgres", "");
				PreparedStatement jobs = con.prepareStatement("SELECT aqulf1i, aqulf3i FROM lago.aqu WHERE aqujobs = 33 AND aqulf1i IN (?, ?) ORDER BY aqulf1i")) {
			jobs.setInt(1, documents.get(0).getDokdvakeyi());
			jobs.setInt(2, documents.get(1).getDokdvakeyi());
			ResultSet job = jobs.executeQuery();
			// the first document's job carries its status; none carries it for the document without a workflow entry
			assertTrue(job.next());
			assertEquals(documents.get(0).getDokdvakeyi(), job.getInt(1));
			// The job of the document in the workflow carries the status returned above. The
			// following false next() shows that no job exists for the second document.
			assertEquals(status, job.getInt(2));
			assertFalse(job.next());
		}
	}
}
