/*
 * Serves the aez rows under /model/aez over REST. Bodies are binary data set lists. It reads rows
 * by aez key, by element keys or by article keys, inserts and updates rows, deletes them by key,
 * and sets aeznums alone from query parameters. Each endpoint hands its work as a lambda or method
 * reference to an execute overload inherited from BaseResource. That overload passes the lambda an
 * SQL access and the decoded list. Long key lists are queried in batches of 1000 through
 * DataSetTools.split.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.webservices.services.rest.BaseResource;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;

@Path("/model")
public class AezResource extends BaseResource
{
	/**
	 * Sets aeznums on every variant row of one element and article pair. It is used when the
	 * variant key is zero, so it has no :4 placeholder.
	 */
	private static final String UPDATE_AEZNUM_ALL =
			"UPDATE /*+ INDEX(aez PK_AEZ) */ aez\n" +
			"SET aeznums = :3 WHERE aezprokeyi = :1 AND aezartkeyi = :2";

	/**
	 * Same update narrowed to a single variant through aezkavkeyi = :4.
	 */
	private static final String UPDATE_AEZNUM =
			"UPDATE aez SET aeznums = :3\n" +
			"WHERE aezprokeyi = :1 AND aezartkeyi = :2 AND aezkavkeyi = :4";

	public AezResource(@Context final HttpServletRequest request)
	{
		super(request);
	}

	@GET
	@Path("aez")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	public Response get(@Context final HttpServletRequest request, @HeaderParam("sid") final String sid)
	{
		return execute(request, sid, AezKeyObj.class, AezData.class, DataSetTools::getRows);
	}

	@POST
	@Path("aez/elements")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response getForElements(@Context final HttpServletRequest request, @HeaderParam("sid") final String sid)
	{
		// Element keys with variant key zero and those with any other value are looked up in two
		// separate passes, and both results are merged into one list, global rows first.
		return execute(request, sid, ProKeyObj.class, AezData.class, (sqlAccess, elementKeys) ->
		{
			final List<AezData> list = new ArrayList<>();
			// select all entries where the elements have no variants
			final List<AezData> globalAezList = elementKeys.stream().filter(p -> p.getProkavkeyi() == 0)
					.map(proKey -> new AezData.Builder()
							.setAezprokeyi(proKey.getProkeyi())
							.build())
					.toList();
			// Each global key becomes an AezData carrying only aezprokeyi, and these are bound in
			// chunks of 1000; e.g. 2500 keys run three selects of 1000, 1000 and 500.
			for (final List<AezData> aezKeys : DataSetTools.split(globalAezList, 1000))
			{
				list.addAll(DataSetUtils.select(AezData.class).bind(aezKeys).execute(sqlAccess));
			}
			// select all entries where the elements have variants
			if (globalAezList.size() < elementKeys.size())
			{
				// Reached only when some key has a non-zero variant; if every key is global the
				// two sizes are equal and this pass is skipped. Here the ProKeyObj keys themselves
				// are bound.
				final List<ProKeyObj> localProKeys = elementKeys.stream().filter(p -> p.getProkavkeyi() != 0).toList();
				for (final List<ProKeyObj> proKeys : DataSetTools.split(localProKeys, 1000))
				{
					list.addAll(DataSetUtils.select(AezData.class).bind(AezData.class).bind(proKeys).execute(sqlAccess));
				}
			}
			return list;
		});
	}

	@POST
	@Path("aez/articles")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response getForArticles(@Context final HttpServletRequest request, @HeaderParam("sid") final String sid)
	{
		return execute(request, sid, ArtKeyObj.class, AezData.class, (sqlAccess, articleKeys) ->
		{
			final List<AezData> list = new ArrayList<>();
			// Article keys are queried in batches of 1000 and the rows of all batches are
			// concatenated in order.
			for (final List<ArtKeyObj> artKeys : DataSetTools.split(articleKeys, 1000))
			{
				list.addAll(DataSetUtils.select(AezData.class).bind(AezData.class).bind(artKeys).execute(sqlAccess));
			}
			return list;
		});
	}

	@POST
	@Path("aez")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	public Response create(@Context final HttpServletRequest request, @HeaderParam("sid") final String sid)
	{
		return execute(request, sid, AezData.class, (sqlAccess, dataSets) -> DataHandler.insRows(dataSets, sqlAccess));
	}

	@PUT
	@Path("aez")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	public Response update(@Context final HttpServletRequest request, @HeaderParam("sid") final String sid)
	{
		return execute(request, sid, AezData.class, (sqlAccess, dataSets) ->
		{
			// Rows are updated one at a time in the order received, each through its own
			// DataHandler.updRow call.
			for (final AezData dataSet : dataSets)
			{
				DataHandler.updRow(dataSet, sqlAccess);
			}
		});
	}

	@PUT
	@Path("aez/number")
	public Response updateNumber(@Context final HttpServletRequest request, @HeaderParam("sid") final String sid,
			@QueryParam("elementKey") final int elementKey, @QueryParam("articleKey") final int articleKey,
			@QueryParam("variantKey") final int variantKey, @QueryParam("number") final short number)
	{
		// All inputs come from query parameters rather than a body, so only the sid is handed to
		// execute.
		return execute(sid, sqlAccess ->
		{
			// update the number for all variants
			if (variantKey == 0)
			{
				sqlAccess.compile(UPDATE_AEZNUM_ALL);
			}
			// update the number for the given variant only
			else
			{
				sqlAccess.compile(UPDATE_AEZNUM);
			}
			// The first three binds serve both statements. The variant key is bound only when it
			// is non-zero, because only UPDATE_AEZNUM has the :4 placeholder.
			sqlAccess.bind(0, elementKey);
			sqlAccess.bind(1, articleKey);
			sqlAccess.bind(2, number);

			if (variantKey != 0)
			{
				sqlAccess.bind(3, variantKey);
			}
			sqlAccess.execute();
			// Returns an empty 200 whether or not any row matched, since the outcome of execute is
			// not inspected.
			return Response.ok().build();
		});
	}

	@POST
	@Path("aez/delete")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	public Response delete(@Context final HttpServletRequest request, @HeaderParam("sid") final String sid)
	{
		return execute(request, sid, AezKeyObj.class, DataSetTools::delRows);
	}
}
