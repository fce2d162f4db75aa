/*
 * Builds a ClusterApiModel from a CltData row through one static method; the private constructor
 * keeps the class from being instantiated.
 */
package com.drasalor.lago.link.v3.model.cluster;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.model.datasets.CltData;

public class ClusterApiModelConverter {

    /**
     * private constructor to avoid instantiation because of static utilities
     */
    private ClusterApiModelConverter() {
        // nothing to do
    }

    public static ClusterApiModel toApiModel(final CltData cltData, final ResultModeEnum resultMode) {
        SafeGuard.notNull(cltData);
        ClusterApiModel retModel = new ClusterApiModel();
        retModel.setClusterId(cltData.getCltinac());
        retModel.setClusterDbKey(cltData.getCltkeyi());
        // The name is copied only in DETAILS mode. Any other mode, including a null resultMode,
        // leaves clusterName null, while the id and key are always set.
        if (ResultModeEnum.DETAILS.equals(resultMode)) {
            retModel.setClusterName(cltData.getCltbezc());
        }
        return retModel;
    }
}
