/*
 * Exposes afl property rows under /model/afl. It reads rows by afl keys, by article keys or by
 * element keys, and searches for matching properties on other articles. Create, delete and
 * scope-update calls go through PropertyCreator, PropertyEraser and PropertyUpdater rather than
 * plain row writes. Binary data set lists travel in the bodies, and each endpoint passes a lambda
 * to an inherited execute variant. For element lookups, SqlTools builds IN clauses that fill
 * %PROKEYS% in the SQL templates, and the private get helper runs one query per clause.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.DataSetListBinary;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.property.PropertyCreator;
import com.drasalor.lago.lfc.property.PropertyEraser;
import com.drasalor.lago.lfc.property.PropertyScope;
import com.drasalor.lago.lfc.property.PropertyUpdater;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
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
public class AflResource extends BaseResource
{
	/**
	 * Selects afl rows whose article and variant pair is linked through aez to any listed element.
	 * %PROKEYS% is replaced by a list of plain element keys.
	 */
	private static final String SELECT_BY_ELEMENTS =
			"SELECT %I FROM %T WHERE ( aflartkeyi, aflkavkeyi ) IN (\n" +
					"SELECT /* + INDEX(aez pk_aez) */  aezartkeyi, aezkavkeyi FROM aez WHERE aezprokeyi IN %PROKEYS% )";

	/**
	 * Like SELECT_BY_ELEMENTS, but %PROKEYS% receives element and variant pairs, so only aez rows
	 * of those variants qualify.
	 */
	private static final String SELECT_BY_ELEMENT_VARIANTS =
			"SELECT %I FROM %T WHERE ( aflartkeyi, aflkavkeyi ) IN (\n" +
					"SELECT /* + INDEX(aez pk_aez) */  aezartkeyi, aezkavkeyi FROM aez WHERE ( aezprokeyi, aezkavkeyi ) IN %PROKEYS% )";

	/**
	 * Finds the article, variant and property type of afl rows on other articles that share an
	 * element and variant with the source row f1 and hold the same value in the column substituted
	 * for FIELDNAME. The join runs f1 to its aez rows a1, then to pro, and back out through a2,
	 * the aez rows of other articles, to f2. A pro row qualifies only with prosnli at least :4 and
	 * prosnei at most :5; e.g. with 3 and 8, prosnli 4 and prosnei 6 pass, while prosnli 2 fails.
	 */
	private static final String SELECT_SIMILAR_PROPERTIES =
			"SELECT /*+ Ordered\n" +
					"INDEX(a1 aezartkeyi_FK) INDEX(pro pro_i2) INDEX(a2.pk_aez)\n" +
					"INDEX(f2 pk_afl) */ DISTINCT f2.aflartkeyi, f2.aflkavkeyi, f2.aflftykeyi\n" +
					"FROM afl f1, aez a1, pro, aez a2, afl f2\n" +
					"WHERE f1.aflartkeyi = :1 AND f1.aflftykeyi = :2 AND f1.aflkavkeyi = :3\n" +
					"AND a1.aezartkeyi = f1.aflartkeyi AND a1.aezkavkeyi = f1.aflkavkeyi\n" +
					"AND prokeyi = a1.aezprokeyi AND prokavkeyi = a1.aezkavkeyi\n" +
					"AND prosnei <= :5 AND prosnli >= :4\n" +
					"AND a2.aezprokeyi = prokeyi AND a2.aezkavkeyi = prokavkeyi\n" +
					"AND a2.aezartkeyi <> f1.aflartkeyi AND f2.aflartkeyi = a2.aezartkeyi\n" +
					"AND f2.aflkavkeyi = a2.aezkavkeyi AND f2.aflftykeyi = f1.aflftykeyi\n" +
					"AND f2.FIELDNAME = f1.FIELDNAME";

	public AflResource(@Context final HttpServletRequest request)
	{
		super(request);
	}

	@POST
	@Path("afl")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	public Response getByKeys(@Context final HttpServletRequest request, @HeaderParam("sid") final String sid)
	{
		return execute(request, sid, AflKeyObj.class, AflData.class, DataSetTools::getRows);
	}

	@POST
	@Path("afl/articles")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response getForArticles(@Context final HttpServletRequest request, @HeaderParam("sid") final String sid)
	{
		return execute(request, sid, ArtKeyObj.class, AflData.class, (sqlAccess, articleKeys) ->
		{
			final List<AflData> list = new ArrayList<>();
			// Article keys are queried in batches of 1000, and the rows of all batches are
			// concatenated.
			for (final List<ArtKeyObj> artKeys : DataSetTools.split(articleKeys, 1000))
			{
				list.addAll(DataSetUtils.select(AflData.class).bind(AflData.class).bind(artKeys).execute(sqlAccess));
			}
			return list;
		});
	}

	@POST
	@Path("afl/elements")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response getForElements(@Context final HttpServletRequest request, @HeaderParam("sid") final String sid)
	{
		return execute(request, sid, ProKeyObj.class, AflData.class, (sqlAcc, proKeys) ->
		{
			final List<AflData> result = new ArrayList<>();
			// Keys with a positive variant key are matched as element and variant pairs, and keys
			// with variant zero by element alone. Variant matches come first in the result. The
			// isEmpty checks skip building IN clauses and querying when a group has no keys.
			final List<ProKeyObj> localProKeys = proKeys.stream().filter(proKey -> proKey.getProkavkeyi() > 0).toList();
			if (!localProKeys.isEmpty())
			{
				// getInClauses returns an array because the keys may be spread over several clause
				// strings, and each of them costs one query in get.
				final String[] proInClauses = SqlTools.getInClauses(localProKeys.toArray(ProKeyObj[]::new), new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));
				result.addAll(get(SELECT_BY_ELEMENT_VARIANTS, sqlAcc, proInClauses));
			}
			final List<Integer> globalProKeys = proKeys.stream().filter(proKey -> proKey.getProkavkeyi() == 0).map(ProKeyObj::getProkeyi).toList();
			if (!globalProKeys.isEmpty())
			{
				final String[] proInClauses = SqlTools.getInClauses(globalProKeys, new SqlTools.IntegerDescriptor());
				result.addAll(get(SELECT_BY_ELEMENTS, sqlAcc, proInClauses));
			}
			return result;
		});
	}

	/**
	 * Runs the template once per IN clause, substituting %PROKEYS% textually, and appends each
	 * query's rows. A ComoException from any query leaves the loop and propagates, so rows already
	 * gathered are not returned.
	 */
	private List<AflData> get(final String template, final SQLAccess sqlAcc, final String[] proInClauses) throws ComoException
	{
		final List<AflData> result = new ArrayList<>();
		for (final String proInClause : proInClauses)
		{
			final String sqlCmd = template.replace("%PROKEYS%", proInClause);
			final Query<AflData> query = new Query<>(sqlCmd, AflData.class, sqlAcc);
			result.addAll(query.list());
		}
		return result;
	}

	@POST
	@Path("afl/delete")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	public Response delete(@Context final HttpServletRequest request, @HeaderParam("sid") final String sid)
	{
		// Each posted key is passed to erase with false as the second argument. Erase returns an
		// array of keys, and the response collects all of them in request order.
		return execute(request, sid, AflKeyObj.class, AflKeyObj.class, (sqlAcc, aflKeys) ->
		{
			final List<AflKeyObj> result = new ArrayList<>();
			final PropertyEraser eraser = new PropertyEraser(sqlAcc);
			for (final AflKeyObj aflKey : aflKeys)
			{
				result.addAll(List.of(eraser.erase(aflKey, false)));
			}
			return result;
		});
	}

	@GET
	@Path("afl")
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response getSimilarProperties(@Context final HttpServletRequest request, @HeaderParam("sid") final String sid,
			@QueryParam("articleKey") final int articleKey, @QueryParam("propertyTypeKey") final int propertyTypeKey,
			@QueryParam("variantKey") final int variantKey, @QueryParam("field") final int field, @QueryParam("firstPage") final int firstPage,
			@QueryParam("lastPage") final int lastPage)
	{
		return execute(sid, sqlAcc ->
		{
			// String.replace substitutes every occurrence of FIELDNAME, so f1 and f2 compare the
			// same column, chosen by the numeric field parameter.
			final String fieldName = AflData.getAflFieldName(field);
			final String sqlCmd = SELECT_SIMILAR_PROPERTIES.replace("FIELDNAME", fieldName);
			final Query<AflData> query = new Query<>(sqlCmd, AflData.class, sqlAcc);
			query.bind(0, articleKey);
			query.bind(1, propertyTypeKey);
			query.bind(2, variantKey);
			query.bind(3, firstPage);
			query.bind(4, lastPage);

			// Unlike most endpoints here, this one serialises its result itself, as a compressed
			// binary list returned from the lambda as an octet-stream response.
			final DataSetListBinary<AflData> result = new DataSetListBinary<>(AflData.class);
			result.setCompression(true);
			result.setList(query.list());
			return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
		});
	}

	@POST
	@Path("afl/create")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response create(@Context final HttpServletRequest request, @HeaderParam("sid") final String sid)
	{
		return execute(request, sid, AflData.class, AflData.class, (sqlAccess, aflDatas) ->
		{
			final List<AflData> result = new ArrayList<>();
			// One master-data accessor and one PropertyCreator, built with true as the third
			// argument, serve all posted rows. Each insert returns a collection of rows, and all
			// of them are gathered into the response.
			final IMasterDataAccessor masterAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAccess);
			final PropertyCreator propCreator = new PropertyCreator(sqlAccess, masterAccessor, true);
			for (final AflData aflData : aflDatas)
			{
				result.addAll(propCreator.insert(aflData));
			}
			return result;
		});
	}

	@PUT
	@Path("afl/scope")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	public Response updateScope(@Context final HttpServletRequest request, @HeaderParam("sid") final String sid)
	{
		return executeWithResponce(request, sid, AflData.class, (sqlAccess, aflDatas) ->
		{
			// For each row, the property type key is built from aflftykeyi to fetch that type's
			// scope info, and the update is applied with PropertyScope.allScopes.
			final IMasterDataAccessor masterAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAccess);
			for (final AflData aflData : aflDatas)
			{
				final FtyKeyObj propertyTypeKey = new FtyKeyObj(aflData.getAflftykeyi());
				final PropertyUpdater updater =
						new PropertyUpdater(sqlAccess, aflData, masterAccessor.getPropertyScopeInfo(propertyTypeKey), PropertyScope.allScopes);
				updater.update();
			}
			// The body is the number of posted rows, e.g. 3 for three rows, whatever each update
			// did.
			return Response.ok(Integer.valueOf(aflDatas.size())).build();
		});
	}
}
