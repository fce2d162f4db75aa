/*
 * Callback that receives the model of a project type just after it has been inserted.
 */
package com.drasalor.lago.lfc.catalogtype;

import com.drasalor.lago.lfc.catalogtype.model.ProjectTypeModel;

public interface ProjectTypeCreationCallback
{

	void projectTypeCreated(ProjectTypeModel projectType);
	
}
