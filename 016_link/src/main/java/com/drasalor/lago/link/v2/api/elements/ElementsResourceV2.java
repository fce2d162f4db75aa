package com.drasalor.lago.link.v2.api.elements;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.filter.operatorSupport.PagingConfig;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.v2.api.base.BaseResourceV2;
import com.drasalor.lago.link.v2.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v2.model.element.ElementApiModel;
import com.drasalor.lago.link.v2.model.element.ElementIdApiModel;
import com.drasalor.lago.link.v2.model.element.ElementListApiModel;
import com.drasalor.lago.link.v2.model.element.ElementSearchCriterionListApiModel;
import com.drasalor.lago.link.v2.service.element.IElementServiceV2;
import com.drasalor.lago.model.datasets.ProKeyObj;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * The element resource.
 */
@RestController
@Tag(name = "Elements")
public class ElementsResourceV2 extends BaseResourceV2 {

	/** the path parameter id */
	public final static String PATH_PARAM_ID = "id";
	/** the path parameter key article variant id */
	public final static String PATH_PARAM_KAV = "varId";

	/**
	 * Request paths are built from this segment, so renaming it moves every endpoint in this
	 * class.
	 */
	public final static String PATH_NAME = "elements";
	public final static String RELATIVE_PATH = "/link/v2/" + PATH_NAME;

	@Autowired
	public IElementServiceV2 elementService;

	//-------------------------------------------------------------------------
	/**
	 * Search elements.
	 * @param criteria			the search criteria
	 * @param resultModeValue 	the result mode (for return values: from {@link ResultModeEnum#IDS_ONLY} to {@link ResultModeEnum#DETAILS})
	 * @param limit				the maximum amount of returned items
	 * @param start				the first row of the result (begins with 0)
	 * @return					the elements for the search criteria
	 */
	@Operation(description = "Search for elements")
	@RequestMapping(path = RELATIVE_PATH + "/search", method = RequestMethod.POST,
			produces = {"application/json", "application/xml"},
			consumes = {"application/json", "application/xml"})
	@ResponseBody
	public ElementListApiModel search(
			@Parameter(description = "search criteria", required = true) @RequestBody ElementSearchCriterionListApiModel criteria,
			@Parameter(description = "search result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum")) @RequestParam(value="result_mode", defaultValue="") String resultModeValue,
			@Parameter(description = "the max amount of rows to be delivered") @RequestParam(value="limit", defaultValue="") final String limit,
			@Parameter(description = "the first delivered row index") @RequestParam(value="start", defaultValue="0") final String start) {
		Logger.APPLICATION.trace("Getting the element ids for search");
		ElementListApiModel retModel = new ElementListApiModel();

		PagingConfig pagingConfig = CommonTools.getPagingConfig(start, limit);
        // IDS_ONLY is the fallback passed for an empty or unmatched result_mode, so callers get
        // ids unless they ask for more.
        ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);

        // The paged id list is always fetched first, even in DETAILS mode, so the detail list
        // follows the same page window.
        List<ElementIdApiModel> ids = elementService.findElements(criteria, pagingConfig);
        if (ResultModeEnum.DETAILS.equals(resultMode)) {
        	List<ElementApiModel> items = new ArrayList<>();
        	// Each id costs one more getElement call, so DETAILS makes one service call per
        	// returned row.
        	for (ElementIdApiModel id : ids) {
        		items.add(elementService.getElement(new ProKeyObj(id.getElementId(), id.getElementProjectVariantId()), resultMode));
        	}
        	retModel.setItems(items);
        }
        // Modes other than DETAILS and IDS_ONLY leave both ids and items unset, and the reported
        // size is then 0.
        if (ResultModeEnum.IDS_ONLY.equals(resultMode)) {
        	retModel.setIds(ids);
        }
		// Must run after the lists are set, because the size is read from them.
		addPagingInfo(pagingConfig, retModel);

        return retModel;
	}
	//-------------------------------------------------------------------------
	/**
	 * Add information regarding the "paging".
	 * @param pagingConfig	the paging configuration
	 * @param model			the model to add the paging info
	 */
	private void addPagingInfo(final PagingConfig pagingConfig, ElementListApiModel model) {
		model.setLimit(pagingConfig.getLimit());
		model.setStart(pagingConfig.getStart());
		// Size counts the rows in this page, not the total number of matches. Ids win when both
		// lists are set, and 0 is kept when neither is.
		int size = 0;
		if (model.getIds() != null) {
			size = model.getIds().size();
		} else if (model.getItems() != null) {
			size = model.getItems().size();
		}
		model.setSize(size);
	}
	//-------------------------------------------------------------------------
	/**
	 * Get the element for the given 'id' and 'kavId'.
	 * @param id				the element id
	 * @param kavId				the element product variant id
	 * @param resultModeValue 	the result mode (for return values: from {@link ResultModeEnum#IDS_ONLY} to {@link ResultModeEnum#DETAILS})
	 * @return					the element for the given 'id' and 'kavId'
	 */
	@Operation(description = "Get an element")
	@RequestMapping(path = RELATIVE_PATH + "/{" + PATH_PARAM_ID + "}" + "/{" + PATH_PARAM_KAV + "}", method = RequestMethod.GET,
			produces = {"application/json", "application/xml"})
	@ResponseBody
	public ElementApiModel getElement(
			@Parameter(description = "element ID", required = true) @PathVariable(PATH_PARAM_ID) final int id,
			@Parameter(description = "element variant ID", required = true) @PathVariable(PATH_PARAM_KAV) final int kavId,
			@Parameter(description = "result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum")) @RequestParam(value="result_mode", defaultValue="") String resultModeValue) {
		Logger.APPLICATION.trace(LogTools.message("Getting element with id %ID%", String.valueOf(id), String.valueOf(kavId)));
		ProKeyObj proKey = new ProKeyObj(id, kavId);
        // As in search, IDS_ONLY is the fallback for an empty result_mode.
        ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);

		ElementApiModel apiModel = elementService.getElement(proKey, resultMode);
		// The service signals a missing element with null, which becomes a
		// ResourceNotFoundException here.
		if (apiModel == null) {
			Logger.APPLICATION.error(LogTools.message("The element with id %ID% not found", String.valueOf(id), String.valueOf(kavId)));
			// The message shows the combined key in proKey's string form, not the two raw path
			// values.
			throw new ResourceNotFoundException(String.format("The element with id %s not found", proKey));
		}
		return apiModel;
	}
	//-------------------------------------------------------------------------
}
