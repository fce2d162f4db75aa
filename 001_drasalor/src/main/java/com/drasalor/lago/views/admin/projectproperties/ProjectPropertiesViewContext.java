package com.drasalor.lago.views.admin.projectproperties;

import com.drasalor.lago.model.datasets.KtyKeyObj;

/**
 * Context of a projects properties view. Used to implement methods like {@link IProjectPropertiesViewDataProvider#createDataLoader(ProjectPropertiesViewContext)}
 */
public class ProjectPropertiesViewContext {
	
	// KtyKeyObj of the project type which we are editing
	public final KtyKeyObj projectTypeKey;

	/**
	 * The key is not checked for null. The data provider dereferences it when building a data
	 * loader or an empty property.
	 */
	public ProjectPropertiesViewContext(KtyKeyObj projectTypeKey) {
		this.projectTypeKey = projectTypeKey;
	}

}
