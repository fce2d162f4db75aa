/*
 * Per-export lookup for variant keys: a remapping of integer variant keys, a list of KvtKeyObj
 * assignments for each KavKeyObj, and two flags that are only stored and exposed here.
 */
package com.drasalor.lago.lfc.export411.xml2.util;

import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.List;

public class VarKeyMapper {
    
    private final boolean normalizeVariantIds;
    
    private final boolean extendVariantIds;
    
    private final KeyMapper keyMapper;

    private final ListMap<KavKeyObj, KvtKeyObj> kkzLookUp;

    public VarKeyMapper(boolean normalizeVariantIds, boolean extendVariantIds){
        this.normalizeVariantIds = normalizeVariantIds;
        this.extendVariantIds = extendVariantIds;
        this.keyMapper = new KeyMapper();
        this.kkzLookUp = new ListMap<>();        
    }
    
    public boolean isNormalizeVariantIds() {
        return normalizeVariantIds;
    }
    
    public boolean isExtendVariantIds() {
        return extendVariantIds;
    }    

    public void addVarKeyMapping(int keyFrom, int keyTo){
        keyMapper.add(keyFrom, keyTo);
    }
    
    /**
     * Returns the mapped key when a mapping exists and the input unchanged otherwise: with a
     * mapping from 5 to 9, 5 gives 9 and 7 gives 7.
     */
    public int mapVarKey(int keyFrom){
        final Integer mappedKey = keyMapper.map(keyFrom);
        if(mappedKey  != null){
            keyFrom = mappedKey;
        }
        return keyFrom;
    }
    
    public void addVariantTypeAssignment(KavKeyObj kavKey, KvtKeyObj kvtKey){
        // Assignments are kept in a ListMap keyed by KavKeyObj, so each key holds a list of
        // KvtKeyObj values.
        kkzLookUp.add(kavKey, kvtKey);
    }
    
    public List<KvtKeyObj> getVariantTypeAssignments(KavKeyObj kavKey){
        return kkzLookUp.get(kavKey);
    }

}
