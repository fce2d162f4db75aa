/*
 * Serves the REST endpoints under /model/cwo that read, insert, update and delete CWO rows, each
 * through one of BaseResource's execute helpers. GET endpoints take project type, variant type,
 * project, channel or parent keys as query parameters and answer with the matching CwoData rows as
 * an octet stream. They build rows either from a DataSetUtils select or from one of the SQL
 * templates below, wrapped in a Query. POST and PUT endpoints work on the data sets that execute
 * hands to their lambdas. Every query in a lambda runs on the sqlAccess that execute supplies.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.CwoData;
import com.drasalor.lago.model.datasets.CwoKeyObj;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.enums.LagoDbObjType;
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
import java.util.LinkedList;
import java.util.List;

@Path("/model")
public class CwoResource extends BaseResource
{

   public CwoResource(final @Context HttpServletRequest request)
   {
      super(request);
   }

   @JUnitSQL(params = {":1i=1", ":2i=2"})
   private static final String SQL_CWOROW_SEL_KTYKVT = "SELECT %I FROM %T WHERE cwoktykeyi = :1 " + "AND cwokvtkeyi = :2";

   /**
    * The template ends with an open IN, so callers must append an in-clause from
    * SqlTools.getInClauses. The chz join keeps only links typed as CWO objects, so a row linked to
    * several listed channels comes back once per link.
    */
   @JUnitSQL(params = {":1i=1", ":2i=2"})
   private static final String SQL_CWOROW_SEL_KTYKVTCHA = "SELECT %I FROM %T, chz WHERE cwoktykeyi = :1 " + "AND cwokvtkeyi = :2 AND chzobjkeyi = cwokeyi "
      + "AND chztyps = " + LagoDbObjType.DBOBJTYPE_CWO.value + " " + "AND chzchakeyi IN  ";

   /**
    * Finds CWO rows of variant type :2 that share a channel with project :1 and have that
    * project's type: cz1 holds the project's channel links, cz2 the CWO links on the same
    * channels. It selects cwo.* and cz2.* instead of %I, and the Ordered hint asks the optimizer
    * to join in FROM order, starting from kat.
    */
   @JUnitSQL(params = {":1i=1", ":2i=2"})
   private static final String SQL_CWOROW_SEL_KATKVT = "SELECT /*+ Ordered */ cwo.*, cz2.* "
            + "FROM kat, chz cz1, chz cz2, cwo " + "WHERE katkeyi = :1 " + "AND cz1.chzobjkeyi = katkeyi "
            + "AND cz1.chztyps = " + LagoDbObjType.DBOBJTYPE_KAT.value + " " + "AND cz2.chzchakeyi = cz1.chzchakeyi "
            + "AND cz2.chztyps = " + LagoDbObjType.DBOBJTYPE_CWO.value + " " + "AND cz2.chzobjkeyi = cwokeyi "
            + "AND cwoktykeyi = katktykeyi " + "AND cwokvtkeyi = :2";

   /**
    * Keeps only rows that are the parent of at least one row of the same project and variant type.
    * :1 and :2 each occur twice but are bound once, and a cwocwokeyi of 0 counts like NULL,
    * meaning no parent.
    */
   @JUnitSQL(params = {":1i=1", ":2i=2"})
   private static final String SQL_CWOROW_SEL_KTYKVT_PARENTS = "SELECT %I FROM %T WHERE cwoktykeyi = :1 "
            + "AND cwokvtkeyi = :2 " + "AND cwokeyi IN ( " + "SELECT DISTINCT cw1.cwocwokeyi "
            + "FROM cwo cw1 " + "WHERE cw1.cwoktykeyi = :1 " + "AND cw1.cwokvtkeyi = :2 "
            + "AND ( cw1.cwocwokeyi IS NOT NULL " + "AND cw1.cwocwokeyi != 0 ) )";

   /**
    * A row is top level when cwocwokeyi is NULL or 0, the same rule the parents query uses for "no
    * parent".
    */
   @JUnitSQL(params = {":1i=1", ":2i=2"})
   private static final String SQL_CWOROW_SEL_KTYKVT_TOPLEVEL = "SELECT %I FROM %T WHERE cwoktykeyi = :1 "
            + "AND cwokvtkeyi = :2 AND ( cwocwokeyi IS NULL OR cwocwokeyi = 0 )";

   /**
    * Returns the children of parent :3. A :3 of 0 returns the rows stored with parent 0, which the
    * top-level query also returns, while rows with a NULL parent never match.
    */
   @JUnitSQL(params = {":1i=1", ":2i=2", ":3i=3"})
   private static final String SQL_CWOROW_SEL_KTYKVTCWO = "SELECT %I FROM %T WHERE cwoktykeyi = :1 "
            + "AND cwokvtkeyi = :2 " + "AND cwocwokeyi = :3";

   /**
    * <CWOKEYS> is a literal marker that deleteByKeys swaps for one in-clause at a time, giving one
    * DELETE per clause.
    */
   private static final String SQL_CWO_DEL_CWO = "DELETE FROM %T WHERE cwokeyi IN <CWOKEYS>";

   @GET
   @Path("cwo/projecttype")
   @Consumes(MediaType.APPLICATION_JSON)
   @Produces(MediaType.APPLICATION_OCTET_STREAM)
   public Response getForKty(final @Context HttpServletRequest request,
            final @QueryParam("projectTypeKey") int ktyKey,
            final @HeaderParam("sid") String sid)
   {
      return execute(sid, CwoData.class, (sqlAccess) -> {
         // The bound CwoData carries only cwoktykeyi, so the project type is the only value given
         // to the select.
         return DataSetUtils.select(CwoData.class).bind(new CwoData.Builder().setCwoktykeyi(ktyKey).build())
                  .execute(sqlAccess);
      });
   }

   @GET
   @Path("cwo/projecttype_varianttype")
   @Consumes(MediaType.APPLICATION_JSON)
   @Produces(MediaType.APPLICATION_OCTET_STREAM)
   public Response getForKtyAndKvt(final @Context HttpServletRequest request,
            final @QueryParam("projectTypeKey") int ktyKey,
            final @QueryParam("variantTypeKey") int kvtKey,
            final @HeaderParam("sid") String sid)
   {
      return execute(sid, CwoData.class, (sqlAccess) -> {
         List<CwoData> result = new ArrayList<>();

         StringBuilder sqlCommand = new StringBuilder();

         sqlCommand.append(SQL_CWOROW_SEL_KTYKVT);
         // The positional binds 0 and 1 follow the order of :1 and :2 in the template: the project
         // type key, then the variant type key.
         Query<CwoData> query = new Query<>(sqlCommand.toString(), CwoData.class, sqlAccess);

         query.bind(0, ktyKey);
         query.bind(1, kvtKey);
         result.addAll(query.list());

         return result;
      });
   }

   @GET
   @Path("cwo/projecttype_varianttype_channel")
   @Consumes(MediaType.APPLICATION_JSON)
   @Produces(MediaType.APPLICATION_OCTET_STREAM)
   public Response getForKtyKvtAndChannels(final @Context HttpServletRequest request,
            final @QueryParam("projectTypeKey") int ktyKey,
            final @QueryParam("variantTypeKey") int kvtKey,
            final @QueryParam("channelKey") List<Integer> channelKeys,
            final @HeaderParam("sid") String sid)
   {
      return execute(sid, CwoData.class, (sqlAccess) -> {
         List<CwoData> result = new ArrayList<>();

         // Channel keys become one or more in-clause strings. Each clause gets its own query, and
         // the lists are joined in clause order.
         String[] chaInClauses = SqlTools.getInClauses(channelKeys, new SqlTools.IntegerDescriptor());

         // When getInClauses yields null or no clauses, nothing is queried and the response is an
         // empty list, not every row of the type pair.
         if ((chaInClauses != null) && (chaInClauses.length > 0))
         {
            for (String chaInClause : chaInClauses)
            {
               // A new builder per clause means each query carries exactly one IN list after the
               // template.
               StringBuilder sqlCommand = new StringBuilder();

               sqlCommand.append(SQL_CWOROW_SEL_KTYKVTCHA);
               sqlCommand.append(chaInClause);
               Query<CwoData> query = new Query<>(sqlCommand.toString(), CwoData.class, sqlAccess);

               query.bind(0, ktyKey);
               query.bind(1, kvtKey);
               result.addAll(query.list());
            }
         }

         return result;
      });
   }

   @GET
   @Path("cwo/project_varianttype")
   @Consumes(MediaType.APPLICATION_JSON)
   @Produces(MediaType.APPLICATION_OCTET_STREAM)
   public Response getForKatAndKvt(final @Context HttpServletRequest request,
            final @QueryParam("projectKey") int katKey,
            final @QueryParam("variantTypeKey") int kvtKey,
            final @HeaderParam("sid") String sid)
   {
      return execute(sid, CwoData.class, (sqlAccess) -> {

         // As in the parents, top-level and child lookups, the template passes through parseSQL
         // with a blank CwoData before the Query is built. A CWO sharing several channels with the
         // project can appear once per shared channel.
         Query<CwoData> query = new Query<>(DataHandler.parseSQL(new CwoData(), SQL_CWOROW_SEL_KATKVT),
                  CwoData.class, sqlAccess);
         query.bind(0, katKey);
         query.bind(1, kvtKey);

         return query.list();
      });
   }

   @GET
   @Path("cwo/projecttype_varianttype_parents")
   @Consumes(MediaType.APPLICATION_JSON)
   @Produces(MediaType.APPLICATION_OCTET_STREAM)
   public Response getParentsForKtyAndKvt(final @Context HttpServletRequest request,
            final @QueryParam("projectTypeKey") int ktyKey,
            final @QueryParam("variantTypeKey") int kvtKey,
            final @HeaderParam("sid") String sid)
   {
      return execute(sid, CwoData.class, (sqlAccess) -> {

         Query<CwoData> query = new Query<>(
                  DataHandler.parseSQL(new CwoData(), SQL_CWOROW_SEL_KTYKVT_PARENTS),
                  CwoData.class,
                  sqlAccess);

         query.bind(0, ktyKey);
         query.bind(1, kvtKey);

         return query.list();
      });
   }

   @GET
   @Path("cwo/projecttype_varianttype_toplevel")
   @Consumes(MediaType.APPLICATION_JSON)
   @Produces(MediaType.APPLICATION_OCTET_STREAM)
   public Response getTopLevelForKtyAndKvt(final @Context HttpServletRequest request,
            final @QueryParam("projectTypeKey") int ktyKey,
            final @QueryParam("variantTypeKey") int kvtKey,
            final @HeaderParam("sid") String sid)
   {
      return execute(sid, CwoData.class, (sqlAccess) -> {

         Query<CwoData> query = new Query<>(
                  DataHandler.parseSQL(new CwoData(), SQL_CWOROW_SEL_KTYKVT_TOPLEVEL),
                  CwoData.class,
                  sqlAccess);

         query.bind(0, ktyKey);
         query.bind(1, kvtKey);

         return query.list();
      });
   }

   @GET
   @Path("cwo/projecttype_varianttype_catchword")
   @Consumes(MediaType.APPLICATION_JSON)
   @Produces(MediaType.APPLICATION_OCTET_STREAM)
   public Response getForKtyKvtCwo(final @Context HttpServletRequest request,
            final @QueryParam("projectTypeKey") int ktyKey,
            final @QueryParam("variantTypeKey") int kvtKey,
            final @QueryParam("catchwordKey") int cwoKey,
            final @HeaderParam("sid") String sid)
   {
      return execute(sid, CwoData.class, (sqlAccess) -> {

         Query<CwoData> query = new Query<>(DataHandler.parseSQL(new CwoData(), SQL_CWOROW_SEL_KTYKVTCWO),
                  CwoData.class, sqlAccess);
         query.bind(0, ktyKey);
         query.bind(1, kvtKey);
         // All keys here are int query parameters, so under JAX-RS a missing catchwordKey binds as
         // 0 and returns the rows whose parent is stored as 0.
         query.bind(2, cwoKey);

         return query.list();
      });
   }

   @POST
   @Path("cwo/exists")
   @Consumes(MediaType.APPLICATION_OCTET_STREAM)
   @Produces(MediaType.APPLICATION_OCTET_STREAM)
   public Response exists(final @Context HttpServletRequest request,
            final @HeaderParam("sid") String sid)
   {
      // Looks the posted keys up in groups and joins what getRows returns for each group into one
      // list, in group order.
      return execute(request, sid, CwoKeyObj.class, CwoKeyObj.class, (sqlAccess, dataSets) -> {

         List<CwoKeyObj> result = new LinkedList<>();

         // Each getRows call gets at most 1000 keys; for example, 2500 keys give three calls of
         // 1000, 1000 and 500.
         for (List<CwoKeyObj> cwoKeys : DataSetTools.split(dataSets, 1000))
         {
            result.addAll(DataSetTools.getRows(sqlAccess, CwoKeyObj.class, cwoKeys));
         }

         return result;
      });
   }

   @POST
   @Path("cwo")
   @Consumes(MediaType.APPLICATION_OCTET_STREAM)
   public Response getByKeys(final @Context HttpServletRequest request,
            final @HeaderParam("sid") String sid)
   {
      // Turns the posted keys into CwoData rows through a single getRows call, without the
      // 1000-key grouping that exists uses.
      return execute(request, sid, CwoKeyObj.class, CwoData.class, DataSetTools::getRows);
   }

   @POST
   @Path("cwo/create")
   @Consumes(MediaType.APPLICATION_OCTET_STREAM)
   public Response create(final @Context HttpServletRequest request,
            final @HeaderParam("sid") String sid)
   {
      // Inserts the posted rows and sends the same list back as the response body.
      return execute(request, sid, CwoData.class, CwoData.class, (sqlAccess, dataSets) -> {
         DataHandler.insRows(dataSets, sqlAccess);
         return dataSets;
      });
   }

   @GET
   @Path("cwo/new")
   @Consumes(MediaType.APPLICATION_JSON)
   @Produces(MediaType.APPLICATION_OCTET_STREAM)
   public Response newKeys(final @Context HttpServletRequest request,
            final @HeaderParam("sid") String sid,
            final @QueryParam("count") int count)
   {
      // count comes straight from the query string; if it is missing it binds as 0.
      return execute(sid, CwoKeyObj.class, sqlAcc -> DataHandler.newKeys(CwoKeyObj.class, sqlAcc, count));
   }

   @PUT
   @Path("cwo")
   @Consumes(MediaType.APPLICATION_OCTET_STREAM)
   public Response update(final @Context HttpServletRequest request,
            final @HeaderParam("sid") String sid)
   {
      // Calls updRow once per data set, in list order. This form of execute takes a lambda with no
      // result.
      return execute(request, sid, CwoData.class, (sqlAccess, dataSets) -> {
         for (CwoData dataSet : dataSets)
         {
            DataHandler.updRow(dataSet, sqlAccess);
         }
      });
   }

   @POST
   @Path("cwo/delete")
   @Consumes(MediaType.APPLICATION_OCTET_STREAM)
   public Response delete(final @Context HttpServletRequest request,
            final @HeaderParam("sid") String sid)
   {
      // Deletes by CwoKeyObj data sets through DataSetTools.delRows, whereas deleteByKeys takes
      // plain numeric values.
      return execute(request, sid, CwoKeyObj.class, DataSetTools::delRows);
   }

   @POST
   @Path("cwo/delete/keys")
   @Consumes(MediaType.APPLICATION_OCTET_STREAM)
   public Response deleteByKeys(final @Context HttpServletRequest request,
            final @HeaderParam("sid") String sid)
   {
      return execute(request, sid, LongData.class, (sqlAcc, dataSets) -> {
         // The LongData values are collected into an Integer array for the one-argument
         // getInClauses. Each returned clause then runs as its own DELETE.
         String[] inClauses = SqlTools
                  .getInClauses(dataSets.stream().map(LongData::getValue).toArray(Integer[]::new));

         for (String inClause : inClauses)
         {
            // replace returns a new string, so the constant keeps its marker for the next clause
            // and the next request.
            Query<CwoData> query = new Query<>(SQL_CWO_DEL_CWO.replace("<CWOKEYS>", inClause),
                     CwoData.class, sqlAcc);
            query.execute();
         }
      });
   }
}
