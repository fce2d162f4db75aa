/*
 * Answers element type questions from an already built MasterDataLookUp and does not call the
 * database. A single lookup goes from the element type key to its project type and then to that
 * project's entry. Per-catalog-type queries find the project type by the key's getKtykeyi() value
 * and gather data across all of its element type entries. Unknown keys give null for a single
 * lookup and empty arrays elsewhere.
 */
package com.drasalor.lago.lfc.masterdatacache3;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.elementtype.IElementTypeDataProvider;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PozData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

class ElementTypeDataProvider implements IElementTypeDataProvider {

    /**
     * Prebuilt lookup supplied by the caller; this class only reads it.
     */
    private final MasterDataLookUp lookUp;

    public ElementTypeDataProvider(MasterDataLookUp lookUp) {
        this.lookUp = lookUp;
    }

    @Override
    public EtyData getElementType(EtyKeyObj etyKey) throws ComoException {
        // A key can be present in etyMasterLookUp yet missing from that project's etyLookUp, so a
        // miss at either step returns null.
        MasterDataLookUp.ProjectType master = lookUp.etyMasterLookUp.get(etyKey);
        if (master == null) {
            return null;
        }

        MasterDataLookUp.Type<EtyData> type = master.etyLookUp.get(etyKey);
        if (type == null) {
            return null;
        }

        return type.data;
    }

    @Override
    public EtyData[] getElementTypes(EtyKeyObj[] etyKeys) throws ComoException {
        // Missing keys are skipped, so the result keeps input order but can be shorter than
        // etyKeys, and positions need not match: three keys with an unknown middle one give a
        // two-element array.
        List<EtyData> list = new ArrayList<>();
        for (EtyKeyObj etyKey : etyKeys) {
            EtyData etyData = getElementType(etyKey);
            if (etyData != null) {
                list.add(etyData);
            }
        }

        return list.toArray(new EtyData[list.size()]);
    }

    @Override
    public EtyKeyObj[] getElementTypeKeys(KtyKeyObj ktyKey) throws ComoException {
        // The empty fallback makes an unknown catalog type yield a zero-length array. toArray
        // copies the key set into a new array, so changes to the array do not reach the lookup.
        Collection<EtyKeyObj> etyKeyList = Collections.emptyList();
        MasterDataLookUp.ProjectType master = lookUp.ktyLookUp.get(ktyKey.getKtykeyi());
        if (master != null) {
            etyKeyList = master.etyLookUp.keySet();
        }

        return etyKeyList.toArray(new EtyKeyObj[etyKeyList.size()]);
    }

    @Override
    public FdfData[] getElementTypesFieldDefs(KtyKeyObj ktyKey) throws ComoException {
        // Concatenates the field definitions of every element type in the project, in etyLookUp's
        // iteration order; duplicates across types are kept.
        List<FdfData> fdfDataList = new ArrayList<>();
        MasterDataLookUp.ProjectType master = lookUp.ktyLookUp.get(ktyKey.getKtykeyi());
        if (master != null) {
            for (MasterDataLookUp.Type<EtyData> type : master.etyLookUp.values()) {
                fdfDataList.addAll(type.fields);
            }
        }

        return fdfDataList.toArray(new FdfData[fdfDataList.size()]);
    }

    @Override
    public PozData[] getGenPropAssignments(KtyKeyObj ktyKey) throws ComoException {
        // Same gathering as getElementTypesFieldDefs, but over each type's property assignments.
        List<PozData> pozDataList = new ArrayList<>();
        MasterDataLookUp.ProjectType master = lookUp.ktyLookUp.get(ktyKey.getKtykeyi());
        if (master != null) {
            for (MasterDataLookUp.Type<EtyData> type : master.etyLookUp.values()) {
                pozDataList.addAll(type.properties);
            }
        }

        return pozDataList.toArray(new PozData[pozDataList.size()]);
    }
}
