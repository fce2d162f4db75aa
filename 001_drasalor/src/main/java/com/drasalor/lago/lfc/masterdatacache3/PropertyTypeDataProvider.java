/*
 * Answers property type queries from the tables already held in a MasterDataLookUp, without
 * querying a data source. Types are found through the project type of a catalog type. Field
 * definitions are found through the project type that owns each requested type.
 */
package com.drasalor.lago.lfc.masterdatacache3;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.propertytype.IPropertyTypeDataProvider;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link IPropertyTypeDataProvider} for the data in a
 * Masterdata cache.
 */
class PropertyTypeDataProvider implements IPropertyTypeDataProvider {

    private final MasterDataLookUp lookUp;

    PropertyTypeDataProvider(final MasterDataLookUp lookUp) {
        this.lookUp = lookUp;
    }

    @Override
    public FtyData[] getFtysForCatType(KtyKeyObj ktyKey) throws ComoException {
        List<FtyData> ftyDataList = new ArrayList<FtyData>();

        // The lookup is keyed by the numeric ktykeyi, and an unknown catalog type yields an empty
        // array.
        MasterDataLookUp.ProjectType master = lookUp.ktyLookUp.get(ktyKey.getKtykeyi());

        if (master != null) {
            for (MasterDataLookUp.Type<FtyData> type : master.ftyLookUp.values()) {
                ftyDataList.add(type.data);
            }
        }

        return ftyDataList.toArray(new FtyData[ftyDataList.size()]);
    }

    @Override
    public FdfData[] getFdfsForFtys(FtyKeyObj[] ftyKeys) throws ComoException {
        List<FdfData> fdfDataList = new ArrayList<FdfData>();

        for (FtyKeyObj ftyKey : ftyKeys) {
            // Keys with no owning project type or no type entry are skipped. The fields of found
            // types are appended in the order of ftyKeys, so a key given twice adds its fields
            // twice.
            MasterDataLookUp.ProjectType master = lookUp.ftyMasterLookUp.get(ftyKey);
            if (master != null) {
                MasterDataLookUp.Type<FtyData> type = master.ftyLookUp.get(ftyKey);
                if (type != null) {
                    fdfDataList.addAll(type.fields);
                }
            }
        }

        return fdfDataList.toArray(new FdfData[fdfDataList.size()]);
    }

}
