/*
 * Master-data part for field resources, tied to the fields-resources stamp constant. One
 * FieldsResourcesDataProvider lives as long as this part, and clear() empties it. Every accessor
 * built here wraps that same provider together with the caller's database accessor, so all
 * accessors share whatever the provider holds.
 */
package com.drasalor.lago.lfc.masterdatacache3;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.masterdatacache3.fieldsresources.FieldsResourcesAccessor;
import com.drasalor.lago.lfc.masterdatacache3.fieldsresources.FieldsResourcesDataProvider;

class FieldsResourcesData extends AbstractMasterDataPart {

    private final FieldsResourcesDataProvider fieldsResourcesDataProvider = new FieldsResourcesDataProvider();
    
    FieldsResourcesData() {
        super(StampTools.STAMP_FIELDS_RESOURCES);
    }

    @Override
    void clear() {
        fieldsResourcesDataProvider.clear();
    }

    /**
     * Builds a fresh accessor on each call; no lock is taken and nothing is loaded in this method.
     */
    FieldsResourcesAccessor getFieldsResourcesAccessor(MasterDataCacheDbAccessor dataProvider) throws ComoException {
        return new FieldsResourcesAccessor(dataProvider, fieldsResourcesDataProvider);
    }

}
