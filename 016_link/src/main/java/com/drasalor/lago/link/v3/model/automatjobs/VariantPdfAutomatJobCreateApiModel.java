/*
 * Request body for creating a variant PDF automat job for a project variant in a project, using a
 * job settings record and, optionally, a folio version. The project variant, project and job
 * settings ids are marked @NotEmpty and fail bean validation when null or empty. The accessors
 * only store and return values.
 */
package com.drasalor.lago.link.v3.model.automatjobs;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.NOT_REQUIRED;
import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.REQUIRED;

@Schema(description = "This model is used to pass info for object creation.")
public class VariantPdfAutomatJobCreateApiModel extends BaseApiModel
{
	@Schema(description = "project variant id" ,requiredMode = REQUIRED)
	private @NotEmpty String projectVariantId;

	@Schema(description = "project id" ,requiredMode = REQUIRED)
	private @NotEmpty String projectId;

	/**
	 * Optional and unconstrained, so it may be null or empty, and code that reads it must handle
	 * both cases instead of assuming a folio version was chosen.
	 */
	@Schema(description = "folio version id" ,requiredMode = NOT_REQUIRED)
	private String folioVersionId;

	@Schema(description = "job settings id" ,requiredMode = REQUIRED)
	private @NotEmpty String jobSettingsId;

	public String getProjectId()
	{
		return projectId;
	}

	public void setProjectId(String projectId)
	{
		this.projectId = projectId;
	}

	public String getProjectVariantId() {
		return projectVariantId;
	}

	public void setProjectVariantId(String procedureVariantId)
	{
		this.projectVariantId = procedureVariantId;
	}

	public String getFolioVersionId() {
		return folioVersionId;
	}

	public void setFolioVersionId(String folioVersionId)
	{
		this.folioVersionId = folioVersionId;
	}

	public String getJobSettingsId() {
		return jobSettingsId;
	}

	public void setJobSettingsId(String jobSettingsId)
	{
		this.jobSettingsId = jobSettingsId;
	}

}
