/*
 * Identifies one field of a data set by a property id and a field index. It also holds the data
 * set class, so a fresh instance can be made on request. Equality and hashing use only the id and
 * the field index, never the data set class.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;

public class DefaultIndexedProperty implements IDataSetFieldId {
    private final Class<? extends DataSet> dataSet;
    private final String id;
    private final int fieldIdx;

    public DefaultIndexedProperty(String id, int fieldIdx, Class<? extends DataSet> dataSet) {
        this.id = id;
        this.fieldIdx = fieldIdx;
        this.dataSet = dataSet;
    }

    @Override
    public String getPropertyId() {
        return id;
    }

    @Override
    public DataSet getReferncedDataSet() {
        DataSet set = null;
        try {
            // Each call builds a new instance through the class's no-argument constructor; if
            // creation throws, null is returned.
            set = dataSet.newInstance();
        } catch (Exception e) {
        }
        return set;
    }

    @Override
    public int getFieldIndex() {
        return fieldIdx;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Worked example: for fieldIdx 2 and a null id, the result is 31*1+2 = 33, then 31*33+0 =
        // 1023.
        result = prime * result + fieldIdx;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Equality is checked against any IDataSetFieldId, not only this class. The field index is
        // compared first, then the id, both through the interface getters; a null id matches only
        // a null id.
        if (!(obj instanceof IDataSetFieldId))
            return false;
        IDataSetFieldId other = (IDataSetFieldId) obj;
        if (fieldIdx != other.getFieldIndex())
            return false;
        if (id == null) {
            if (other.getPropertyId() != null)
                return false;
        } else if (!id.equals(other.getPropertyId()))
            return false;
        return true;
    }

}
