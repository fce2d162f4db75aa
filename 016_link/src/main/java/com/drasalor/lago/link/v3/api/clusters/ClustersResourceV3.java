/*
 * REST controller with one endpoint that changes a cluster's identifier. It takes the current id
 * from the path and the new id from a validated JSON or XML body. It passes both to the injected
 * IClusterServiceV3, then answers 200 with an empty body. Failures pass through the exception
 * handler inherited from BaseResourceV3, e.g. IllegalArgumentException becomes 400.
 */
package com.drasalor.lago.link.v3.api.clusters;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.model.cluster.ClusterIdApiModel;
import com.drasalor.lago.link.v3.service.cluster.IClusterServiceV3;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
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
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Tag(name = "Clusters")
public class ClustersResourceV3 extends BaseResourceV3
{
	/* ============================================================================================ */
	// region [public constants]

	public static final String PATH_ID = "id";
	/**
	 * The endpoint binds its path variable by this name; it and PATH_ID must both equal "id" to
	 * match the "{id}" placeholder.
	 */
	public static final String PATH_PARAM_ID = "id";
	public static final String PATH_NAME = "clusters";
	/**
	 * Resolves to "/link/v3/clusters". The endpoint below appends "/{id}/id" to it.
	 */
	public static final String RELATIVE_PATH = API_EXTERNAL_RREFIX + "/" + PATH_NAME; // {id} should be added

	// endregion [public constants]
	/* ============================================================================================ */


	/* ============================================================================================ */
	// region [fields]

	@Autowired
	public IClusterServiceV3 clusterService;

	// endregion [fields]
	/* ============================================================================================ */

	/* ============================================================================================ */
	// region [endpoints]

	@Operation(
			description = "Change cluster id")
	@RequestMapping(
            path = RELATIVE_PATH + "/{id}/id",
            method = RequestMethod.PATCH,
			consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
	@ResponseBody
	public ResponseEntity<?> changeClusterId(
	    @Parameter(description = "cluster id", required = true)
		@PathVariable(value = PATH_PARAM_ID) @NotBlank final String id,
		@Parameter(description = "new cluster id", required = true)
		@Valid @RequestBody ClusterIdApiModel data)
	{
		// Only the current id is logged; the new id stays in the body model.
		Logger.APPLICATION.trace(LogTools.message("Change the cluster id with id %ID%", id));

		// The change is made entirely by the service. Once it returns without throwing, the empty
		// 200 below is sent.
		this.clusterService.changeClusterId(id, data);

		return ResponseEntity.ok().build();
	}

	// endregion [endpoints]
	/* ============================================================================================ */
}
