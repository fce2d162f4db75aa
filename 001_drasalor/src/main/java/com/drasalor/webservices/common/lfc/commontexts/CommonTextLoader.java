package com.drasalor.webservices.common.lfc.commontexts;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.commontexts.CommonText;
import com.drasalor.lago.lfc.commontexts.CommonTextsHierarchyAccessor;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.CommonTextTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Loads common texts through the master data accessor. It returns them sorted by position and
 * name, and packed as TOs.
 */
public class CommonTextLoader
{
    private final SQLAccess sqlAccess;
    private final IMasterAccessor masterAccessor;
    
    
    public CommonTextLoader(SQLAccess sqlAccess, IMasterAccessor masterAccessor)
    {
        this.sqlAccess = sqlAccess;
        this.masterAccessor = masterAccessor;
    }
    
    
    /**
     * Loads root common text nodes of a common text hierarchy
     * 
     * @param ktyKey      key of proto catalog type
     * @return  all common text root entries that belongs the given catalog type
     * @throws ComoException      error by loading of data
     */
    public List<CommonTextTO> getCommonTexts(KtyKeyObj ktyKey) throws ComoException
    {
        CommonTextsHierarchyAccessor hierarchy = null;
        List<CommonText> texts = null;
        
        // Load common texts (complete hierarchy)
        hierarchy = masterAccessor.getMasterDataAccessor().getCommonTexts(ktyKey);
        // If there is no hierarchy for the catalog type, the method returns an empty list, never
        // null.
        if (hierarchy != null)
        {
            CommonText[] children = null;
            children = hierarchy.getRootEntries();
            // Arrays.asList writes through to the array, so the later sort reorders the array
            // returned by getRootEntries itself.
            texts = Arrays.asList(children);
        }
        
        if (texts == null)
        {
            texts = new ArrayList<>();
        }
        
        return getCommonTextsImpl(texts);
    }
    
    /**
     * Loads all children of a given common text node.
     * 
     * @param commonTextKey      key of parent common text node
     * @return  all child common text entries
     * @throws ComoException      error by loading of data
     */
    public List<CommonTextTO> getCommonTextsChilder(HirKeyObj commonTextKey) throws ComoException
    {
        // Finds the catalog type first and then its hierarchy. A missing catalog type, hierarchy
        // or node yields an empty list.
        KtyKeyObj ctyKey = null;
        CommonTextsHierarchyAccessor hierarchy = null;
        List<CommonText> children = null;
        
        // Load catalog type entry of common text from database
        ctyKey = masterAccessor.getMasterDataAccessor().getCatalogTypeForCommonText(commonTextKey);
        if (ctyKey != null)
        {
            // Load common texts (complete hierarchy)
            hierarchy = masterAccessor.getMasterDataAccessor().getCommonTexts(ctyKey);
        }
        if (hierarchy != null)
        {
            CommonText tempCommonText = null;
            tempCommonText = hierarchy.getCommonText(commonTextKey);
            if (tempCommonText != null)
            {
                // The sort in getCommonTextsImpl reorders this list object, which is the one held
                // by the node.
                children = tempCommonText.getChildren();
            }
        }
        
        if (children == null)
        {
            children = new ArrayList<>();
        }
        
        return getCommonTextsImpl(children);
    }
    
    
    /**
     * Convert a list of <code>CommonText</code> objects to a list of <code>CommonTextTO</code> objects.
     * Sort the given common text accordingly.
     * 
     * @param texts      common texts entries
     * @return  sorted common text entries 
     * @throws ComoException      error by loading of data
     */
    private List<CommonTextTO> getCommonTextsImpl(List<CommonText> texts) throws ComoException
    {
        List<CommonTextTO> list = null;
        
        CommonTextPacker packer = null;
        
        // Sorting happens before packing, so the TO order follows position number and then name.
        Collections.sort(texts, new CommonTextsComparator(masterAccessor.getLocale()));
        packer = new CommonTextPacker();
        list = packer.fillCommonTextsContext(texts);
        
        return (list);
    }
    
    /**
     * Loads a common text with the given key.
     * 
     * @param commonTextKey      key of parent common text node
     * @return  the common text with the given key or null
     * @throws ComoException      error by loading of data
     */
    public CommonTextTO getCommonText(HirKeyObj commonTextKey) throws ComoException {
        // Returns null when the catalog type, the hierarchy or the node itself is not found.
        KtyKeyObj ctyKey = null;
        CommonTextPacker packer = null;
        CommonTextTO retTO = null;
        CommonText commonText = null;
        CommonTextsHierarchyAccessor hierarchy = null;

        // Load catalog type entry of common text from database
        ctyKey = masterAccessor.getMasterDataAccessor().getCatalogTypeForCommonText(commonTextKey);
        if (ctyKey != null) {
            // Load common texts (complete hierarchy)
            hierarchy = masterAccessor.getMasterDataAccessor().getCommonTexts(ctyKey);
        }
        if (hierarchy != null) {
            commonText = hierarchy.getCommonText(commonTextKey);
        }

        if (commonText != null) {
            packer = new CommonTextPacker();
            retTO = packer.fillCommonTextContext(commonText);
        }
        return retTO;
    }
}
