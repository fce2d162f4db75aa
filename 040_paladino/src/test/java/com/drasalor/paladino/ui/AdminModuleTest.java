/*
 * Drives the Admin module end to end and checks the outcome both in the UI and in the database.
 * Each test logs in with its own HTTP client, opens the module and then runs code on the UI to
 * select tree nodes, fill fields and click buttons. Rows the UI must list are inserted directly
 * with JDBC under fixed keys, and saved results are read back the same way after the UI code has
 * run. The drop helper fires a grid drop event as the client would send it, so row reordering is
 * checked without a browser.
 */
package com.drasalor.paladino.ui;

import static com.drasalor.paladino.ui.PaladinoServer.button;
import static com.drasalor.paladino.ui.PaladinoServer.grid;
import static com.drasalor.paladino.ui.PaladinoServer.inUi;
import static com.drasalor.paladino.ui.PaladinoServer.loggedIn;
import static com.drasalor.paladino.ui.PaladinoServer.open;
import static com.drasalor.paladino.ui.PaladinoServer.textField;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.paladino.ui.ifconnector.components.VAssignmentList;
import com.drasalor.paladino.ui.modules.admin.AdminView;
import com.drasalor.webservices.common.transfers.objects.TransferConfigTO;
import com.vaadin.flow.component.ComponentUtil;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.dnd.GridDropEvent;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.provider.Query;
import com.vaadin.flow.internal.JacksonUtils;

import java.net.http.HttpClient;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import tools.jackson.databind.node.ArrayNode;
import tools.jackson.databind.node.ObjectNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Admin module's import/export settings and interface configurations, in the servers of PaladinoServer. */
class AdminModuleTest {

	/**
	 * Runs once before the tests of this class; each test then opens its own logged in client.
	 */
	@BeforeAll
	static void start() throws Exception {
		PaladinoServer.start();
	}

	@Test
	void exportSettingsListedAndEdited() throws Exception {
		// The export configuration is inserted directly with key 951, so the test can find it by
		// that key in the grid and again in the database.
		try (Connection con = DriverManager.getConnection(PaladinoServer.DATABASE, "postgres", "")) {
			PreparedStatement config = con.prepareStatement("INSERT INTO lago.unt (untkeyi, untktykeyi, untbezc, untarts, untexpc, untlogc)"
					+ " VALUES (?, 1, ?, ?, 'weekly.xlsx', 'weekly.log')");
			config.setInt(1, 951);
			config.setString(2, "Weekly export");
			config.setShort(3, (short) 0);
			config.executeUpdate();
		}
		HttpClient browser = loggedIn();
		open(browser, "Admin", "");
		inUi(browser, ui -> {
			// the import/export settings list the standard export configuration
			((AdminView) ui.getInternals().getActiveRouterTargetsChain().get(0)).getModuleTreeView().selectTreeNode("VIEW_IMPORT_EXPORT_SETTINGS");
			// The first router target of the active chain is cast to AdminView, so this works only
			// while the Admin route is shown; selecting the tree node brings up the settings grid.
			Grid<TransferConfigTO> configs = grid(ui, "VIEW_IMPORT_EXPORT_SETTINGS_MASTER_DATA");
			// Fetches all rows through the data provider with an unrestricted query and keeps the
			// one with id 951; orElseThrow fails the test if it is not listed.
			TransferConfigTO listed = configs.getDataProvider().fetch(new Query<>()).filter(row -> row.getUntId() == 951).findFirst().orElseThrow();
			assertEquals("Weekly export", listed.getUntName());
			// opened for editing: the export wizard's first page with the configuration's name, renamed and saved
			configs.select(listed);
			// The row is selected before the edit action so the action has a configuration to
			// open.
			button(ui, "EDIT_ACTION_ID").click();
			TextField name = textField(ui, "ConfigNameEditor");
			assertEquals("Weekly export", name.getValue());
			name.setValue("Weekly export edited");
			button(ui, "SAVE_ACTION_ID").click();
		});
		// Read back after the UI code has returned: the name must have changed while the export
		// file name inserted as "weekly.xlsx" stays, so the save kept the other columns.
		try (Connection con = DriverManager.getConnection(PaladinoServer.DATABASE, "postgres", "");
				ResultSet saved = con.createStatement().executeQuery("SELECT untbezc, untexpc FROM lago.unt WHERE untkeyi = 951")) {
			assertTrue(saved.next());
			assertEquals("Weekly export edited", saved.getString(1));
			assertEquals("weekly.xlsx", saved.getString(2));
		}
	}

	@Test
	void articleTypeCreated() throws Exception {
		HttpClient browser = loggedIn();
		open(browser, "Admin", "");
		inUi(browser, ui -> {
			// a new article type of the project type: its name and import key in the bridge, saved
			((AdminView) ui.getInternals().getActiveRouterTargetsChain().get(0)).getModuleTreeView().selectTreeNode("VIEW_ARTICLETYPES");
			// The new article type is filled through the fields with ids name and importKey, then
			// saved.
			button(ui, "NEW_ACTION_ID").click();
			textField(ui, "name").setValue("Shoes");
			textField(ui, "importKey").setValue("SHOES");
			button(ui, "SAVE_ACTION_ID").click();
		});
		// The saved row is found by its name, and its atyinac column must hold the import key
		// entered.
		try (Connection con = DriverManager.getConnection(PaladinoServer.DATABASE, "postgres", "");
				ResultSet saved = con.createStatement().executeQuery("SELECT atyinac FROM lago.aty WHERE atybezc = 'Shoes'")) {
			assertTrue(saved.next());
			assertEquals("SHOES", saved.getString(1));
		}
	}

	@Test
	void interfaceConfigurationsListed() throws Exception {
		HttpClient browser = loggedIn();
		open(browser, "Admin", "");
		inUi(browser, ui -> {
			// the rows of the interface configurations as the browser asks for them: the default configuration
			((AdminView) ui.getInternals().getActiveRouterTargetsChain().get(0)).getModuleTreeView().selectTreeNode("VIEW_INTERFACECONFIG");
			Grid<?> configs = grid(ui, "VIEW_INTERFACECONFIG_MASTER_DATA");
			// Setting a viewport of rows 0 to 50 and running the pending executions stands in for
			// the browser's row request, so the data communicator loads the range before the count
			// is read.
			configs.getDataCommunicator().setViewportRange(0, 50);
			ui.getInternals().getStateTree().runExecutionsBeforeClientResponse();
			// Exactly one row, the default configuration, since this test seeds none.
			assertEquals(1, configs.getDataCommunicator().getItemCount());
		});
	}

	/** The rows of the texts dropped at the location of the target row of the grid, as the browser reports it. */
	private static void drop(Grid<IPropertyOption> grid, IPropertyOption target, String location, String texts) {
		// The target row is named by the key the grid's key mapper gives it, the same key the
		// client uses for rows.
		ObjectNode targetItem = JacksonUtils.createObjectNode();
		targetItem.put("key", grid.getDataCommunicator().getKeyMapper().key(target));
		ArrayNode dragData = JacksonUtils.createArrayNode();
		// The drag data is a single entry of type text carrying the dragged row's text, for
		// example "A".
		dragData.addObject().put("type", "text").put("data", texts);
		// Fired with fromClient set to true, so the grid's drop listeners handle it as they would
		// a browser drop.
		ComponentUtil.fireEvent(grid, new GridDropEvent<>(grid, true, targetItem, location, dragData));
	}

	@Test
	void assignedRowsDroppedBesideTheirTargetRow() throws Exception {
		HttpClient browser = loggedIn();
		open(browser, "Admin", "");
		inUi(browser, ui -> {
			// an assignment list as the task chains show it: A dragged down below the last row, then B down above D
			VAssignmentList list = new VAssignmentList(true);
			List<IPropertyOption> rows = List.of(new PropertyOption<>("A", "a"), new PropertyOption<>("B", "b"), new PropertyOption<>("C", "c"),
					new PropertyOption<>("D", "d"));
			list.setAssignedOptions(rows);
			// Dropping A below D, the last row, moves it to the end: a, b, c, d becomes b, c, d,
			// a.
			drop(list.getAssignedDataGrid(), rows.get(3), "below", "A");
			assertEquals(List.of("b", "c", "d", "a"), list.getValue());
			// Dropping B above D puts it directly before D: b, c, d, a becomes c, b, d, a.
			drop(list.getAssignedDataGrid(), rows.get(3), "above", "B");
			assertEquals(List.of("c", "b", "d", "a"), list.getValue());
		});
	}
}
