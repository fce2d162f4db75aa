/*
 * Request body for creating a refresh-layout automat job: it names the document, project variant,
 * project and folio version the job works on, and it can carry a flag to override the document
 * lock. The four id strings are marked @NotEmpty, so Jakarta Bean Validation rejects a null or
 * empty value wherever the body is validated. The schema annotations only describe the
 * requirements in the generated OpenAPI description.
 */
package com.drasalor.lago.link.v3.model.automatjobs;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.NOT_REQUIRED;
import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.REQUIRED;

@Schema(description = "This model is used to pass info for object creation.")
public class RefreshLayoutDocumentAutomatJobCreateApiModel extends BaseApiModel
{
	@Schema(description = "document id" ,requiredMode = REQUIRED)
	private @NotEmpty String documentId;

	@Schema(description = "project variant id" ,requiredMode = REQUIRED)
	private @NotEmpty String projectVariantId;

	@Schema(description = "project id" ,requiredMode = REQUIRED)
	private @NotEmpty String projectId;

	@Schema(description = "folio version id" ,requiredMode = REQUIRED)
	private @NotEmpty String folioVersionId;

	/**
	 * Boxed Boolean with no constraint, so it is null when the client omits it, and callers must
	 * handle null apart from false.
	 */
	@Schema(description = "ignore document lock" ,requiredMode = NOT_REQUIRED)
	private Boolean ignoreDocumentLock;


	public String getDocumentId()
	{
		return documentId;
	}


	public void setDocumentId(String documentId)
	{
		this.documentId = documentId;
	}


	public String getProjectVariantId()
	{
		return projectVariantId;
	}


	public void setProjectVariantId(String projectVariantId)
	{
		this.projectVariantId = projectVariantId;
	}


	public String getProjectId()
	{
		return projectId;
	}


	public void setProjectId(String projectId)
	{
		this.projectId = projectId;
	}


	public String getFolioVersionId()
	{
		return folioVersionId;
	}


	public void setFolioVersionId(String folioVersionId)
	{
		this.folioVersionId = folioVersionId;
	}


	/**
	 * Returns the raw Boolean, which may be null, so unboxing it straight into a boolean throws
	 * NullPointerException.
	 */
	public Boolean getIgnoreDocumentLock()
	{
		return ignoreDocumentLock;
	}


	public void setIgnoreDocumentLock(Boolean ignoreDocumentLock)
	{
		this.ignoreDocumentLock = ignoreDocumentLock;
	}


}
