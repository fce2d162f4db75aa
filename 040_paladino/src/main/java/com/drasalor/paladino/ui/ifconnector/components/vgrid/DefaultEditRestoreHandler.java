/*
 * Tracks one active grid cell at a time and, when another cell becomes active, puts a plain label
 * back into the previous cell's layout. setActiveRenderer first restores the old cell from the
 * fields still stored. It then clears those fields and records the new cell's data id, value
 * provider, requester, layout, key, column and index. The label text comes from the requester's
 * hot data if there is any, otherwise from the property data value.
 */
package com.drasalor.paladino.ui.ifconnector.components.vgrid;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataRequester;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.cellvalueprovider.StructuredCellComponentValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;

import org.apache.commons.lang3.StringUtils;

public class DefaultEditRestoreHandler implements ISetActiveRenderer {

    protected StructuredCellComponentValueProvider<? extends StructuredDataTO> valueProvider;

    protected String structuredPropertyDataId;
    protected IPropertyDataRequester requester;
    protected HorizontalLayout layout;
    protected String key;
    protected String columnId;
    protected int idx;

    @Override
    public void setActiveRenderer(final String structuredPropertyDataId,
            final StructuredCellComponentValueProvider<? extends StructuredDataTO> valueProvider,
            final IPropertyDataRequester requester, final HorizontalLayout layout, final String key,
            final String columnId, final int idx) {
        // Order matters: restore reads the previous cell's fields, so it must run before
        // initDefault wipes them.
        restore();
        initDefault();

        this.structuredPropertyDataId = structuredPropertyDataId;
        this.valueProvider = valueProvider;
        this.requester = requester;
        this.layout = layout;
        this.key = key;
        this.columnId = columnId;
        this.idx = idx;
    }

    protected void restore() {
        // A null layout means no cell is active, as after initDefault, so nothing is restored;
        // when the layout is set, requester and valueProvider are expected to be set too.
        if (this.layout != null) {
            boolean success = false;
            String hotData = requester.getHotData(structuredPropertyDataId, key, columnId, idx);
            NativeLabel label = new NativeLabel();
            label.setSizeFull();
            // Hot data wins over property data even when it is blank: for "" the label shows
            // nothing and gets the fixed empty-label size.
            if (hotData != null) {
                label.setText(hotData);
                if (StringUtils.isBlank(hotData)) {
                    prepareEmptyLabel(label);
                }
                success = true;
            } else {
                IPropertyData<?> propertyData = requester.getPropertyData(structuredPropertyDataId,
                        key, columnId, idx);
                // A missing property or a null value gives "", so the label gets the empty-label
                // size.
                String text = (propertyData != null && propertyData.getValue() != null)
                        ? propertyData.getValue().toString()
                        : ""; // emptyLabel
                label.setText(text);
                if (StringUtils.isBlank(text)) {
                    prepareEmptyLabel(label);
                }
                // The layout is replaced only when some source answered; with neither hot data nor
                // property data the old layout content stays.
                success = propertyData != null;
            }
            if (success) {
                this.layout.removeAll();
                this.layout.add(label);
            }

            // The value provider restores the layout whether or not the label was added.
            this.valueProvider.restore(layout);
        }
    }

    protected void initDefault() {
        this.structuredPropertyDataId = null;
        this.valueProvider = null;
        this.requester = null;
        this.layout = null;
        this.key = null;
        this.columnId = null;
        // -1 marks that no row index is active.
        this.idx = -1;
    }
}
