/*
 * Declares two lookups scoped to one project type ID. One returns its project variant types as API
 * models, and the other returns, for each variant type, the IDs of its assigned stores.
 */
package com.drasalor.lago.link.v3.service.projectvarianttype;

import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.projectvarianttype.ProjectVariantTypeApiModel;
import com.drasalor.lago.link.v3.model.projectvarianttype.ProjectVariantTypeToStoreApiModel;

import java.util.List;

public interface IProjectVariantTypeServiceV3 {
	List<ProjectVariantTypeApiModel> getProjectVariantTypes(final String projectTypeId, final ResultModeEnum resultMode);

	List<ProjectVariantTypeToStoreApiModel> getProjectVariantTypesStoreAssignments(final String projectTypeId, final ResultModeEnum resultMode);
}
