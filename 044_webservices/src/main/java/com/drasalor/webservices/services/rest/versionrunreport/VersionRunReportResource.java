/*
 * Provides two session-checked endpoints around VersionRunReportCreator. A GET builds a version
 * run report workbook for a folio version and document key and returns it as bytes, and a PUT
 * generates version numbers for a project. Each method checks the sid session first and returns
 * 403 on failure. It then builds its own creator from the shared SQL access getter and a master
 * data accessor created for that getter. Failures after the session check are logged and returned
 * as 500 with a fixed message.
 */
package com.drasalor.webservices.services.rest.versionrunreport;

import com.drasalor.common.tools.excel.CMWorkbook;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.thd.VersionRunReportCreator;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.services.rest.BaseResource;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.io.ByteArrayOutputStream;

@Path("/versionrunreport")
public class VersionRunReportResource extends BaseResource {

  public VersionRunReportResource(@Context HttpServletRequest request) {
    super(request);
  }

  @GET
  @Path("createReport")
  @Consumes(jakarta.ws.rs.core.MediaType.APPLICATION_JSON)
  @Produces(jakarta.ws.rs.core.MediaType.APPLICATION_OCTET_STREAM)
  public Response createReport(@Context HttpServletRequest request,
      @QueryParam("folioVersionKey") int folioVersionKey,
      @QueryParam("docKey") int docKey, @HeaderParam("sid") String sid) {
    LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
    try {
      RESTUtils.checkSession(session);
    } catch (SessionException e1) {
      Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
      return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN,
          new ComoException(ErrorType.NO_PERMISSION), locale);
    }
    // Here the creator is built before the try, so an exception thrown while constructing it
    // propagates out of the method instead of becoming the 500 response below.
    VersionRunReportCreator reporter =
        new VersionRunReportCreator(SQLAccessGetter.getInstance(),
            LFCMasterDataAccessorFactory.getInstance().createAccessor(SQLAccessGetter.getInstance()));
    // The workbook and buffer are both closed by try-with-resources. The bytes have already been
    // copied out by toByteArray when the response is built.
    try (CMWorkbook report = reporter.create(new PavKeyObj(folioVersionKey),
        docKey); ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
      // The whole workbook is written into memory before any byte is sent, so the report size
      // bounds the memory used by this request.
      CMWorkbook.write(report, outputStream);
      return Response.ok(outputStream.toByteArray(), jakarta.ws.rs.core.MediaType.APPLICATION_OCTET_STREAM).build();
    } catch (Throwable t) {
      Logger.APPLICATION.error("Not able to exceute rest call.", t);
      return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR,
          "Can't convert version run report into byte array output stream", t, locale);
    }
  }

  @PUT
  @Path("generateVersionNumbers")
  @Consumes(jakarta.ws.rs.core.MediaType.APPLICATION_JSON)
  @Produces(jakarta.ws.rs.core.MediaType.APPLICATION_JSON)
  public Response generateVersionNumbers(@Context HttpServletRequest request,
      @QueryParam("projectKey") int projectKey, @HeaderParam("sid") String sid) {
    LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
    try {
      RESTUtils.checkSession(session);
    } catch (SessionException e1) {
      Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
      return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN,
          new ComoException(ErrorType.NO_PERMISSION), locale);
    }

    // Unlike in createReport, the creator is built inside the try, so failures while constructing
    // it also give a 500 response.
    try {
      VersionRunReportCreator reporter =
          new VersionRunReportCreator(SQLAccessGetter.getInstance(),
              LFCMasterDataAccessorFactory.getInstance().createAccessor(SQLAccessGetter.getInstance()));
      // This is called only for its effect on the project's data, and nothing from it is returned
      // to the caller.
      reporter.generateVersionNumbers(new KatKeyObj(projectKey));
    } catch (Throwable t) {
      Logger.APPLICATION.error("Not able to exceute rest call.", t);
      return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR,
          "Can't convert version run report into byte array output stream", t, locale);
    }
    // Success returns 200 with an empty body, since the generated numbers are not echoed back.
    return Response.ok().build();
  }
}
