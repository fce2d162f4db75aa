/*
 * Workflow administration error carrying a message, a cause or both, each passed straight to
 * AdminException.
 */
package com.drasalor.lago.views.admin.workflow;

import com.drasalor.lago.views.admin.AdminException;

/**
 * Exception class for exception during workflow administration.
 */
public class WorkflowAdminException extends AdminException {

	public WorkflowAdminException(String message, Throwable cause) {
		super(message, cause);
	}

	public WorkflowAdminException(String message) {
		super(message);
	}

	public WorkflowAdminException(Throwable cause) {
		super(cause);
	}

}
