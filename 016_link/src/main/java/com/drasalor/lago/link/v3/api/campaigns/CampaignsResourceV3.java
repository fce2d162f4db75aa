/*
 * REST controller for campaigns under /link/v3/campaigns: read, create, partial update and delete.
 * Each endpoint writes a trace log and then hands the work to the injected ICampaignServiceV3. Any
 * exception from the service or from the endpoint itself goes to the handler inherited from
 * BaseResourceV3. The read endpoint maps a null result to ResourceNotFoundException, so a missing
 * campaign answers 404. Create returns the service's id model, while delete and update answer an
 * empty 200 once the service call returns.
 */
package com.drasalor.lago.link.v3.api.campaigns;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.campaign.CampaignApiModel;
import com.drasalor.lago.link.v3.model.campaign.CampaignCreateApiModel;
import com.drasalor.lago.link.v3.model.campaign.CampaignIdApiModel;
import com.drasalor.lago.link.v3.model.campaign.CampaignUpdateApiModel;
import com.drasalor.lago.link.v3.service.campaign.ICampaignServiceV3;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Tag(name = "Campaigns")
public class CampaignsResourceV3 extends BaseResourceV3
{
	/* ============================================================================================ */
	// region [public constants]

	public static final String PATH_ID = "id";
	public static final String PATH_NAME = "campaigns";
	/**
	 * Resolves to "/link/v3/campaigns". The item endpoints append "/{id}", while create posts to
	 * the bare path.
	 */
	public static final String RELATIVE_PATH = API_EXTERNAL_RREFIX + "/" + PATH_NAME; // {id} should be added

	// endregion [public constants]
	/* ============================================================================================ */


	/* ============================================================================================ */
	// region [fields]

	@Autowired
	public ICampaignServiceV3 campaignService;

	// endregion [fields]
	/* ============================================================================================ */

	/* ============================================================================================ */
	// region [endpoints]

	@Operation(
			description = "Get a campaign by ID")
	@RequestMapping(path = RELATIVE_PATH + "/{id}",
			method = RequestMethod.GET,
			produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
	@ResponseBody
	public CampaignApiModel getCampaign (
			final @Parameter(description = "campaign ID", required = true) @PathVariable(value = PATH_ID) @NotBlank String id,
			@Parameter(description = "result mode (see ResultModeEnum)", schema = @Schema(ref="#/components/schemas/ResultModeEnum"))
			@RequestParam(value = "result_mode", defaultValue = "") String resultModeValue)
	{
		Logger.APPLICATION.trace(LogTools.message("Getting the campaign by id %ID%", id));
		// A missing result_mode arrives as the empty string through defaultValue, and IDS_ONLY is
		// passed to getEnum as the fallback mode.
		ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);

		CampaignApiModel apiModel = this.campaignService.getCampaign(id, resultMode);

		// The service signals an unknown id with null. Throwing ResourceNotFoundException lets the
		// inherited handler answer 404 with this message.
		if (apiModel == null)
		{
			String errorMsg = String.format("The campaign with id '%s' not found", id);
			Logger.APPLICATION.error(errorMsg);
			throw new ResourceNotFoundException(errorMsg);
		}

		return apiModel;
	}

	/**
	 * Answers 200 with an empty body as soon as deleteCampaign returns. Whether an unknown id is
	 * an error is left to the service, whose exceptions pass through the inherited handler.
	 */
	@Operation(
			description = "Delete campaign")
	@RequestMapping(
			path = RELATIVE_PATH + "/{id}",
			method = RequestMethod.DELETE)
	@ResponseBody
	public ResponseEntity<?> deleteCampaign(
		@Parameter(description = "campaign ID", required = true)
		@PathVariable(value = PATH_ID) @NotBlank final String id)
	{
		Logger.APPLICATION.trace(LogTools.message("Delete campaign by id %ID%", id));
		this.campaignService.deleteCampaign(id);

		return ResponseEntity.ok().build();
	}

	@Operation(
			description = "Create campaign")
	@RequestMapping(
			path = RELATIVE_PATH,
			consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE},
			method = RequestMethod.POST,
			produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
	@ResponseBody
	public CampaignIdApiModel createCampaign(
			@Parameter(description = "campaign create model", required = true)
			@Valid @RequestBody CampaignCreateApiModel model)
	{
		Logger.APPLICATION.trace("Create campaign");

		// The id model comes straight from the service, so the caller learns the new campaign's
		// identifier from this response.
		return this.campaignService.createCampaign(model);
	}

	/**
	 * PATCH is a partial change: the id from the path picks the campaign and the body carries the
	 * changes. It answers an empty 200 on success.
	 */
	@Operation(
			description = "Update campaign")
	@RequestMapping(
			path = RELATIVE_PATH + "/{id}",
			consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE},
			method = RequestMethod.PATCH)
	@ResponseBody
	public ResponseEntity<?> updateCampaign(
		@Parameter(description = "campaign ID", required = true)
		@PathVariable(value = PATH_ID) @NotBlank final String id,
		@Parameter(description = "campaign update model", required = true)
		@Valid @RequestBody CampaignUpdateApiModel model)
	{
		Logger.APPLICATION.trace(LogTools.message("Update campaign by id %ID%", id));
		// No null check here, unlike getCampaign; reporting an unknown id depends on what
		// updateCampaign throws.
		this.campaignService.updateCampaign(id, model);

		return ResponseEntity.ok().build();
	}

	// endregion [endpoints]
	/* ============================================================================================ */
}
