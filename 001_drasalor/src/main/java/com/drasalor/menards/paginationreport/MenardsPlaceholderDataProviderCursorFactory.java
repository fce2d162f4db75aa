/*
 * Routes head-variant lookups through one provider that memoizes them per document key, and
 * resolves a document's content variant row by joining through its document equivalence. The
 * provider is built once in the constructor from the same cursor factory given to the superclass,
 * and the getter hands out that instance, so every caller shares its caches. The three caches are
 * plain HashMaps with no eviction, so entries last as long as this factory. getContentKavData
 * opens a single cursor for two reads: first the equivalence row for the document, its variant key
 * and the level, then the variant row that row points to.
 */
package com.drasalor.menards.paginationreport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.placeholder.dataprovider.HeadVariantDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.enums.DveLevelEnum;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

class MenardsPlaceholderDataProviderCursorFactory extends PlaceholderDataProviderCursorFactory {

    /**
     * Shared by every caller of getHeadVariantDataProvider, so lookups made by one caller are
     * served from cache for the next.
     */
    private final CachingHeadVariantDataProvider headVariantDataProvider;

    MenardsPlaceholderDataProviderCursorFactory(CMCursorFactory cursorFactory) {
        super(cursorFactory);
        this.headVariantDataProvider = new CachingHeadVariantDataProvider(cursorFactory);
    }

    @Override
    public HeadVariantDataProvider getHeadVariantDataProvider() {
        return headVariantDataProvider;
    }

    private static final class CachingHeadVariantDataProvider extends HeadVariantDataProvider {

        /**
         * Composite cache key for document equivalences: two keys are equal only when both the
         * document key and the level match.
         */
        private static final class DocEquivKey {
            private final int docKey;
            private final short level;

            private DocEquivKey(int docKey, short level) {
                this.docKey = docKey;
                this.level = level;
            }

            @Override
            public int hashCode() {
                final int prime = 31;
                int result = 1;
                // Example: docKey 5, level 2 gives 31*1+5 = 36, then 31*36+2 = 1118.
                result = prime * result + docKey;
                result = prime * result + level;
                return result;
            }

            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }

                if (obj == null) {
                    return false;
                }

                // Compares exact classes rather than using instanceof, so only another DocEquivKey
                // can be equal.
                if (getClass() != obj.getClass()) {
                    return false;
                }

                DocEquivKey other = (DocEquivKey) obj;
                if (docKey != other.docKey) {
                    return false;
                }

                if (level != other.level) {
                    return false;
                }

                return true;
            }

            @Override
            public String toString() {
                return "DocEquivKey [docKey=" + docKey + ", level=" + level + "]";
            }
        }

        /**
         * Cached default project variant per document key, wrapped in KavKeyObj and read back
         * through getKavkeyi.
         */
        private final Map<Integer, KavKeyObj> defaultPrjVariants = new HashMap<>();
        private final Map<DocEquivKey, List<DveData>> docEquivalences = new HashMap<>();
        /**
         * Keyed by document key; each value is the nested map the superclass returned, stored and
         * handed out as the same instance.
         */
        private final Map<Integer, Map<Integer, Map<Integer, Integer>>> headVariantsWithEquivalences = new HashMap<>();

        private CachingHeadVariantDataProvider(CMCursorFactory cursorFactory) {
            super(cursorFactory);
        }

        @Override
        public int getDefaultProjectVariant(int dokKey) throws ComoException {
            int result;
            KavKeyObj variant = defaultPrjVariants.get(dokKey);
            if (variant != null) {
                result = variant.getKavkeyi();
            } else {
                result = super.getDefaultProjectVariant(dokKey);
                // Stores the superclass answer on a miss, so each document key reaches the
                // superclass at most once.
                defaultPrjVariants.put(dokKey, new KavKeyObj(result));
            }

            return result;
        }

        @Override
        public DveData[] getDocumentEquivalences(int dokKey, short level) throws ComoException {
            DveData[] result;
            DocEquivKey eqivKey = new DocEquivKey(dokKey, level);
            List<DveData> equivalences = docEquivalences.get(eqivKey);
            if (equivalences != null) {
                // On a hit a new array is built from the cached list on every call.
                result = equivalences.toArray(new DveData[equivalences.size()]);
            } else {
                result = super.getDocumentEquivalences(dokKey, level);
                docEquivalences.put(eqivKey, Arrays.asList(result));
            }

            return result;
        }

        @Override
        public Map<Integer, Map<Integer, Integer>> getHeadVariantsWithEquivalences(int dokKey) throws ComoException {
            Map<Integer, Map<Integer, Integer>> result = headVariantsWithEquivalences.get(dokKey);
            // A null from the superclass is stored but reads back as a miss, so that key is asked
            // for again on the next call.
            if (result == null) {
                result = super.getHeadVariantsWithEquivalences(dokKey);
                headVariantsWithEquivalences.put(dokKey, result);
            }

            return result;
        }

    }

    @Override
    public Optional<KavData> getContentKavData(DokData dokData, DveLevelEnum dveLevelEnum) throws ComoException {
        // Both the document and the level must be non-null before any query is built.
        SafeGuard.notNull(dokData);
        SafeGuard.notNull(dveLevelEnum);

        // The document key, the document's variant key and the numeric level are set on this row
        // and passed to getRow as the values that select the equivalence row.
        DveData conditionalDveData = new DveData();
        conditionalDveData.setDvedokkeyi(dokData.getDokkeyi());
        conditionalDveData.setDvekvekeyi(dokData.getDokkavkeyi());
        conditionalDveData.setDvelvls(dveLevelEnum.value);

        // Both reads share one cursor, which try-with-resources closes even when a read throws.
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {

            DveData dveData = DataSetTools.getRow(sqlAccess, DveData.class,
                    new AbstractDataSet[]{conditionalDveData});

            KavData conditionalKavData = new KavData();
            // With no equivalence row, the document's own variant key is used to look up the
            // variant row.
            conditionalKavData.setKavkeyi(dveData != null ? dveData.getDvekavkeyi() : dokData.getDokkavkeyi());
            KavData kavData = DataSetTools.getRow(sqlAccess, KavData.class,
                    new AbstractDataSet[]{conditionalKavData});
            // When no variant row is found, the superclass lookup supplies the result instead.
            return kavData != null ? Optional.of(kavData) : super.getContentKavData(dokData, dveLevelEnum);
        }
    }
}
