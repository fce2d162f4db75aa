/*
 * Request body for creating a single-project automat job, identified by a project variant type, a
 * project and a folio version. All three are required strings marked @NotEmpty, so bean validation
 * rejects a null or empty value for any of them, and the accessors only store and return what they
 * are given.
 */
package com.drasalor.lago.link.v3.model.automatjobs;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.REQUIRED;

@Schema(description = "This model is used to pass info for object creation.")
public class SingleProjectAutomatJobCreateApiModel extends BaseApiModel
{
	@Schema(description = "project variant type id" ,requiredMode = REQUIRED)
	private @NotEmpty String projectVariantTypeId;

	@Schema(description = "project id" ,requiredMode = REQUIRED)
	private @NotEmpty String projectId;

	@Schema(description = "folio version id" ,requiredMode = REQUIRED)
	private @NotEmpty String folioVersionId;

	public String getProjectId()
	{
		return projectId;
	}

	public void setProjectId(String projectId)
	{
		this.projectId = projectId;
	}

	public String getProjectVariantTypeId() {
		return projectVariantTypeId;
	}

	public void setProjectVariantTypeId(String procedureVariantId)
	{
		this.projectVariantTypeId = procedureVariantId;
	}

	public String getFolioVersionId() {
		return folioVersionId;
	}

	public void setFolioVersionId(String folioVersionId)
	{
		this.folioVersionId = folioVersionId;
	}


}
