package com.drasalor.lago.lfc.compression2.model;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.compression2.EquList;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * This class is an abstraction of a price entry, i.e. the data from the PRS table of one
 * article and one price number which is relevant to the compression logic.
 * 
 */
public abstract class CompressorPrice extends CompressorObject<PrsData> implements IContentComparator<PrsData> {
    
    /**
     * Only rows whose price number equals this value are collected by setRows().
     */
    protected final int artKey;
    
    protected final short prsNum;
        
    protected final ArrayList<PrsData> prsDataArray;
    
    protected Set<Integer> priceUserFields;
    
    protected Set<Integer> createHeadPriceUserFields;
    
    protected static final String objectName = PrsData.TABLEINFO.getTable().toUpperCase();
    
    
    /** 
    * Creates a new compressor price. 
    */     
    protected CompressorPrice(int artKey, short prsNum) {
        this.artKey = artKey;
        this.prsNum = prsNum;
        // The list is filled only by setRows() and emptied only by clear().
        this.prsDataArray = new ArrayList<PrsData>();
    }
    
    
    
    public void clear()
    {
        this.prsDataArray.clear();
    }
    
    

    /** 
    * Gets the candidate equivalent price entries for this price entry.
    * Each step of the compressor may apply its own comparability algorithm.
    * 
    * @param step (compressor) step to perform
    * @param equList list of equivalent entries to fill
    * @param logger logging handler
    */    
    public abstract void getEquList(CompressorStep step, EquList equList, ILoggingHandler logger);   
    
    
    
    /**
     * Reads the price data of a given article for all given KAV keys. From this read set of price entries,
     * the subset corresponding to the current price number is copied into this
     * compressor object.
     * 
     * @throws ComoException if the document data could not be read
     */
    public void setRows(CompressorDocumentData docData, java.util.Set<Integer> kavKeyArray) throws ComoException
    {
        // Fill price entries
        for (PrsData prsData : docData.getPrsData(this.artKey)) {
            // Rows are appended and never deduplicated, so calling setRows() again without clear()
            // adds the same rows a second time.
            if (prsData.getPrsnums() == this.prsNum) {
                if (kavKeyArray.contains(prsData.getPrskavkeyi())) {
                    this.prsDataArray.add(prsData);
                }
            }
        }
        
        // Determine user fields for this price
        this.priceUserFields = null;
        // Both sets are reset first. They stay null when there is no user field info or the
        // article has no ArtData row.
        this.createHeadPriceUserFields = null;
        if (this.getUserFieldInfo() != null) {
            Iterator<ArtData> artDataIterator = docData.getArtData(this.artKey).iterator();
            // Only the first ArtData row of the article supplies the article type key.
            if (artDataIterator.hasNext()) {
                ArtData artData = artDataIterator.next();
                AtyKeyObj atyKeyObj = new AtyKeyObj(artData.getArtatykeyi());
                this.priceUserFields = this.getUserFieldInfo().getPriceFields(atyKeyObj);
                this.createHeadPriceUserFields = this.getUserFieldInfo().getCreateHeadPriceFields(atyKeyObj);
            }
        }
    }
    


    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.compression2.model.IContentComparator#compareContent(com.drasalor.lago.model.datasets.PrsData, com.drasalor.lago.model.datasets.PrsData, java.util.Set, boolean)
     */
    @Override
    public boolean compareContent(PrsData dataSet1, PrsData dataSet2,
            Set<Integer> propertyUserFields, boolean compareOnlyUserFields) {
        
        // Compare only user fields for this context
        if (compareOnlyUserFields) {
            
            // With a null field set, nothing is compared and the result is true.
            if (propertyUserFields != null) {
                for (Integer fieldId : propertyUserFields) {
                    if (!compareContent(dataSet1, dataSet2, fieldId)) {
                        return false;
                    }
                }
            }
            
        // Compare all fields except key fields; fields 5 to 24 only if they are user fields of this context
        } else {
            // Only the fields listed by dataSet1 are visited. A field present only in dataSet2 is
            // never compared.
            for (int fieldId : dataSet1.getFieldList()) {
                switch (fieldId) {
                    // These fields are never compared. Field 4 is not listed, so it is compared
                    // through the default branch.
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 25:
                    case 26:
                    case 27:
                        continue;
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        // Fields 5 to 24 that are user fields fall through into the default branch
                        // and are compared. A null set means all of them are compared.
                        if (propertyUserFields != null && !propertyUserFields.contains(fieldId)) {
                            continue;
                        }
                    default:
                        if (!compareContent(dataSet1, dataSet2, fieldId)) {
                            return false;
                        }
                }
            }
        }
        
        // This is also the result for an empty field list.
        return true;
    }
}
