/*
 * Serves layout alignment over a binary REST endpoint whose request and response bodies are
 * DataSetListBinary payloads of DokKeyObj. A request first resolves its session from the sid
 * header and gets 403 if the session check fails. Otherwise the body is unmarshalled, the keys go
 * to AlignLayoutForDokRunner through RESTServiceWrapper.executeStateful under the same sid, and
 * the returned keys are marshalled back compressed. Any failure after the session check becomes a
 * 500 response.
 */
package com.drasalor.webservices.services.rest.document;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetListBinary;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.services.rest.BaseResource;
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
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.util.List;

@Path("/documentbinary")
public class DocumentBinaryResource extends BaseResource {

    public DocumentBinaryResource(@Context HttpServletRequest request) {
        super(request);
    }

    @GET
    @Path("alignLayoutForDok")
    @Consumes({"application/octet-stream"})
    @Produces({"application/octet-stream"})
    /**
     * Reads a DataSetListBinary of DokKeyObj from the request body and returns the affected document keys in the same format.
     */
    public Response alignLayoutForDok(
            @Context HttpServletRequest request,
            @HeaderParam("sid") String sid
    ) {
        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        try {
            RESTUtils.checkSession(session);
        } catch (SessionException e1) {
            Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
            return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
        }

        try (ServletInputStream is = request.getInputStream()) {
            // Sets up the Lago context for this session before the body is read and before the
            // runner executes.
            setupLagoContext(session);
            DataSetListBinary<DokKeyObj> inDokKeyList = DataSetListBinary.unmarshal(DokKeyObj.class, is);
            AlignLayoutForDokRunner methodRunner = new AlignLayoutForDokRunner(inDokKeyList.getList());
            // The wrapper runs the runner statefully for this sid, and the list returned here is
            // the result of the runner's execute.
            List<DokKeyObj> affectedDokKeyList = RESTServiceWrapper.executeStateful(sid, methodRunner);
            DataSetListBinary<DokKeyObj> binaryResult = new DataSetListBinary<>(DokKeyObj.class);
            // The response body is compressed, so the caller must unmarshal it with
            // DataSetListBinary to read the keys.
            binaryResult.setCompression(true);
            binaryResult.setList(affectedDokKeyList);
            return Response.ok(binaryResult.getContent(), "application/octet-stream").build();
        } catch (Throwable t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
        }
    }

}
