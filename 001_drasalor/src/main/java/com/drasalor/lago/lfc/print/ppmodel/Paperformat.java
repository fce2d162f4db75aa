/*
 * Model item wrapping a PafData record that exposes a name, a paper width and a paper height as
 * typed fields of its linked data, and can copy those three values from another record.
 */
package com.drasalor.lago.lfc.print.ppmodel;

import com.drasalor.lago.model.datasets.PafData;

/**
 * Model of a paper format.
 *
 */
public class Paperformat extends ModelItem<PafData> {
    //======>> Construction
    public Paperformat(final PrintingPlantModel model, final PafData pafData) {
        // Public construction always marks the item as new; the package constructor lets loaders
        // pass false.
        this(model, pafData, true);
    }
    
    Paperformat(final PrintingPlantModel model, final PafData pafData, final boolean isNew) {
        super(model, pafData, isNew);
    }
    
    //======>> Methods
    public void setName(final String name) {
        getLinkedData().setStringField(1, name);
    }
    
    public String getName() {
        return getLinkedData().getStringField(1);
    }
    
    public void setPaperWidth(final float wid) {
        // The float is widened into a double field, and the getter reads it back as a float.
        getLinkedData().setDoubleField(2, wid);
    }
    
    public float getPaperWidth() {
        return getLinkedData().getFloatField(2);
    }
    
    public void setPaperHeight(final float height) {
        getLinkedData().setDoubleField(3, height);
    }
    
    public float getPaperHeight() {
        return getLinkedData().getFloatField(3);
    }
    
    public void assign(final PafData pafData) {
        // Copies only name, width and height; other fields of the linked data keep their values.
        getLinkedData().setStringField(1, pafData.getPafbezc());
        getLinkedData().setDoubleField(2, pafData.getPafwidf());
        getLinkedData().setDoubleField(3, pafData.getPafheif());
    }
}
