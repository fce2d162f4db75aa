/*
 * Exposes asset keywords and their asset assignments over REST under /link/v3/assetkeywords,
 * turning each HTTP request into one call on the injected keyword service and returning that
 * service's result as a JSON or XML body. A single keyword is addressed by the pair of a keyword
 * ID and a language ID. Creation, deletion and the assignment endpoints take lists, so one request
 * can act on many items. The assignment routes are split by direction: byAsset and byKeyword each
 * accept their own model type and reuse it for both creating and deleting links. Only the
 * single-keyword read adds logic of its own, mapping a missing keyword to
 * ResourceNotFoundException.
 */
package com.drasalor.lago.link.v3.api.assetkeywords;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.assetkeyword.assignment.AssetKeywordAssignmentByAssetApiModel;
import com.drasalor.lago.link.v3.model.assetkeyword.assignment.AssetKeywordAssignmentByKeywordApiModel;
import com.drasalor.lago.link.v3.model.assetkeyword.assignment.AssetKeywordAssignmentCreateResultApiModel;
import com.drasalor.lago.link.v3.model.assetkeyword.assignment.AssetKeywordAssignmentDeleteResultApiModel;
import com.drasalor.lago.link.v3.model.assetkeyword.keyword.AssetKeywordApiModel;
import com.drasalor.lago.link.v3.model.assetkeyword.keyword.AssetKeywordCreateApiModel;
import com.drasalor.lago.link.v3.model.assetkeyword.keyword.AssetKeywordCreateResultApiModel;
import com.drasalor.lago.link.v3.model.assetkeyword.keyword.AssetKeywordDeleteApiModel;
import com.drasalor.lago.link.v3.model.assetkeyword.keyword.AssetKeywordDeleteResultApiModel;
import com.drasalor.lago.link.v3.model.assetkeyword.keyword.AssetKeywordUpdateApiModel;
import com.drasalor.lago.link.v3.service.assetkeyword.IAssetKeywordServiceV3;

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
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Tag(name = "AssetKeywords")
public class AssetKeywordsResourceV3 extends BaseResourceV3 {
	
	public static final String PATH_ID = "id";
	public static final String PATH_LANGUAGE_ID = "languageId";
	
	/**
	 * Sub-path segments for the assignment routes, joined below into URLs such as
	 * /link/v3/assetkeywords/assignments/byAsset.
	 */
	public static final String PATH_ASSIGNMENTS = "assignments";
	public static final String PATH_BY_ASSET = "byAsset";
	public static final String PATH_BY_KEYWORD = "byKeyword";
	
	public static final String PATH_NAME = "assetkeywords";
	/**
	 * Evaluates to /link/v3/assetkeywords, and ASSIGNMENTS_PATH appends /assignments, so every
	 * route of this controller shares one prefix.
	 */
	public static final String RELATIVE_PATH = "/link/v3/" + PATH_NAME;
	public static final String ASSIGNMENTS_PATH = RELATIVE_PATH + "/" + PATH_ASSIGNMENTS;
	
	/**
	 * Every endpoint delegates to this service, and the controller holds no other state than this
	 * injected reference.
	 */
	@Autowired
	public IAssetKeywordServiceV3 assetKeywordService;
	

	@Operation(description = "Create asset keywords")
	@PostMapping(path = RELATIVE_PATH, produces = { APPLICATION_JSON, APPLICATION_XML }, consumes = { APPLICATION_JSON, APPLICATION_XML })
	public AssetKeywordCreateResultApiModel createAssetKeywords(
			@Parameter(description = "create models", required = true) @Valid @RequestBody List<AssetKeywordCreateApiModel> models,
			@Parameter(hidden = true) @RequestHeader(value = "storePerformanceInfo", required = false) boolean storePerformanceInfo) {
		Logger.APPLICATION.trace("Create asset keywords");
		return assetKeywordService.createAssetKeywords(models, storePerformanceInfo);
	}
	
	/**
	 * Reads one keyword in one language: GET /link/v3/assetkeywords/k1/en binds id to k1 and
	 * languageId to en.
	 */
	@Operation(description = "Get an asset keyword by keyword ID and language ID")
	@GetMapping(path = RELATIVE_PATH + "/{" + PATH_ID + "}/{" + PATH_LANGUAGE_ID + "}", produces = { APPLICATION_JSON, APPLICATION_XML })
	public AssetKeywordApiModel getAssetKeyword(
			@Parameter(description = "keyword ID", required = true) 
			@PathVariable(PATH_ID) @NotBlank final String id,
			@Parameter(description = "language ID", required = true) 
			@PathVariable(PATH_LANGUAGE_ID) @NotBlank final String languageId,
			@Parameter(description = "result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum"))
			@RequestParam(value = "result_mode", defaultValue = "") String resultModeValue) {
		Logger.APPLICATION.trace(LogTools.message("Getting the asset keyword by id %ID%", id));
		
		// The result_mode parameter arrives as the empty string when omitted, and IDS_ONLY is
		// passed to getEnum as the fallback mode.
		ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);
		AssetKeywordApiModel apiModel = assetKeywordService.getAssetKeyword(id, languageId, resultMode);
		
		// A null from the service is treated as "no keyword for this ID and language"; it is
		// logged at error level and raised as ResourceNotFoundException instead of returning an
		// empty body.
		if (apiModel == null) {
			Logger.APPLICATION.error(String.format("The asset keyword with id '%s' not found", id));
			throw new ResourceNotFoundException(String.format("The asset keyword with id '%s' not found", id));
		}
		return apiModel;
	}
	
	
	/**
	 * Partially updates one keyword/language pair, addressed the same way as the GET, and answers
	 * with a status only.
	 */
	@Operation(description = "Update asset keyword")
	@PatchMapping(path = RELATIVE_PATH + "/{" + PATH_ID + "}/{" + PATH_LANGUAGE_ID + "}", consumes = { APPLICATION_JSON, APPLICATION_XML })
	public ResponseEntity<Void> updateAssetKeyword(
			@Parameter(description = "keyword ID", required = true) 
			@PathVariable(PATH_ID) @NotBlank final String id,
			@Parameter(description = "language ID", required = true) 
			@PathVariable(PATH_LANGUAGE_ID) @NotBlank final String languageId,
			@Parameter(description = "update model", required = true) @Valid @RequestBody AssetKeywordUpdateApiModel model) {
		Logger.APPLICATION.trace(LogTools.message("Update asset keyword by id %ID%", id));
		
		assetKeywordService.updateAssetKeyword(id, languageId, model);
		// Sends an empty 200 once the service call returns; any exception thrown by the service
		// propagates instead.
		return ResponseEntity.ok().build();
	}
	
	/**
	 * Deletes the keywords listed in the body. The deleteAssignments flag defaults to false when
	 * the query parameter is omitted and is forwarded unchanged, so the service decides whether
	 * existing assignments block the delete.
	 */
	@Operation(description = "Delete asset keywords")
	@DeleteMapping(path = RELATIVE_PATH, produces = { APPLICATION_JSON, APPLICATION_XML }, consumes = { APPLICATION_JSON, APPLICATION_XML })
	public AssetKeywordDeleteResultApiModel deleteAssetKeywords(
			@Parameter(description = "keyword IDs to delete", required = true) @Valid @RequestBody List<AssetKeywordDeleteApiModel> models,
			@Parameter(description = "If true, existing asset assignments are deleted before deleting the keyword(s). "
					+ "If false, keyword(s) are deleted only when no asset assignments exist; otherwise an error is returned and nothing is deleted.") 
			@RequestParam(value = "deleteAssignments", defaultValue = "false") boolean deleteAssignments) {
		Logger.APPLICATION.trace("Delete asset keywords");
		return assetKeywordService.deleteAssetKeywords(models, deleteAssignments);
	}
	
	
	/**
	 * Links keywords to assets using models grouped by asset; it shares its URL with
	 * deleteAssignmentsByAsset and is distinguished only by the HTTP method.
	 */
	@Operation(description = "Assign by asset")
	@PostMapping(path = ASSIGNMENTS_PATH + "/" + PATH_BY_ASSET, produces = { APPLICATION_JSON, APPLICATION_XML }, consumes = { APPLICATION_JSON, APPLICATION_XML })
	public AssetKeywordAssignmentCreateResultApiModel assignByAsset(
			@Parameter(description = "assignment models", required = true) @Valid @RequestBody List<AssetKeywordAssignmentByAssetApiModel> models,
			@Parameter(hidden = true) @RequestHeader(value = "storePerformanceInfo", required = false) boolean storePerformanceInfo) {
		Logger.APPLICATION.trace("Assign asset keywords by asset");
		return assetKeywordService.assignByAsset(models, storePerformanceInfo);
	}
	
	
	/**
	 * Mirror of assignByAsset with models grouped by keyword, served at .../assignments/byKeyword.
	 */
	@Operation(description = "Assign by keyword")
	@PostMapping(path = ASSIGNMENTS_PATH + "/" + PATH_BY_KEYWORD, produces = { APPLICATION_JSON, APPLICATION_XML }, consumes = { APPLICATION_JSON, APPLICATION_XML })
	public AssetKeywordAssignmentCreateResultApiModel assignByKeyword(
			@Parameter(description = "assignment models", required = true) @Valid @RequestBody List<AssetKeywordAssignmentByKeywordApiModel> models,
			@Parameter(hidden = true) @RequestHeader(value = "storePerformanceInfo", required = false) boolean storePerformanceInfo) {
		Logger.APPLICATION.trace("Assign assets by asset keyword");
		return assetKeywordService.assignByKeyword(models, storePerformanceInfo);
	}
	
	/**
	 * Removes links using the same by-asset model type that assignByAsset accepts, so one payload
	 * shape both creates and deletes assignments.
	 */
	@Operation(description = "Delete asset keyword assignments by asset")
	@DeleteMapping(path = ASSIGNMENTS_PATH + "/" + PATH_BY_ASSET, produces = { APPLICATION_JSON, APPLICATION_XML }, consumes = { APPLICATION_JSON, APPLICATION_XML })
	public AssetKeywordAssignmentDeleteResultApiModel deleteAssignmentsByAsset(
			@Parameter(description = "assignment models", required = true) @Valid @RequestBody List<AssetKeywordAssignmentByAssetApiModel> models,
			@Parameter(hidden = true) @RequestHeader(value = "storePerformanceInfo", required = false) boolean storePerformanceInfo) {
		Logger.APPLICATION.trace("Delete asset keyword assignments by asset");
		return assetKeywordService.deleteAssignmentsByAsset(models, storePerformanceInfo);
	}
	
	/**
	 * Keyword-side counterpart of deleteAssignmentsByAsset; like the other batch routes, it
	 * forwards the storePerformanceInfo header flag to the service.
	 */
	@Operation(description = "Delete asset keyword assignments by keyword")
	@DeleteMapping(path = ASSIGNMENTS_PATH + "/" + PATH_BY_KEYWORD, produces = { APPLICATION_JSON, APPLICATION_XML }, consumes = { APPLICATION_JSON, APPLICATION_XML })
	public AssetKeywordAssignmentDeleteResultApiModel deleteAssignmentsByKeyword(
			@Parameter(description = "assignment models", required = true) @Valid @RequestBody List<AssetKeywordAssignmentByKeywordApiModel> models,
			@Parameter(hidden = true) @RequestHeader(value = "storePerformanceInfo", required = false) boolean storePerformanceInfo) {
		Logger.APPLICATION.trace("Delete asset keyword assignments by keyword");
		return assetKeywordService.deleteAssignmentsByKeyword(models, storePerformanceInfo);
	}
}
