package com.drasalor.lago.link.v3.service.specialtasks;

/**
 * Contract for operations around special tasks, version 3 of API
 */
public interface ISpecialTasksServiceV3 {

	/**
	 * Start apply forward scope for given project
	 *
	 * @param projectId
	 *            the id of project
	 */
	void startForwardScopeForProject(String projectId);

}
