/*
 * Serves asset searches under /assetsearch. The request first validates the session for the sid
 * header, then reads the search criteria as binary data sets from the body and maps the numeric
 * sort field to its enum. It hands both to a SearchRunner through the stateful service wrapper,
 * and sends the found asset keys back as compressed binary content. A session failure gives 403,
 * and any other failure gives 500, with the error message localized by the request locale.
 */
package com.drasalor.webservices.services.rest.assetsearch;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.common.tools.serialize.DataSetListBinary;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.extenders.BldSortItemDataExt;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTServiceWrapper;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.ServletInputStream;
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

import java.util.List;
import java.util.Locale;

@Path("/assetsearch")
public class AssetSearchResource {

    /**
     * Captured once per instance and used only to localize error responses.
     */
    private final Locale locale;

    public AssetSearchResource(@Context HttpServletRequest request) {
        // A null request, such as when the resource is built outside a request, falls back to the
        // JVM default locale.
        this.locale = (null != request)?request.getLocale():Locale.getDefault();
    }

    /**
     * Search the data base for assets for the provided search criteria and send the found assets back to the client.
     *
     * @param sortBldField Id for CoMo component to sort results for.
     * @param sid the session id
     * @return the keys of the found assets as binary data, or an error response
     */
    @GET
    @Path("search")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response search(@Context HttpServletRequest request, @QueryParam("sortBldField") final int sortBldField,
                           @HeaderParam("sid") final String sid) {
        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        try {
            // Session checks happen before the body is read, so a rejected caller never has its
            // criteria unmarshalled.
            RESTUtils.checkSession(session);
        } catch (SessionException sex) {
            Logger.APPLICATION.error("Not allowed to exceute rest call.", sex);
            // The client gets a generic NO_PERMISSION error, while the session exception details
            // go only to the log.
            return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
        }
        // Although this is a GET, the criteria travel in the request body, which is closed after
        // use.
        try (ServletInputStream is = request.getInputStream()) {
            DataSetArrayBinary criteriaData = DataSetArrayBinary.unmarshal(is);
            // A null result from unmarshal is turned into an exception here, which the catch below
            // answers with 500.
            SafeGuard.notNull(criteriaData, "You did not specify any search criteria. This is not supported.");
            List<AbstractDataSet> criteriaDataList = criteriaData.getSaveList();
            BldSortItemDataExt sortField = BldSortItemDataExt.getEnum(sortBldField);
            SearchRunner runner = new SearchRunner(criteriaDataList, sortField);
            // The runner runs in the stateful context for this sid, which supplies the session its
            // execute method receives.
            List<BldKeyObj> foundAssets = RESTServiceWrapper.executeStateful(sid, runner);
            DataSetListBinary<BldKeyObj> result = new DataSetListBinary<>(BldKeyObj.class);
            // Compression is switched on before the list is set and serialized by getContent.
            result.setCompression(true);
            result.setList(foundAssets);
            return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
        } catch (Throwable t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
        }
    }

}
