package com.drasalor.lago.views.admin.projectvarianttypeproperties;

import com.drasalor.lago.model.datasets.KtyKeyObj;

/**
 * A view context to pass relevant data for associated delegates' functionality.
 */
public class ProjectVariantTypePropertiesViewContext {

	/**
	 * Key of the project type whose variant type properties are listed and created. It is set
	 * once.
	 */
	public final KtyKeyObj projectTypeKey;
	
	public ProjectVariantTypePropertiesViewContext(KtyKeyObj projectTypeKey) {
		this.projectTypeKey = projectTypeKey;
	}
}
