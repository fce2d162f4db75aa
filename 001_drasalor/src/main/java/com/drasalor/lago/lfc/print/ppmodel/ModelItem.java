/*
 * Base class for the printing-plant model's items. It holds the owning PrintingPlantModel, a
 * private clone of the item's data set wrapped in a LinkedDataSet, and the new and valid flags.
 * getData, isModified, equals and hashCode all read through that wrapper, so they reflect edits
 * made to it rather than the data passed in.
 */
package com.drasalor.lago.lfc.print.ppmodel;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.layout.model.LinkedDataSet;

public abstract class ModelItem<T extends DataSet> {
    private PrintingPlantModel model;
    private boolean isNew;
    private LinkedDataSet linked;
    private T data;
    private boolean valid;

    protected ModelItem() {
    }

    /**
     * update runs before isNew is set because update clears the flag, so the caller's value is the
     * one that remains.
     */
    protected ModelItem(PrintingPlantModel model, T data, boolean isNew) {
        this.model = model;
        update(data);
        this.isNew = isNew;
        this.valid = true;
    }

    /**
     * Stores a clone of the argument in a fresh wrapper, so edits held by the old wrapper no
     * longer show. Also marks the item as no longer new.
     */
    final void update(T data) {
        this.data = (T) data.clone();
        this.linked = new LinkedDataSet(this.data);
        isNew = false;
    }

    public final boolean isValid() {
        return valid;
    }

    final void invalidate() {
        this.valid = false;
    }

    public final PrintingPlantModel getModel() {
        return model;
    }

    protected LinkedDataSet getLinkedData() {
        return linked;
    }

    /**
     * @return true if this item has modifications not yet persisted.
     */
    public boolean isModified() {
        return linked.hasOverwrittenField();
    }

    public boolean isNew() {
        return isNew;
    }

    public final T getData() {
        return (T) linked.createValue();
    }

    @Override
    public final int hashCode() {
        return linked.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof ModelItem && linked.equals(((ModelItem)obj).linked);
    }

    @Override
    public String toString() {
        return getData().toString();
    }
}
