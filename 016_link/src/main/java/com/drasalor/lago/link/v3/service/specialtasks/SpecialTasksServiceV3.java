/*
 * Starts the forward-scope special task for a project without waiting for it. The call first
 * resolves the project and fails at once if it is not found. It then runs the task on a new thread
 * and returns. Failures inside the thread are only logged. An optional latch, set through the
 * setter, is counted down when each task ends, so a caller can wait for it.
 */
package com.drasalor.lago.link.v3.service.specialtasks;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.catalog.CatalogForwardScopeHelper;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.v3.model.project.ProjectApiModelDependencyResolver;
import com.drasalor.lago.model.datasets.KatData;

import java.util.concurrent.CountDownLatch;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * V3 version of services for operations around special tasks
 */
@Service
public class SpecialTasksServiceV3 implements ISpecialTasksServiceV3 {

	/************************************
	 * COMPONENTS
	 */

	@Autowired
	public CMDataSourceAwareCursorFactory cursors;

	@Autowired
	public MasterDataCache masterDataCache;

	/**
	 * Stays null unless the setter is called. The service instance is shared, so each started task
	 * counts down the same latch.
	 */
	private CountDownLatch countDownLatch;

	/************************************
	 * METHODS
	 */

	@Override
	public void startForwardScopeForProject(String projectId) {

		try (SQLAccess sqlAccess = cursors.getCursor()) {

			ProjectApiModelDependencyResolver resolver = new ProjectApiModelDependencyResolver(masterDataCache,
					cursors);
			KatData katData = resolver.getProjectById(projectId, false);

			// The missing-project check happens before any thread starts, so the caller gets this
			// error synchronously.
			if (katData == null) {
				throw new ResourceNotFoundException(String.format("The project with id %s not found", projectId));
			}

			// create thread and asynchronously run special task
			Thread thread = new Thread(() -> runForwardScopeTask(katData, projectId));
			// The method returns right after start; no result or exception from the task reaches
			// the caller. The background task uses the cursor factory, not sqlAccess, which closes
			// when this method returns.
			thread.start();

		}
		catch (ComoException e) {
			throw new LinkException(
					String.format("Can't apply forward scope special task the project with id %s.", projectId), e);
		}
	}

	private void runForwardScopeTask(KatData katData, String projectId) {
		try {

			CatalogForwardScopeHelper helper = new CatalogForwardScopeHelper(cursors,
					masterDataCache.masterDataAccessor());
			helper.applyForwardScopeForProject(katData.createKeyObj());

		}
		catch (Exception e) {
			// All exceptions stop here and are only logged with the project id; an Error still
			// propagates, but the finally block runs first.
			Logger.APPLICATION.error(
					String.format("Error in thread while processing apply forward scope special task for project %s",
							projectId),
					e);
		}
		finally {
			// Runs on success and on failure alike, so a waiting caller is released either way.
			if (countDownLatch != null) {
				countDownLatch.countDown();
			}
		}
	}

	/**
	 * Must be called before startForwardScopeForProject. Writes made before Thread.start are
	 * visible to the new thread. A latch with count 1 is released by one finished task.
	 */
	public void setCountDownLatch(CountDownLatch countDownLatch) {
		this.countDownLatch = countDownLatch;
	}
}
