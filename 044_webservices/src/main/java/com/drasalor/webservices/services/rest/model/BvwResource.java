/*
 * Serves REST endpoints under /model/bvw that read, delete and insert BvwData rows for projects,
 * single objects, document templates, components and elements. Each method hands a lambda to the
 * inherited execute along with the sid header. The lambda gets an sqlAccess and, on POST
 * endpoints, the request body decoded into a list of the given key or data class. Reads either
 * build a Query from the SQL constants below or use the DataSetUtils builders. Long key lists are
 * cut into chunks, so no single statement carries the whole list.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.BvwData;
import com.drasalor.lago.model.datasets.BvwKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.MediaUsageTypeEnum;
import com.drasalor.webservices.services.rest.BaseResource;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;

@Path("/model")
public class BvwResource extends BaseResource {

    /**
     * Joins bvw to pro and kom: :1 is the project key, :2 is compared against prosnei, :3 against
     * prosnli, and :4 is the usage type. A kom row counts when its variant is 0, NULL or the
     * element's own variant. The string ends on a complete condition, so callers can append one
     * more AND clause.
     */
    @JUnitSQL(params = { ":1i=1", ":2i=2", ":3i=3", ":4i=1" })
    private static final String SQL_BVWROW_SEL_KATPAGS = "SELECT %I FROM %T, pro, kom WHERE prokatkeyi = :1 AND prosnei <= :2 AND prosnli >= :3 AND prokeyi = komprokeyi AND ( komkavkeyi = 0 OR komkavkeyi IS NULL OR komkavkeyi = prokavkeyi ) " +
        "AND bvwobjkeyi = komkeyi AND bvwkavkeyi = komkavkeyi AND bvwtyps = :4";
    /**
     * Picks bvw rows of type :1 whose object key is one of the kyp keys belonging to document
     * template :2; the subselect only feeds the IN test, so duplicate kyp keys change nothing.
     */
    @JUnitSQL(params = { ":1i=1", ":2i=2" } )
    private static final String SQL_BVW_SEL_BYVGBKEY = "SELECT %A FROM %T WHERE bvwtyps = :1" +
            "\nAND bvwobjkeyi IN (SELECT DISTINCT kypkeyi FROM kyp WHERE kypvgbkeyi = :2)" ;
    /**
     * Delete counterpart of the select above, with the same two parameters in the same order.
     */
    @JUnitSQL(params = { ":1i=1", ":2i=2" })
    private static final String SQL_BVW_DEL_BYVGBKEY = "DELETE FROM %T WHERE bvwtyps = :1" +
            "\nAND bvwobjkeyi IN (SELECT DISTINCT kypkeyi FROM kyp WHERE kypvgbkeyi = :2)";
    /**
     * <KOMKEYS> is replaced textually with a ready IN clause before parsing; type 0 is fixed in
     * the text rather than bound.
     */
    private static final String SELBVWKOMIN = "SELECT %I FROM %T WHERE bvwtyps = 0 AND bvwobjkeyi IN <KOMKEYS>";
    /**
     * Appended only when a variant key is given; rows with variant 0 also match, so
     * variant-neutral entries come back together with the variant-specific ones.
     */
    private static final String WHEREBVWKAV = " AND ( bvwkavkeyi = :1 OR bvwkavkeyi = 0 )";

    public BvwResource(@Context HttpServletRequest request) {
        super(request);
    }
    
    @GET
    @Path("bvw/project")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getForProject(@Context HttpServletRequest request, @QueryParam("projectKey") int projectKey, 
            @QueryParam("firstPage") int firstPage, @QueryParam("lastPage") int lastPage, 
            @QueryParam("variantKey") List<Integer> variantKey, @HeaderParam("sid") String sid) 
    {
        return execute(sid, BvwData.class, (sqlAccess) -> {
            List<BvwData> result = new ArrayList<>();
            // When getInClauses yields null or an empty array, for example for an empty variantKey
            // list, the else branch runs the query without any variant filter.
            String[] kavInClauses = SqlTools.getInClauses(variantKey, new SqlTools.IntegerDescriptor());
            if (kavInClauses != null && kavInClauses.length > 0) {
                for (String kavInClause : kavInClauses) {
                    StringBuilder sqlCommand = new StringBuilder();
                    sqlCommand.append(SQL_BVWROW_SEL_KATPAGS);
                    // Each IN clause filters on the element's variant and runs as its own query,
                    // with the results concatenated in clause order.
                    sqlCommand.append(" AND prokavkeyi IN ").append(kavInClause);
                    Query<BvwData> query = new Query<>(sqlCommand.toString(), BvwData.class, sqlAccess);
                    // Bind indexes are zero-based against :1 to :4, so lastPage goes to :2 and
                    // firstPage to :3, which keeps overlapping ranges: with firstPage 3 and
                    // lastPage 5, a row with prosnei 4 and prosnli 8 passes (4 <= 5, 8 >= 3),
                    // while one with prosnei 6 fails.
                    query.bind(0, projectKey);
                    query.bind(1, lastPage);
                    query.bind(2, firstPage);
                    query.bind(3, MediaUsageTypeEnum.BVW_KOM.value);
                    result.addAll(query.list());
                }
            } else {
                // Same bindings as in the loop but without the variant clause, so elements of
                // every variant are returned.
                StringBuilder sqlCommand = new StringBuilder();
                sqlCommand.append(SQL_BVWROW_SEL_KATPAGS);
                Query<BvwData> query = new Query<>(sqlCommand.toString(), BvwData.class, sqlAccess);
                query.bind(0, projectKey);
                query.bind(1, lastPage);
                query.bind(2, firstPage);
                query.bind(3, MediaUsageTypeEnum.BVW_KOM.value);
                result.addAll(query.list());
            }
            return result;
        });
    }
    
    @GET
    @Path("bvw")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getForObject(@Context HttpServletRequest request, @QueryParam("objectKey") int objectKey, 
            @QueryParam("variantKey") int variantKey, @QueryParam("objectType") short objectType, 
            @HeaderParam("sid") String sid) 
    {
        return execute(sid, BvwData.class, (sqlAccess) -> {
            return DataSetUtils.select(BvwData.class)
                    .bind(new BvwData.Builder().setBvwobjkeyi(objectKey).setBvwkavkeyi(variantKey).setBvwtyps(objectType).build())
                    .execute(sqlAccess);
        });        
    }    
    
    @DELETE
    @Path("bvw")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response deleteForObject(@Context HttpServletRequest request, @QueryParam("objectKey") int objectKey, 
            @QueryParam("variantKey") int variantKey, @QueryParam("objectType") short objectType, 
            @HeaderParam("sid") String sid) 
    {
        // Uses the execute overload without a result class; the lambda itself supplies the 200
        // response after the delete.
        return execute(sid, (sqlAccess) -> {
            DataSetUtils.delete(BvwData.class)
                    .bind(new BvwData.Builder().setBvwobjkeyi(objectKey).setBvwkavkeyi(variantKey).setBvwtyps(objectType).build())
                    .execute(sqlAccess);
            return Response.ok().build();
        });            
    }   

    @GET
    @Path("bvw/doctemplate")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getForDocTemplate(@Context HttpServletRequest request, @QueryParam("docTemplateKey") int docTemplateKey,
            @HeaderParam("sid") String sid) 
    {
        return execute(sid, BvwData.class, (sqlAccess) -> {
            List<BvwData> result = new ArrayList<>();
            Query<BvwData> query = new Query<>(SQL_BVW_SEL_BYVGBKEY, BvwData.class, sqlAccess);
            // Index 0 binds bvwtyps to BVW_KYP, and index 1 binds the template key into the kyp
            // subselect.
            query.bind(0, MediaUsageTypeEnum.BVW_KYP.value);
            query.bind(1, docTemplateKey);
            result.addAll(query.list());
            return result;
        });
    }
    
    @DELETE
    @Path("bvw/doctemplate")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response deleteForDocTemplate(@Context HttpServletRequest request, @QueryParam("docTemplateKey") int docTemplateKey,
            @HeaderParam("sid") String sid) 
    {
        return execute(sid, (sqlAccess) -> {
            // The select above goes through Query, but this delete is parsed with a blank BvwData
            // to resolve the table placeholder, then compiled, bound and executed directly on
            // sqlAccess, in that order.
            sqlAccess.compile(DataHandler.parseSQL(new BvwData(), SQL_BVW_DEL_BYVGBKEY, null, null, false));
            sqlAccess.bind(0, MediaUsageTypeEnum.BVW_KYP.value);
            sqlAccess.bind(1, docTemplateKey);
            sqlAccess.execute();
            return Response.ok().build();
        });
    }    
    
    @POST
    @Path("bvw/component")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getForComponents(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
        return execute(request, sid, KomKeyObj.class, BvwData.class, (sqlAccess, komKeys) -> {
            List<BvwData> result = new ArrayList<>();
            // The posted component keys are processed with 1000 as the chunk size; each chunk is
            // one select bound to the BVW_KOM type plus the keys, and results are appended in
            // chunk order.
            for (List<KomKeyObj> selKeys : DataSetTools.split(komKeys, 1000)) {
                result.addAll(DataSetUtils.select(BvwData.class)
                        .bind(new BvwData.Builder().setBvwtyps(MediaUsageTypeEnum.BVW_KOM.value).build())
                        .bind(selKeys).execute(sqlAccess));
            }
            return result;
        });
    }
    
    @POST
    @Path("bvw/component/variant")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getForComponentsWithVariant(@Context HttpServletRequest request, 
            @QueryParam("variantKey") int variantKey, @HeaderParam("sid") String sid) 
    {
        return execute(request, sid, LongData.class, BvwData.class, (sqlAccess, longDatas) -> {
            List<BvwData> result = new ArrayList<>();
            // The LongData values are mapped to ints before the IN clauses are built.
            String[] inClauses = SqlTools.getInClauses(longDatas.stream().mapToInt(LongData::getValue).toArray());
            for (String inClause : inClauses) {
                // Placeholders are resolved before WHEREBVWKAV is appended, so the appended text
                // carries only :1 and nothing that needs parsing.
                String sqlCmd = DataHandler.parseSQL(new BvwData(), SELBVWKOMIN.replace("<KOMKEYS>", inClause), null, null, false);
                // A variantKey of 0 or below adds no filter; the bind below uses the same test
                // because :1 exists only when the clause was appended.
                if (variantKey > 0) {
                    sqlCmd += WHEREBVWKAV;
                }
                Query<BvwData> query = new Query<>(sqlCmd, BvwData.class, sqlAccess);
                if (variantKey > 0) {
                    query.bind(0, variantKey);
                }
                result.addAll(query.list());
            }
            return result;
        });
    }
    
    @POST
    @Path("bvw/element")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getForElements(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
        return execute(request, sid, ProKeyObj.class, BvwData.class, (sqlAccess, proKeys) -> {
            List<BvwData> result = new ArrayList<>();
            for (List<ProKeyObj> selKeys : DataSetTools.split(proKeys, 1000)) {
                // Same chunking as getForComponents, but keyed by element, and KomData.class is
                // bound between the type template and the element keys.
                result.addAll(DataSetUtils.select(BvwData.class)
                        .bind(new BvwData.Builder().setBvwtyps(MediaUsageTypeEnum.BVW_KOM.value).build())
                        .bind(KomData.class)
                        .bind(selKeys).execute(sqlAccess));
            }
            return result;
        });
    }
    
    @POST
    @Path("bvw/delete")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    public Response delete(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
        return execute(request, sid, BvwKeyObj.class, (sqlAcc, bvwKeys) -> {
            // Deletes by the posted keys, one statement per chunk, with 1000 as the chunk size.
            for (List<BvwKeyObj> selKeys : DataSetTools.split(bvwKeys, 1000)) {
                DataSetUtils.delete(BvwData.class).bind(selKeys).execute(sqlAcc);
            }
        });
    }
    
    @POST
    @Path("bvw/create")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response create(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
        return execute(request, sid, BvwData.class, (sqlAcc, bvwDataList) -> {
            // Inserts each posted row on its own, in list order, with the same two flags for every
            // row.
            for (BvwData bvwData : bvwDataList) {
                DataHandler.insRow(bvwData, sqlAcc, false, true);
            }
        });
    }    
}
