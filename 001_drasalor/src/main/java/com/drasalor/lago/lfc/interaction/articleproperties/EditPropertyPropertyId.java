/*
 * Identifies the fields of the property editor. Each constant holds its column index in AflData,
 * an index for FtyData and a string property id, with -1 meaning it has no such column. Lookups by
 * string id or by AFL index return the first matching constant, or null. The static lists group
 * the user fields and the Value field for the code that creates them.
 */
package com.drasalor.lago.lfc.interaction.articleproperties;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.model.datasets.AflData;

import java.util.ArrayList;
import java.util.List;

public enum EditPropertyPropertyId implements IDataSetFieldId {
    Category(-1, 3, "fieldCategory"),
    Type(-1, 6, "fieldType"),
    Variant(1, -1, "fieldVariant"),
    Info(5, -1, "fieldAflInfo"),
    Scope(-1, 10, "fieldScope"),
    Value(3, -1, "fieldAflValue"),
    Userfield01(7, -1, "PropertyFieldUser01"),
    Userfield02(8, -1, "PropertyFieldUser02"),
    Userfield03(9, -1, "PropertyFieldUser03"),
    Userfield04(10, -1, "PropertyFieldUser04"),
    Userfield05(11, -1, "PropertyFieldUser05"),
    ErrNoFreeProp(-1, -1, "errNoFreeProp");

    final String id;
    final int aflFieldIdx;
    final int ftyFieldIdx;
    
    private EditPropertyPropertyId(int aflFieldIdx, int ftyFieldIdx, String id) {
            this.aflFieldIdx = aflFieldIdx;
            this.ftyFieldIdx = ftyFieldIdx;
            this.id = id;
    }
    
    @Override
    public String getPropertyId() {
            return this.id;
    }
    
    public static EditPropertyPropertyId getEnum(String id) {
            EditPropertyPropertyId result = null;
            for (EditPropertyPropertyId values : EditPropertyPropertyId.values()) {
                    if (values.id.equals(id)) {
                            result = values;
                            break;
                    }
            }
            
            return result;
    }

    /**
     * Several constants share index -1, so getEnum(-1) returns Category, the first one declared;
     * an index no constant has returns null.
     */
    public static EditPropertyPropertyId getEnum(int aflFieldIdx) {
        EditPropertyPropertyId result = null;
        for (EditPropertyPropertyId values : EditPropertyPropertyId.values()) {
            if (values.aflFieldIdx == aflFieldIdx) {
                result = values;
                break;
            }
        }
        
        return result;
    }

    @Override
    public int getFieldIndex() {
        return this.aflFieldIdx;
    }

    /**
     * Each call returns a new empty AflData.
     */
    @Override
    public DataSet getReferncedDataSet() {
        return new AflData();
    }

    /**
     * Userfield01 to Userfield05 are the only constants in that range.
     */
    public boolean isUserField() {
        // AFL field indices 7..11 hold the user fields
        if (7 <= aflFieldIdx && aflFieldIdx <= 11) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Both lists are filled in declaration order by the static block below and remain ordinary
     * ArrayLists.
     */
    public static final List<EditPropertyPropertyId> USERFIELDS = new ArrayList<EditPropertyPropertyId>();
    public static final List<EditPropertyPropertyId> CONF_FIELDS = new ArrayList<EditPropertyPropertyId>();

    static  {
        for (EditPropertyPropertyId value : EditPropertyPropertyId.values()) {
            if (value.isUserField()) {
                USERFIELDS.add(value);
            }
        }

        for (EditPropertyPropertyId value : EditPropertyPropertyId.values()) {
            // Only Value has this id, so CONF_FIELDS ends up holding Value alone.
            if (value.id == Value.id) {
                CONF_FIELDS.add(value);
            }
        }
    }
}
