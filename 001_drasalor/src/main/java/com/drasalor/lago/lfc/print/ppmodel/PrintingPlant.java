/*
 * Model item for a printing plant that wraps DruData, reaches its paper format through a key held
 * in that data, and can take over all values of another record.
 */
package com.drasalor.lago.lfc.print.ppmodel;

import com.drasalor.lago.model.datasets.DruData;
import com.drasalor.lago.model.datasets.PafKeyObj;

/**
 * Model of a printing plant (print runs).
 *
 */
public class PrintingPlant extends ModelItem<DruData> {
    
    //=======>> Construction
    
    // Default constructor
    protected PrintingPlant() {
    }
    
    public PrintingPlant(final PrintingPlantModel model, final DruData druData) {
        this(model, druData, true);
    }
    
    PrintingPlant(final PrintingPlantModel model, final DruData druData, final boolean isNew) {
        super(model, druData, isNew);
    }
    
    //=======>> API Methods
    public Paperformat getPaperFormat() {
        // Long field 1 of the linked data is read as the paper format key and resolved through the
        // model.
        final PafKeyObj pafKey = new PafKeyObj(getLinkedData().getLongField(1));
        return getModel().getPaperFormat(pafKey);
    }
    
    public void assign(final DruData druData) {
        // Replaces the whole linked record's values, not selected fields.
        getLinkedData().assign(druData);
    }
}
