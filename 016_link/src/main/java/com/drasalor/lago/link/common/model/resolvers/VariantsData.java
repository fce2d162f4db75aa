/*
 * Collects variant rows in insertion order and answers lookups over them; each lookup scans the
 * whole list and returns the first match or null, so when keys are duplicated the earliest added
 * row wins.
 */
package com.drasalor.lago.link.common.model.resolvers;

import java.util.ArrayList;
import java.util.List;

public class VariantsData {
    
    /**
     * Immutable row of three kvt values, a kav key and two kat values, which the constructor fills
     * in that order.
     */
    public static class VariantDataContainer {
        private final int kvtKey;
        private final String kvtId;
        private final String kvtName;
        private final int kavKey;
        private final int katKey;
        private final String katId;

        public VariantDataContainer(final int kvtKey, final String kvtId, final String kvtName, final int kavKey, final int katKey, final String katId) {
            this.kvtKey = kvtKey;
            this.kvtId = kvtId;
            this.kvtName = kvtName;
            this.kavKey = kavKey;
            this.katKey = katKey;
            this.katId = katId;
        }

        public int getKvtKey() {
            return this.kvtKey;
        }

        public String getKvtId() {
            return this.kvtId;
        }

        public int getKavKey() {
            return this.kavKey;
        }

        public int getKatKey() {
            return this.katKey;
        }

        public String getKatId() {
            return this.katId;
        }

        public String getKvtName() {
            return this.kvtName;
        }
    }

    /**
     * Kept in insertion order; addVariant does no duplicate check.
     */
    private final List<VariantsData.VariantDataContainer> containers = new ArrayList<>();

    public void addVariant(final VariantDataContainer variant) {
        this.containers.add(variant);
    }

    public VariantsData.VariantDataContainer getByVariantKey(int variantKey) {
        return this.containers.stream().filter(cont -> cont.getKavKey() == variantKey).findFirst().orElse(null);
    }

    public VariantsData.VariantDataContainer getByVariantTypeKey(int variantTypeKey) {
        return this.containers.stream().filter(cont -> cont.getKvtKey() == variantTypeKey).findFirst().orElse(null);
    }

    /**
     * Returns an unmodifiable list of every kav key in insertion order, duplicates included.
     */
    public List<Integer> getVariantKeys() {
        return this.containers.stream().map(cont -> cont.getKavKey()).toList();
    }

    /**
     * Matches on the kvt id, not on the kav key; a null variantId throws NullPointerException
     * because equals is called on it.
     */
    public VariantsData.VariantDataContainer getByVariantId(final String variantId) {
        return this.containers.stream().filter(cont -> variantId.equals(cont.getKvtId())).findFirst().orElse(null);
    }
}
