package com.drasalor.lago.lfc.imagename;

import com.drasalor.lago.model.datasets.ProData;

/**
 * Contains the filter condition for renaming page elements.
 */
class ElementFilter {
    /** Condition if to rename only the new elements. */
    private final boolean isRenameNewEleOnly;

    /** Field of element database table which contains the element identifier. */
    private final int elementIdField;

    /**
     * Creates a filter for renaming of elements.
     *
     * @param isRenameNewEleOnly
     *            condition if to rename only the new elements
     * @param elementIdField
     *            field of element database table which contains the element identifier
     */
    public ElementFilter(boolean isRenameNewEleOnly, int elementIdField) {
        this.isRenameNewEleOnly = isRenameNewEleOnly;
        this.elementIdField = elementIdField;
    }

    /**
     * Gives the element identifier length.
     *
     * @return the maximum element identifier length
     */
    public int getMaxNameLength() {
        // The limit is the length of whichever pro field elementIdField selects.
        return ProData.getProFieldLength(elementIdField);
    }

    /**
     * Gives the field of the element database table.
     *
     * @return the field identifier of element database table
     */
    public int getElementIdField() {
        return elementIdField;
    }

    /**
     * Gives the field name of the element database table.
     *
     * @return the field name of element database table
     */
    public String getElemendIdName() {
        return ProData.getProFieldName(elementIdField);
    }

    /**
     * Combines the conditions.
     *
     * @param element
     *            element which may be renamed
     *
     * @return true, if the element matches all conditions
     */
    public boolean mayRenameElement(ImageNamingElement element) {
        // When isRenameNewEleOnly is set, the identifier must not be null. An empty identifier
        // marks a new element, and any non-empty one excludes it.
        if (isRenameNewEleOnly && element.getElementIdentifikator().length() > 0) {
            return false;
        }
        // Without the new-only condition, every element may be renamed.
        return true;
    }
}
