/*
 * Request body for creating a transfer automat job over a page range of a project. The job is tied
 * to an import configuration and a workflow, and it names a current status plus the statuses for
 * success and failure. The six string ids are marked @NotEmpty and fail bean validation when null
 * or empty. The accessors do no checks or conversions, and nothing in this class relates fromPage
 * to toPage.
 */
package com.drasalor.lago.link.v3.model.automatjobs;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.REQUIRED;

@Schema(description = "This model is used to pass info for object creation.")
public class TransferAutomatJobCreateApiModel extends BaseApiModel
{
	@Schema(description = "import configuration id (UNT)" ,requiredMode = REQUIRED)
	private @NotEmpty String importConfigurationId;

	@Schema(description = "project id" ,requiredMode = REQUIRED)
	private @NotEmpty String projectId;

	/**
	 * Boxed Integer with no validation constraint, so unlike the string ids a null value passes
	 * bean validation even though the schema lists it as required.
	 */
	@Schema(description = "FROM page" ,requiredMode = REQUIRED)
	private Integer fromPage;

	/**
	 * Like fromPage, only the schema lists it as required, so this class accepts a null value or a
	 * value below fromPage.
	 */
	@Schema(description = "TO page" ,requiredMode = REQUIRED)
	private Integer toPage;

	@Schema(description = "workflow id" ,requiredMode = REQUIRED)
	private @NotEmpty String workflowId;

	@Schema(description = "current status id" ,requiredMode = REQUIRED)
	private @NotEmpty String currentStatusId;

	@Schema(description = "success status id" ,requiredMode = REQUIRED)
	private @NotEmpty String successStatusId;

	@Schema(description = "failure status id" ,requiredMode = REQUIRED)
	private @NotEmpty String failureStatusId;

	public String getImportConfigurationId() {
		return importConfigurationId;
	}

	public void setImportConfigurationId(String importConfigurationId) {
		this.importConfigurationId = importConfigurationId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public Integer getFromPage() {
		return fromPage;
	}

	public void setFromPage(Integer fromPage) {
		this.fromPage = fromPage;
	}

	public Integer getToPage() {
		return toPage;
	}

	public void setToPage(Integer toPage) {
		this.toPage = toPage;
	}

	public String getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(String workflowId) {
		this.workflowId = workflowId;
	}

	public String getCurrentStatusId() {
		return currentStatusId;
	}

	public void setCurrentStatusId(String currentStatusId) {
		this.currentStatusId = currentStatusId;
	}

	public String getSuccessStatusId() {
		return successStatusId;
	}

	public void setSuccessStatusId(String successStatusId) {
		this.successStatusId = successStatusId;
	}

	public String getFailureStatusId() {
		return failureStatusId;
	}

	public void setFailureStatusId(String failureStatusId) {
		this.failureStatusId = failureStatusId;
	}
}
