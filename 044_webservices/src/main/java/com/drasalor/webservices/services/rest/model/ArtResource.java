/*
 * Serves the /model/art endpoints, which read, create, update and delete article rows. Each
 * endpoint hands its work, with the sid header, to an execute variant inherited from BaseResource.
 * Keys and data travel as octet-stream bodies. The query endpoints answer with a compressed
 * DataSetListBinary, whose content becomes the response body. The scope endpoints use an
 * ArticleForwardScope built from ScopeSettings over the same SQL access. The similarity and
 * mapping queries splice a column name into fixed SQL text before binding their numeric keys.
 */
package com.drasalor.webservices.services.rest.model;

import static java.util.stream.Collectors.groupingBy;
import static java.util.stream.Collectors.mapping;
import static java.util.stream.Collectors.toList;

import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.serialize.DataSetListBinary;
import com.drasalor.lago.lfc.article.ArticleForwardScope;
import com.drasalor.lago.lfc.article.ArticleLoader;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.LongPairData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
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

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.function.Function;

@Path("/model")
public class ArtResource extends BaseResource {

	public ArtResource(@Context HttpServletRequest request) {
		super(request);
	}

	@POST
	@Path("art")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	public Response getByKeys(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
		// The body is read as ArtKeyObj keys, and DataSetTools::getRows turns them into the
		// ArtData rows that execute sends back.
		return execute(request, sid, ArtKeyObj.class, ArtData.class, DataSetTools::getRows);
	}

	@GET
    @Path("art/scope")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getScopeVariants(@Context HttpServletRequest request, @HeaderParam("sid") String sid, @QueryParam("articleKey") int articleKey, @QueryParam("variantKey") int variantKey, @QueryParam("scope") short scope) {
        return execute(sid, sqlAcc -> {
            // The raw short scope is mapped to its FieldScopeEnum. The manager then lists the
            // KavKeyObj variants that the given article and variant reach under that scope.
            FieldScopeEnum fieldScope = FieldScopeEnum.getEnum(scope);
            ArticleForwardScope scopeMgr = new ArticleForwardScope(ScopeSettings.newInstance(sqlAcc));

            ArtKeyObj artKey = new ArtKeyObj(articleKey, variantKey);
            KavKeyObj[] kavKeys = scopeMgr.getScopeVariants(sqlAcc, fieldScope, artKey);

            var result = new DataSetListBinary<ArtKeyObj>(ArtKeyObj.class);
            result.setCompression(true);
            // Each variant key keeps the requested articleKey and takes only its kavkeyi. For
            // example, article 12 with variants 3 and 4 yields the keys (12,3) and (12,4).
            result.setList(Arrays.stream(kavKeys).map(kavKey -> new ArtKeyObj(articleKey, kavKey.getKavkeyi())).toList());
            return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
        });
    }

	@POST
	@Path("art/create")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response create(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
		// Rows are inserted one by one in list order. The same list is then returned as the
		// response body, so the client gets back the objects it sent after insRow has run on them.
		return execute(request, sid, ArtData.class, ArtData.class, (sqlAccess, dataSets) -> {
			for (ArtData dataSet : dataSets) {
				DataHandler.insRow(dataSet, sqlAccess, true);
			}
			return dataSets;
		});
	}

	@POST
	@Path("art/delete")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	public Response delete(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
		// Only keys are read from the body. This execute variant is given no output type, and
		// delRows removes the matching rows.
		return execute(request, sid, ArtKeyObj.class, DataSetTools::delRows);
	}

	@PUT
	@Path("art")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	public Response update(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
		// Each ArtData is written back with updRow in list order, and nothing is collected for a
		// reply.
		return execute(request, sid, ArtData.class, (sqlAccess, dataSets) -> {
			for (ArtData dataSet : dataSets) {
				DataHandler.updRow(dataSet, sqlAccess);
			}
		});
	}

	@PUT
	@Path("art/scope")
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	public Response updateScope(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
		return executeWithResponce(request, sid, ArtData.class, (sqlAccess, dataSets) -> {
			IMasterDataAccessor masterAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAccess);

			//group by the article type keys
			Map<Integer, List<ArtData>> artMap = dataSets.stream().collect(groupingBy(ArtData::getArtatykeyi, LinkedHashMap::new, mapping(java.util.function.Function.identity(), toList())));
			// count sums the values updateAll returns across all type groups and becomes the
			// response entity.
			int count = 0;
			// LinkedHashMap keeps article types in first-seen order. For example, rows with type
			// keys 5, 7, 5 become {5:[first, third], 7:[second]}, and type 5 is processed before
			// type 7.
			for (Entry<Integer, List<ArtData>> entry : artMap.entrySet()) {
				AtyKeyObj atyKey = new AtyKeyObj(entry.getKey());
				ScopeInfo scopeInfo = masterAccessor.getArticleScopeInfo(atyKey);
				// A type with no scope info is skipped, so its rows are neither updated nor added
				// to count.
				if (scopeInfo != null) {
					// One manager is built per article type, initialised with that type's
					// ScopeInfo, and shared by every row in the group.
					ArticleForwardScope scopeMgr = new ArticleForwardScope(ScopeSettings.newInstance(sqlAccess));
					scopeMgr.init(scopeInfo, null);

					for (ArtData artData : entry.getValue()) {
						count += scopeMgr.updateAll(sqlAccess, artData, false, false);
					}
				}
			}
			return Response.ok(count).build();

		});
	}

    /**
     * Starts from article :1 with variant :2 and follows its aez links to pro rows whose prosnei
     * is at most :4 and whose prosnli is at least :3. It then goes back through aez to articles
     * with a different artkeyi, the same artatykeyi and the same value in the column that replaces
     * FIELDNAME. Only artkeyi and artkavkeyi are selected.
     */
    private static final String SELECT_SIMILAR_ARTICLES = """
			SELECT /*+ Ordered INDEX(e1 aezartkeyi_FK) INDEX(pro pk_pro)
			INDEX(e2 pk_aez) INDEX(a2 pk_art) */ a2.artkeyi, a2.artkavkeyi
			FROM art a1, aez e1, pro, aez e2, art a2
			WHERE a1.artkeyi = :1 AND a1.artkavkeyi = :2
			AND e1.aezartkeyi = a1.artkeyi AND e1.aezkavkeyi = a1.artkavkeyi
			AND prokeyi = e1.aezprokeyi AND prokavkeyi = e1.aezkavkeyi
			AND prosnei <= :4 AND prosnli >= :3
			AND e2.aezprokeyi = prokeyi AND e2.aezkavkeyi = prokavkeyi
			AND e2.aezartkeyi <> a1.artkeyi
			AND a2.artkeyi = e2.aezartkeyi AND a2.artkavkeyi = e2.aezkavkeyi
			AND a2.artatykeyi = a1.artatykeyi AND a2.FIELDNAME = a1.FIELDNAME""";

	@GET
	@Path("art")
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response getSimilarArticles(@Context HttpServletRequest request, @HeaderParam("sid") String sid,
			@QueryParam("articleKey") int articleKey, @QueryParam("variantKey") int variantKey,
			@QueryParam("field") int field, @QueryParam("firstPage") int firstPage, @QueryParam("lastPage") int lastPage) {
		return execute(sid, sqlAcc -> {
			// field is an index that ArtData.getArtFieldName turns into a column name.
			// String.replace then swaps both FIELDNAME occurrences in the statement.
			String fieldName = ArtData.getArtFieldName(field);

			// @formatter:off
			String sqlCmd = SELECT_SIMILAR_ARTICLES.replace("FIELDNAME", fieldName);
			// @formatter:on

			Query<ArtData> query = new Query<>(sqlCmd, ArtData.class, sqlAcc);
			// Positions 0 to 3 are bound in placeholder order, so firstPage fills :3 (the prosnli
			// bound) and lastPage fills :4 (the prosnei bound).
			query.bind(0, articleKey);
			query.bind(1, variantKey);
			query.bind(2, firstPage);
			query.bind(3, lastPage);

			var result = new DataSetListBinary<ArtData>(ArtData.class);
			result.setCompression(true);
			result.setList(query.list());
			return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
		});
	}

	/**
	 * Pairs the articles linked to pro :1 with the articles linked to pro :2 that share a non-null
	 * value in the spliced column. DISTINCT drops repeated key pairs, such as those produced by
	 * several variants of one article.
	 */
	private static final String SELECT_ARTICLE_MAPPING = """
			SELECT /*+ Ordered INDEX(e1 pk_aez)
			INDEX(a1 pk_art) INDEX(e2 pk_aez) INDEX(a2 pk_art) */
			DISTINCT a1.artkeyi, a2.artkeyi FROM aez e1, art a1, aez e2, art a2
			WHERE e1.aezprokeyi = :1 AND a1.artkeyi = e1.aezartkeyi
			AND a1.artkavkeyi = e1.aezkavkeyi AND e2.aezprokeyi = :2
			AND a2.artkeyi = e2.aezartkeyi AND a2.artkavkeyi = e2.aezkavkeyi
			AND a1.<FIELD> = a2.<FIELD>
			AND a1.<FIELD> IS NOT NULL""";

	@GET
	@Path("art/map")
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	public Response getArticleMapping(@Context HttpServletRequest request, @HeaderParam("sid") String sid,
			@QueryParam("sourceKey") int sourceKey, @QueryParam("targetKey") int targetKey,
			@QueryParam("field") String fieldName) {
		return execute(sid, sqlAcc -> {
			// the field name is spliced into the statement, so only plain column names are accepted
			if (fieldName == null || !fieldName.matches("[A-Za-z0-9_$#]+")) {
				// For example, ARTNR_1 passes, while "a.b" or an empty string fails and yields 400
				// before any SQL is built. A passing name replaces all three <FIELD> markers.
				return Response.status(Response.Status.BAD_REQUEST).build();
			}

			// @formatter:off
			String sqlCmd = SELECT_ARTICLE_MAPPING.replace("<FIELD>", fieldName);
			// @formatter:on

			Query<LongPairData> query = new Query<>(sqlCmd, LongPairData.class, sqlAcc);
			// sourceKey fills :1 and targetKey fills :2. Each LongPairData row holds the source
			// article key first and the target article key second, following the select's column
			// order.
			query.bind(0, sourceKey);
			query.bind(1, targetKey);

			var result = new DataSetListBinary<LongPairData>(LongPairData.class);
			result.setCompression(true);
			result.setList(query.list());
			return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
		});
	}

	@POST
    @Path("art/extra")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getWithExtraFilter(@Context HttpServletRequest request, @HeaderParam("sid") String sid, @QueryParam("extraFilter") String extraFilter) {
        // The body supplies ProKeyObj element keys. They are passed as an array, together with the
        // raw extraFilter string, to ArticleLoader.getArticlesOfElements, and its ArtData list is
        // what execute returns.
        return execute(request, sid, ProKeyObj.class, ArtData.class, (sqlAcc, proKeys) -> {
        	var articleLoader = new ArticleLoader(sqlAcc);
        	return articleLoader.getArticlesOfElements(ArtData.class, proKeys.toArray(ProKeyObj[]::new), extraFilter);
        });
    }
}
