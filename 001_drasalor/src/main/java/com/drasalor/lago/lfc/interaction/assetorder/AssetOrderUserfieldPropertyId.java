/*
 * Ties ten user-field property ids to the IOR data-set field indices 25 to 34, so that a property
 * editor can address them in an IorData data set. Each constant holds its string id and its field
 * index, and the interface getters return them unchanged. When the class is initialised, a static
 * block collects the constants whose index lies in the user-field range. getEnum maps a string id
 * back to its constant.
 */
package com.drasalor.lago.lfc.interaction.assetorder;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.model.datasets.IorData;

import java.util.ArrayList;
import java.util.List;

public enum AssetOrderUserfieldPropertyId implements IDataSetFieldId {

    FIELD1("USERFIELD_1",25), 
    FIELD2("USERFIELD_2",26), 
    FIELD3("USERFIELD_3",27), 
    FIELD4("USERFIELD_4",28), 
    FIELD5("USERFIELD_5",29), 
    FIELD6("USERFIELD_6",30), 
    FIELD7("USERFIELD_7",31), 
    FIELD8("USERFIELD_8",32), 
    FIELD9("USERFIELD_9",33), 
    FIELD10("USERFIELD_10",34); 
    


    final String id;
    final int    iorFieldIdx;

    /**
     * Filled once by the static block below, in declaration order; because FIELD1 to FIELD10 all
     * fall in 25..34, it holds all ten.
     */
    public final static List<AssetOrderUserfieldPropertyId> USERFIELDS = new ArrayList<>();
    static {

        for (AssetOrderUserfieldPropertyId value : values()) {
            if (value.isUserField()) {
                USERFIELDS.add(value);
            }
        }
    }

    private AssetOrderUserfieldPropertyId(String id, int iorFieldIdx) {
        this.iorFieldIdx = iorFieldIdx;
        this.id = id;
    }

    @Override
    public String getPropertyId() {
        return id;
    }

    /**
     * Linear scan over values(); an unknown or null id matches nothing and yields null, so callers
     * must check the result.
     */
    public static AssetOrderUserfieldPropertyId getEnum(String id) {
        for (AssetOrderUserfieldPropertyId value : AssetOrderUserfieldPropertyId.values()) {
            if (value.id.equals(id)) {
                return value;
            }
        }
        return null;
    }

    @Override
    public int getFieldIndex() {
        return iorFieldIdx;
    }

    @Override
    public DataSet getReferncedDataSet() {

        // Builds a new IorData on every call rather than sharing one instance.
        return new IorData();
    }

    public boolean isUserField() {

        // user fields occupy the IOR field indices 25 to 34
        if (25 <= iorFieldIdx && iorFieldIdx <= 34) {
            return true;
        }

        return false;
    }

}
