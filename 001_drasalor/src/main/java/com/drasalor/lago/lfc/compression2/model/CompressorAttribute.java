/*
 * Holds the rows of one property type of an article and compares two such rows. setRows keeps the
 * rows of its fty key whose kav key is among those linked to the article, then reads the
 * property's user-field sets and head-creation flag; getEquList is left to subclasses.
 */
package com.drasalor.lago.lfc.compression2.model;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.compression2.EquList;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.FtyKeyObj;

import java.util.ArrayList;
import java.util.Set;

public abstract class CompressorAttribute extends CompressorObject<AflData> implements IContentComparator<AflData>
{
    protected final int artKey;
    protected final FtyKeyObj ftyKey;
    
    protected final ArrayList<AflData> aflDataArray;
    
    /**
     * Both sets are reset to null on each setRows call and filled only when user-field info
     * exists.
     */
    protected Set<Integer> propertyUserFields;
    protected boolean createHeadIfContentDiffers;
    protected Set<Integer> createHeadPropertyUserFields;

    protected final static String objectName = AflData.TABLEINFO.getTable().toUpperCase();

    protected CompressorAttribute(int artKey, FtyKeyObj ftyKey)
    {
        this.artKey = artKey;
        this.ftyKey = ftyKey;

        this.aflDataArray = new ArrayList<>();
    }
    
    public abstract void getEquList(CompressorStep step, EquList equList, ILoggingHandler loggingHandler);
    
    /**
     * Must run after setUserFieldInfo, since the field sets come from it.
     */
    public void setRows(CompressorDocumentData data, Set<Integer> kavKeyArray) throws ComoException
    {
        for (AflData aflData : data.getAflData(artKey))
        {
            // A row needs both the matching fty key and a kav key linked to the article; repeated
            // calls append.
            if (aflData.getAflftykeyi() == ftyKey.getFtykeyi() && kavKeyArray.contains(aflData.getAflkavkeyi()))
                aflDataArray.add(aflData);
        }
        
        propertyUserFields = null;
        createHeadPropertyUserFields = null;
        if (getUserFieldInfo() != null)
        {
            propertyUserFields = getUserFieldInfo().getPropertyTypeFields(ftyKey);
            createHeadPropertyUserFields = getUserFieldInfo().getCreateHeadPropertyTypeFields(ftyKey);
            // Without user-field info this flag is not assigned here and keeps its earlier value.
            createHeadIfContentDiffers = getUserFieldInfo().isCreateHeadVariantFtyKey(ftyKey.getFtykeyi());
        }
    }

    @Override
    public boolean compareContent(AflData aflData1, AflData aflData2, Set<Integer> propertyUserFields, boolean compareOnlyUserFields)
    {
        // In user-field-only mode the given fields alone decide; a null set means equal.
        if (compareOnlyUserFields) {
            if (propertyUserFields != null){
                for(Integer field : propertyUserFields) {
                    if (! compareContent(aflData1, aflData2, field.intValue()))
                        return false;
                }
            }
            return true;
        }
        // Iterates the first row's field list; skipped fields never cause a mismatch.
        for(int field : aflData1.getFieldList()) {
            switch (field) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 6:
            case 12:
                // NoCompare
                break;
            // Compared only if no set is given or the set lists the field; otherwise the case
            // falls through to default.
            case 3:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                // User fields are only compared if they belong to the property
                if ((propertyUserFields != null) && (!propertyUserFields.contains(field)))
                    continue;
            // The first differing field returns false.
            default:
                if (!compareContent(aflData1, aflData2, field))
                    return false;
            }
        }
        return true;
    }
}
