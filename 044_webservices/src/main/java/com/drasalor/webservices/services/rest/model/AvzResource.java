/*
 * Loads AvzData rows for a body of AdcKeyObj keys posted to /model/avz/circle, querying in chunks
 * and concatenating the results.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.selectors.AvzDataSelector;
import com.drasalor.webservices.services.rest.BaseResource;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;

@Path("/model")
public class AvzResource extends BaseResource {

	public AvzResource(@Context HttpServletRequest request) {
		super(request);
	}

	@POST
	@Path("avz/circle")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response getForAdc(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
		return execute(request, sid, AdcKeyObj.class, AvzData.class, (sqlAccess, dataSets) -> {
			List<AvzData> result = new ArrayList<>();
			// Keys go through DataSetTools.split with a size of 1000, and each chunk gets its own
			// AvzDataSelector and query. With chunks of at most 1000, 2500 keys take three queries
			// of 1000, 1000 and 500 keys, and rows are appended in chunk order.
			for (List<AdcKeyObj> adckeys : DataSetTools.split(dataSets, 1000)) {
				AvzDataSelector selector = new AvzDataSelector(adckeys);
				result.addAll(DataSetTools.getRows(sqlAccess, AvzData.class, selector));
			}
			return result;
		});
	}
}
