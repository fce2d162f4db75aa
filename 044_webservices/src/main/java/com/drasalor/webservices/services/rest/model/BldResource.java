/*
 * REST endpoints under /model handle bld rows: key allocation, reads by key, identity key, file
 * name, checksum or variant link, inserts and updates, name lists, and checks for use in protected
 * documents or elements. Each endpoint passes a lambda to an inherited execute overload with the
 * session id from the sid header, and the lambda runs its SQL through the SQLAccess it is given.
 * The only shared state is the static SQL text. Templates carry <PATTERN> or <BLDKEYS> markers
 * that are replaced textually before the query is built, while user-supplied values go in as bind
 * parameters. Endpoints that take key lists split them into several IN clauses or chunks and
 * concatenate the results.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.LongstringData;
import com.drasalor.lago.model.datasets.StringData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.services.rest.BaseResource;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;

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
public class BldResource extends BaseResource
{

   /**
    * Per the JUnitSQL params, %A and %T stand for the column list and the bld table. At run time
    * :1 gets the raw filename query parameter, so any LIKE wildcards must already be in what the
    * caller sends.
    */
   @JUnitSQL(params = {"%A=*", "%T=bld", ":1s=filename"})
   private static final String SQL_BLD_SEL_BY_FILENAME_LIKE = "SELECT %A FROM %T, bid WHERE bidfnmc LIKE :1 AND bldbidkeyi = bidkeyi";
   /**
    * <PATTERN> becomes an OR of LIKE terms numbered from :3. A key passes in any of three cases:
    * the user bound to :1 has no bcz rows, every clt key is among that user's bcz clusters, or the
    * bld key is listed in ocz for object type :2 and one of the user's clusters.
    */
   private static final String SQL_BLD_SELKEY_BY_FILENAME_PATTERN =
         "SELECT bldkeyi FROM bld, bid WHERE bldbidkeyi = bidkeyi AND <PATTERN>\n" +
         "AND ( ( ( NOT EXISTS ( SELECT 1 FROM bcz WHERE bczbnunamc = :1 ) ) OR\n" +
         "( NOT EXISTS ( SELECT 1 FROM clt WHERE cltkeyi NOT IN ( SELECT bczcltkeyi FROM bcz WHERE bczbnunamc = :1 ) ) ) )\n" +
         "OR bldkeyi IN ( SELECT oczobjkeyi FROM ocz WHERE ocztyps = :2\n" +
         "AND oczcltkeyi IN ( SELECT bczcltkeyi FROM bcz WHERE bczbnunamc = :1 ) ) )";
   /**
    * This variant has no cluster filter, so the LIKE terms from <PATTERN> are numbered from :1.
    */
   private static final String SQL_BLD_SELKEY_BY_FILENAME_PATTERN_NOCLUSTER =
         "SELECT bldkeyi FROM bld, bid WHERE bldbidkeyi = bidkeyi AND <PATTERN> ";
   @JUnitSQL(params = ":1s=assetname")
   private static final String SQL_BLD_SEL_BY_NAME = "SELECT bldkeyi FROM bld WHERE bldbezc = :1";
   @JUnitSQL(params = ":1s=filename")
   private static final String SQL_BLD_SEL_BY_FILENAME = "SELECT bldkeyi FROM bld, bid WHERE bldbidkeyi = bidkeyi AND bidfnmc = :1";
   /**
    * <BLDKEYS> is replaced with one clause from SqlTools.getInClauses, such as "(1,2,3)", so one
    * template serves lists of any length.
    */
   @JUnitSQL(params = "<BLDKEYS>s=(1,2,3)")
   private static final String SQL_BLD_SEL_NAMES = "SELECT bldkeyi, bldbezc FROM bld WHERE bldkeyi IN <BLDKEYS>";
   @JUnitSQL(params = "<BLDKEYS>s=(1,2,3)")
   private static final String SQL_BLD_SEL_NAME_AND_FILENAMES = "SELECT bldkeyi, bldbezc, bidfnmc FROM bld, bid WHERE bldbidkeyi = bidkeyi AND bldkeyi IN <BLDKEYS>";

   /**
    * Keeps the listed keys for which some type-0 bvw row reaches a kom, its pro and a dok whose
    * doksnei..doksnli range overlaps prosnei..prosnli. A type-150 wob on that dok must also point
    * to a sta. MOD(starc3i, 2 * :1) >= :1 tests the bit of value :1. With :1 = 8, starc3i = 13
    * gives 13 mod 16 = 13 >= 8, so the key is kept, while starc3i = 5 gives 5 < 8 and it is not.
    */
   @JUnitSQL(params = {"<BLDKEYS>s=(1,2,3)", ":1i=8"})
   private static final String SQL_BLD_FORBIDDEN_DOCUMENT =
         "SELECT bldkeyi FROM bld WHERE bldkeyi IN <BLDKEYS> AND EXISTS ( SELECT /*+ ORDERED */ 1\n" +
         "FROM bvw, kom, pro, dok, wob, sta\n" +
         "WHERE bld.bldkeyi = bvwbldkeyi AND bvwtyps = 0\n" +
         "AND bvwobjkeyi = komkeyi AND bvwkavkeyi = komkavkeyi\n" +
         "AND ( (kompfls = 0 AND doksnei <= prosnli AND doksnli >= prosnei AND komplas = 1 AND komdokkeyi = dokkeyi) OR\n"
         + "(komifls = 1 AND kompfls = 1 AND doksnei <= prosnli AND doksnli >= prosnei) )\n" +
         "AND komprokeyi = prokeyi\n" +
         "AND (komkavkeyi = prokavkeyi OR komkavkeyi = 0)\n" +
         "AND prokavkeyi IS NOT NULL\n" +
         "AND prokavkeyi = dokkavkeyi\n" +
         "AND wobobjkeyi = dokkeyi AND (wobvarkeyi = dokkavkeyi OR wobvarkeyi = 0)\n" +
         "AND wobtyps = 150\n" +
         "AND wobstakeys = stakeys AND wobabpkeyi = staabpkeyi\n" +
         "AND MOD( starc3i, 2 * :1 ) >= :1 )";

   /**
    * Same bit test as the document query, but the wob has type 170 and sits on the pro itself. It
    * applies only when no dok of the pro's kav key has a range overlapping the pro's range.
    */
   @JUnitSQL(params = {"<BLDKEYS>s=(1,2,3)", ":1i=8"})
   private static final String SQL_BLD_FORBIDDEN_ELEMENT =
         "SELECT bldkeyi FROM bld WHERE bldkeyi IN <BLDKEYS> AND EXISTS (\n" +
         "SELECT /*+ ORDERED */ 1\n" +
         "FROM bvw, kom, pro, dok, wob, sta\n" +
         "WHERE bld.bldkeyi = bvwbldkeyi AND bvwtyps = 0\n" +
         "AND bvwobjkeyi = komkeyi AND bvwkavkeyi = komkavkeyi\n" +
         "AND komprokeyi = prokeyi\n" +
         "AND (komkavkeyi = prokavkeyi OR komkavkeyi = 0)\n" +
         "AND prokavkeyi IS NOT NULL\n" +
         "AND NOT EXISTS (SELECT 1 FROM dok WHERE pro.prokavkeyi = dokkavkeyi AND doksnei <= prosnli AND doksnli >= prosnei)\n" +
         "AND wobobjkeyi = prokeyi AND (wobvarkeyi = prokavkeyi OR wobvarkeyi = 0)\n" +
         "AND wobtyps = 170\n" +
         "AND wobstakeys = stakeys AND wobabpkeyi = staabpkeyi\n" +
         "AND MOD( starc3i, 2 * :1 ) >= :1)";

   public BldResource(@Context HttpServletRequest request)
   {
      super(request);
   }

   /**
    * Allocates count new BldKeyObj keys. A missing count parameter becomes 0, the JAX-RS default
    * for a primitive int.
    */
   @GET
   @Path("bld/new")
   @Consumes(MediaType.APPLICATION_JSON)
   @Produces(MediaType.APPLICATION_OCTET_STREAM)
   public Response newKeys(@Context HttpServletRequest request, @HeaderParam("sid") String sid, @QueryParam("count") int count)
   {
      return execute(sid, BldKeyObj.class, (sqlAcc) -> {
         return DataHandler.newKeys(BldKeyObj.class, sqlAcc, count);
      });
   }

   @POST
   @Path("bld")
   @Consumes(MediaType.APPLICATION_OCTET_STREAM)
   public Response getByKeys(@Context HttpServletRequest request, @HeaderParam("sid") String sid)
   {
      // This overload reads BldKeyObj keys and writes BldData rows, with DataSetTools.getRows
      // doing the key-to-row lookup.
      return execute(request, sid, BldKeyObj.class, BldData.class, DataSetTools::getRows);
   }

   @POST
   @Path("bld/identities")
   @Consumes(MediaType.APPLICATION_OCTET_STREAM)
   public Response getByIdentityKeys(@Context HttpServletRequest request, @HeaderParam("sid") String sid)
   {
      return execute(request, sid, BidKeyObj.class, BldData.class, (sqlAcc, bidKeys) -> {
         List<BldData> result = new ArrayList<BldData>();
         // Identity keys are processed in chunks of 1000 so each select stays bounded. For
         // example, 2500 keys give three selects over 1000, 1000 and 500 keys, and their rows are
         // appended in order.
         for (List<BidKeyObj> selKeys : DataSetTools.split(bidKeys, 1000))
            result.addAll(DataSetUtils.select(BldData.class)
                                      .bind(BldData.class)
                                      .bind(selKeys)
                                      .execute(sqlAcc));
         return result;
      });
   }

   @POST
   @Path("bld/create")
   @Consumes(MediaType.APPLICATION_OCTET_STREAM)
   @Produces(MediaType.APPLICATION_OCTET_STREAM)
   public Response create(@Context HttpServletRequest request, @HeaderParam("sid") String sid)
   {
      return execute(request, sid, BldData.class, BldData.class, (sqlAccess, dataSets) -> {
         // Each row is inserted with insRow's flag set to true, and the same list object is then
         // returned as the response data.
         for (BldData dataSet : dataSets)
            DataHandler.insRow(dataSet, sqlAccess, true);
         return dataSets;
      });
   }

   @PUT
   @Path("bld")
   @Consumes(MediaType.APPLICATION_OCTET_STREAM)
   public Response update(@Context HttpServletRequest request, @HeaderParam("sid") String sid)
   {
      // This overload takes no output class, so the response carries no data sets; rows are
      // updated one by one in request order.
      return execute(request, sid, BldData.class, (sqlAccess, dataSets) -> {
         for (BldData dataSet : dataSets)
            DataHandler.updRow(dataSet, sqlAccess);
      });
   }

   @GET
   @Path("bld")
   @Consumes(MediaType.APPLICATION_OCTET_STREAM)
   public Response getByFileName(
                                 @Context HttpServletRequest request, @HeaderParam("sid") String sid, @QueryParam("filename") String fileName)
   {
      return execute(sid, BldData.class, (sqlAcc) -> {
         Query<BldData> query = new Query<BldData>(SQL_BLD_SEL_BY_FILENAME_LIKE, BldData.class, sqlAcc);
         query.bind(0, fileName);
         return query.list();
      });
   }

   @GET
   @Path("bld/duplicates")
   @Consumes(MediaType.APPLICATION_OCTET_STREAM)
   public Response getDoubles(@Context HttpServletRequest request, @HeaderParam("sid") String sid, @QueryParam("checksum") int checksum)
   {
      // Keys come from the select filtered by two example rows: bld rows with blddels 0 and bid
      // rows whose bidchki equals the given checksum.
      return execute(sid, BldKeyObj.class, (sqlAcc) -> {
         return DataSetUtils.select(BldKeyObj.class)
                            .bind(new BldData.Builder().setBlddels((short) 0).build())
                            .bind(new BidData.Builder().setBidchki(checksum).build())
                            .execute(sqlAcc);
      });
   }

   @GET
   @Path("bld/variants")
   @Consumes(MediaType.APPLICATION_OCTET_STREAM)
   public Response getVariants(@Context HttpServletRequest request, @HeaderParam("sid") String sid, @QueryParam("bldKey") int bldKey)
   {
      // Variants are the bld rows with blddels 0 whose bldbldkeyi equals the given key.
      return execute(sid, BldKeyObj.class, (sqlAcc) -> {
         return DataSetUtils.select(BldKeyObj.class)
                            .bind(new BldData.Builder().setBlddels((short) 0).setBldbldkeyi(bldKey).build())
                            .execute(sqlAcc);
      });
   }

   @GET
   @Path("bld/variants/clusters")
   @Consumes(MediaType.APPLICATION_OCTET_STREAM)
   public Response getClusterVariants(@Context HttpServletRequest request, @HeaderParam("sid") String sid, @QueryParam("bldKey") int bldKey)
   {
      // Unlike getVariants, this filters on bldcoakeyi rather than bldbldkeyi.
      return execute(sid, BldKeyObj.class, (sqlAcc) -> {
         return DataSetUtils.select(BldKeyObj.class)
                            .bind(new BldData.Builder().setBlddels((short) 0).setBldcoakeyi(bldKey).build())
                            .execute(sqlAcc);
      });
   }

   @POST
   @Path("bld/matches")
   @Consumes(MediaType.APPLICATION_OCTET_STREAM)
   public Response getMatchingFileNameBldKeys(@Context HttpServletRequest request, @HeaderParam("sid") String sid)
   {
      return execute(request, sid, StringData.class, BldKeyObj.class, (sqlAcc, fileNames) -> {
         // The user name from the session feeds the cluster conditions. The central config flag
         // decides which template is used and whether :1 and :2 are reserved.
         LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
         String userName = session.getLagoUser().getName();
         IMasterAccessor masterAccessor = LWSServletInstance.getInstance().getMasterAccessor(session);
         boolean useClusters =
            masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor().getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);
         String sqlCmd = useClusters ? SQL_BLD_SELKEY_BY_FILENAME_PATTERN : SQL_BLD_SELKEY_BY_FILENAME_PATTERN_NOCLUSTER;
         // Query.bind takes 0-based indexes, while the SQL placeholders are 1-based. Pattern i
         // therefore uses placeholder :(firstPatternIndex + i + 1) and bind index
         // firstPatternIndex + i.
         int firstPatternIndex = useClusters ? 2 : 0;
         List<String> patterns = new ArrayList<String>();
         StringBuilder whereClause = new StringBuilder("(");
         // Empty file names are skipped. For example, the input ["a", "", "b"] without clusters
         // gives "(bidfnmc LIKE :1 OR bidfnmc LIKE :2)" with "%a%" and "%b%" bound at indexes 0
         // and 1; with clusters the same terms use :3 and :4, bound at indexes 2 and 3.
         for (StringData fileName : fileNames.stream().filter(data -> !data.getValue().isEmpty()).toList())
         {
            // A length above 1 means a term already follows the opening "(", so " OR " goes only
            // between terms.
            if (whereClause.length() > 1)
               whereClause.append(" OR ");
            // each file name is passed as a bind parameter of the LIKE pattern
            patterns.add("%" + fileName.getValue() + "%");
            whereClause.append("bidfnmc LIKE :" + (firstPatternIndex + patterns.size()));
         }
         whereClause.append(")");
         // Only the generated placeholder text is spliced into the SQL; the file-name values
         // themselves are bound afterwards.
         sqlCmd = sqlCmd.replace("<PATTERN>", whereClause.toString());
         Query<BldKeyObj> query = new Query<BldKeyObj>(sqlCmd, BldKeyObj.class, sqlAcc);
         if (useClusters)
         {
            // The template names :1 three times, and this one bind supplies all three uses.
            query.bind(0, userName);
            query.bind(1, LagoDbObjType.DBOBJTYPE_BLD.value);
         }
         for (int i = 0; i < patterns.size(); i++)
            query.bind(firstPatternIndex + i, patterns.get(i));
         return query.list();
      });
   }

   @GET
   @Path("bld/matches")
   @Consumes(MediaType.APPLICATION_OCTET_STREAM)
   public Response getMatchingFileOrAssetNameBldKeys(
                                                     @Context HttpServletRequest request, @HeaderParam("sid") String sid, @QueryParam("assetname") String assetName, @QueryParam("filename") String fileName)
   {
      return execute(sid, BldKeyObj.class, (sqlAcc) -> {
         // A non-empty asset name takes precedence and is matched exactly against bldbezc.
         // Otherwise fileName is matched exactly against bidfnmc, with no LIKE.
         Query<BldKeyObj> query = new Query<BldKeyObj>(assetName != null && !assetName.isEmpty() ? SQL_BLD_SEL_BY_NAME : SQL_BLD_SEL_BY_FILENAME,
                                                       BldKeyObj.class, sqlAcc);
         query.bind(0, (assetName != null && !assetName.isEmpty()) ? assetName : fileName);
         return query.list();
      });
   }

   @POST
   @Path("bld/names")
   @Consumes(MediaType.APPLICATION_OCTET_STREAM)
   public Response getNames(@Context HttpServletRequest request, @HeaderParam("sid") String sid, @QueryParam("withFileName") short withFileName)
   {
      return execute(request, sid, BldKeyObj.class, LongstringData.class, (sqlAcc, bldKeys) -> {
         List<LongstringData> result = new ArrayList<LongstringData>();
         // Only withFileName == 1 selects the file-name query; any other value, including a
         // missing parameter (0), returns names alone.
         String sqlCmd = withFileName == 1 ? SQL_BLD_SEL_NAME_AND_FILENAMES : SQL_BLD_SEL_NAMES;
         // Keys may be spread over several IN clauses. Each clause is compiled, executed and
         // fetched in turn on the same SQLAccess.
         String[] bldInClauses = SqlTools.getInClauses(bldKeys.toArray(BldKeyObj[]::new), new SqlTools.DataSetKeyDescriptor(BldKeyObj.class));
         for (String bldInClause : bldInClauses)
         {
            sqlAcc.compile(sqlCmd.replace("<BLDKEYS>", bldInClause));
            sqlAcc.execute();
            while (sqlAcc.fetch())
               if (withFileName == 1)
                  result.add(new LongstringData(sqlAcc.getLongValue(0), sqlAcc.getStringValue(1) + "(" + sqlAcc.getStringValue(2) + ")"));
               else
                  result.add(new LongstringData(sqlAcc.getLongValue(0), sqlAcc.getStringValue(1)));
            // Ends the current select before the loop compiles the next IN clause on the same
            // SQLAccess.
            sqlAcc.endSelect();
         }
         return result;
      });
   }

   @POST
   @Path("bld/protected/usage")
   @Consumes(MediaType.APPLICATION_OCTET_STREAM)
   @Produces(MediaType.APPLICATION_OCTET_STREAM)
   public Response getUsedInProtectedDocument(@Context HttpServletRequest request, @HeaderParam("sid") String sid)
   {
      return execute(request, sid, BldKeyObj.class, BldKeyObj.class, (sqlAcc, bldKeys) -> {
         List<BldKeyObj> result = new ArrayList<BldKeyObj>();
         // Keys found in the document pass are removed via BldKeyObj equality before the element
         // pass, so the element query runs only on the remaining keys. It is skipped when none
         // remain.
         result.addAll(getForbidden(sqlAcc, bldKeys, SQL_BLD_FORBIDDEN_DOCUMENT));
         // keys not used in a protected document are checked against protected elements
         List<BldKeyObj> retainedBldKeys = bldKeys.stream().filter(bldKey -> ! result.contains(bldKey)).toList();
         if (! retainedBldKeys.isEmpty())
            result.addAll(getForbidden(sqlAcc, retainedBldKeys, SQL_BLD_FORBIDDEN_ELEMENT));
         return result;
      });
   }

   /**
    * Runs one query per IN clause produced for bldKeys and collects the matching keys across all
    * clauses.
    */
   private static List<BldKeyObj> getForbidden(SQLAccess sqlAcc, List<BldKeyObj> bldKeys, String sqlCmd) throws ComoException
   {
      List<BldKeyObj> result = new ArrayList<BldKeyObj>();
      String[] bldInClauses = SqlTools.getInClauses(bldKeys.toArray(BldKeyObj[]::new), new SqlTools.DataSetKeyDescriptor(BldKeyObj.class));
      int status = 8;
      for (String bldInClause : bldInClauses)
      {
         Query<BldKeyObj> query = new Query<BldKeyObj>(sqlCmd.replace("<BLDKEYS>", bldInClause), BldKeyObj.class, sqlAcc);
         // This value 8 is bound at index 0, which fills every :1 in the MOD bit test of both
         // forbidden queries.
         query.bind(0, status);
         result.addAll(query.list());
      }
      return result;
   }

}
