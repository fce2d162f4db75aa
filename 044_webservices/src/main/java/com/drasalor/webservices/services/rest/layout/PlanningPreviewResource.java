/*
 * Serves rendered layout previews of planning documents as PDF or JPEG over REST. Every endpoint
 * delegates to getPreview, whether it has one key or two and whether it asks for a PDF, a sized
 * JPEG or a fixed-size thumbnail. getPreview checks the session and loads the document rows. It
 * then builds a stateless layout interaction model, swaps in a configured raster field table for
 * printing, and renders all rows into one in-memory PDF. For JPEG output it converts those bytes
 * into an image in the same buffer. Failures become 403, 404 or 500 error responses.
 */
package com.drasalor.webservices.services.rest.layout;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.centralconfig.CentralConfigAggregator;
import com.drasalor.lago.lfc.image.ImageType;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModel;
import com.drasalor.lago.lfc.interaction.layout.RasterFieldTableDescriptor;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutInteractionModelPrinter;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutPrintConfiguration;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutPrinterPDF;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.pdf.PdfDocument;
import com.drasalor.lago.lfc.prelayout.LayoutObjectType;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.lfc.interaction.InteractionModelFactory;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.RestrictedAccess;
import com.drasalor.webservices.services.rest.SessionException;
import com.drasalor.webservices.services.rest.StreamingOutputImpl;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

@Path("/PlanningPreview")
@RestrictedAccess
public class PlanningPreviewResource
{
  /**
   * Thumb endpoints pass these as width and height, so both are positive and getPreview always
   * takes the sized JPEG branch for them.
   */
  private static final int DEFAULT_THUMB_WIDTH  = 300;
  private static final int DEFAULT_THUMB_HEIGHT = 300;
  /**
   * Resolution used for JPEG output when the caller gives no positive width and height.
   */
  private static final int DEFAULT_JPEG_DPI     = 72;

  @Context
  UriInfo uriInfo;

  /**
   * Taken from the request once per resource instance and used both for the layout model and for
   * localised error responses.
   */
  private final Locale    locale;

  public PlanningPreviewResource(@Context HttpServletRequest request)
  {
    this.locale = request.getLocale();
  }

  @GET
  @Path("{katinac}/{kvtinac}/{workingPage}/PDF")
  @Produces("application/pdf")
  public Response getPdf(@PathParam("katinac") String katinac, @PathParam("kvtinac") String kvtinac,
      @PathParam("workingPage") int workingPage, @HeaderParam("sid") String sid)
  {
    // Width and height of -1 are never read for PDF output, because only the JPEG branch of
    // getPreview uses them.
    return getPreview(sid, katinac, kvtinac, workingPage, -1, -1, PlanningPreviewFileTypesEnum.PDF);
  }

  @GET
  @Path("{katinac}/{workingPage}/PDF")
  @Produces("application/pdf")
  public Response getPdf(@PathParam("katinac") String katinac, @PathParam("workingPage") int workingPage,
      @HeaderParam("sid") String sid)
  {
    // A null second key makes getPreview use the single-key document lookup.
    return getPreview(sid, katinac, null, workingPage, -1, -1, PlanningPreviewFileTypesEnum.PDF);
  }

  @GET
  @Path("{katinac}/{kvtinac}/{workingPage}/JPEG")
  @Produces("image/jpeg")
  public Response getJpeg(@PathParam("katinac") String katinac, @PathParam("kvtinac") String kvtinac,
      @PathParam("workingPage") int workingPage, @HeaderParam("sid") String sid,
      @DefaultValue("-1") @QueryParam("width") int width, @DefaultValue("-1") @QueryParam("height") int height)
  {
    // Absent query parameters arrive as -1; unless both values are above zero, getPreview renders
    // at the default DPI instead, e.g. width=400 with no height gives a 72 DPI image.
    return getPreview(sid, katinac, kvtinac, workingPage, width, height, PlanningPreviewFileTypesEnum.JPEG);
  }

  @GET
  @Path("{katinac}/{workingPage}/JPEG")
  @Produces("image/jpeg")
  public Response getJpeg(@PathParam("katinac") String katinac, @PathParam("workingPage") int workingPage,
      @HeaderParam("sid") String sid, @DefaultValue("-1") @QueryParam("width") int width,
      @DefaultValue("-1") @QueryParam("height") int height)
  {
    return getPreview(sid, katinac, null, workingPage, width, height, PlanningPreviewFileTypesEnum.JPEG);
  }

  @GET
  @Path("{katinac}/{kvtinac}/{workingPage}/Thumb")
  @Produces("image/jpeg")
  public Response getSmallJpeg(@PathParam("katinac") String katinac, @PathParam("kvtinac") String kvtinac,
      @PathParam("workingPage") int workingPage, @HeaderParam("sid") String sid)
  {
    return getPreview(sid, katinac, kvtinac, workingPage, PlanningPreviewResource.DEFAULT_THUMB_WIDTH,
        PlanningPreviewResource.DEFAULT_THUMB_HEIGHT, PlanningPreviewFileTypesEnum.JPEG);
  }

  @GET
  @Path("{katinac}/{workingPage}/Thumb")
  @Produces("image/jpeg")
  public Response getSmallJpeg(@PathParam("katinac") String katinac, @PathParam("workingPage") int workingPage,
      @HeaderParam("sid") String sid)
  {
    return getPreview(sid, katinac, null, workingPage, PlanningPreviewResource.DEFAULT_THUMB_WIDTH,
        PlanningPreviewResource.DEFAULT_THUMB_HEIGHT, PlanningPreviewFileTypesEnum.JPEG);
  }

  private Response getPreview(String sid, String katinac, String kvtinac, int workingPage, int width, int height,
      PlanningPreviewFileTypesEnum outputType)
  {
    // The session is checked before any database cursor is opened, so a rejected call costs no
    // database access and always answers 403 with NO_PERMISSION.
    final LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
    try
    {
      RESTUtils.checkSession(session);
    }
    catch (final SessionException e1)
    {
      Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
      return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
    }

    // ByteArrayOutputStream.close() has no effect, so the buffer closed here can still be read by
    // the StreamingOutputImpl returned below.
    try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor(); ByteArrayOutputStream outputStream = new ByteArrayOutputStream())
    {
      PlanningPreviewDataProvider dataProvider = new PlanningPreviewDataProvider(sqlAcc);

      List<DokData> dokDatas;

      if (null == kvtinac)
      {
        // Without a second key the lookup also receives whether PDF output is requested, so the
        // same path and page can select different rows for PDF and JPEG.
        dokDatas = dataProvider.getDocuments(katinac, PlanningPreviewFileTypesEnum.PDF.equals(outputType), workingPage);
      }
      else
      {
        dokDatas = dataProvider.getDocuments(katinac, kvtinac, workingPage);
      }

      // No matching rows gives 404 before any model or printer is created.
      if (dokDatas.isEmpty())
      {
        return RESTUtils.createErrorResponse(Response.Status.NOT_FOUND, "Document cannot be found!");
      }

      LagoUser lagoUser = LWSServletInstance.getInstance().getCommonConfig().getLagoGenericLagoUser();
      // Only the first row's getDokkatkeyi value keys the model, while all rows are added as
      // documents further down.
      LayoutInteractionModel model = (LayoutInteractionModel) InteractionModelFactory.createStatelessLayoutInteractionModel(
          SQLAccessGetter.getInstance(), new KatKeyObj(dokDatas.get(0).getDokkatkeyi()), lagoUser, locale,
          session.getMasterAccessor(), null, session.getExtendableSession());

      // The model is initialised before its current table matrix is read, saved and replaced.
      model.init();

      // Kept so the model's table matrix can be put back once printing is done.
      RasterFieldTableDescriptor currentTableMatrixBackup = model.getCurrentTableMatrix();

      IMasterDataAccessor masterAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
      String rafTableMatrixNameForPlanningPreview = CentralConfigAggregator
          .getRafTableMatrixNameForPlanningPreview(masterAccessor.getGlobalCentralConfigAccessor());

      // A missing configuration entry is passed on as an empty name rather than null.
      model.setCurrentTableMatrix(null == rafTableMatrixNameForPlanningPreview ? "" : rafTableMatrixNameForPlanningPreview);

      // The sets collapse repeated base keys and variants when several rows share them.
      Set<Integer> dokBaseKeys = new HashSet<>();
      Set<KavKeyObj> visibleVariants = new HashSet<>();
      for (DokData dokData : dokDatas)
      {
        dokBaseKeys.add(dokData.getDokkeyi());
        visibleVariants.add(new KavKeyObj(dokData.getDokkavkeyi()));
      }

      // Passes an empty list as the third argument.
      model.addDocuments(dokBaseKeys, visibleVariants, new ArrayList<>());

      LayoutPrintConfiguration printConfiguration = new LayoutPrintConfiguration();

      // Only raster fields and these sticker kinds are printed; other layout object types are left
      // out of the preview.
      printConfiguration.addVisibleObjectTypes(LayoutObjectType.RASTERFIELD, LayoutObjectType.STICKER_DOCUMENT_INFO,
          LayoutObjectType.STICKER_PERMANENT, LayoutObjectType.STICKER_RASTERFIELD_INFO,
          LayoutObjectType.STICKER_RASTERFIELD_DEPARTMENT);
      // Reads back the matrix chosen from configuration above, so the print uses the preview table
      // rather than the model's previous one.
      printConfiguration.setRasterFieldTable(model.getCurrentTableMatrix());

      LayoutInteractionModelPrinter printer = new LayoutInteractionModelPrinter(model,
          LayoutInteractionModelPrinter.PrintMode.STANDARD, printConfiguration, new LayoutPrinterPDF());

      // startDocument, one addSpreads per row, then finishDocument, which writes the whole PDF
      // into outputStream.
      printer.startDocument();
      for (DokData dokData : dokDatas)
      {
        printer.addSpreads(dokData.createKeyObj());
      }
      printer.finishDocument(outputStream);

      // A null backup is restored as null; otherwise the saved matrix is set again by its value
      // before the model is disposed.
      model.setCurrentTableMatrix(null == currentTableMatrixBackup ? null : currentTableMatrixBackup.getValue());
      model.dispose();

      String contentType = "";

      switch (outputType)
      {
      case JPEG:

        // Both sizes must be positive for a sized image, e.g. a thumbnail request converts at 300
        // by 300.
        if (0 < width && 0 < height)
        {
          // The conversion reads from a copy of the rendered PDF bytes, because the same stream,
          // emptied first, receives the image.
          ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
          outputStream.reset();
          PdfDocument.pdfToImage(inputStream, outputStream, ImageType.JPEG, width, height);
        }
        else
        {
          ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
          outputStream.reset();
          PdfDocument.pdfToImage(inputStream, outputStream, ImageType.JPEG, DEFAULT_JPEG_DPI);
        }
        contentType = "image/jpeg";
        break;
      case PDF:
        contentType = "application/pdf";
        break;
      // Any other output type leaves the content type empty and returns the rendered PDF bytes
      // unchanged.
      default:
        // not supported
      }

      // The response streams whatever the buffer holds at this point: either PDF bytes or the
      // converted JPEG.
      Response.ResponseBuilder responseBuilder = Response.ok(new StreamingOutputImpl(outputStream));
      responseBuilder.header(HttpHeaders.CONTENT_TYPE, contentType);

      return responseBuilder.build();
    }
    catch (final ComoException ex)
    {
      // A missing or unknown generic service user is reported as 403; any other ComoException is
      // reported as 500.
      if (ex.hasCauseOfType(ErrorType.GENERIC_SERVICE_USER_NOT_SET) || ex.hasCauseOfType(ErrorType.GENERIC_SERVICE_USER_NOT_FOUND))
      {
        Logger.APPLICATION.error("Not allowed to exceute rest call.", ex);
        return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, ex, locale);
      }
      else
      {
        Logger.APPLICATION.error("Not able to exceute rest call.", ex);
        return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, ex, locale);
      }
    }
    catch (Throwable t)
    {
      Logger.APPLICATION.error("Not able to exceute rest call.", t);
      return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
    }
  }
}
