/*
 * Writes edited tags back to central configuration, and deletes whole configurations or sections
 * across the global store and a set of cluster stores. processTags takes tag objects in the shape
 * produced by CentralConfigLoader.getTags and writes only those whose state is not UNCHANGED. It
 * picks the global store when the cluster key is 0 and the matching cluster store otherwise. The
 * delete methods remove from the global store when asked and then from each given cluster.
 */
package com.drasalor.webservices.common.lfc.centralconfig;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.centralconfig.CentralConfigObjectState;
import com.drasalor.webservices.common.transfers.objects.centralconfig.CentralConfigTagTO;

import java.util.List;

public final class CentralConfigModifier {
    private final IMasterDataAccessor masterData;

    public CentralConfigModifier(final IMasterAccessor masterAcc) {
        this.masterData = masterAcc.getMasterDataAccessor();
    }

    public void processTags(final List<CentralConfigTagTO> tags) throws ComoException {
        final int count = tags.size();
        for (int i = 0; i < count; i++) {
            final CentralConfigTagTO tag = tags.get(i);
            final short tagState = tag.getState();
            // Unchanged tags are skipped without fetching an accessor.
            if (tagState != CentralConfigObjectState.UNCHANGED.value) {
                IAccessor cfg;
                final int clukeyi = tag.getClusterKey();
                if (clukeyi == 0) {
                    cfg = this.masterData.getGlobalCentralConfigAccessor(false);
                } else {
                    cfg = this.masterData.getClusterCentralConfigAccessor(new CltKeyObj(clukeyi), false);
                }
                // A deletion is written as a null value, and the caller's tag object is also left
                // holding null afterwards.
                if (tagState == CentralConfigObjectState.DELETED.value) {
                    tag.setValue(null);
                }
                // Every other changed state writes the tag's current value.
                cfg.setValue(tag.getConfiguration(), tag.getSection(), tag.getName(), tag.getValue());
            }
        }
    }

    public void deleteConfiguration(final String configName,
            final CltKeyObj[] clusterKeys,
            final boolean isIncludeGlobal) throws ComoException {
        if (isIncludeGlobal) {
            final IAccessor cfg = this.masterData.getGlobalCentralConfigAccessor(false);
            cfg.deleteConfiguration(configName);
        }
        // A null clusterKeys array limits the deletion to the global store, or to nothing when
        // isIncludeGlobal is false.
        if (clusterKeys != null) {
            for (final CltKeyObj clusterKey : clusterKeys) {
                final IAccessor cfg = this.masterData.getClusterCentralConfigAccessor(clusterKey, false);
                cfg.deleteConfiguration(configName);
            }
        }
    }

    public void deleteSection(final String configName,
            final String sectionName,
            final CltKeyObj[] clusterKeys,
            final boolean isIncludeGlobal) throws ComoException {
        if (isIncludeGlobal) {
            final IAccessor cfg = this.masterData.getGlobalCentralConfigAccessor(false);
            cfg.deleteSection(configName, sectionName);
        }
        if (clusterKeys != null) {
            for (final CltKeyObj clusterKey : clusterKeys) {
                final IAccessor cfg = this.masterData.getClusterCentralConfigAccessor(clusterKey, false);
                cfg.deleteSection(configName, sectionName);
            }
        }
    }
}
