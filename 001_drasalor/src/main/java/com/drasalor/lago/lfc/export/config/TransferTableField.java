/*
 * Describes one column chosen for a transfer: its category, a name, a row index, a field index and
 * a list of property type keys. The three static factories build the three shapes: an article
 * field whose key list holds only UNDEFINED_IDX, a property type field whose name comes from
 * TransferBaseConfig and whose row index is UNDEFINED_IDX, and a variant field with a
 * caller-supplied key list. isPropertyType tells these apart by whether the first key is positive.
 * Name, field index and key list can change after creation, and all five values feed equals and
 * hashCode.
 */
package com.drasalor.lago.lfc.export.config;

import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.model.enums.UnkCategoryEnum;

import java.util.ArrayList;
import java.util.List;

public final class TransferTableField {
    /**
     * Marks no row index and no property type key; being negative, it never makes isPropertyType
     * true.
     */
    public static final int UNDEFINED_IDX = -1;

    private final UnkCategoryEnum category;
    private String name;
    private final int rowIdx;
    /**
     * Holds one key for article and property type fields; variant fields may hold several, but
     * getPropertyTypeKey, isPropertyType and toString look only at the first.
     */
    private List<Integer> propertyTypeKey; // also reused as variant property type keys
    private int fieldIdx;

    // Initialize for articles
    public static TransferTableField createField(UnkCategoryEnum category,
            String name, int rowIdx, int fieldIdx) {
        List<Integer> propTypeKeys = new ArrayList<Integer>();
        propTypeKeys.add(Integer.valueOf(UNDEFINED_IDX));
        return new TransferTableField(category, name, rowIdx, propTypeKeys, fieldIdx);
    }

    // Initialize for article property types
    public static TransferTableField createPropertyType(
            UnkCategoryEnum category, int propertyTypeKey, int fieldIdx) {
        List<Integer> propTypeKeys = new ArrayList<Integer>();
        propTypeKeys.add(Integer.valueOf(propertyTypeKey));
        return new TransferTableField(category,
                TransferBaseConfig.TransferField.getPropertyFieldName(propertyTypeKey),
                UNDEFINED_IDX, propTypeKeys, fieldIdx);
    }

    // Initialize for variant property types
    public static TransferTableField createPropertyTypes(
            UnkCategoryEnum category, String name,
            List<Integer> propertyTypeKeys, int rowIdx, int fieldIx) {
        // Stores the given list itself, with no copy.
        return new TransferTableField(category, name, rowIdx, propertyTypeKeys, fieldIx);
    }

    private TransferTableField(UnkCategoryEnum category, String name, int rowIdx,
            List<Integer> propertyTypeKeys, int fieldIdx) {
        super();
        this.category = category;
        this.name = name;
        this.rowIdx = rowIdx;
        this.propertyTypeKey = propertyTypeKeys;
        this.fieldIdx = fieldIdx;
    }

    public UnkCategoryEnum getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRowIdx() {
        return rowIdx;
    }

    /**
     * Returns the first key, or UNDEFINED_IDX for an empty list; a null list throws
     * NullPointerException here, while isPropertyType returns false for it.
     */
    public int getPropertyTypeKey() {
        if (propertyTypeKey.size() > 0) {
            return propertyTypeKey.get(0);
        }
        return UNDEFINED_IDX;
    }

    /**
     * also returns all property type keys for variant fields
     *
     * @return List of PropertyTypeKeys
     */
    public List<Integer> getPropertyTypeKeys() {
        return this.propertyTypeKey;
    }

    public void setPropertyTypeKeys(List<Integer> propertyTypeKeys) {
        this.propertyTypeKey = propertyTypeKeys;
    }

    public int getFieldIdx() {
        return fieldIdx;
    }

    public void setFieldIdx(int fieldIdx) {
        this.fieldIdx = fieldIdx;
    }

    /**
     * True only when the first key is above zero, so a createField result (first key -1) and a key
     * of 0 both count as non-property fields.
     */
    public boolean isPropertyType() {
        return (propertyTypeKey != null && propertyTypeKey.size() > 0 && propertyTypeKey.get(0) > 0);
    }

    /**
     * Every field is hashed, including the mutable name, fieldIdx and key list, so changing them
     * while the object is in a HashSet or is a HashMap key leaves it unfindable there.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((category == null) ? 0 : category.hashCode());
        result = prime * result + fieldIdx;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((propertyTypeKey == null) ? 0 : propertyTypeKey.hashCode());
        result = prime * result + rowIdx;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        TransferTableField other = (TransferTableField) obj;
        if (category != other.category)
            return false;
        if (fieldIdx != other.fieldIdx)
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (propertyTypeKey == null) {
            if (other.propertyTypeKey != null)
                return false;
        } else if (!propertyTypeKey.equals(other.propertyTypeKey))
            return false;
        if (rowIdx != other.rowIdx)
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Shows only the first key, with "..." appended when there are more; an empty list prints
        // nothing for the key.
        return "TransferTableField [category=" + category + ", name=" + name
                + ", rowIdx=" + rowIdx + ", propertyTypeKey="
                + (propertyTypeKey.size() > 0 ? String.valueOf(propertyTypeKey.get(0)) : "")
                + (propertyTypeKey.size() > 1 ? "..." : "")
                + ", fieldIdx=" + fieldIdx + "]";
    }

}
