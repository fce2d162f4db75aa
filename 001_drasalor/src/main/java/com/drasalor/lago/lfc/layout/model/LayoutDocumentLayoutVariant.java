package com.drasalor.lago.lfc.layout.model;

import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;

/**
 * Contains a single DvaData entry and the unchangeable primary key fields
 * 
 */
public final class LayoutDocumentLayoutVariant {
    private final LinkedDataSet dvaData;
    private final DvaKeyObj key;
    private final VgbKeyObj templateDocumentKey;

    /**
     * Constructor using fields from the given DvaData object.
     *
     * @param dva
     *            the DvaData entry to take over
     */
    public LayoutDocumentLayoutVariant(final DvaData dva) {
        // The incoming record becomes the parent of the linked data set. getOriginalDvaData
        // returns that parent, while createEditedDvaData builds a new record that includes the
        // changes.
        dvaData = new LinkedDataSet(dva);
        // Key and template document key are fixed here; later edits to the data do not change
        // them.
        key = dva.createKeyObj();
        templateDocumentKey = new VgbKeyObj(dva.getDvavgbkeyi());
    }

    /**
     * @return copy of dvaData with changed data for the database
     */
    public DvaData createEditedDvaData() {
        return (DvaData) dvaData.createValue();
    }

    public DvaData getOriginalDvaData() {
        return (DvaData) dvaData.getParent();
    }

    public DvaKeyObj getKey() {
        return key;
    }

    public int getDvadokkeyi() {
        // Read from the linked data set on every call rather than fixed at construction like key.
        return dvaData.getLongField(1);
    }

    public VgbKeyObj getTemplateDocumentKey() {
        return templateDocumentKey;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        // The label uses the original record's name, so unsaved edits do not show here.
        buf.append(getOriginalDvaData().getDvabezc());
        buf.append(" DVA.");
        buf.append(getKey().getDvakeyi());
        return buf.toString();
    }
}
