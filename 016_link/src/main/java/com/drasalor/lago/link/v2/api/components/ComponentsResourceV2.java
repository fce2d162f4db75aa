/*
 * Exposes two v2 endpoints under the components path that hand their request bodies to the
 * injected IComponentServiceV2, adding only trace logging and response wrapping. The POST endpoint
 * takes a template-based creation request in JSON or XML. It returns the service's result as the
 * items of a ComponentListApiModel. The DELETE endpoint passes an asset-component deletion request
 * to the service and answers 200 with no body. Exceptions thrown by the service reach the error
 * handler inherited from BaseResourceV2, which turns them into status-coded error responses.
 */
package com.drasalor.lago.link.v2.api.components;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.v2.api.base.BaseResourceV2;
import com.drasalor.lago.link.v2.model.component.AssetComponentsDeleteApiModel;
import com.drasalor.lago.link.v2.model.component.ComponentListApiModel;
import com.drasalor.lago.link.v2.model.component.ComponentsByTemplateCreateApiModel;
import com.drasalor.lago.link.v2.service.component.IComponentServiceV2;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * The components resource.
 * 
 */
@Tag(name = "Components")
@RestController
public class ComponentsResourceV2 extends BaseResourceV2 {
	public static final String PATH_ID = "id";
	public static final String PATH_KAV = "varId";
	public static final String PATH_NAME = "components";
	/**
	 * Resolves to "/link/v2/components", so the endpoints below are
	 * "/link/v2/components/bytemplate" and "/link/v2/components/assetcomponents".
	 */
	public static final String RELATIVE_PATH = BaseResourceV2.API_EXTERNAL_RREFIX + "/" + PATH_NAME;
	
	/**
	 * Injected by Spring after construction; the empty constructor leaves it unset, so the
	 * handlers rely on the container having built the controller.
	 */
	@Autowired
	public IComponentServiceV2 componentService;

	public ComponentsResourceV2() {
		// No implementation.
	}

	@Operation(description = "Create components by template")
	@RequestMapping(path = RELATIVE_PATH + "/bytemplate", method = RequestMethod.POST, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }, consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE } )
	@ResponseBody
	public ComponentListApiModel createComponentsByTemplate(
			@Parameter(description = "component", required = true) @RequestBody ComponentsByTemplateCreateApiModel component) {
		Logger.APPLICATION.trace("Create components by template");
		ComponentListApiModel retModel = new ComponentListApiModel();
		// Whatever list the service returns is set directly as the items of the response model,
		// with no filtering or copying here.
		retModel.setItems(componentService.createComponentsByTemplate(component));
		return retModel;

	}

	@Operation(description = "Delete asset components")
	@RequestMapping(path = RELATIVE_PATH + "/assetcomponents", method = RequestMethod.DELETE, consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE } )
	@ResponseBody
	public ResponseEntity<?> deleteAssetComponents(
			@Parameter(description = "component", required = true) @RequestBody AssetComponentsDeleteApiModel component) {
		Logger.APPLICATION.trace("Delete asset components");
		// Success is reported as 200 with an empty body whenever this call returns without
		// throwing; any exception propagates to the inherited handler, e.g. an
		// IllegalArgumentException becomes 400.
		componentService.deleteAssetComponents(component);
		return ResponseEntity.ok().build();

	}

}
