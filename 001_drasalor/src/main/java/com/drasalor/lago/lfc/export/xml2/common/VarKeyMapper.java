/*
 * Holds the settings for variant ids: two flags, a mapping from one integer variant key to
 * another, and a list of variant type keys for each variant key. Mappings and assignments are
 * added during setup and later read through mapVarKey and getVariantTypeAssignments.
 */
package com.drasalor.lago.lfc.export.xml2.common;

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

    public VarKeyMapper(boolean normalizeVariantIds, boolean extendVariantIds) {
        super();
        this.normalizeVariantIds = normalizeVariantIds;
        this.extendVariantIds = extendVariantIds;
        keyMapper = new KeyMapper();
        kkzLookUp = new ListMap<KavKeyObj, KvtKeyObj>();
    }

    public boolean isNormalizeVariantIds() {
        return normalizeVariantIds;
    }

    public boolean isExtendVariantIds() {
        return extendVariantIds;
    }

    public void addVarKeyMapping(int keyFrom, int keyTo) {
        keyMapper.add(keyFrom, keyTo);
    }

    /**
     * Returns the mapped key when the mapper yields one. When map returns null, the input is
     * returned unchanged; for example, 7 with no mapping stays 7.
     */
    public int mapVarKey(int keyFromParam) {
        int keyFrom = keyFromParam;
        Integer mappedKey = keyMapper.map(keyFrom);
        if (mappedKey != null) {
            keyFrom = mappedKey;
        }
        return keyFrom;
    }

    /**
     * Appends to the list for kavKey, so one variant can collect several type assignments.
     */
    public void addVariantTypeAssignment(KavKeyObj kavKey, KvtKeyObj kvtKey) {
        kkzLookUp.add(kavKey, kvtKey);
    }

    public List<KvtKeyObj> getVariantTypeAssignments(KavKeyObj kavKey) {
        return kkzLookUp.get(kavKey);
    }
}
