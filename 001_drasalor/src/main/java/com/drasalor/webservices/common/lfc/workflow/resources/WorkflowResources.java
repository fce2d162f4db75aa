/*
 * Shared string constants: the tokens "%1" and "%2", plus a key whose value equals its own name.
 */
package com.drasalor.webservices.common.lfc.workflow.resources;

public class WorkflowResources {
	public static final String NEW_JOBS = "%1";
	public static final String UPDATED_JOBS = "%2";
	public static final String updateWorkflowInfoString = "updateWorkflowInfoString";
}
