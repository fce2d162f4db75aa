/*
 * Checks TasksHolder and Task without a database or connector: createTask for every AstTaskEnum
 * value, stopAllTasks over one task that ends normally and one whose execute throws, and the
 * hotfolder's move of a rejected file.
 */
package com.drasalor.lago.assetprocessor.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.drasalor.lago.assetprocessor.tasks.hotfolderimport.HotFolderImportTask;
import com.drasalor.lago.model.datasets.AstData;
import com.drasalor.lago.model.enums.AstTaskEnum;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The task rules: which task an ast row starts, how a task thread ends, and where a rejected hotfolder file goes.
 */
class TaskRulesTest {

	@Test
	void eachTaskKindStartsItsTaskAndNoneStartsNothing() {
		TasksHolder holder = new TasksHolder();
		for (AstTaskEnum type : AstTaskEnum.values()) {
			// NONE must yield null and every other value a task reporting that same type.
			Task task = holder.createTask(type);
			if (type == AstTaskEnum.NONE) {
				assertNull(task);
			} else {
				assertEquals(type, task.getType());
			}
		}
	}

	@Test
	void stoppingWaitsUntilEveryTaskHasFinishedOrFailed() {
		TasksHolder holder = new TasksHolder();
		// without an environment (no connector) a task ends at once without work
		Task idle = holder.createTask(AstTaskEnum.HOTFOLDER_IMPORT);
		// Its execute throws, so its run must end as FAILED; stop and reloadConfiguration do
		// nothing.
		Task broken = new Task() {
			@Override
			public AstTaskEnum getType() {
				return AstTaskEnum.SCRIPTS;
			}

			@Override
			public String getName() {
				return "broken";
			}

			@Override
			protected void execute() {
				throw new IllegalStateException("task failed");
			}

			@Override
			public void stop() {
			}

			@Override
			public void reloadConfiguration() {
			}
		};
		// Both get an empty AstData before stopAllTasks, which must return only once each has
		// ended, as the status checks right after assume.
		idle.init(new AstData(), null);
		broken.init(new AstData(), null);
		holder.getTasks().add(idle);
		holder.getTasks().add(broken);

		holder.stopAllTasks();

		assertEquals(TaskStatus.FINISHED, idle.getStatus());
		assertEquals(TaskStatus.FAILED, broken.getStatus());
	}

	@Test
	void aRejectedHotfolderFileIsMovedIntoTheRejectedFolder(@TempDir Path hotfolder) throws IOException {
		Path file = Files.writeString(hotfolder.resolve("broken.jpg"), "no image");
		Path rejected = Files.createDirectory(hotfolder.resolve("Rejected"));

		// The file must leave the hotfolder and keep its content under the same name in the
		// Rejected folder.
		new HotFolderImportTask().moveToBadFolder(file.toFile(), rejected.toFile());

		assertFalse(Files.exists(file));
		assertEquals("no image", Files.readString(rejected.resolve("broken.jpg")));
	}
}
