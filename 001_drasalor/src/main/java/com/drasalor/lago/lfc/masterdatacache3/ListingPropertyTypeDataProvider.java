/*
 * Lists the listing property types of a catalog type from a prebuilt MasterDataLookUp, finding the
 * project type by the key's getKtykeyi() value.
 */
package com.drasalor.lago.lfc.masterdatacache3;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.listing.propertytype.IListingPropertyTypeDataProvider;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LptData;

import java.util.ArrayList;
import java.util.List;

class ListingPropertyTypeDataProvider implements IListingPropertyTypeDataProvider {
    private final MasterDataLookUp lookUp;

    ListingPropertyTypeDataProvider(MasterDataLookUp lookUp) {
        this.lookUp = lookUp;
    }

    @Override
    public List<LptData> getListingPropertyTypes(KtyKeyObj ktyKey) throws ComoException {
        List<LptData> lptDataList = new ArrayList<LptData>();
        MasterDataLookUp.ProjectType master = lookUp.ktyLookUp.get(ktyKey.getKtykeyi());
        if (master != null) {
            for (MasterDataLookUp.Type<LptData> type : master.lptLookUp.values()) {
                lptDataList.add(type.data);
            }
        }
        return lptDataList;
    }
}
