/*
 * Exposes component operations as a Spring REST controller under /link/v3/components that accepts
 * and returns JSON or XML. Each handler logs a trace message and hands its work to the injected
 * IComponentServiceV3, holding no state of its own between requests. Create and search calls wrap
 * the service's list in a ComponentListApiModel, while update and delete calls answer with an
 * empty 200 response. Endpoints for a single component take four path segments (component,
 * element, project and variant id), and a variant segment spelled NULL in any letter case becomes
 * a null variant before the service call. Search runs in fixed stages: paged key lookup, loading
 * in the chosen result mode, attaching related objects, then paging info computed from the
 * returned items.
 */
package com.drasalor.lago.link.v3.api.components;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.filter.operatorSupport.PagingConfig;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.definitions.components.ComponentRelatedObjectsEnum;
import com.drasalor.lago.link.v3.model.component.AssetComponentArticleAssignmentApiModel;
import com.drasalor.lago.link.v3.model.component.AssetComponentsDeleteApiModel;
import com.drasalor.lago.link.v3.model.component.ComponentApiModel;
import com.drasalor.lago.link.v3.model.component.ComponentListApiModel;
import com.drasalor.lago.link.v3.model.component.ComponentSearchCriterionListApiModel;
import com.drasalor.lago.link.v3.model.component.ComponentsByTemplateCreateApiModel;
import com.drasalor.lago.link.v3.model.component.text.SingleTextComponentUpdateApiModel;
import com.drasalor.lago.link.v3.model.component.text.TextComponentsCreateApiModel;
import com.drasalor.lago.link.v3.model.component.text.TextComponentsDeleteApiModel;
import com.drasalor.lago.link.v3.model.component.text.TextComponentsGetApiModel;
import com.drasalor.lago.link.v3.model.component.text.TextComponentsUpdateApiModel;
import com.drasalor.lago.link.v3.service.component.IComponentServiceV3;
import com.drasalor.lago.model.datasets.KomKeyObj;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;

import java.util.List;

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

/**
 * Inherits from BaseResourceV3; every route here is built from RELATIVE_PATH, so all endpoints
 * share the /link/v3/components prefix.
 */
@RestController
@Tag(name = "Components")
public class ComponentsResourceV3 extends BaseResourceV3 {

    public static final String PATH_PARAM_ID = "id";
    public static final String PATH_PARAM_ELE = "elementId";
    public static final String PATH_PARAM_KAT = "projectId";
    public static final String PATH_PARAM_KAV = "varId";
    public static final String PATH_NAME = "components";
    /**
     * Resolves to "/link/v3/components"; each mapping below appends its own suffix to it.
     */
    public static final String RELATIVE_PATH = "/link/v3/" + PATH_NAME;

    /**
     * Set by Spring field injection; the handlers call it without a null check, so they need an
     * instance built by the container.
     */
    @Autowired
    public IComponentServiceV3 componentService;

    /**
     * Creates components from a template description and returns them wrapped in a list model;
     * unlike search, no start, limit or size is set on this response.
     */
    @Operation(description = "Create components by template")
    @RequestMapping(path = RELATIVE_PATH + "/bytemplate",
        method = RequestMethod.POST,
        produces = { MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE },
        consumes = { MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE }
    )
    @ResponseBody
    public ComponentListApiModel createComponentsByTemplate(
        @Parameter(description = "component", required = true)
        @Valid @RequestBody ComponentsByTemplateCreateApiModel component
    ){
        Logger.APPLICATION.trace("Create components by template");
        ComponentListApiModel retModel = new ComponentListApiModel();
        // The service's list goes in as the items unchanged; the wrapper adds nothing else.
        retModel.setItems(componentService.createComponentsByTemplate(component));
        return retModel;
    }

    /**
     * Deletes the asset components named in the body; there is no response body, only status 200
     * once the service call returns.
     */
    @Operation(description = "Delete asset components")
    @RequestMapping(path = RELATIVE_PATH + "/assetcomponents",
        method = RequestMethod.DELETE,
        consumes = { MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE }
    )
    @ResponseBody
    public ResponseEntity<?> deleteAssetComponents(
        @Parameter(description = "component", required = true)
        @Valid @RequestBody AssetComponentsDeleteApiModel component
    ){
        Logger.APPLICATION.trace("Delete asset components");
        componentService.deleteAssetComponents(component);
        // An exception from the service skips this line, so a 200 here means the service call
        // returned normally.
        return ResponseEntity.ok().build();
    }

    /**
     * Creates text components from the body and returns them; textContentAsXml tells the service
     * whether the text content in the body is XML, and is false when the parameter is absent.
     */
    @Operation(description = "Create text components")
    @RequestMapping(path = RELATIVE_PATH + "/textcomponents",
        method = RequestMethod.POST,
        produces = { MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE },
        consumes = { MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE }
    )
    @ResponseBody
    public ComponentListApiModel createTextComponents(
        @Parameter(description = "model", required = true)
        @Valid @RequestBody TextComponentsCreateApiModel model,
        @Parameter(description = "if true, text content is provided as XML")
        @RequestParam(value = "textContentAsXml", required = false, defaultValue = "false")
        final boolean textContentAsXml
    ){
        Logger.APPLICATION.trace("Create text components");
        ComponentListApiModel retModel = new ComponentListApiModel();
        retModel.setItems(componentService.createTextComponents(model, textContentAsXml));
        return retModel;
    }

    /**
     * Updates several text components in one call from the body, as opposed to the path-addressed
     * single update below; the XML flag is passed through as given.
     */
    @Operation(description = "Updates text components for article (in element context)")
    @RequestMapping(path = RELATIVE_PATH + "/textcomponents",
        method = RequestMethod.PATCH,
        consumes = { MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE }
    )
    @ResponseBody
    public ResponseEntity<?> updateTextComponents(
        @Parameter(description = "model", required = true)
        @Valid @RequestBody TextComponentsUpdateApiModel model,
        @Parameter(description = "if true, text content is provided as XML")
        @RequestParam(value = "textContentAsXml", required = false, defaultValue = "false")
        final boolean textContentAsXml
    ){
        Logger.APPLICATION.trace("Updates text components");
        componentService.updateTextComponents(model, textContentAsXml);
        return ResponseEntity.ok().build();
    }

    /**
     * Updates one text component addressed by component, element, project and variant id in the
     * path, with the new content in the body.
     */
    @Operation(description = "Updates text component")
    @RequestMapping(path = RELATIVE_PATH + "/{" + PATH_PARAM_ID + "}"
        + "/{" + PATH_PARAM_ELE + "}"
        + "/{" + PATH_PARAM_KAT + "}"
        + "/{" + PATH_PARAM_KAV + "}"
        + "/textcomponent",
        method = RequestMethod.PATCH,
        consumes = { MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE }
    )
    @ResponseBody
    public ResponseEntity<?> updateTextComponent(
        @Parameter(description = "component ID", required = true)
        @PathVariable(PATH_PARAM_ID)
        @NotBlank
        final String id,
        @Parameter(description = "element ID", required = true)
        @PathVariable(PATH_PARAM_ELE)
        @NotBlank
        final String elementId,
        @Parameter(description = "element project ID", required = true)
        @PathVariable(PATH_PARAM_KAT)
        @NotBlank
        final String projectId,
        @Parameter(description = "element variant ID (or NULL for global component)", required = true)
        @PathVariable(PATH_PARAM_KAV)
        @NotBlank
        String variantId,
        @Parameter(description = "model", required = true)
        @Valid @RequestBody SingleTextComponentUpdateApiModel model,
        @Parameter(description = "if true, text content is provided as XML")
        @RequestParam(value = "textContentAsXml", required = false, defaultValue = "false")
        final boolean textContentAsXml
    ){
        Logger.APPLICATION.trace("Update text component");
        // The check goes through toUpperCase, so "NULL", "null" and "Null" all select the global
        // component by passing a null variant; any other value, such as "V1", is sent to the
        // service unchanged.
        if (variantId.toUpperCase().equals("NULL")) {
            variantId = null;
        }
        // Argument order matches the path order: id, element, project, then the possibly nulled
        // variant.
        componentService.updateTextComponent(id, elementId, projectId, variantId, model, textContentAsXml);
        return ResponseEntity.ok().build();
    }

    /**
     * Deletes one component addressed by the same four path segments as the single update; there
     * is no /textcomponent suffix, so this route has four segments after the prefix.
     */
    @Operation(description = "Delete a component")
    @RequestMapping(path = RELATIVE_PATH + "/{" + PATH_PARAM_ID  + "}"
        + "/{" + PATH_PARAM_ELE + "}"
        + "/{" + PATH_PARAM_KAT + "}"
        + "/{" + PATH_PARAM_KAV + "}",
        method = RequestMethod.DELETE
    )
    @ResponseBody
    public ResponseEntity<?> deleteComponent(
        @Parameter(description = "component ID", required = true)
        @PathVariable(PATH_PARAM_ID)
        @NotBlank
        final String id,
        @Parameter(description = "element ID", required = true)
        @PathVariable(PATH_PARAM_ELE)
        @NotBlank
        final String elementId,
        @Parameter(description = "element project ID", required = true)
        @PathVariable(PATH_PARAM_KAT)
        @NotBlank
        final String projectId,
        @Parameter(description = "element variant ID (or NULL for global component)", required = true)
        @PathVariable(PATH_PARAM_KAV)
        @NotBlank
        String variantId
    ){
        Logger.APPLICATION.trace("Delete a component");
        // Same NULL-to-null mapping as in the update handler, needed so a global component can be
        // addressed even though a path segment cannot carry a null.
        if (variantId.toUpperCase().equals("NULL")) {
            variantId = null;
        }
        componentService.deleteComponent(id, elementId, projectId, variantId);
        return ResponseEntity.ok().build();
    }

    /**
     * Deletes text components described by the body; this route and the four-segment delete route
     * differ in segment count, so they do not clash.
     */
    @Operation(description = "Delete text components for article (in element context)")
    @RequestMapping(path = RELATIVE_PATH + "/textcomponents",
        method = RequestMethod.DELETE,
        consumes = { MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE }
    )
    @ResponseBody
    public ResponseEntity<?> deleteTextComponents(
        @Parameter(description = "model", required = true)
        @Valid @RequestBody TextComponentsDeleteApiModel model
    ){
        Logger.APPLICATION.trace("Delete text component");
        // The plural endpoint calls the singular service method deleteTextComponent with the whole
        // model.
        componentService.deleteTextComponent(model);
        return ResponseEntity.ok().build();
    }

    /**
     * Body-based lookup of one text component; it overloads the path-based getTextComponent below,
     * and Spring tells them apart by route, not by signature.
     */
    @Operation(description = "Get text component")
    @RequestMapping(path = RELATIVE_PATH + "/textcomponents",
        method = RequestMethod.GET,
        produces = { MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE },
        consumes = { MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE }
    )
    @ResponseBody
    public ComponentApiModel getTextComponent(
        @Parameter(description = "model", required = true)
        @Valid @RequestBody TextComponentsGetApiModel model,
        @Parameter(description = "if true, text content is returned as XML")
        @RequestParam(value = "textContentAsXml", required = false, defaultValue = "false")
        final boolean textContentAsXml
    ){
        Logger.APPLICATION.trace("Get text component");
        // The service's model is returned as is; there is no list wrapper and no paging info.
        return componentService.getTextComponent(model, textContentAsXml);
    }

    /**
     * Path-based lookup of one text component, using the same four id segments and NULL rule as
     * the update and delete handlers.
     */
    @Operation(description = "Get a text component")
    @RequestMapping(path = RELATIVE_PATH + "/{" + PATH_PARAM_ID  + "}"
        + "/{" + PATH_PARAM_ELE + "}"
        + "/{" + PATH_PARAM_KAT + "}"
        + "/{" + PATH_PARAM_KAV + "}"
        + "/textcomponent",
        method = RequestMethod.GET,
        produces = { MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE }
    )
    @ResponseBody
    public ComponentApiModel getTextComponent(
        @Parameter(description = "component ID", required = true)
        @PathVariable(PATH_PARAM_ID)
        @NotBlank
        final String id,
        @Parameter(description = "element ID", required = true)
        @PathVariable(PATH_PARAM_ELE)
        @NotBlank
        final String elementId,
        @Parameter(description = "element project ID", required = true)
        @PathVariable(PATH_PARAM_KAT)
        @NotBlank
        final String projectId,
        @Parameter(description = "element variant ID (or NULL for global component)", required = true)
        @PathVariable(PATH_PARAM_KAV)
        @NotBlank
        String variantId,
        @Parameter(description = "if true, text content is returned as XML")
        @RequestParam(value = "textContentAsXml", required = false, defaultValue = "false")
        final boolean textContentAsXml
    ){
        Logger.APPLICATION.trace("Get text component");
        // Converts the variant segment before the call, so a request ending in /NULL/textcomponent
        // asks the service for the component with a null variant.
        if (variantId.toUpperCase().equals("NULL")) {
            variantId = null;
        }
        return componentService.getTextComponent(id, elementId, projectId, variantId, textContentAsXml);
    }

    /**
     * Searches components by the body criteria and pages the result; start defaults to "0", while
     * limit, result_mode and rel_objects default to empty strings, whose meaning is left to the
     * helpers they are passed to.
     */
    @Operation(description = "Search for components")
    @RequestMapping(path = RELATIVE_PATH + "/search",
        method = RequestMethod.POST,
        produces = { MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE },
        consumes = { MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE }
    )
    @ResponseBody
    public ComponentListApiModel search(
        @Parameter(description = "search criteria", required = true)
        @Valid @RequestBody ComponentSearchCriterionListApiModel criteria,
        @Parameter(description = "search result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum"))
        @RequestParam(value = "result_mode", defaultValue = "")
        String resultModeValue,
        @Parameter(description = "component related objects to be delivered. Comma separated values (see ComponentRelatedObjectsEnum)", schema = @Schema(ref = "#/components/schemas/ComponentRelatedObjectsEnum"))
        @RequestParam(value = "rel_objects", defaultValue = "")
        final String relObjects,
        @Parameter(description = "the max amount of rows to be delivered")
        @RequestParam(value = "limit", defaultValue = "")
        final String limit,
        @Parameter(description = "the first delivered row index")
        @RequestParam(value = "start", defaultValue = "0")
        final String start,
        @Parameter(description = "if true, text content is returned as XML")
        @RequestParam(value = "textContentAsXml", required = false, defaultValue = "false")
        final boolean textContentAsXml
    ){
        Logger.APPLICATION.trace("Getting the components for search");

        ComponentListApiModel retModel = new ComponentListApiModel();
        // Start and limit arrive as raw strings and are turned into a PagingConfig here; the same
        // object is used for the lookup and later copied into the response.
        PagingConfig pagingConfig = CommonTools.getPagingConfig(start, limit);
        // IDS_ONLY is passed as the fallback argument together with the raw result_mode text.
        ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);
        // First stage: only keys are fetched, with paging applied at this point, so later stages
        // work on at most one page of keys.
        List<KomKeyObj> keys = componentService.findComponents(criteria, pagingConfig);
        // Second stage: the keys of this page are loaded into API models at the detail level given
        // by resultMode.
        List<ComponentApiModel> items = componentService.getComponents(keys, resultMode, textContentAsXml);
        // Third stage: rel_objects is parsed into an enum list and passed with the same items list
        // that is set on the response below, so anything attached to those items is returned; its
        // result is not used.
        ComponentRelatedObjectsHelper.addRelatedObjects(
            componentService, ComponentRelatedObjectsEnum.getList(relObjects), items
        );
        retModel.setItems(items);
        // Must run after setItems, because the size it writes is read from the model's items.
        addPagingInfo(pagingConfig, retModel);
        return retModel;
    }

    /**
     * Copies limit and start from the paging config into the response and sets size to the number
     * of items actually returned. For example, a page that holds 7 items gets size 7, whatever the
     * limit is.
     */
    private void addPagingInfo(final PagingConfig pagingConfig, ComponentListApiModel model){
        model.setLimit(pagingConfig.getLimit());
        model.setStart(pagingConfig.getStart());
        int size;
        // Null items are counted as size 0 rather than causing a NullPointerException when size()
        // is called.
        if(model.getItems() != null){
            size = model.getItems().size();
        }
        else {
            size = 0; 
        }
        model.setSize(size);
    }

    /**
     * Updates which articles asset components are assigned to, using the body model, and returns
     * an empty 200 response.
     */
    @Operation(description = "Updates article assignments of asset components")
    @RequestMapping(path = RELATIVE_PATH + "/assetComponentArticleAssignment",
        method = RequestMethod.PATCH,
        consumes = { MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE }
    )
    @ResponseBody
    public ResponseEntity<?> updateArticleAssignmentForAssetCompoments(
        @Parameter(description = "model", required = true)
        @Valid @RequestBody AssetComponentArticleAssignmentApiModel model
    ){
        Logger.APPLICATION.trace("Updates the article assignments for asset components");
        // The handler name misspells Components, while the service method it calls is spelled
        // correctly.
        componentService.updateArticleAssignmentForAssetComponents(model);
        return ResponseEntity.ok().build();
    }
}
