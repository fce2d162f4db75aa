/*
 * Builds SystemService and the authentication provider with new and sets their private
 * collaborators by reflection, so no Spring context starts. JUnit creates a new instance for each
 * test method, so every test gets a fresh ApplicationStatus and statuses added in one test never
 * reach another.
 */
package com.drasalor.lago.assetprocessor.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.lago.assetprocessor.ApplicationStatus;
import com.drasalor.lago.assetprocessor.ApplicationStatus.ApplicationStatusEnum;
import com.drasalor.lago.assetprocessor.common.exceptions.AssetProcessorNotInitializedProperlyException;
import com.drasalor.lago.assetprocessor.rest.model.ServerStatusApiModel;
import com.drasalor.lago.assetprocessor.rest.model.TaskApiModel;
import com.drasalor.lago.assetprocessor.rest.service.SystemService;
import com.drasalor.lago.assetprocessor.security.authentication.AssetProcessorAuthenticationProvider;
import com.drasalor.lago.assetprocessor.tasks.TasksHolder;
import com.drasalor.lago.assetprocessor.tasks.assetjobs.AssetJobsTask;
import com.drasalor.lago.assetprocessor.tasks.scripts.ScriptsTask;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;

/**
 * What /rest/system reports (ready only once the tasks have started; tasks by name) and that logins wait for the
 * start-up checks.
 */
class SystemRulesTest {

	private final ApplicationStatus status = new ApplicationStatus();

	@Test
	void theServerIsReadyOnlyOnceTheTasksHaveStarted() throws Exception {
		status.setStartDate(new Date());
		SystemService service = inject(new SystemService(), "appStatus", status);

		status.addFinishedStatus(ApplicationStatusEnum.CONNECTIONS_CHECKED);
		// The same service is asked before and after TASKS_STARTED is added; CONNECTIONS_CHECKED
		// alone must not make it ready.
		ServerStatusApiModel before = service.getServerStatus();
		status.addFinishedStatus(ApplicationStatusEnum.TASKS_STARTED);
		ServerStatusApiModel after = service.getServerStatus();

		assertFalse(before.isReady());
		assertTrue(before.getUnfinishedStatuses().contains(ApplicationStatusEnum.TASKS_STARTED.getValue()));
		assertTrue(after.isReady());
	}

	@Test
	void theTasksAreListedByName() throws Exception {
		TasksHolder holder = new TasksHolder();
		// Added in reverse name order, so the expected list shows the service sorting the tasks by
		// name rather than keeping insertion order.
		holder.getTasks().add(new ScriptsTask());
		holder.getTasks().add(new AssetJobsTask());
		SystemService service = inject(new SystemService(), "tasksHolder", holder);

		List<TaskApiModel> tasks = service.getTasks();

		assertEquals(List.of("AssetJobsTask", "ScriptsTask"), tasks.stream().map(TaskApiModel::getName).toList());
		// Neither task has been started, hence CREATED.
		assertEquals("CREATED", tasks.get(0).getStatus());
	}

	@Test
	void loginsAreRefusedUntilTheConnectionsAreChecked() throws Exception {
		AssetProcessorAuthenticationProvider provider = inject(new AssetProcessorAuthenticationProvider(), "appStatus", status);
		// Only CONFIG_CHECKED is finished, not CONNECTIONS_CHECKED, so authenticate must throw
		// even for the seeded administrator's login.
		status.addFinishedStatus(ApplicationStatusEnum.CONFIG_CHECKED);

		assertThrows(AssetProcessorNotInitializedProperlyException.class,
				() -> provider.authenticate(new UsernamePasswordAuthenticationToken("ADMIN", "Lago#Admin1")));
	}

	/**
	 * Looks the field up on the bean's own class only, so a field declared in a superclass is not
	 * found; returns the bean so a test can build and inject in one expression.
	 */
	private static <T> T inject(T bean, String field, Object value) throws Exception {
		var f = bean.getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.set(bean, value);
		return bean;
	}
}
