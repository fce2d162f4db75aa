/*
 * Converts cluster data and cluster keys into API models through static methods. It copies the id
 * and, for full data, also the name.
 */
package com.drasalor.lago.link.v2.model.cluster;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ClusterApiModelConverter {

    private ClusterApiModelConverter() {
    }

    public static ClusterApiModel toApiModel(CltData cltData) {
        // This check runs before any getter reads cltData.
        SafeGuard.notNull(cltData);
        ClusterApiModel retModel = new ClusterApiModel();
        retModel.setClusterId(cltData.getCltkeyi());
        retModel.setClusterName(cltData.getCltbezc());

        return retModel;
    }

    public static ClusterIdApiModel toApiModel(CltKeyObj key) {
        // Unlike the overload above, key is not null-checked, so a null key throws
        // NullPointerException at getCltkeyi.
        ClusterIdApiModel retModel = new ClusterIdApiModel();
        retModel.setClusterId(key.getCltkeyi());
        return retModel;
    }

    public static List<ClusterIdApiModel> toApiModel(List<CltKeyObj> keys) {
        // A null list yields a new empty list. Otherwise keys map in order through the single-key
        // overload.
        if (keys != null) {
            return keys.stream().map(ClusterApiModelConverter::toApiModel).collect(Collectors.toList());
        } else {
            return new ArrayList<>();
        }
    }
}
