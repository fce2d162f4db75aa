/*
 * Describes one column of an import configuration: the category and name that identify it, its row
 * position, a changeable field index, and key, update and reverse flags. Two instances are equal
 * when both category and name match. The hash uses only the name, so equal instances always share
 * a hash. The natural ordering puts fields with an assigned index first, then groups them by
 * category and then by row.
 */
package com.drasalor.lago.lfc.impconfig;

import com.drasalor.lago.model.enums.UnkCategoryEnum;

public class EditImportField implements Comparable<EditImportField> {

    private final UnkCategoryEnum category;
    final String name;
    private final int rowIndex;
    private int fieldIndex;
    private boolean keyFlag;
    private boolean updateFlag;
    private boolean reverseFlag;

    /**
     * Leaves the field index at -1. compareTo treats this, like any value of zero or below, as
     * unassigned.
     */
    public EditImportField(UnkCategoryEnum categoryParam, String nameParam, int rowIndexParam) {
        this(categoryParam, nameParam, rowIndexParam, -1);
    }

    public EditImportField(UnkCategoryEnum categoryParam, String nameParam, int rowIndexParam,
            int fieldIndex) {
        category = categoryParam;
        name = nameParam;
        rowIndex = rowIndexParam;
        this.fieldIndex = fieldIndex;
        keyFlag = false;
        updateFlag = false;
        reverseFlag = false;
    }

    public UnkCategoryEnum getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public int getFieldIndex() {
        return fieldIndex;
    }

    public void setFieldIndex(int fieldIndexParam) {
        fieldIndex = fieldIndexParam;
    }

    public boolean isKey() {
        return keyFlag;
    }

    public void setKey(boolean keyFlagParam) {
        keyFlag = keyFlagParam;
    }

    public boolean isUpdate() {
        return updateFlag;
    }

    public void setUpdate(boolean updateFlagParam) {
        updateFlag = updateFlagParam;
    }

    public boolean isReverse() {
        return reverseFlag;
    }

    public void setReverse(boolean reverseFlagParam) {
        reverseFlag = reverseFlagParam;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof EditImportField field) {
            if (category == field.category && name.equals(field.name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * Orders in up to three steps. Fields with a positive index sort first, ascending by index,
     * and those with an index of 0 or below come after them. Ties go to the difference of the
     * categories' value fields. After that, non-negative row indexes come ahead of negative ones,
     * ascending by row, and two negative rows fall back to name order. Example: indexes 3 and 5
     * give -2, and indexes 3 and -1 give -1.
     */
    @Override
    public int compareTo(EditImportField fieldParam) {
        int comp = 0;
        if (fieldIndex > 0) {
            if (fieldParam.fieldIndex > 0) {
                comp = fieldIndex - fieldParam.fieldIndex;
            } else {
                comp = -1;
            }
        } else {
            if (fieldParam.fieldIndex > 0) {
                comp = 1;
            }
        }
        if (comp == 0) {
            comp = category.value - fieldParam.category.value;
        }
        if (comp == 0) {
            if (rowIndex < 0) {
                if (fieldParam.rowIndex < 0) {
                    comp = name.compareTo(fieldParam.name);
                } else {
                    comp = 1;
                }
            } else {
                if (fieldParam.rowIndex < 0) {
                    comp = -1;
                } else {
                    comp = rowIndex - fieldParam.rowIndex;
                }
            }
        }
        return comp;
    }

    @Override
    public String toString() {
        return "EditImportField [category=" + category + ", name=" + name + ", rowIndex="
                + rowIndex + ", fieldIndex=" + fieldIndex + ", keyFlag=" + keyFlag + ", updateFlag="
                + updateFlag + ", reverseFlag=" + reverseFlag + "]";
    }

}
