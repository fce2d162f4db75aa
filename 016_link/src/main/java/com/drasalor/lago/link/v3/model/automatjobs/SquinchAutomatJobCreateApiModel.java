/*
 * Request body for creating a squinch automat job against one document within a project variant,
 * project and folio version. It holds the same four required ids as the refresh-layout job body
 * but has no lock flag. Each id is @NotEmpty, so bean validation rejects null or empty strings,
 * and the accessors store and return values unchanged.
 */
package com.drasalor.lago.link.v3.model.automatjobs;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.REQUIRED;

@Schema(description = "This model is used to pass info for object creation.")
public class SquinchAutomatJobCreateApiModel extends BaseApiModel
{
	@Schema(description = "document id" ,requiredMode = REQUIRED)
	private @NotEmpty String documentId;

	@Schema(description = "project variant id" ,requiredMode = REQUIRED)
	private @NotEmpty String projectVariantId;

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

	public void setFolioVersionId(String folioVersonId)
	{
		this.folioVersionId = folioVersonId;
	}

	public String getDocumentId() {
		return documentId;
	}

	public void setDocumentId(String documentId)
	{
		this.documentId = documentId;
	}


}
