/*
 * Exposes element operations under /link/v3/elements, with bodies in JSON or XML: search, read,
 * create, update, copy, single and bulk delete, upsert across variants, and asset assignment
 * maintenance. A single element is addressed by three path segments, id, projectId and varId,
 * while the asset assignment routes take only the element id. Every handler logs a trace line and
 * delegates to the injected IElementServiceV3. Search and getElement also resolve a ResultModeEnum
 * with IDS_ONLY as the fallback, and after the models are loaded they let
 * ElementRelatedObjectsHelper add the related objects named in rel_objects.
 */
package com.drasalor.lago.link.v3.api.elements;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.filter.operatorSupport.PagingConfig;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.definitions.element.ElementRelatedObjectsEnum;
import com.drasalor.lago.link.v3.model.element.ElementApiModel;
import com.drasalor.lago.link.v3.model.element.ElementApiModelConverter;
import com.drasalor.lago.link.v3.model.element.ElementAssetAssignmentsApiModel;
import com.drasalor.lago.link.v3.model.element.ElementAssetAssignmentsByFileNameApiModel;
import com.drasalor.lago.link.v3.model.element.ElementAssetAssignmentsByFileNameResultApiModel;
import com.drasalor.lago.link.v3.model.element.ElementAssetAssignmentsByIdApiModel;
import com.drasalor.lago.link.v3.model.element.ElementAssetAssignmentsByIdResultApiModel;
import com.drasalor.lago.link.v3.model.element.ElementAssetAssignmentsResultApiModel;
import com.drasalor.lago.link.v3.model.element.ElementCreateApiModel;
import com.drasalor.lago.link.v3.model.element.ElementIdApiModel;
import com.drasalor.lago.link.v3.model.element.ElementListApiModel;
import com.drasalor.lago.link.v3.model.element.ElementSearchCriterionListApiModel;
import com.drasalor.lago.link.v3.model.element.ElementUpdateApiModel;
import com.drasalor.lago.link.v3.model.element.ElementUpsertResultApiModel;
import com.drasalor.lago.link.v3.model.element.ElementsDeleteApiModel;
import com.drasalor.lago.link.v3.model.element.copy.ElementsCopyApiModel;
import com.drasalor.lago.link.v3.model.element.copy.ElementsCopyResultApiModel;
import com.drasalor.lago.link.v3.service.element.IElementServiceV3;
import com.drasalor.lago.model.datasets.ProKeyObj;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Tag(name = "Elements")
public class ElementsResourceV3 extends BaseResourceV3 {
	public static final String PATH_PARAM_ID = "id";
	public static final String PATH_PARAM_KAT = "projectId";
	public static final String PATH_PARAM_KAV = "varId";
	public static final String PATH_NAME = "elements";

	public static final String RELATIVE_PATH = "/link/v3/" + PATH_NAME;

	/**
	 * Injected by Spring and also handed to ElementRelatedObjectsHelper as an argument, which uses
	 * it to fetch assigned articles.
	 */
	@Autowired
	public IElementServiceV3 elementService;

	/**
	 * Search runs in two stages: the service first returns the keys of matching elements for the
	 * requested page, then loads the models for those keys, so paging is applied to the key
	 * search.
	 */
	@Operation(description = "Search for elements")
	@PostMapping(path = RELATIVE_PATH + "/search", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }, consumes = {
			MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	public ElementListApiModel search(
			@Parameter(description = "search criteria", required = true) @Valid @RequestBody ElementSearchCriterionListApiModel criteria,
			@Parameter(description = "search result mode (see ResultModeEnum)",schema = @Schema(ref = "#/components/schemas/ResultModeEnum")) @RequestParam(value = "result_mode", defaultValue =
					"") String resultModeValue,
			@Parameter(description = "element related objects to be delivered. Comma separated values (see ElementRelatedObjectsEnum)",schema = @Schema(ref =
					"#/components/schemas/ElementRelatedObjectsEnum")) @RequestParam(value = "rel_objects", defaultValue = "") final String relObjects,
			@Parameter(description="the max amount of rows to be delivered") @RequestParam(value = "limit", defaultValue = "") final String limit,
			@Parameter(description="the first delivered row index") @RequestParam(value = "start", defaultValue = "0") final String start,
			@Parameter(description="fields to fill. Comma separated value (see ElementModelResultFieldEnum)",schema = @Schema(ref = "#/components/schemas/ElementModelResultFieldEnum"))
			@RequestParam(value = "fields", defaultValue = "") final String fields) {
		Logger.APPLICATION.trace("Getting the element ids for search");

		ElementListApiModel retModel = new ElementListApiModel();

		// start defaults to "0" and limit to the empty string; CommonTools turns both strings into
		// the PagingConfig that drives the key search and is echoed back in the response.
		PagingConfig pagingConfig = CommonTools.getPagingConfig(start, limit);
		// An omitted result_mode reaches getEnum as the empty string, with IDS_ONLY passed as the
		// fallback.
		ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);

		List<ProKeyObj> keys = this.elementService.findElements(criteria, pagingConfig);
		// Which fields are filled is worked out from the resolved result mode together with the
		// comma separated fields parameter.
		List<ElementApiModel> items = elementService.getElements(keys, resultMode, ElementApiModelConverter.getFieldsToFill(resultMode, fields));
		// Related objects are added only after loading, because the helper writes into each loaded
		// model's relatedObjects map.
		ElementRelatedObjectsHelper.addRelatedObjects(this.elementService, ElementRelatedObjectsEnum.getList(relObjects), items);

		retModel.setItems(items);
		// Must run after setItems, since the reported size is taken from the items already on the
		// model.
		addPagingInfo(pagingConfig, retModel);

		return retModel;
	}

	/**
	 * Copies limit and start from the paging config and sets size to the item count, 0 when the
	 * item list is null; a page with 7 loaded items reports size 7 whatever the limit is.
	 */
	private void addPagingInfo(PagingConfig pagingConfig, ElementListApiModel model) {
		model.setLimit(pagingConfig.getLimit());
		model.setStart(pagingConfig.getStart());
		int size = 0;
		if (model.getItems() != null) {
			size = model.getItems().size();
		}
		model.setSize(size);
	}

	/**
	 * Loads one element by its three part key; unlike search it takes no fields parameter and
	 * passes only the result mode to the service.
	 */
	@Operation(description = "Get an element")
	@GetMapping(path = RELATIVE_PATH + "/{" + PATH_PARAM_ID + "}/{" + PATH_PARAM_KAT + "}/{" + PATH_PARAM_KAV +"}", produces = { MediaType
			.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	public ElementApiModel getElement(
			@Parameter(description = "element ID", required = true) @PathVariable(value = PATH_PARAM_ID) @NotBlank final String id,
			@Parameter(description = "element project ID", required = true) @PathVariable(value = PATH_PARAM_KAT) @NotBlank final String projectId,
			@Parameter(description = "element variant ID", required = true) @PathVariable(value = PATH_PARAM_KAV) @NotBlank final String variantId,
			@Parameter(description = "result mode (see ResultModeEnum)",schema = @Schema(ref = "#/components/schemas/ResultModeEnum")) @RequestParam(value = "result_mode", defaultValue =
					"") String resultModeValue,
			@Parameter(description = "element related objects to be delivered. Comma separated values (see ElementRelatedObjectsEnum)",schema = @Schema(ref =
					"#/components/schemas/ElementRelatedObjectsEnum")) @RequestParam(value = "rel_objects", defaultValue = "") final String relObjects) {
		Logger.APPLICATION.trace(
				LogTools.message("Getting the element with id %ID%",
						id, projectId, variantId));

		// Same fallback as search: an omitted result_mode reaches getEnum as the empty string with
		// IDS_ONLY as the default.
		ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);

		ElementApiModel apiModel = elementService.getElement(id, projectId, variantId, resultMode);
		// A null result is reported as not found: the message is logged as an error and then
		// raised as ResourceNotFoundException.
		if (apiModel == null) {
			String error = LogTools.message("element with id %ID% not found", id, projectId, variantId);
			Logger.APPLICATION.error(error);
			throw new ResourceNotFoundException(error);
		}

		// List.of rejects null elements, which is why the null check comes first; the helper
		// writes into apiModel itself, so the returned object carries the related objects.
		ElementRelatedObjectsHelper.addRelatedObjects(this.elementService, ElementRelatedObjectsEnum.getList(relObjects), List.of(apiModel));

		return apiModel;
	}

	/**
	 * Delegates the delete and answers 200 with an empty body once the service returns without
	 * throwing.
	 */
	@Operation(description = "Delete element")
	@DeleteMapping(path = RELATIVE_PATH + "/{" + PATH_PARAM_ID + "}/{" + PATH_PARAM_KAT + "}/{" + PATH_PARAM_KAV +"}")
	public ResponseEntity<Void> deleteElement(
			@Parameter(description = "element ID", required = true) @PathVariable(value = PATH_PARAM_ID) @NotBlank final String id,
			@Parameter(description = "element project ID", required = true) @PathVariable(value = PATH_PARAM_KAT) @NotBlank final String projectId,
			@Parameter(description = "element variant ID", required = true) @PathVariable(value = PATH_PARAM_KAV) @NotBlank final String variantId) {
		Logger.APPLICATION.trace(
				LogTools.message("Delete element with id %ID%",
						id, projectId, variantId));
		elementService.deleteElement(id, projectId, variantId);
		return ResponseEntity.ok().build();
	}
	
	/**
	 * The whole validated body goes to the service in one call; the reply is 200 with no body.
	 */
	@Operation(description = "Delete multiple elements (logically)")
	@PostMapping(path = RELATIVE_PATH + "/deletemultiple", consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
	public ResponseEntity<Void> deleteElements(
			@Parameter(description = "elements delete model", required = true) @Valid @RequestBody ElementsDeleteApiModel model) {
		Logger.APPLICATION.trace("Logically delete multiple elements");
		elementService.deleteElementsLogically(model);
		return ResponseEntity.ok().build();
	}
	
	/**
	 * storePerformanceInfo is read from a request header that is hidden from the API docs, and it
	 * is passed straight to the service.
	 */
	@Operation(description = "Copy elements")
	@PostMapping(path = RELATIVE_PATH + "/copyElements", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }, consumes = {
			MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	public ElementsCopyResultApiModel copyElements(
			@Parameter(description = "elements copy model", required = true) @Valid @RequestBody ElementsCopyApiModel model,
			@Parameter(hidden = true) @RequestHeader(value = "storePerformanceInfo", required = false) boolean storePerformanceInfo) {
		Logger.APPLICATION.trace("Copy elements");
		return elementService.copyElements(model, storePerformanceInfo);
	}
	
	/**
	 * Returns the identifier model produced by the service for the new element.
	 */
	@Operation(description = "Create element")
	@PostMapping(path = RELATIVE_PATH, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }, consumes = {
			MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	public ElementIdApiModel createElement(
			@Parameter(description = "element create model", required = true) @Valid @RequestBody ElementCreateApiModel model) {
		Logger.APPLICATION.trace("Create element");
		return elementService.createElement(model);
	}
	
	/**
	 * Partial update via PATCH: the three path segments select the element and the validated body
	 * goes to the service; the reply is 200 with no body.
	 */
	@Operation(description = "Update element")
	@PatchMapping(path = RELATIVE_PATH + "/{" + PATH_PARAM_ID + "}/{" + PATH_PARAM_KAT + "}/{" + PATH_PARAM_KAV + "}", consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType
			.APPLICATION_XML_VALUE })
	public ResponseEntity<Void> updateElement(@Parameter(description = "element ID", required = true) @PathVariable(value = PATH_PARAM_ID) @NotBlank final String id,
													 @Parameter(description = "element project ID", required = true) @PathVariable(value = PATH_PARAM_KAT) @NotBlank final String projectId,
													 @Parameter(description = "element variant ID", required = true) @PathVariable(value = PATH_PARAM_KAV) @NotBlank final String variantId,
													 @Parameter(description = "element update model", required = true) @Valid @RequestBody ElementUpdateApiModel model) {
		Logger.APPLICATION.trace(
				LogTools.message("Update element with id %ID%",
						id, projectId, variantId));
		this.elementService.updateElement(id, projectId, variantId, model);
		return ResponseEntity.ok().build();
	}

	/**
	 * Asset assignment routes address the element by id alone. ignoreMissingAssets defaults to
	 * false and is passed through, and the service result is returned with status 200.
	 */
	@Operation(description = "Add asset assignments by id")
	@PutMapping(path = RELATIVE_PATH + "/{" + PATH_PARAM_ID + "}/assetAssignmentsById", consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType
			.APPLICATION_XML_VALUE }, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	public ResponseEntity<ElementAssetAssignmentsByIdResultApiModel> addAssetAssignmentsById(
			@Parameter(description = "element ID", required = true) @PathVariable(value = PATH_PARAM_ID) @NotBlank final String elementId,
			@Parameter(description = "assignments", required = true) @Valid @RequestBody ElementAssetAssignmentsByIdApiModel model,
			@Parameter(description = "ignore missing assets") @RequestParam(value = "ignoreMissingAssets", required = false, defaultValue = "false") boolean ignoreMissingAssets) {
		// Only elementId fills the %ID% placeholder here, while the element routes pass id,
		// project and variant.
		Logger.APPLICATION.trace(
				LogTools.message("Add element asset assignments by id with id %ID%",
						elementId));
		ElementAssetAssignmentsByIdResultApiModel result = elementService.addAssetAssignments(elementId, model, ignoreMissingAssets);
		return new ResponseEntity(result, HttpStatus.OK);
	}

	@Operation(description = "Add asset assignments by file name")
	@PutMapping(path = RELATIVE_PATH + "/{" + PATH_PARAM_ID + "}/assetAssignmentsByFileName", consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType
			.APPLICATION_XML_VALUE }, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	public ResponseEntity<ElementAssetAssignmentsByFileNameResultApiModel> addAssetAssignmentsByFileName(
			@Parameter(description = "element ID", required = true) @PathVariable(value = PATH_PARAM_ID) @NotBlank final String elementId,
			@Parameter(description = "assignments", required = true) @Valid @RequestBody ElementAssetAssignmentsByFileNameApiModel model,
			@Parameter(description = "ignore missing assets") @RequestParam(value = "ignoreMissingAssets", required = false, defaultValue = "false") boolean ignoreMissingAssets) {
		Logger.APPLICATION.trace(
				LogTools.message("Add element asset assignments by filename with id %ID%",
						elementId));
		// Same service method name as the by-id route; the overload is picked by the body model
		// type, here the file name variant.
		ElementAssetAssignmentsByFileNameResultApiModel result = elementService.addAssetAssignments(elementId, model, ignoreMissingAssets);
		return new ResponseEntity(result, HttpStatus.OK);
	}

	/**
	 * Sets the order of the element's asset assignments via PATCH, passes ignoreMissingAssets
	 * through and returns the service result as 200.
	 */
	@Operation(description = "Sets asset assignments order")
	@PatchMapping(path = RELATIVE_PATH + "/{" + PATH_PARAM_ID + "}/assetAssignmentsOrder", consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType
			.APPLICATION_XML_VALUE }, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	public ResponseEntity<ElementAssetAssignmentsResultApiModel> setAssetAssignmentsOrder(
			@Parameter(description = "element ID", required = true) @PathVariable(value = PATH_PARAM_ID) @NotBlank final String elementId,
			@Parameter(description = "assignments", required = true) @Valid @RequestBody ElementAssetAssignmentsApiModel model,
			@Parameter(description = "ignore missing assets") @RequestParam(value = "ignoreMissingAssets", required = false, defaultValue = "false") boolean ignoreMissingAssets) {
		Logger.APPLICATION.trace(
				LogTools.message("Sets asset assignments order for element with id %ID%",
						elementId));
		ElementAssetAssignmentsResultApiModel result = elementService.setAssetAssignmentsOrder(elementId, model, ignoreMissingAssets);
		return new ResponseEntity(result, HttpStatus.OK);
	}
	
	/**
	 * Takes a list of create models and hands the whole validated list to the service in one call,
	 * returning its upsert result.
	 */
	@Operation(description = "Create or update element in variants")
	@PostMapping(
			path = RELATIVE_PATH + "/upsertInVariants",
			produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE },
			consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}
	)
	public ElementUpsertResultApiModel upsertElementInVariants(
			@Parameter(description = "element models (in variants) for create or update", required = true) @Valid @RequestBody List<ElementCreateApiModel> models) {
		Logger.APPLICATION.trace("Create or update element in variants");
		return elementService.upsertElementInVariants(models);
	}

}
