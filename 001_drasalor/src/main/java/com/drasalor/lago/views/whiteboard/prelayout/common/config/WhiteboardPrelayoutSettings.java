package com.drasalor.lago.views.whiteboard.prelayout.common.config;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield.FontMinMaxSize;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * holds the user and central configuration, the actions and the layout modes
 *
 */
public class WhiteboardPrelayoutSettings extends AbstractPrelayoutSettings {
    private final ILayoutInteractionModelDataProvider dataProvider;

    public static final int DEFAULT_CAPTIONS_FONT_SIZE = 10;
    public static final int DEFAULT_DETAILS_FONT_SIZE = 14;

    public static final String DEFAULT_FONT_LOCATION = "RasterfieldStyleDefaultFont_Arial.ttf";

    public static final String ACTION_ZOOM_PREVIEW = "zoomPreviewSlider";

    private Map<String, String> userSettings;

    private FontMinMaxSize stickerMinMaxFontSize;

    private final Map<LayoutMode, PrelayoutModeActionCache> prelayoutModeActionCache;

    private final static String LAYOUT_MODE = "LayoutMode";

    public WhiteboardPrelayoutSettings(final ILayoutInteractionModelDataProvider dataProvider) throws ComoException {
        // The central config accessor goes to the superclass first. A ComoException from it
        // propagates out of this constructor.
        super(dataProvider.getCentralConfigAccessor());

        this.dataProvider = dataProvider;
        // User settings are loaded once and shared by all mode caches. Each cache starts from its
        // defaults, which are then overwritten by the saved action states.
        final Map<String, String> userSettings = getUserSettings();
        // LinkedHashMap keeps insertion order, so getLayoutModes returns RASTER, ASSIGNMENT,
        // LAYOUT, and then DATA_EDIT if it was added.
        this.prelayoutModeActionCache = new LinkedHashMap<>();

        this.prelayoutModeActionCache.put(LayoutMode.RASTER, new PrelayoutModeActionCache(LayoutMode.RASTER).buildDefault().restorePrelayoutModeActionStates(userSettings));
        this.prelayoutModeActionCache.put(LayoutMode.ASSIGNMENT,
                new PrelayoutModeActionCache(LayoutMode.ASSIGNMENT).buildDefault().restorePrelayoutModeActionStates(userSettings));
        this.prelayoutModeActionCache.put(LayoutMode.LAYOUT, new PrelayoutModeActionCache(LayoutMode.LAYOUT).buildDefault().restorePrelayoutModeActionStates(userSettings));

        // DATA_EDIT is registered only when visible; otherwise getActionCache returns null for it.
        if (LayoutMode.DATA_EDIT.isVisible()) {
            this.prelayoutModeActionCache.put(LayoutMode.DATA_EDIT, new PrelayoutModeActionCache(LayoutMode.DATA_EDIT).buildDefault().restorePrelayoutModeActionStates(userSettings));
        }
    }

    /**
     * @return the registered layout modes
     */
    public List<LayoutMode> getLayoutModes() {

        // Stream.toList returns an unmodifiable list.
        return this.prelayoutModeActionCache.keySet().stream().toList();
    }

    /**
     * return the font min and max font size in a FontMinMaxSize object
     *
     * @return the sticker font sizes, or null if they couldn't be read
     */
    public FontMinMaxSize getFontMinMaxSize() {
        // The pair is cached only once both values have been read. After a failure the error is
        // logged, null is returned, and the next call tries again.
        try {
            if (stickerMinMaxFontSize == null) {
                final int stickerFontSizeMin = getStickerFontSizeMin();
                final int stickerFontSizeMax = getStickerFontSizeMax();
                stickerMinMaxFontSize = new FontMinMaxSize(stickerFontSizeMin, stickerFontSizeMax);
            }
        } catch (final ComoException t) {
            Logger.APPLICATION.error(t.getLocalizedMessage(), t);
        }
        return stickerMinMaxFontSize;
    }

    /**
     * @return the user settings of the web layout, loaded on the first call
     */
    public Map<String, String> getUserSettings() {
        if (userSettings == null) {
            // Loaded on the first call. If the provider returns null, it is asked again on the
            // next call.
            userSettings = dataProvider.getUserSettings(UserConfigObjectNameEnum.WEB_LAYOUT, UserConfigNameEnum.USER_SETTINGS);
        }
        return userSettings;
    }

    /**
     * @param layoutMode
     * @return the action cache of the given layout mode
     */
    public PrelayoutModeActionCache getActionCache(final LayoutMode layoutMode) {
        return this.prelayoutModeActionCache.get(layoutMode);
    }

    /**
     * @return the prelayoutModeActionCache
     */
    public Map<LayoutMode, PrelayoutModeActionCache> getAllActionCaches() {
        // Returns the internal map itself, so changes made by the caller affect this object.
        return this.prelayoutModeActionCache;
    }

    /**
     * @return the layout mode used previously by the user, or {@link LayoutMode#RASTER} in any case, if
     *         the user had never used the whiteboard before
     */
    public LayoutMode getLastUsedLayoutMode() {
        final Map<String, String> settings = getUserSettings();
        // The saved value must exactly match a LayoutMode constant name, otherwise valueOf throws
        // IllegalArgumentException. A missing or empty value falls back to RASTER.
        final String strLayoutMode = settings.get(LAYOUT_MODE);
        if (!StringUtils.isEmpty(strLayoutMode)) {
            return LayoutMode.valueOf(strLayoutMode);
        } else {
            return LayoutMode.RASTER;
        }

    }

}
