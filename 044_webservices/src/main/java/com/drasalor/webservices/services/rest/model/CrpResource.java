/*
 * Reads and upserts CrpData records. POST /model/crp/elements takes element keys from the body and
 * collects CrpData rows chunk by chunk, through a CrpDataSelector restricted to the element
 * notification type. PUT /model/crp tries an update for each posted record and inserts the record
 * only when that update matched no row.
 */
package com.drasalor.webservices.services.rest.model;

import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.lago.model.datasets.CrpData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ChangeNotificationObjectTypeEnum;
import com.drasalor.lago.model.selectors.CrpDataSelector;
import com.drasalor.webservices.services.rest.BaseResource;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;

@Path("/model")
public class CrpResource extends BaseResource {

    public CrpResource(@Context HttpServletRequest request) {
        super(request);
    }

    @POST
    @Path("crp/elements")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    public Response getForElements(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
        return execute(request, sid, ProKeyObj.class, CrpData.class, (sqlAccess, dataSets) -> {
            List<CrpData> result = new ArrayList<>();
            // Keys are processed with 1000 as the chunk size, one selector and one query per
            // chunk, with results appended in chunk order.
            for (List<ProKeyObj> prokeys : DataSetTools.split(dataSets, 1000)) {
                CrpDataSelector selector = new CrpDataSelector(prokeys, ChangeNotificationObjectTypeEnum.CHGNOTTYPE_ELEMENT);
                result.addAll(DataSetTools.getRows(sqlAccess, CrpData.class, selector));
            }
            return result;
        });
    }

    @PUT
    @Path("crp")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    public Response update(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
        return execute(request, sid, CrpData.class, (sqlAccess, dataSets) -> {
            for (CrpData dataSet : dataSets) {
                // Only crpbnunamc and crprtsd are set on the update row; the other values of the
                // posted record are not copied into it.
                CrpData updateCrpData = new CrpData();
                updateCrpData.setCrpbnunamc(dataSet.getCrpbnunamc());
                updateCrpData.setCrprtsd(dataSet.getCrprtsd());

                // Object key, variant key and type form the match condition, and the same object
                // is also handed to insRow.
                CrpData conditionalCrpData = new CrpData();
                conditionalCrpData.setCrpobjkeyi(dataSet.getCrpobjkeyi());
                conditionalCrpData.setCrpvarkeyi(dataSet.getCrpvarkeyi());
                conditionalCrpData.setCrptyps(dataSet.getCrptyps());

                // A zero count means no record matched, so the full posted record is inserted; a
                // record that matched is not inserted again. For example, two posted records with
                // equal key fields give one insert and then one update.
                if (DataSetTools.updRows(sqlAccess, updateCrpData, conditionalCrpData) == 0) {
                    DataSetTools.insRow(sqlAccess, dataSet, false, false, conditionalCrpData);
                }
            }
        });
    }
}
