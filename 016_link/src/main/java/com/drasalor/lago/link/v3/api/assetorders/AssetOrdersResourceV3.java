/*
 * Serves asset orders over REST under /link/v3/assetorders, passing each request straight to the
 * injected order service. Single orders are read, updated and deleted by ID, while creation takes
 * a list and returns one combined result. Reads choose a result mode, with IDS_ONLY passed as the
 * fallback, and turn a null from the service into ResourceNotFoundException.
 */
package com.drasalor.lago.link.v3.api.assetorders;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.assetorders.AssetOrderApiModel;
import com.drasalor.lago.link.v3.model.assetorders.AssetOrderCreateApiModel;
import com.drasalor.lago.link.v3.model.assetorders.AssetOrderCreateResultApiModel;
import com.drasalor.lago.link.v3.model.assetorders.AssetOrderUpdateApiModel;
import com.drasalor.lago.link.v3.service.assetorders.IAssetOrderServiceV3;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Tag(name = "AssetOrders")
public class AssetOrdersResourceV3 extends BaseResourceV3 {

	public static final String PATH_ID = "id";
	public static final String PATH_NAME = "assetorders";
	/**
	 * Evaluates to /link/v3/assetorders, the base for every route here; single-order routes append
	 * /{id}.
	 */
	public static final String RELATIVE_PATH = "/link/v3/" + PATH_NAME;
	
	/**
	 * Sole dependency of the controller; every endpoint delegates to it, and no other state is
	 * kept.
	 */
	@Autowired
	public IAssetOrderServiceV3 assetOrderService;
	

	/**
	 * GET /link/v3/assetorders/o1 binds id to o1; result_mode is optional and arrives as the empty
	 * string when omitted.
	 */
	@Operation(description = "Get an asset order by ID")
	@GetMapping(path = RELATIVE_PATH + "/{" + PATH_ID + "}", produces = { APPLICATION_JSON, APPLICATION_XML })
	public AssetOrderApiModel getAssetOrder(
			@Parameter(description = "asset order ID", required = true) 
			@PathVariable(PATH_ID) @NotBlank final String id,
			@Parameter(description = "result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum")) 
			@RequestParam(value = "result_mode", defaultValue = "") String resultModeValue) {
		Logger.APPLICATION.trace(LogTools.message("Getting the asset order by id %ID%", id));
		
		// IDS_ONLY is handed to getEnum as the fallback mode.
		ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);
		AssetOrderApiModel apiModel = assetOrderService.getAssetOrder(id, resultMode);
		
		// A null from the service is logged at error level and turned into
		// ResourceNotFoundException rather than an empty response.
		if (apiModel == null) {
			Logger.APPLICATION.error(String.format("The asset order with id '%s' not found", id));
			throw new ResourceNotFoundException(String.format("The asset order with id '%s' not found", id));
		}
		return apiModel;
	}

	
	/**
	 * No produces type is declared because the response has no body; the status alone reports the
	 * outcome.
	 */
	@Operation(description = "Deletes an asset order")
	@DeleteMapping(path = RELATIVE_PATH + "/{" + PATH_ID + "}")
	public ResponseEntity<Void> deleteAssetOrder(
			@Parameter(description = "asset order ID", required = true)
			@PathVariable(PATH_ID) @NotBlank final String id) {
		Logger.APPLICATION.trace(LogTools.message("Deleting asset order by id %ID%", id));
		
		assetOrderService.deleteAssetOrder(id);
		// Empty 200 sent after the service returns; exceptions from deleteAssetOrder propagate
		// instead.
		return ResponseEntity.ok().build();
	}

	/**
	 * Batch creation that, unlike the keyword endpoints, reads no storePerformanceInfo header; the
	 * service returns one result model for the whole list.
	 */
	@Operation(description = "Create asset orders")
	@PostMapping(path = RELATIVE_PATH, produces = { APPLICATION_JSON, APPLICATION_XML }, consumes = { APPLICATION_JSON, APPLICATION_XML })
	public AssetOrderCreateResultApiModel createAssetOrders(
			@Parameter(description = "create models", required = true) @Valid @RequestBody List<AssetOrderCreateApiModel> models) {
		Logger.APPLICATION.trace("Create asset orders");
		return assetOrderService.createAssetOrders(models);
	}
	
	
	/**
	 * Partial update of one order by ID; it consumes JSON or XML but, like the delete, answers
	 * with an empty 200.
	 */
	@Operation(description = "Update asset order")
	@PatchMapping(path = RELATIVE_PATH + "/{" + PATH_ID + "}", consumes = { APPLICATION_JSON, APPLICATION_XML })
	public ResponseEntity<Void> updateAssetOrder(
			@Parameter(description = "asset order ID", required = true) 
			@PathVariable(PATH_ID) @NotBlank final String id,
			@Parameter(description = "update model", required = true) @Valid @RequestBody AssetOrderUpdateApiModel model) {
		Logger.APPLICATION.trace(LogTools.message("Update asset order by id %ID%", id));
		
		assetOrderService.updateAssetOrder(id, model);
		return ResponseEntity.ok().build();
	}
}
