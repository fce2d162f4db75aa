package com.drasalor.paladino.ui.common.views;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.common.dndcanvas.Point;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoDiv;
import com.vaadin.flow.component.html.Image;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Caches Image components and their dimensions per cache context, keyed first by the context
 * string and then by image URL. The stage keeps images attached so the client does not drop them.
 */
public class ModuleViewCache {
    /**
     * Joins the base context and the extra parts. For example, Whiteboard with parts "a", null and
     * " b " gives "Whiteboard|a|b".
     */
    public static final String CACHE_CONTEXT_SEPARATOR = "|";
    /**
     * Stage which holds all loaded images. Otherwise it will drop out of scope and
     * removed from client.
     */
    private final PaladinoDiv imageCacheStage;
    /**
     * Hold images for all views.
     */
    private final Map<String, Map<String, Image>> loadedImages = new ConcurrentHashMap<>();
    /**
     * Hold image dimensions for all views.
     */
    private final Map<String, Map<String, Point>> loadedImagesDimensions = new ConcurrentHashMap<>();

    public ModuleViewCache(final PaladinoDiv imageCacheStage) {
        super();
        // The stage is required because both clear methods detach images from it and call the
        // frontend through it.
        SafeGuard.notNull(imageCacheStage, "image cache stage is 'null'!");
        this.imageCacheStage = imageCacheStage;
    }

    /**
     * Returns default cache context for given view context.
     *
     * @param runContext The running context of the module. Never null.
     */
    public static String getDefaultCacheContext(final LAGOViewsEnum runContext) {
        // Run contexts other than Whiteboard and Proof give an empty string. add, clear and
        // contains ignore blank contexts, so those contexts are never cached.
        return lagoViewsEnum2WebModuleId(runContext);
    }

    /**
     * Build cache context for current module run.
     *
     * @param runContext The running context of the module. Never null.
     * @param contextParts Additional parts of the context; blank parts are skipped.
     */
    public static String buildCacheContext(final LAGOViewsEnum runContext,
        final String... contextParts) {
        final String baseContext = getDefaultCacheContext(runContext);
        // Extra parts are dropped for an unknown run context, so the result stays blank and the
        // cache ignores it.
        if (StringUtils.isBlank(baseContext)) {
            // unknown run context view; return empty string as cache context
            return "";
        }

        if (contextParts == null || contextParts.length == 0) {
            return baseContext;
        }
        final StringBuilder sb = new StringBuilder(baseContext);
        // Blank parts are skipped and the others trimmed, so no empty segment appears. For
        // example, (Proof, null, "x") gives "Proof|x".
        for (final String part : contextParts) {
            if (StringUtils.isNotBlank(part)) {
                sb.append(CACHE_CONTEXT_SEPARATOR).append(part.trim());
            }
        }
        final String cacheContext = sb.toString();
        return cacheContext;
    }

    /**
     * Return the web view module id associated with the given view context.
     *
     * @param runContext the view context whose module id to return, must not be {@code null}
     * @return the web view module id, or an empty string for other contexts
     */
    public static String lagoViewsEnum2WebModuleId(final LAGOViewsEnum runContext) {
        String moduleId;
        // A null runContext throws NullPointerException from the switch.
        switch (runContext) {
        case Whiteboard:
            moduleId = "Whiteboard";
            break;
        case Proof:
            moduleId = "Proof";
            break;
        default:
            moduleId = "";
            break;
        }
        return moduleId;
    }

    public PaladinoDiv getImageCacheStage() {
        return imageCacheStage;
    }

    /**
     * Add image into cache. Hold it by stage.
     *
     * @param image The image.
     * @param cacheContext The context key of the images.
     * @see #buildCacheContext(LAGOViewsEnum, String...)
     */
    public void addImage(final Image image, final String cacheContext) {
        // A null image or a blank context is ignored silently.
        if (image == null || StringUtils.isBlank(cacheContext)) {
            return;
        }
        // This creates the bucket if it is missing. putIfAbsent keeps the first Image for a URL; a
        // later one with the same src is not stored.
        final Map<String, Image> loadedImages = getLoadedImages(cacheContext);
        // note: Image URL is unique.
        if (loadedImages.putIfAbsent(image.getSrc(), image) == null) {
            imageCacheStage.add(image);
        }
    }

    /**
     * Add image into cache. Hold it by stage.
     *
     * @param image The image.
     * @param runContext The running context of the module.
     * @see #getDefaultCacheContext(LAGOViewsEnum)
     */
    public void addImage(final Image image, final LAGOViewsEnum runContext) {
        addImage(image, getDefaultCacheContext(runContext));
    }

    /**
     * Get all loaded images in the given context.
     *
     * @param cacheContext The context key of the image.
     * @see #getDefaultCacheContext(LAGOViewsEnum)
     */
    public synchronized Map<String, Image> getLoadedImages(final String cacheContext) {
        // A null context maps to the "" bucket. The returned map is live and shared, and callers
        // may write into it.
        final String safeCacheContext = StringUtils.defaultString(cacheContext);
        return loadedImages.computeIfAbsent(safeCacheContext, s -> new ConcurrentHashMap<>());
    }

    /**
     * Get all loaded images in the given context.
     *
     * @param webModuleInstance The running context of the module.
     * @see #getDefaultCacheContext(LAGOViewsEnum)
     */
    public synchronized Map<String, Image> getLoadedImages(final LAGOViewsEnum webModuleInstance) {
        return getLoadedImages(getDefaultCacheContext(webModuleInstance));
    }

    /**
     * Clears the loaded images cache.
     *
     * @param cacheContext The cache context that should be cleared.
     * @see #buildCacheContext(LAGOViewsEnum, String...)
     */
    public void clearImageCache(final String cacheContext) {
        // Blank contexts are ignored and not sent to the frontend either.
        if (StringUtils.isBlank(cacheContext)) {
            return;
        }
        // Server-side removal and the frontend call run under the same lock as getLoadedImages, so
        // a bucket is not handed out while it is being cleared.
        synchronized (this) {
            // The whole bucket is detached from the map first, then its images are removed from
            // the stage so the client releases them.
            final Map<String, Image> bucket = loadedImages.remove(cacheContext);
            if (bucket != null && !bucket.isEmpty()) {
                imageCacheStage.remove(bucket.values().toArray(Image[]::new));
            }
            // clear also dimensions cache
            loadedImagesDimensions.remove(cacheContext);

            // invoke clear cache also on the frontend side (for canvas)
            imageCacheStage.getPaladinoUI().callJS("clearCanvasCache($0)", cacheContext);
        }
    }

    /**
     * Clears the loaded images cache.
     *
     * @param webModuleInstance The running context of the module.
     * @see #getDefaultCacheContext(LAGOViewsEnum)
     */
    public void clearImageCache(final LAGOViewsEnum webModuleInstance) {
        clearImageCache(getDefaultCacheContext(webModuleInstance));
    }

    /**
     * Clear given image.
     *
     * @param cacheContext The context of the cache for which the image should be cleared.
     * @see #buildCacheContext(LAGOViewsEnum, String...)
     * @param imageUrl The url of the image to clear.
     */
    public void clearImage(final String cacheContext, final String imageUrl) {
        if (StringUtils.isBlank(cacheContext) || StringUtils.isBlank(imageUrl)) {
            return;
        }
        // This runs under the same instance lock as clearImageCache and the bucket getters.
        synchronized (this) {
            Image image;
            final Map<String, Image> bucket = loadedImages.get(cacheContext);
            if (bucket != null) {
                image = bucket.remove(imageUrl);
                if (image != null) {
                    imageCacheStage.remove(image);
                }
            }
            // clear cached dimensions
            final Map<String, Point> dimensionsBucket = loadedImagesDimensions.get(cacheContext);
            // Empty dimension buckets are dropped. An image bucket stays in the map even when it
            // becomes empty.
            if (dimensionsBucket != null) {
                dimensionsBucket.remove(imageUrl);
                if (dimensionsBucket.isEmpty()) {
                    // The two-argument remove drops the bucket only if it is still this exact map.
                    loadedImagesDimensions.remove(cacheContext, dimensionsBucket);
                }
            }

            // invoke clear cache also on the frontend side (for canvas)
            imageCacheStage.getPaladinoUI().callJS("clearCachedImage($0, $1)", cacheContext, imageUrl);
        }
    }

    /**
     * Clear given image.
     *
     * @param runContext The running context of the module.
     * @param imageUrl The url of the image to clear.
     * @see #getDefaultCacheContext(LAGOViewsEnum)
     */
    public void clearImage(final LAGOViewsEnum runContext, final String imageUrl) {
        clearImage(getDefaultCacheContext(runContext), imageUrl);
    }

    /**
     * Check if given image instance is loaded.
     *
     * @param imageUrl The URL of the image.
     * @see #buildCacheContext(LAGOViewsEnum, String...)
     * @param cacheContext Should correspond to the running context
     */
    public boolean containsImage(final String cacheContext, final String imageUrl) {
        // Blank arguments return false without touching the map. Otherwise getLoadedImages creates
        // an empty bucket as a side effect.
        return StringUtils.isNotBlank(cacheContext) && StringUtils.isNotBlank(imageUrl)
            && getLoadedImages(cacheContext).containsKey(imageUrl);
    }

    /**
     * Check if given image instance is loaded.
     *
     * @param imageUrl The URL of the image.
     * @param runContext Should correspond to the running context
     * @see #getDefaultCacheContext(LAGOViewsEnum)
     */
    public boolean containsImage(final LAGOViewsEnum runContext, final String imageUrl) {
        return containsImage(getDefaultCacheContext(runContext), imageUrl);
    }

    /**
     * Get all cached dimensions for loaded images.
     *
     * @param cacheContext The context key of the image.
     */
    public synchronized Map<String, Point> getLoadedImagesDimensions(String cacheContext) {
        // A null context maps to the "" bucket. The returned map is live, and dimensions are
        // written into it by callers.
        cacheContext = StringUtils.defaultString(cacheContext);
        return loadedImagesDimensions.computeIfAbsent(cacheContext, s -> new ConcurrentHashMap<>());
    }

    /**
     * Get all cached dimensions for loaded images.
     *
     * @param runContext Should correspond to the running context
     */
    public synchronized Map<String, Point> getLoadedImagesDimensions(final LAGOViewsEnum runContext) {
        return getLoadedImagesDimensions(getDefaultCacheContext(runContext));
    }
}
