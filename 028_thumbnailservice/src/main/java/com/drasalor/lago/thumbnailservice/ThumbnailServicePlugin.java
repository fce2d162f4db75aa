/*
 * Serves preview images over HTTP as a message bus plugin. start keeps the bus context and reads
 * the AssetPreviews flag. serve reads the item key, variant, thumbnail type, locale, size and a
 * force flag from request parameters, passes them to a PreviewDataLoader and writes the returned
 * bytes as the response body. stop clears the context, so serve depends on start having run first.
 */
package com.drasalor.lago.thumbnailservice;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LocaleTools;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.lfc.preview.PreviewDataLoader;
import com.drasalor.lago.lfc.preview.PreviewUrlBuilder;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;
import com.drasalor.lago.messagebus.service.HttpServiceEvent;
import com.drasalor.lago.messagebus.service.IHttpServiceHandler;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.OutputStream;
import java.util.Locale;

public class ThumbnailServicePlugin implements ILagoMessageBusPlugin, IHttpServiceHandler {

    private LMBContext lmbContext;
    private boolean assetPreviews;

    /**
     * Returns the simple class name, here "ThumbnailServicePlugin", as the service id.
     */
    public String getServiceId() {
        return getClass().getSimpleName();
    }

    @Override
    public void serve(HttpServiceEvent event) throws Exception {
        HttpServletRequest request = event.getRequest();
        int key = NumberTools.parseInt(request.getParameter("key"));
        int kavKey = NumberTools.parseInt(request.getParameter("var"));
        // The type parameter is first looked up as a name; only if that lookup finds nothing is it
        // parsed as a numeric code.
        ThumbtypEnum type = PreviewUrlBuilder.typeLookUp.get(request.getParameter("type"));
        if (type == null) {
            type = ThumbtypEnum.getEnum(NumberTools.parseShort(request.getParameter("type")));
        }
        Locale locale = LocaleTools.parseLocale(request.getParameter("locale"));
        int width = NumberTools.parseInt(request.getParameter("width"));
        int height = NumberTools.parseInt(request.getParameter("height"));
        boolean forceAssetPreview = Boolean.parseBoolean(request.getParameter("forceAssetPreview"));
        HttpServletResponse response = event.getResponse();
        // A new loader is built on each request from the context's factory and LFS client, so it
        // always uses the context set by start.
        PreviewDataLoader loader = new PreviewDataLoader(lmbContext.getFactory(), lmbContext.getLfsClient(), assetPreviews);
        PreviewDataLoader.ImageData imageData = loader.getImageData(key, kavKey, type, locale, width, height, forceAssetPreview);
        // The content type is derived from the image format, so a format of "png" gives
        // "image/png".
        response.setContentType("image/" + imageData.format());
        response.setContentLength(imageData.data().length);
        try (OutputStream os = response.getOutputStream()) {
            os.write(imageData.data());
        }
    }

    @Override
    public String getDisplayName() {
        return "ThumbnailService";
    }

    @Override
    public String getPropertyPrefix() {
        return "thn";
    }

    @Override
    public void start(LMBContext context, CMProperties properties) throws ComoException {
        this.lmbContext = context;
        // If the property is absent, the current field value is kept, which starts as false.
        this.assetPreviews = properties.getBool("AssetPreviews", this.assetPreviews);
    }

    @Override
    public void stop() throws ComoException {
        Logger.SERVER.log("### Shutting down LagoMessageBusPlugin " + getDisplayName());
        this.lmbContext = null;
        Logger.SERVER.log("### LagoMessageBusPlugin " + getDisplayName() + " shut down");
    }
}
