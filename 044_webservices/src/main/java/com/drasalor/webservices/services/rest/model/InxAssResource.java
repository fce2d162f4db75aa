/*
 * Returns the distinct dokkeyi, doksnei, prosnei and komsnrs combinations reachable from one
 * catchword key in one variant, through a single GET endpoint. The SQL is built once when the
 * class loads, and only its two bind values change per call.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.lago.model.datasets.InxAssData;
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
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;

@Path("/model")
public class InxAssResource extends BaseResource {

    public InxAssResource(@Context HttpServletRequest request) {
        super(request);
    }

    /**
     * The inner UNION collects (pro key, variant) pairs by four routes: coz rows of the pro object
     * type, ppzprokeyi of ppz rows whose ppzsubkeyi is such a coz object, aez pro keys reached
     * from coz rows of the art type, and ppzprokeyi of ppz rows whose ppzsubkeyi is one of those.
     * The art routes require cozkavkeyi = 0 and check the variant on art instead. formatted fills
     * the four %d in the order pro, pro, art, art. Outer rows need prodels 0, protyps 0, komplas
     * 1, kompfls 0, and a dok in the pro variant or linked to it by a dve row with dvelvls 0.
     */
    @JUnitSQL(params = {":1i=1", ":2i=2"})
    private static final String SQL_INXASS_SEL =
        """
            SELECT DISTINCT dokkeyi, doksnei, prosnei, komsnrs
            FROM pro, kom, dok
            WHERE prodels = 0
              AND protyps = 0
              AND (prokavkeyi = komkavkeyi OR komkavkeyi = 0)
              AND komprokeyi = prokeyi
              AND komplas = 1
              AND kompfls = 0
              AND dokkeyi = komdokkeyi
              AND (dokkavkeyi = prokavkeyi
                OR EXISTS (
                  SELECT 1
                  FROM dve
                  WHERE dvedokkeyi = dokkeyi
                    AND dvekvekeyi = prokavkeyi
                    AND dvekavkeyi = dokkavkeyi
                    AND dvelvls = 0
                )
              )
              AND (prokeyi, prokavkeyi) IN (
                SELECT /*+ INDEX(coz pk_coz) */ cozobjkeyi, cozkavkeyi
                FROM coz
                WHERE cozcwokeyi = :1
                  AND cozkavkeyi = :2
                  AND coztyps = %d
                UNION
                SELECT /*+ Ordered INDEX(coz pk_coz) */ ppzprokeyi, ppzkavkeyi
                FROM coz, ppz
                WHERE cozcwokeyi = :1
                  AND cozkavkeyi = :2
                  AND coztyps = %d
                  AND cozobjkeyi   = ppzsubkeyi
                  AND cozkavkeyi = ppzkavkeyi
                UNION
                SELECT /*+ Ordered INDEX(coz pk_coz) */ aezprokeyi, aezkavkeyi
                FROM coz, art, aez
                WHERE cozcwokeyi = :1
                  AND cozkavkeyi = 0
                  AND coztyps = %d
                  AND artkeyi = cozobjkeyi
                  AND artkavkeyi = :2
                  AND artdels = 0
                  AND aezartkeyi = artkeyi
                  AND aezkavkeyi = artkavkeyi
                UNION
                SELECT /*+ Ordered INDEX(coz pk_coz) */ ppzprokeyi, ppzkavkeyi
                FROM coz, art, aez, ppz
                WHERE cozcwokeyi = :1
                  AND cozkavkeyi = 0
                  AND coztyps = %d
                  AND artkeyi = cozobjkeyi
                  AND artkavkeyi = :2
                  AND artdels = 0
                  AND aezartkeyi = artkeyi
                  AND aezkavkeyi = artkavkeyi
                  AND ppzsubkeyi = aezprokeyi
                  AND ppzkavkeyi = aezkavkeyi
              )
            """.formatted(LagoDbObjType.DBOBJTYPE_PRO.value, LagoDbObjType.DBOBJTYPE_PRO.value, LagoDbObjType.DBOBJTYPE_ART.value,
        LagoDbObjType.DBOBJTYPE_ART.value);

    @GET
    @Path("inxass")
    @Consumes(jakarta.ws.rs.core.MediaType.APPLICATION_JSON)
    @Produces(jakarta.ws.rs.core.MediaType.APPLICATION_OCTET_STREAM)
    public Response getInxAssArrayForCwo(
        @Context HttpServletRequest request,
        @QueryParam("catchwordKey") int cwoKey,
        @QueryParam("variantKey") int kavKey,
        @HeaderParam("sid") String sid
    ) {
        return execute(sid, InxAssData.class, (sqlAccess) -> {
            List<InxAssData> result = new ArrayList<>();
            StringBuilder sqlCommand = new StringBuilder();
            sqlCommand.append(SQL_INXASS_SEL);
            Query<InxAssData> query = new Query<>(sqlCommand.toString(), InxAssData.class, sqlAccess);
            // :1 and :2 occur in all four branches but are bound once each: index 0 takes the
            // catchword key and index 1 the variant key.
            query.bind(0, cwoKey);
            query.bind(1, kavKey);
            result.addAll(query.list());
            return result;
        });
    }

}
