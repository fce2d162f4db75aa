/*
 * Lets an object be given, and report, the project type id of its current context.
 */
package com.drasalor.lago.views.common;

public interface ProjectTypeContextAware {
	void setContextProjectTypeId(int projectTypeId);

	int getContextProjectTypeId();
}
