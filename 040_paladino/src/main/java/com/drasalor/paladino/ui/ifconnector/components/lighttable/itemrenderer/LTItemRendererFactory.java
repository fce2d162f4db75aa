package com.drasalor.paladino.ui.ifconnector.components.lighttable.itemrenderer;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.LightTableRenderer;

import java.util.List;

/**
 * Static factory only; the private constructor prevents instances.
 */
public class LTItemRendererFactory {

    private LTItemRendererFactory() {
    }

    /**
     * Factory method to create the appropriate renderer for a light table item
     *
     * @param rendererType       the kind of renderer; ORDERED_SELECTION creates an ordered selection renderer,
     *                           anything else the default renderer
     * @param rowKey             the key of the asset to be rendered
     */
    public static AbstractLightTableRenderer getRenderer(final LightTableRenderer rendererType,
                                                      final String rowKey,
                                                      final List<IPropertiesGroupAction> itemActions,
                                                      final int additionalMediaDetailsCounter,
                                                      final boolean hideAssetStatus,
                                                      final boolean showDefaultActionsWithCustom) {

        // The ordered renderer uses only the row key and ignores the actions, the details counter
        // and both flags. A null type falls through to the default renderer.
        if (rendererType == LightTableRenderer.ORDERED_SELECTION) {
            return new OrderedSelectionLightTableRenderer(rowKey);
        }

        return new DefaultLightTableRenderer(rowKey, itemActions,
                additionalMediaDetailsCounter, hideAssetStatus,
                showDefaultActionsWithCustom);
    }
}
