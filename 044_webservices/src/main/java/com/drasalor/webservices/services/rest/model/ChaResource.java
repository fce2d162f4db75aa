/*
 * Serves ChaData under /model/cha in two ways: by project-type key through a bound ChaData
 * template, and by project key through a subselect on chz. Both hand a lambda to the inherited
 * execute with the sid header and return the rows it yields.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.webservices.services.rest.BaseResource;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;

@Path("/model")
public class ChaResource extends BaseResource {

    public ChaResource(@Context HttpServletRequest request) {
        super(request);
    }
    
    /**
     * chztyps is fixed to the KAT object type when the class loads, since the enum value is
     * concatenated into the text; only :1, the project key, is bound per call.
     */
    @JUnitSQL(params = { ":1i=1" })
    private static final String SQL_CHAROW_SEL_KAT = "SELECT %I FROM %T WHERE cha.chakeyi IN "
        + " (SELECT chzchakeyi FROM chz WHERE chzobjkeyi = :1 AND chztyps = " + LagoDbObjType.DBOBJTYPE_KAT.value + ")";
    
    @GET
    @Path("cha/projecttype")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getForKty(@Context HttpServletRequest request, @QueryParam("projectTypeKey") int ktyKey, @HeaderParam("sid") String sid) {
        return execute(sid, ChaData.class, (sqlAccess) -> {
            return DataSetUtils.select(ChaData.class)
                    .bind(new ChaData.Builder().setChaktykeyi(ktyKey).build())
                    .execute(sqlAccess);
            
        });
    }
    
    @GET
    @Path("cha/project")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getForKat(@Context HttpServletRequest request, @QueryParam("projectKey") int katKey, @HeaderParam("sid") String sid) {
        return execute(sid, ChaData.class, (sqlAccess) -> {
            List<ChaData> result = new ArrayList<>();
            StringBuilder sqlCommand = new StringBuilder();
            sqlCommand.append(SQL_CHAROW_SEL_KAT);
            Query<ChaData> query = new Query<>(sqlCommand.toString(), ChaData.class, sqlAccess);
            // Index 0 binds :1, the subselect's chzobjkeyi, to the projectKey parameter.
            query.bind(0, katKey);
            result.addAll(query.list());
            return result;
        });
    }
}
