/*
 * Returns an Excel version run report for a document of a project on GET. After a session check
 * that yields 403, one cursor loads the document row and reads the database's current date as a
 * file-name timestamp. The same cursor's step also rejects a document from another project. A
 * VersionRunReportCreator then builds a workbook for the folio version key and document key. The
 * workbook is written to a byte array, served with a file name made from the first sheet's name
 * and the timestamp. Any Throwable after the session check, including the ownership failure,
 * becomes a 500 response.
 */
package com.drasalor.webservices.services.rest.project;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.excel.CMWorkbook;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.webservices.base.CommonServiceParams;
import com.drasalor.thd.VersionRunReportCreator;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The {sid} path segment must be present but is not read; the session id comes from the sid
 * header.
 */
@Path("project/{sid}/{projectKey}/document") public class ProjectVerionRunReportResource{
    public static final String FOLIO_VERSION_KEY = "folioVersionKey";
    public static final String DOC_KEY = "docKey";

    /**
     * Request locale, used to localise the error responses.
     */
    private final Locale locale;

    /**
     * Constructor to create an instance with the http request.
     *
     * @param request
     *         Current http request
     */
    public ProjectVerionRunReportResource(@Context HttpServletRequest request){
        locale = request.getLocale();
    }

    @GET
    @Path("versionrunreport/{folioVersionKey}/{docKey}")
    @Produces("application/vnd.ms-excel")
    public Response createReport(@HeaderParam("sid") String sid,
                                 @PathParam("projectKey") int projectKey,
                                 @PathParam(FOLIO_VERSION_KEY) int folioVersionKey,
                                 @PathParam(DOC_KEY) int docKey) throws ComoException{
        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);

        try{
            RESTUtils.checkSession(session);
        } catch( SessionException e1){
            Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
            return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION),
                    locale);
        }

        try{
            // The creator gets the SQL access getter itself plus a master data accessor built from
            // it, separate from the cursor opened below.
            VersionRunReportCreator reporter = new VersionRunReportCreator(SQLAccessGetter.getInstance(),
                    LFCMasterDataAccessorFactory.getInstance().createAccessor(SQLAccessGetter.getInstance()));
            // Starts empty and is assigned inside the cursor block so it stays in scope for the
            // file name after that block closes.
            var timeStamp = "";
            try(SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()){
                DocumentLoader loader = new DocumentLoader(sqlAcc);
                DokData dok = loader.getDocumentRow(docKey);
                // The timestamp comes from the database's current date, not the application server
                // clock.
                Timestamp timestamp = new Timestamp(sqlAcc.getCurrentDate().getTime());
                // Hyphens in the time part keep colons out of the generated file name.
                SimpleDateFormat simpleDateFormat =
                        new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");

                timeStamp = simpleDateFormat.format(timestamp);
                // A mismatch throws a ComoException that the outer Throwable catch turns into 500,
                // not a not-found status.
                if( projectKey != dok.getDokkatkeyi()){
                    throw new ComoException("Document does not belong to specified project.", ErrorType.DOC_NOT_FOUND);
                }
            }

            // The workbook and output stream are both closed when this block exits, after the
            // bytes are copied into the response.
            try(CMWorkbook report = reporter.create(new PavKeyObj(folioVersionKey), docKey);
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream()){
                CMWorkbook.write(report, outputStream);
                // With a first sheet named "Report", the download is named "Report_" plus the
                // timestamp plus ".xls".
                return Response.ok(outputStream.toByteArray(), "application/vnd.ms-excel").header(
                        "Content-Disposition", CommonServiceParams.getContentDispositionValue(report.getSheet(0)
                                .getName() + "_" + timeStamp + ".xls")).build();
            } catch( IOException e){
                // The IOException is wrapped and rethrown, then caught by the outer catch and
                // returned as 500.
                throw new ComoException("Can't convert version run report into byte array output stream",
                        ErrorType.IO_EXCEPTION, e);
            }
        } catch( Throwable t){
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
        }
    }
}
