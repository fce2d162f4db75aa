/*
 * Reads central configuration from the global store and from a set of cluster stores, and turns it
 * into sorted transfer objects. Configuration names and section names take one path: both listing
 * methods delegate to getNameObjects. There, a null config name selects configuration names and a
 * non-null one selects that configuration's section names. Tags come back as flat name/value
 * arrays, and each pair becomes one transfer object. Every result list is sorted by name using the
 * locale of the master accessor.
 */
package com.drasalor.webservices.common.lfc.centralconfig;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.comparators.BaseComparator;
import com.drasalor.webservices.common.transfers.objects.centralconfig.CentralConfigObjectNameTO;
import com.drasalor.webservices.common.transfers.objects.centralconfig.CentralConfigObjectState;
import com.drasalor.webservices.common.transfers.objects.centralconfig.CentralConfigTagTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class CentralConfigLoader {
    /**
     * Kept for the locale that the result comparators use when sorting.
     */
    private final IMasterAccessor     masterAcc;
    /**
     * Taken once from masterAcc in the constructor and used for every global and cluster lookup.
     */
    private final IMasterDataAccessor masterData;

    public CentralConfigLoader(final IMasterAccessor masterAcc) {
        this.masterAcc = masterAcc;
        this.masterData = masterAcc.getMasterDataAccessor();
    }

    /**
     * Passing null as the config name makes getNameObjects list configuration names rather than
     * section names.
     */
    public List<CentralConfigObjectNameTO> getConfigurations(final CltKeyObj[] clusterKeys, final boolean isIncludeGlobal) throws ComoException {
        return this.getNameObjects(null, clusterKeys, isIncludeGlobal);
    }

    public List<CentralConfigObjectNameTO> getSections(final String configName,
            final CltKeyObj[] clusterKeys,
            final boolean isIncludeGlobal) throws ComoException {
        return this.getNameObjects(configName, clusterKeys, isIncludeGlobal);
    }

    public List<CentralConfigTagTO> getTags(final String configName,
            final String sectionName,
            final CltKeyObj[] clusterKeys,
            final boolean isIncludeGlobal) throws ComoException {
        // Global tags are added first, then cluster tags in the order of clusterKeys;
        // Collections.sort is stable, so tags with equal names keep that order after sorting.
        final List<CentralConfigTagTO> result = new ArrayList<>();
        if (isIncludeGlobal) {
            // The returned array alternates name and value, so tags[i] is a tag name and tags[i +
            // 1] its value; for example {"a","1","b","2"} yields tags a=1 and b=2.
            final String[] tags = this.masterData.getGlobalCentralConfigAccessor(false).getTags(configName, sectionName);
            for (int i = 0; i < tags.length; i += 2) {
                final CentralConfigTagTO to = new CentralConfigTagTO();
                to.setState(CentralConfigObjectState.UNCHANGED.value);
                // Cluster key 0 marks a global tag; CentralConfigModifier.processTags uses the
                // same 0 to send writes back to the global accessor.
                to.setClusterKey(0);
                to.setConfiguration(configName);
                to.setSection(sectionName);
                to.setName(tags[i]);
                to.setValue(tags[i + 1]);
                result.add(to);
            }
        }
        // A null clusterKeys array skips the cluster lookups, so with isIncludeGlobal false the
        // result is empty.
        if (clusterKeys != null) {
            for (final CltKeyObj clusterKey : clusterKeys) {
                final String[] tags = this.masterData.getClusterCentralConfigAccessor(clusterKey, false).getTags(configName, sectionName);
                for (int i = 0; i < tags.length; i += 2) {
                    final CentralConfigTagTO to = new CentralConfigTagTO();
                    to.setState(CentralConfigObjectState.UNCHANGED.value);
                    to.setClusterKey(clusterKey.getCltkeyi());
                    to.setConfiguration(configName);
                    to.setSection(sectionName);
                    to.setName(tags[i]);
                    to.setValue(tags[i + 1]);
                    result.add(to);
                }
            }
        }
        Collections.sort(result, new TagTOComparator(this.masterAcc.getLocale()));
        return result;
    }

    private List<CentralConfigObjectNameTO> getNameObjects(final String configName,
            final CltKeyObj[] clusterKeys,
            final boolean isIncludeGlobal) throws ComoException {
        // Keyed by name, so a name found globally and in several clusters ends up as a single
        // transfer object.
        final Map<String, CentralConfigObjectNameTO> objectNameMap = new HashMap<>();
        if (isIncludeGlobal) {
            final IAccessor cfg = this.masterData.getGlobalCentralConfigAccessor(false);
            String[] names;
            if (configName == null) {
                names = cfg.getConfigurationNames();
            } else {
                names = cfg.getSectionNames(configName);
            }
            for (final String name : names) {
                final CentralConfigObjectNameTO to = new CentralConfigObjectNameTO();
                to.setName(name);
                to.setGlobalIncluded(true);
                objectNameMap.put(name, to);
            }
        }
        if (clusterKeys != null) {
            // Collects, per name, the clusters that contain it, in clusterKeys order; a name
            // repeated within one cluster's array would list that cluster twice.
            final Map<String, List<CltKeyObj>> nameClusterMap = new HashMap<>();
            for (final CltKeyObj clusterKey : clusterKeys) {
                final IAccessor cfg = this.masterData.getClusterCentralConfigAccessor(clusterKey, false);
                String[] names;
                if (configName == null) {
                    names = cfg.getConfigurationNames();
                } else {
                    names = cfg.getSectionNames(configName);
                }
                for (final String name : names) {
                    List<CltKeyObj> nameClusters = nameClusterMap.get(name);
                    if (nameClusters == null) {
                        nameClusters = new ArrayList<>();
                        nameClusterMap.put(name, nameClusters);
                    }
                    nameClusters.add(clusterKey);
                }
            }
            // Example: global names {A, B}, cluster 5 with {B, C} and cluster 7 with {C} give A
            // flagged global, B flagged global with keys [5], and C with keys [5, 7].
            final Iterator<String> nameIterator = nameClusterMap.keySet().iterator();
            while (nameIterator.hasNext()) {
                final String name = nameIterator.next();
                CentralConfigObjectNameTO to = objectNameMap.get(name);
                // Names found only in clusters get a new object on which setGlobalIncluded is
                // never called.
                if (to == null) {
                    to = new CentralConfigObjectNameTO();
                    to.setName(name);
                    objectNameMap.put(name, to);
                }
                final List<CltKeyObj> availClusterKeys = nameClusterMap.get(name);
                final int[] intArray = new int[availClusterKeys.size()];
                for (int i = 0; i < intArray.length; i++) {
                    intArray[i] = availClusterKeys.get(i).getCltkeyi();
                }
                to.setClusterKeys(intArray);
            }
        }
        final List<CentralConfigObjectNameTO> result = new ArrayList<>(objectNameMap.values());
        // Sorted by name alone, since the map holds at most one object per name.
        Collections.sort(result, new ObjectNameTOComparator(this.masterAcc.getLocale()));
        return result;
    }

    private static final class ObjectNameTOComparator extends BaseComparator<CentralConfigObjectNameTO> {
        private ObjectNameTOComparator(final Locale locale) {
            super(locale);
        }

        @Override
        public int compare(final CentralConfigObjectNameTO obj1, final CentralConfigObjectNameTO obj2) {
            return super.compare(obj1.getName(), obj2.getName());
        }
    }

    /**
     * Orders by tag name only; cluster key and value play no part in the comparison.
     */
    private static final class TagTOComparator extends BaseComparator<CentralConfigTagTO> {
        private TagTOComparator(final Locale locale) {
            super(locale);
        }

        @Override
        public int compare(final CentralConfigTagTO obj1, final CentralConfigTagTO obj2) {
            return super.compare(obj1.getName(), obj2.getName());
        }
    }
}
