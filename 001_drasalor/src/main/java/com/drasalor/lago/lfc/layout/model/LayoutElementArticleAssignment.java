/*
 * Wraps one article assignment data set the same way LayoutElement wraps pro data: a key fixed at
 * construction, a LinkedDataSet holding the fields over their parent, and isNew and isDeleted
 * lifecycle flags under which a new assignment cannot be marked deleted.
 */
package com.drasalor.lago.lfc.layout.model;

import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;

public class LayoutElementArticleAssignment {

    private boolean isNew;
    private boolean isDeleted;
    private final AezKeyObj key;

    /** This dataset contains the assignment's fields (including a link to the parent data set) */
    private LinkedDataSet aezData;

    /**
     * isNew stays false with this constructor.
     */
    public LayoutElementArticleAssignment(AezData aezData) {
        this.key = aezData.createKeyObj();
        this.aezData = new LinkedDataSet(aezData);
    }

    public LayoutElementArticleAssignment(AezData aezData, boolean isNew) {
        this(aezData);
        this.isNew = isNew;
    }

    public AezKeyObj getKey() {
        return key;
    }

    boolean isModified() {
        return aezData.hasOverwrittenField();
    }
    
    public boolean isNew() {
        return this.isNew;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean isDeleted) {
        if (isNew()) {
            throw new IllegalArgumentException("You must not mark a new object as deleted!");
        }
        this.isDeleted = isDeleted;
    }

    public AezData createEditedAezData() {
        return (AezData) aezData.createValue();
    }

    public AezData getOriginalAezData() {
        // Wraps the parent in a new AezData through its constructor, whereas LayoutElement returns
        // the parent object itself.
        return new AezData((AezData) aezData.getParent());
    }
}
