/*
 * Contract for handlers that switch a grid's active cell, plus a shared helper that gives an empty
 * label a fixed pixel size.
 */
package com.drasalor.paladino.ui.ifconnector.components.vgrid;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataRequester;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.cellvalueprovider.StructuredCellComponentValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;

public interface ISetActiveRenderer {

    /**
     * Interface fields are implicitly public static final; both sizes are in pixels and are
     * applied by prepareEmptyLabel.
     */
    final int LABEL_WIDTH = 50; // empty label

    final int LABEL_HEIGHT = 25; // empty label

    void setActiveRenderer(final String structuredPropertyDataId,
            final StructuredCellComponentValueProvider<? extends StructuredDataTO> valueProvider,
            final IPropertyDataRequester requester, final HorizontalLayout layout, final String key,
            final String columnId, final int idx);

    /**
     * Null labels are ignored; otherwise the label gets a fixed 50 by 25 pixel size, replacing any
     * earlier size such as full size.
     */
    default void prepareEmptyLabel(NativeLabel label) {
        if (label != null) {
            label.setWidth(LABEL_WIDTH, Unit.PIXELS); // empty label
            label.setHeight(LABEL_HEIGHT, Unit.PIXELS); // empty label
        }
    }
}
