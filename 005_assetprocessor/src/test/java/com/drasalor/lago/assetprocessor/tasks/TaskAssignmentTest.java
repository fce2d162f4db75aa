/*
 * Wires AssetProcessorData and TasksHolder by hand over one data source, a ConfigSystem naming
 * processor AP1 and a shared ApplicationStatus, without Spring. data.reload() runs before the
 * first startTasks(). startTasks() is then called three times while the asz rows change, to check
 * that unchanged tasks keep their objects, an unassigned one leaves the list and a reassigned one
 * returns as a new object.
 */
package com.drasalor.lago.assetprocessor.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.datasource.util.CMDataSourceFactory;
import com.drasalor.common.tools.datasource.util.DataSourceAwareCursorFactory;
import com.drasalor.common.tools.datasource.util.JdbcDataSourceConfiguration;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.assetprocessor.ApplicationStatus;
import com.drasalor.lago.assetprocessor.ApplicationStatus.ApplicationStatusEnum;
import com.drasalor.lago.assetprocessor.common.AssetProcessorData;
import com.drasalor.lago.assetprocessor.configuration.configs.ConfigSystem;
import com.drasalor.lago.model.enums.AstTaskEnum;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Start and reload of the task assignments of the processor AP1 from the seed rows (assetprocessor-seed.sql) on the
 * database lago_ap_tasks of scripts/create-db.sh. Without a connector the tasks end at once, which is all this needs.
 */
class TaskAssignmentTest {

	private static final String DB = "jdbc:postgresql://localhost:5432/lago_ap_tasks";

	@Test
	void theProcessorStartsItsAssignedTasksAndAReloadFollowsTheAssignments() throws Exception {
		// A non-zero exit from create-db.sh fails the test before the seed runs.
		assertEquals(0, new ProcessBuilder("bash", Path.of("..", "scripts", "create-db.sh").toString(), "lago_ap_tasks")
				.inheritIO().start().waitFor());
		sql(Files.readString(Path.of("src", "main", "resources", "assetprocessor-seed.sql")));

		ApplicationStatus status = new ApplicationStatus();
		ConfigSystem configSystem = new ConfigSystem();
		configSystem.setProcessorName("AP1");
		AssetProcessorData data = new AssetProcessorData();
		data.cursors = new DataSourceAwareCursorFactory(CMDataSourceFactory.getDefault()
				.newDataSource(new JdbcDataSourceConfiguration(new CMLoginToken("postgres", ""), DB)));
		data.configSystem = configSystem;
		data.appStatus = status;
		TasksHolder holder = new TasksHolder();
		// The holder gets the same cursors, data and status objects, and the TASKS_STARTED check
		// below reads that shared status.
		holder.cursors = data.cursors;
		holder.assetProcessorData = data;
		holder.appStatus = status;

		data.reload();
		holder.startTasks();
		// A copy, so later startTasks() calls cannot change the list the assertions compare
		// against.
		List<Task> started = List.copyOf(holder.getTasks());

		// The last of the six, FPO_PREVIEW_RECREATION, is the task whose assignment is removed
		// next.
		assertEquals(List.of(AstTaskEnum.HOTFOLDER_IMPORT, AstTaskEnum.SCRIPTS, AstTaskEnum.ASSET_JOBS, AstTaskEnum.ASSET_IMPORT_JOBS,
				AstTaskEnum.ASSET_ARCHIVE_IMPORT, AstTaskEnum.FPO_PREVIEW_RECREATION), started.stream().map(Task::getType).toList());
		assertTrue(status.isStatusFinished(ApplicationStatusEnum.TASKS_STARTED));

		// unassigned: the task is stopped and dropped, the others stay as they are
		sql("DELETE FROM asz WHERE aszasrkeyi = 1 AND aszastkeyi = 6");
		holder.startTasks();
		// List equality compares elements with equals: the five kept tasks must remain in their
		// old order.
		assertEquals(started.subList(0, 5), holder.getTasks());

		// assigned again: a new task is started
		sql("INSERT INTO asz (aszasrkeyi, aszastkeyi) VALUES (1, 6)");
		holder.startTasks();
		assertEquals(6, holder.getTasks().size());
		// assertSame checks identity: the first task survives both reloads as the same object,
		// while the removed sixth is not reused.
		assertSame(started.get(0), holder.getTasks().get(0));
		assertFalse(holder.getTasks().contains(started.get(5)));
	}

	private static void sql(String sql) throws Exception {
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			st.execute(sql);
		}
	}
}
