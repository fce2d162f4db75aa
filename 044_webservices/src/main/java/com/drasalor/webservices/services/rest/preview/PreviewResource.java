/*
 * Serves a preview image as raw bytes for an object key and variant key, with the thumbnail kind
 * picked by a type string, a requested width and height, and a locale. Each request builds an LFS
 * client from the application context and hands it, with the SQL access getter, to a
 * PreviewDataLoader. The loader's bytes are then returned with a content type built from the image
 * format it reports. A ComoException from any step is logged and turned into a 500 error response
 * in the parsed locale.
 */
package com.drasalor.webservices.services.rest.preview;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LocaleTools;
import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.lfc.preview.PreviewDataLoader;
import com.drasalor.lago.lfc.preview.PreviewUrlBuilder;
import com.drasalor.lago.model.enums.ThumbtypEnum;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.services.rest.RESTUtils;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.Locale;

@Path("/Preview") public class PreviewResource{
    @GET
    @Path("")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response load(@QueryParam("key") int objKey, @QueryParam("var") int kavKey, @QueryParam("type") String type, @QueryParam("locale") String locale, @QueryParam("width") int width,
                         @QueryParam("height") int height,
                         @QueryParam("forceAssetPreview") boolean forceAssetPreview) {
        // Parsed before the try block so the catch branch can localise its error response with it.
        Locale loc = LocaleTools.parseLocale(locale);
        try {
            CMApplicationContext appContext = LWSServletInstance.getInstance().getAppContext();
            String lfsUrl = appContext.getLFSUrl();
            LFSClient lfsClient = new LFSClient();
            // Credentials are set only when an LFS URL is configured; with an empty URL the client
            // reaches the loader exactly as constructed.
            if (!lfsUrl.isEmpty()) {
                lfsClient.setServlet(lfsUrl, appContext.getLagoGenericUser(true), appContext.getLagoGenericPassword(true));
            }
            var loader = new PreviewDataLoader(SQLAccessGetter.getInstance(), lfsClient, false);
            // The query string is looked up in PreviewUrlBuilder's shared table, so callers must
            // send that table's keys.
            ThumbtypEnum thnType = PreviewUrlBuilder.typeLookUp.get(type);

            PreviewDataLoader.ImageData imageData = loader.getImageData(objKey, kavKey, thnType, loc, width, height, forceAssetPreview);
            // The content type is "image/" plus the reported format, so format "png" gives
            // "image/png"; Content-Length is the byte count, or 0 when the data is null.
            return Response.ok(imageData.data(), MediaType.APPLICATION_OCTET_STREAM).type("image/" + imageData.format()).header("Content-Length", imageData.data() != null ? imageData.data().length : 0).build();
        } catch (ComoException e) {
            Logger.APPLICATION.error("Not able to exceute rest call.", e);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, e, loc);
        }
    }
}
