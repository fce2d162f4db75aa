package com.drasalor.lago.lfc.interaction.copysearchfolders;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.SearchCriteria;
import com.drasalor.lago.lfc.search.SearchfolderContentLoader;

/**
 * This Utils Class consists of methods that are not suitable for being a method of the Model represented by a
 * FooService or its FooServiceImpl.
 *
 */
public final class CopySearchFolderUtils {

    private CopySearchFolderUtils() {
    }

    /**
     * Aligns the catalog (and, if enabled, cluster) criteria of the folder with the folder's own keys.
     *
     * @param folderConfig the folder configuration, must not be null
     * @param isClusterFeatureOn whether the cluster criteria should be aligned as well
     * @return true if any criteria was changed
     */
    public static boolean fixAssignments(final SearchfolderContentLoader folderConfig, boolean isClusterFeatureOn) {

        // Fails before any criteria is touched.
        SafeGuard.notNull(folderConfig, "The folder configuration must not be null!");

        boolean isChanged = false;

        for (final SearchCriteria criteria : folderConfig.getSearchConfig().getCatalogCriterias()) {

            // Cluster criteria are left alone when the feature is off or the folder has no cluster
            // key.
            if (isClusterFeatureOn) {

                if (null != folderConfig.getClukey()) {

                    final int cltkeyi = folderConfig.getClukey().getCltkeyi();

                    if (EnumFields.KVT_KVTCLUKEY.equals(criteria.field) && criteria.intValue() != cltkeyi) {
                        isChanged = true;
                        criteria.setValue(cltkeyi);
                    }
                }
            }

            // Read once per criteria, so a null catalog key only fails when at least one criteria
            // exists.
            final int katkeyi = folderConfig.getKatkey().getKatkeyi();

            // Only differing values are written, so the result stays false when everything already
            // matches.
            if (EnumFields.KAT_KATKEY.equals(criteria.field) && criteria.intValue() != katkeyi) {
                isChanged = true;
                criteria.setValue(katkeyi);
            }
        }

        return isChanged;
    }

}
