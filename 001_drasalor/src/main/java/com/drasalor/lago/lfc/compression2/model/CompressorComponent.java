/*
 * Holds the rows of one component key and compares two component rows. Rows are picked out of a
 * shared list by their key, and the content comparison skips a fixed set of field indexes; step
 * and compress logic belong to subclasses.
 */
package com.drasalor.lago.lfc.compression2.model;

import com.drasalor.common.tools.datahandler.FieldComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.compression.ICompressorDataModifier;
import com.drasalor.lago.lfc.compression2.EquList;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.RakKeyObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class CompressorComponent extends CompressorObject<KomData> implements IContentComparator<KomData>
{
    protected final int komKey;
    
    /**
     * Appended to by setRows and emptied by clear.
     */
    protected final List<KomData> komDataArray;
    
    protected final static String objectName = KomData.TABLEINFO.getTable().toUpperCase();    

    protected CompressorComponent(int komKey)
    {
        this.komKey = komKey;
        this.komDataArray = new ArrayList<>();
    }    

    @Override
    public boolean compareContent(KomData komData1, KomData komData2, Set<Integer> propertyUserFields, boolean compareOnlyUserFields)
    {
        // When only user fields are compared, a null set leaves nothing to compare and the rows
        // count as equal.
        if (compareOnlyUserFields) {
            if (propertyUserFields != null){
                for(Integer field : propertyUserFields) {
                    if (! compareContent(komData1, komData2, field.intValue()))
                        return false;
                }
            }
            return true;
        }
        // Unlike articles and attributes there is no user-field case here, so the set only matters
        // in user-field-only mode.
        for(int field : komData1.getFieldList()) {
            switch (field) {
            case 0:
            case 1:
            case 2:
            case 5:
            case 6:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 22:
            case 23:
            case 24:
            case 26:
            case 30:
            case 31:
            case 32:
            case 34:
            case 35:
                // NoCompare
                break;
            default:
                // Remaining fields go straight to FieldComparator.equalsField, and any difference
                // returns false.
                if (!FieldComparator.equalsField(komData1, komData2, field))
                    return false;
            }
        }
        return true;
    }    

    public void clear()
    {
        komDataArray.clear();
    }    
    
    public abstract void getEquList(CompressorStep step, Set<RakKeyObj> rakKeys, EquList equList, ILoggingHandler loggingHandler);

    /**
     * Keeps only rows whose komkeyi equals this component's key; an empty or unrelated list adds
     * nothing, and repeated calls add rows again.
     */
    public void setRows(List<KomData> komDataArray)
    {
        for (KomData komData : komDataArray)
        {
            if (komData.getKomkeyi() == komKey)
                this.komDataArray.add(komData);
        }
    }
    
    public abstract void compress(ICompressorDataModifier dataModifier, ILoggingHandler loggingHandler, EquList equList) throws ComoException;
}
