/*
 * Accepts a binary-serialised list of article keys plus export options and returns a generated
 * Excel workbook as raw bytes. exportArticles checks the session from the sid header, unmarshals
 * the request body into article keys, copies the query flags into an ExportParam and hands it to
 * runExport. runExport drives ArticleExcelExport over a fresh database cursor, writing into an
 * in-memory stream whose contents become the response body. Session failures map to 403, and
 * anything else thrown while reading or exporting maps to 500; both are localised with the locale
 * inherited from BaseResource.
 */
package com.drasalor.webservices.services.rest.excelexport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LocaleTools;
import com.drasalor.common.tools.serialize.DataSetListBinary;
import com.drasalor.common.tools.task.DefaultCMProgressMonitor;
import com.drasalor.lago.lfc.export.article.excel.ArticleExcelExport;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.StringData;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.services.rest.BaseResource;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.Status;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

@Path("/excelexport")
public class ExcelExportResource extends BaseResource {

  public ExcelExportResource(@Context HttpServletRequest request) {
    super(request);
  }

  /**
   * Boolean query parameters that are absent bind as false, so each property group is exported
   * only when explicitly requested; localeStr is passed unparsed to runExport.
   */
  @POST
  @Path("exportArticles")
  @Consumes(MediaType.APPLICATION_OCTET_STREAM)
  @Produces(MediaType.APPLICATION_OCTET_STREAM)
  public Response exportArticles(
      @Context HttpServletRequest request,
      @QueryParam("locale") String localeStr,
      @QueryParam("excelExportExportProperties") boolean exportProperties,
      @QueryParam("excelExportExportPropUserfield1") boolean exportPropertyUserfield1,
      @QueryParam("excelExportExportPropUserfield2") boolean exportPropertyUserfield2,
      @QueryParam("excelExportExportPropUserfield3") boolean exportPropertyUserfield3,
      @QueryParam("excelExportExportPropUserfield4") boolean exportPropertyUserfield4,
      @QueryParam("excelExportExportPropUserfield5") boolean exportPropertyUserfield5,
      @HeaderParam("sid") String sid) {

    // The session check comes before reading the body, so the payload of a caller without a valid
    // session is never unmarshalled.
    LWSSession session=RESTLegacySessionUtil.sessionFor(sid);
    try {
      RESTUtils.checkSession(session);
    } catch (SessionException e1) {
      Logger.APPLICATION.error("Not allowed to exceute rest call.",e1);
      return RESTUtils.createErrorResponse(Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION),locale);
    }

    // The servlet input stream is closed by try-with-resources once the body has been unmarshalled
    // and the export has finished.
    try(ServletInputStream is=request.getInputStream()) {
      // The body must be a DataSetListBinary of ArtKeyObj; if unmarshal throws on the stream, the
      // catch below turns that into a 500.
      DataSetListBinary<ArtKeyObj> dataSets = DataSetListBinary.<ArtKeyObj>unmarshal(ArtKeyObj.class, is);
      List<ArtKeyObj> artKeys=dataSets.getList();

      ExportParam exportParam = new ExportParam();
      exportParam.localeStr=localeStr;
      exportParam.exportProperties = exportProperties;
      exportParam.exportPropertyUserfield1 = exportPropertyUserfield1;
      exportParam.exportPropertyUserfield2 = exportPropertyUserfield2;
      exportParam.exportPropertyUserfield3 = exportPropertyUserfield3;
      exportParam.exportPropertyUserfield4 = exportPropertyUserfield4;
      exportParam.exportPropertyUserfield5 = exportPropertyUserfield5;
      exportParam.artKeys=artKeys;

      byte[] result = runExport(exportParam);

      return Response.ok(result, MediaType.APPLICATION_OCTET_STREAM).build();
    } catch(Exception t) {
      Logger.APPLICATION.error("Not able to exceute rest call.",t);
      return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, locale);
    }
  }

  /**
   * Bundles the request's options so runExport takes one argument; exportArticles fills the fields
   * one by one and runExport reads them.
   */
  static class ExportParam {
    String localeStr;
    boolean exportProperties;
    boolean exportPropertyUserfield1;
    boolean exportPropertyUserfield2;
    boolean exportPropertyUserfield3;
    boolean exportPropertyUserfield4;
    boolean exportPropertyUserfield5;
    List<ArtKeyObj> artKeys;
  }

  /**
   * The whole workbook is held in memory before being returned, so the response size grows with
   * the number of article keys.
   */
  private byte[] runExport(ExportParam exportParam) throws ComoException {

    try(SQLAccess sqlAcc=SQLAccessGetter.getInstance().getCursor();
        ByteArrayOutputStream os = new ByteArrayOutputStream()) {

      ArticleExcelExport exporter = new ArticleExcelExport();

      DefaultCMProgressMonitor monitor = new DefaultCMProgressMonitor();

      // The five userfield flags are positional booleans, so swapping two arguments would change
      // which property userfields are exported without any error.
      exporter.doExport(sqlAcc, LocaleTools.parseLocale(exportParam.localeStr), exportParam.artKeys,
          exportParam.exportProperties, exportParam.exportPropertyUserfield1, exportParam.exportPropertyUserfield2,
          exportParam.exportPropertyUserfield3, exportParam.exportPropertyUserfield4,
          exportParam.exportPropertyUserfield5, os, monitor);

      // doExport has returned by this point, so the byte array holds everything the exporter
      // wrote.
      byte[] outBytes= os.toByteArray();

      DataSetListBinary<StringData> result = new DataSetListBinary<>(StringData.class);

      result.setCompression(true);
      return outBytes;
    } catch (IOException e) {
      // An IOException raised in the try block, including on closing the cursor or stream, is
      // rethrown as a ComoException with IO_EXCEPTION, which exportArticles reports as 500.
      throw new ComoException("REST service unable to write Excel data into binary output stream.",
          ErrorType.IO_EXCEPTION, e);
    }
  }
}
