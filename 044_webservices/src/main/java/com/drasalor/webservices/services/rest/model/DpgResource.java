/*
 * Serves GET, POST and PUT on /model/dpg for DPG rows. The GET finds rows by document key and,
 * when variant keys are given, narrows them with one IN filter per clause from
 * SqlTools.getInClauses, joining the results. POST inserts and PUT updates the data sets that
 * execute passes in, and neither returns rows to the caller.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.DpgData;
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
public class DpgResource extends BaseResource
{
   public DpgResource(final @Context HttpServletRequest request)
   {
      super(request);
   }

   @JUnitSQL(params = { ":1i=1" })
   private static final String SQL_DPGROW_SEL_DOKKEY = "SELECT %I FROM %T WHERE dpgdokkeyi = :1 ";

   @GET
   @Path("dpg")
   @Consumes(MediaType.APPLICATION_JSON)
   @Produces(MediaType.APPLICATION_OCTET_STREAM)
   public Response get(final @Context HttpServletRequest request,
            final @QueryParam("documentKey") int documentKey,
            final @QueryParam("variantKey") List<Integer> variantKey,
            final @HeaderParam("sid") String sid)
   {
      return execute(sid, DpgData.class, (sqlAccess) -> {
         List<DpgData> result = new ArrayList<>();

         // The variant filter is optional: each clause yields its own query, and the lists are
         // joined in clause order.
         String[] kavInClauses = SqlTools.getInClauses(variantKey, new SqlTools.IntegerDescriptor());

         // If getInClauses gives null or no clauses, the else branch runs the template alone and
         // returns every DPG row of the document rather than none, unlike the CWO channel lookup.
         if( (kavInClauses != null) && (kavInClauses.length > 0) )
         {
            for( String kavInClause : kavInClauses )
            {
               StringBuilder sqlCommand = new StringBuilder();

               sqlCommand.append(SQL_DPGROW_SEL_DOKKEY);
               sqlCommand.append(" AND dpgkavkeyi IN ");
               sqlCommand.append(kavInClause);
               Query<DpgData> query = new Query<>(sqlCommand.toString(), DpgData.class, sqlAccess);

               // Only :1 is a placeholder; the variant keys reach the SQL as text inside the
               // in-clause.
               query.bind(0, documentKey);
               result.addAll(query.list());
            }
         }
         else
         {
            StringBuilder sqlCommand = new StringBuilder();

            sqlCommand.append(SQL_DPGROW_SEL_DOKKEY);
            Query<DpgData> query = new Query<>(sqlCommand.toString(), DpgData.class, sqlAccess);

            query.bind(0, documentKey);
            result.addAll(query.list());
         }

         return result;
      });
   }

   @POST
   @Path("dpg")
   @Consumes(MediaType.APPLICATION_OCTET_STREAM)
   public Response create(final @Context HttpServletRequest request,
            final @HeaderParam("sid") String sid)
   {
      return execute(request, sid, DpgData.class, (sqlAccess, dataSets) -> {
         // Unlike the CWO create, the inserted rows are not sent back.
         DataHandler.insRows(dataSets, sqlAccess);
      });
   }

   @PUT
   @Path("dpg")
   @Consumes(MediaType.APPLICATION_OCTET_STREAM)
   public Response update(final @Context HttpServletRequest request,
            final @HeaderParam("sid") String sid)
   {
      return execute(request, sid, DpgData.class, (sqlAccess, dataSets) -> {
         // Calls updRow once per data set, in list order.
         for( DpgData dataSet : dataSets )
         {
            DataHandler.updRow(dataSet, sqlAccess);
         }
      });
   }
}
