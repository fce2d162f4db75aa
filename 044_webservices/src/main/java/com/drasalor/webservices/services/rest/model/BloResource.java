package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.KorTypeEnum;
import com.drasalor.webservices.services.rest.BaseResource;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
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

import java.util.LinkedList;
import java.util.List;

/**
 * Blob (blo) endpoints under /model. Every handler runs through BaseResource.execute with the sid
 * header. In the SQL below, %A and %T are filled with the column list and table, tested with * and
 * blo. Query.bind index 0 fills :1 and index 1 fills :2.
 */
@Path("/model")
public class BloResource extends BaseResource {
	/**
	 * Selects blobs from a requirement variant for a requirement catalog page.
	 */
	@JUnitSQL(params = {
			"%A=*",
			"%T=blo",
			":1i=1",
			":2i=12"
	})
	private static final String SQL_BLOROW_SELRKP_TYPEVGB =
			"SELECT /*+ INDEX(blo pk_blo) */ %A " +
			"FROM %T " +
			"WHERE blotyps = :1 AND bloobjkeyi IN (\n" +
			"SELECT rkpkeyi FROM rkp WHERE rkprafkeyi IN (\n" +
			"SELECT rafkeyi FROM raf WHERE rafvgbkeyi = :2 ) )";

	/**
	 * Selects blobs of a type for configurable object and variant keys.
	 */
	@JUnitSQL(params = {
			"%A=*",
			"%T=blo",
			":1i=1",
			"<OBJKEYS>=(1,2,3)",
			"<KAVKEYS>=(1,2,3)"
	})
	private static final String SQL_BLOROW_SEL_TYPE =
			"SELECT %A " +
			"FROM %T " +
			"WHERE blotyps = :1 AND bloobjkeyi IN <OBJKEYS> AND blokavkeyi IN <KAVKEYS>";

	/**
	 * Selects blobs from a key words profile for a requirement catalog.
	 */
	@JUnitSQL(params = {
			"%A=*",
			"%T=blo",
			":1i=1",
			":2i=12"
	})
	private static final String SQL_BLOROW_SELKYP_TYPEVGB =
			"SELECT /*+ INDEX(blo pk_blo) */ %A " +
			"FROM %T\n" +
			"WHERE blotyps = :1 AND bloobjkeyi IN (" +
			" SELECT /*+ INDEX(kyp kyp_i2) */ kypkeyi FROM kyp WHERE kypvgbkeyi = :2 )";

	/**
	 * Removes blobs associated to a key words profile.
	 */
	@JUnitSQL(params = {
			"%T=blo",
			":1i=1",
			":2i=12"
	})
	private static final String SQL_BLOROW_DELKYP_TYPEVGB =
			"DELETE FROM %T " +
			"WHERE blotyps = :1 AND bloobjkeyi IN (" +
			"SELECT /*+ INDEX(kyp kyp_i2) */ kypkeyi FROM kyp\n" +
			"WHERE kypvgbkeyi = :2)";

	/**
	 * Removes blobs associated to requirement objects for a requirement variant.
	 */
	@JUnitSQL(params = {
			"%T=blo",
			":1i=1",
			":2i=12"
	})
	private static final String SQL_BLOROW_DELRKP_TYPEVGB =
			"DELETE FROM %T " +
			"WHERE blotyps = :1 AND bloobjkeyi IN (\n" +
			"SELECT rkpkeyi FROM rkp WHERE rkprafkeyi IN (\n" +
			"SELECT rafkeyi FROM raf WHERE rafvgbkeyi = :2 ) )";

	/**
	 * Removes blobs of type :1 attached to the requirement objects of one raster field (:2).
	 * DELRKP_TYPEVGB instead covers all raster fields of a variant.
	 */
	@JUnitSQL(params = {
			"%T=blo",
			":1i=1",
			":2i=12"
	})
	private static final String SQL_BLOROW_DELRKP_TYPERAF =
			"DELETE FROM %T WHERE blotyps = :1\n" +
			"AND bloobjkeyi IN (SELECT rkpkeyi FROM rkp WHERE rkprafkeyi = :2)";

	/**
	 * Removes blobs whose (object key, variant key) pair matches a kor row of type :2 for the
	 * objects referenced by dvf row :1. Unlike the other statements, :1 here is not the blob type,
	 * so the bind order differs.
	 */
	@JUnitSQL(params = {
			"%T=blo",
			":1i=1",
			":2i=12"
	})
	private static final String SQL_BLO_DEL_DVF =
			"DELETE FROM %T " +
			"WHERE ( bloobjkeyi, blokavkeyi ) IN\n" +
			"(SELECT korobjkeyi, korsdskeyi FROM kor WHERE korobjkeyi IN\n" +
			"(SELECT dvfdvakeyi FROM dvf WHERE dvfkeyi = :1) AND kortyps = :2 )";

	public BloResource(@Context HttpServletRequest request) {
		super(request);
	}

	@POST
	@Path("blo")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	public Response get(@Context HttpServletRequest request, @HeaderParam(value = "sid") String sid) {
		// Keys are looked up in batches of at most 1000, so a large request issues several
		// selects. Results keep batch order, and keys without a row are simply absent from the
		// answer.
		return execute(request, sid, BloKeyObj.class, BloData.class, (sqlAccess, dataSets) -> {
			List<BloData> result = new LinkedList<>();
			for (List<BloKeyObj> bloKeys : DataSetTools.split(dataSets, 1000)) {
				result.addAll(DataSetTools.getRows(sqlAccess, BloData.class, bloKeys));
			}
			return result;
		});
	}

	/**
	 * Gets the keys of the existing blobs matching the given blob keys.
	 *
	 * @param request The servlet request which initiated this processing
	 * @param sid The session-ID
	 * @return The list of blob keys
	 */
	@POST
	@Path("blo/exists")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response exists(@Context HttpServletRequest request, @HeaderParam(value = "sid") String sid) {
		// Same batching as get, but only key columns are read back, so the result is the subset of
		// requested keys that exist.
		return execute(request, sid, BloKeyObj.class, BloKeyObj.class, (sqlAccess, dataSets) -> {
			List<BloKeyObj> result = new LinkedList<>();
			for (List<BloKeyObj> bloKeys : DataSetTools.split(dataSets, 1000)) {
				result.addAll(DataSetTools.getRows(sqlAccess, BloKeyObj.class, bloKeys));
			}
			return result;
		});
	}

	/**
	 * Inserts a list of blob datasets.
	 *
	 * @param request The servlet request which initiated this processing
	 * @param sid The session-ID
	 * @return void
	 */
	@POST
	@Path("blo/create")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	public Response create(@Context HttpServletRequest request, @HeaderParam(value = "sid") String sid) {
		return execute(request, sid, BloData.class, (sqlAccess, dataSets) -> {
			DataHandler.insRows(dataSets, sqlAccess);
		});
	}

	/**
	 * Updates a list of blob datasets.
	 *
	 * @param request The servlet request which initiated this processing
	 * @param sid The session-ID
	 * @return void
	 */
	@PUT
	@Path("blo")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	public Response update(@Context HttpServletRequest request, @HeaderParam(value = "sid") String sid) {
		return execute(request, sid, BloData.class, (sqlAccess, dataSets) -> {
			// Rows are updated one at a time in request order. A failure stops the loop, and the
			// remaining rows are not reached.
			for (BloData dataSet : dataSets) {
				DataHandler.updRow(dataSet, sqlAccess);
			}
		});
	}

	/**
	 * Deletes the blobs with the given keys.
	 *
	 * @param request The servlet request which initiated this processing
	 * @param sid The session-ID
	 * @return The result of the deletion
	 */
	@POST
	@Path("blo/delete")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	public Response delete(@Context HttpServletRequest request, @HeaderParam(value = "sid") String sid) {
		// Keys go straight to delRows, without the 1000-key batching used by the reads.
		return execute(request, sid, BloKeyObj.class, DataSetTools::delRows);
	}

	/**
	 * Get blobs from a raster component.
	 *
	 * @param request The servlet request which initiated this processing
	 * @param sid The session-ID
	 * @param docTemplateKey The document template key
	 * @return The blob list
	 */
	@GET
	@Path("blo/doctemplate/rastercomponent")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response getForDocTemplateRasterComponent(@Context HttpServletRequest request, @QueryParam("docTemplateKey") int docTemplateKey, @HeaderParam(value = "sid") String sid) {
		// A missing docTemplateKey arrives as 0 for a primitive int, so template 0 is queried
		// instead of the request failing. Only BLOB_RKPRKP blobs are returned.
		return execute(sid, BloData.class, (sqlAccess) -> {
			Query<BloData> query = new Query<>(SQL_BLOROW_SELRKP_TYPEVGB, BloData.class, sqlAccess);
			query.bind(0, BlobTypeEnum.BLOB_RKPRKP.value);
			query.bind(1, docTemplateKey);
			return query.list();
		});
	}

	/**
	 * Get blobs from an object variant.
	 *
	 * @param request The servlet request which initiated this processing
	 * @param sid The session-ID
	 * @param objectType The object type
	 * @param variantKeys The variant keys
	 * @return The blob list
	 */
	@POST
	@Path("blo/objects")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response getForObjectVariant(@Context HttpServletRequest request, @QueryParam("objectType") short objectType, @QueryParam("variantKey") int[] variantKeys, @HeaderParam(value = "sid") String sid) {
		return execute(request, sid, LongData.class, BloData.class, (sqlAccess, dataSets) -> {
			LinkedList<BloData> result = new LinkedList<>();
			// If either key list is empty no row can match, so no query is issued.
			if (variantKeys.length == 0) {
				return result;
			}
			if (dataSets.isEmpty()) {
				return result;
			}
			// Both key lists are cut into IN clauses, and every object clause is paired with every
			// variant clause. For example, 2 object clauses and 3 variant clauses run 6 queries.
			// The placeholders are replaced as text, so only objectType is bound.
			String[] inObjClauses = SqlTools.getInClauses(dataSets.stream().map(LongData::getValue).toArray(Integer[]::new));
			String[] inKavClauses = SqlTools.getInClauses(variantKeys);
			for (String inObjClause : inObjClauses) {
				for (String inKavClause : inKavClauses) {
					Query<BloData> query = new Query<>(SQL_BLOROW_SEL_TYPE.replace("<OBJKEYS>", inObjClause).replace("<KAVKEYS>", inKavClause), BloData.class, sqlAccess);
					query.bind(0, objectType);
					result.addAll(query.list());
				}
			}
			return result;
		});
	}

	/**
	 * Get blobs for a document template.
	 *
	 * @param request The servlet request which initiated this processing
	 * @param sid The session-ID
	 * @param docTemplateKey The document template key
	 * @return The blob list
	 */
	@GET
	@Path("blo/doctemplate")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response getForDocTemplate(@Context HttpServletRequest request, @QueryParam("docTemplateKey") int docTemplateKey, @HeaderParam(value = "sid") String sid) {
		// The three keyword-profile blob types are read by separate queries and concatenated in
		// KYPKYP, KYPLIMDEF, KYPTAB order. Keep this set of types in step with
		// deleteForDocTemplate.
		return execute(sid, BloData.class, (sqlAccess) -> {
			LinkedList<BloData> result = new LinkedList<>();
			Query<BloData> query;
			query = new Query<>(SQL_BLOROW_SELKYP_TYPEVGB, BloData.class, sqlAccess);
			query.bind(0, BlobTypeEnum.BLOB_KYPKYP.value);
			query.bind(1, docTemplateKey);
			result.addAll(query.list());
			query = new Query<>(SQL_BLOROW_SELKYP_TYPEVGB, BloData.class, sqlAccess);
			query.bind(0, BlobTypeEnum.BLOB_KYPLIMDEF.value);
			query.bind(1, docTemplateKey);
			result.addAll(query.list());
			query = new Query<>(SQL_BLOROW_SELKYP_TYPEVGB, BloData.class, sqlAccess);
			query.bind(0, BlobTypeEnum.BLOB_KYPTAB.value);
			query.bind(1, docTemplateKey);
			result.addAll(query.list());
			return result;
		});
	}

	/**
	 * Deletes blobs from a document template.
	 *
	 * @param request The servlet request which initiated this processing
	 * @param sid The session-ID
	 * @param docTemplateKey The document template key
	 * @return void
	 */
	@DELETE
	@Path("blo/doctemplate")
	@Consumes(MediaType.APPLICATION_JSON)
	public Response deleteForDocTemplate(@Context HttpServletRequest request, @QueryParam("docTemplateKey") int docTemplateKey, @HeaderParam(value = "sid") String sid) {
		// Deletes the same three blob types that getForDocTemplate reads, one statement per type.
		return execute(sid, (sqlAccess) -> {
			Query<BloData> query = new Query<>(SQL_BLOROW_DELKYP_TYPEVGB, BloData.class, sqlAccess);
			query.bind(0, BlobTypeEnum.BLOB_KYPKYP.value);
			query.bind(1, docTemplateKey);
			query.execute();
			query = new Query<>(SQL_BLOROW_DELKYP_TYPEVGB, BloData.class, sqlAccess);
			query.bind(0, BlobTypeEnum.BLOB_KYPLIMDEF.value);
			query.bind(1, docTemplateKey);
			query.execute();
			query = new Query<>(SQL_BLOROW_DELKYP_TYPEVGB, BloData.class, sqlAccess);
			query.bind(0, BlobTypeEnum.BLOB_KYPTAB.value);
			query.bind(1, docTemplateKey);
			query.execute();
		});
	}

	/**
	 * Deletes blobs from a raster component.
	 *
	 * @param request The servlet request which initiated this processing
	 * @param sid The session-ID
	 * @param docTemplateKey The document template key
	 * @return void
	 */
	@DELETE
	@Path("blo/doctemplate/rastercomponent")
	@Consumes(MediaType.APPLICATION_JSON)
	public Response deleteForDocTemplateRasterComponent(@Context HttpServletRequest request, @QueryParam("docTemplateKey") int docTemplateKey, @HeaderParam(value = "sid") String sid) {
		// Only BLOB_RKPRKP blobs are removed, across every raster field of the template.
		// deleteForRasterField narrows this to one field.
		return execute(sid, (sqlAccess) -> {
			Query<BloData> query = new Query<>(SQL_BLOROW_DELRKP_TYPEVGB, BloData.class, sqlAccess);
			query.bind(0, BlobTypeEnum.BLOB_RKPRKP.value);
			query.bind(1, docTemplateKey);
			query.execute();
		});
	}

	/**
	 * Deletes blobs from a raster field.
	 *
	 * @param request The servlet request which initiated this processing
	 * @param sid The session-ID
	 * @param rafKey The raster field key
	 * @return void
	 */
	@DELETE
	@Path("blo/rasterfield")
	@Consumes(MediaType.APPLICATION_JSON)
	public Response deleteForRasterField(@Context HttpServletRequest request, @QueryParam("rafKey") int rafKey, @HeaderParam(value = "sid") String sid) {
		return execute(sid, (sqlAccess) -> {
			Query<BloData> query = new Query<>(SQL_BLOROW_DELRKP_TYPERAF, BloData.class, sqlAccess);
			query.bind(0, BlobTypeEnum.BLOB_RKPRKP.value);
			query.bind(1, rafKey);
			query.execute();
		});
	}

	/**
	 * Deletes corrections of document blobs of a requirement & variant.
	 *
	 * @param request The servlet request which initiated this processing
	 * @param sid The session-ID
	 * @param dvfKey The document variant key
	 * @return void
	 */
	@DELETE
	@Path("blo/documentvariant/corrections")
	@Consumes(MediaType.APPLICATION_JSON)
	public Response deleteForDocumentVariantCorrections(@Context HttpServletRequest request, @QueryParam("dvfKey") int dvfKey, @HeaderParam(value = "sid") String sid) {
		// dvfKey is bound to :1 and the kor type to :2, the reverse of the blob-type-first order
		// used elsewhere in this class.
		return execute(sid, (sqlAccess) -> {
			Query<BloData> query = new Query<>(SQL_BLO_DEL_DVF, BloData.class, sqlAccess);
			query.bind(0, dvfKey);
			query.bind(1, KorTypeEnum.DOCUMENT.value);
			query.execute();
		});
	}

}
