/*
 * Declares the operations on project variants. Read, update and delete address a variant by a
 * project ID together with a variant ID, while creation takes a create model and yields the new
 * variant's ID.
 */
package com.drasalor.lago.link.v3.service.projectvariant;

import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.projectvariant.ProjectVariantApiModel;
import com.drasalor.lago.link.v3.model.projectvariant.ProjectVariantCreateApiModel;
import com.drasalor.lago.link.v3.model.projectvariant.ProjectVariantIdApiModel;
import com.drasalor.lago.link.v3.model.projectvariant.ProjectVariantUpdateApiModel;

public interface IProjectVariantServiceV3 {
	public ProjectVariantIdApiModel createProjectVariant(final ProjectVariantCreateApiModel projectVariantToCreate);

	/**
	 * The implementation returns null when the project exists but holds no such variant.
	 */
	public ProjectVariantApiModel getProjectVariant(final String projectId, final String projectVariantId, final ResultModeEnum resultMode);

	public void deleteProjectVariant(final String projectId, final String projectVariantId);

	public void updateProjectVariant(final String projectId, final String projectVariantId, final ProjectVariantUpdateApiModel projectVariantData);
}
