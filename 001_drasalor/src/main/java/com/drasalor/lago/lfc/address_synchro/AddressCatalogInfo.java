/*
 * Gathers a catalog's variants with their variant types and printing plants, groups them, and
 * finds the address document used by each group's head variant. loadAddressCatalogInfo fills the
 * maps in three stages. It first reads the variant rows, then builds groups by intersecting
 * document equivalence groups with groups of equal printing plant, then queries documents of the
 * configured kind for each group key. The getters afterwards only read these maps and return 0 for
 * unknown variants. Failed checks throw PRECONDITION_FAILED ComoExceptions with localized texts.
 */
package com.drasalor.lago.lfc.address_synchro;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.CMHash;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.CMKeyGroups;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.kaufland.JoinMarketInfo;
import com.drasalor.lago.lfc.document.equivalency.DokEquivalenceUtil;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.resources.enums.AddressSynchroResId;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class AddressCatalogInfo {

    /**
     * Maps each variant key of the catalog to its variant type key.
     */
    private Map<Integer, Integer> kavKvtMap = new HashMap<>();

    /**
     * Maps a variant key to its printing plant key; 0 marks a variant without one.
     */
    private Map<Integer, Integer> kavKdrMap = new HashMap<>();

    /**
     * Replaced during loading by the intersected groups; its group keys are the head variants
     * queried for documents.
     */
    private CMKeyGroups variantGroups = new CMKeyGroups();

    /**
     * Holds each document once, keyed by dokKey, even when several variants point to it.
     */
    private CMHash<AddressDocumentInfo> documentHash = new CMHash<>();

    /**
     * Maps a head variant key to its document key; only keys returned by the document query appear
     * here.
     */
    private Map<Integer, Integer> kavDokMap = new HashMap<>();

    private static class AddressDocumentInfo implements CMHashable {

        private final int dokKey;

        private final int dokSne;

        private final int dokSnl;

        private AddressDocumentInfo(int dokKey, int dokSne, int dokSnl) {
            this.dokKey = dokKey;
            this.dokSne = dokSne;
            this.dokSnl = dokSnl;
        }

        @Override
        public int getCMHash() {
            return dokKey;
        }
    }

    /**
     * Instances come only from loadAddressCatalogInfo.
     */
    private AddressCatalogInfo() {
    }

    int getKavKvtKey(final int kavKey) {
        int kvtKey = 0;
        final Integer kvtKeyInt = this.kavKvtMap.get(kavKey);
        if (kvtKeyInt != null) {
            kvtKey = kvtKeyInt;
        }
        return kvtKey;
    }

    int getKavKdrKey(final int kavKey) {
        int kdrKey = 0;
        final Integer kdrKeyInt = this.kavKdrMap.get(kavKey);
        if (kdrKeyInt != null) {
            kdrKey = kdrKeyInt;
        }
        return kdrKey;
    }

    /**
     * Looks up in two steps, from variant to document key and then to the document record; the
     * result is null if either step finds nothing.
     */
    private AddressDocumentInfo getDocumentInfo(final int kavKey) {
        AddressDocumentInfo addressDocumentInfo = null;
        final Integer dokKeyInt = this.kavDokMap.get(kavKey);
        if (dokKeyInt != null) {
            addressDocumentInfo = this.documentHash.find(dokKeyInt);
        }
        return addressDocumentInfo;
    }

    int getDokKey(final int kavKey) {
        final AddressDocumentInfo addressDocumentInfo = this.getDocumentInfo(kavKey);
        if (addressDocumentInfo != null) {
            return addressDocumentInfo.dokKey;
        }
        return 0;
    }

    /**
     * Builds a sorted, duplicate-free list of the keys of all collected documents.
     */
    IntArray getDokKeys() {
        final IntArray dokKeys = new IntArray();
        dokKeys.setSortFlag(true);
        for (AddressDocumentInfo addressDocumentInfo : this.documentHash) {
            dokKeys.addUni(addressDocumentInfo.dokKey);
        }
        return dokKeys;
    }

    int getDokSne(final int kavKey) {
        final AddressDocumentInfo addressDocumentInfo = this.getDocumentInfo(kavKey);
        if (addressDocumentInfo != null) {
            return addressDocumentInfo.dokSne;
        }
        return 0;
    }

    int getDokSnl(final int kavKey) {
        final AddressDocumentInfo addressDocumentInfo = this.getDocumentInfo(kavKey);
        if (addressDocumentInfo != null) {
            return addressDocumentInfo.dokSnl;
        }
        return 0;
    }

    /**
     * Inverts kavKdrMap into one group per printing plant. Example: kav 10 and 11 at kdr 1 and kav
     * 12 at kdr 2 give the groups {10, 11} and {12}; variants with kdr 0 form their own group. The
     * order of groups follows HashMap iteration.
     */
    CMKeyGroups getKdrKavGroups() {
        final CMKeyGroups keyGroups = new CMKeyGroups();
        final Map<Integer, IntArray> kdrMap = new HashMap<>();
        for (final Map.Entry<Integer, Integer> kavKdrEntry : this.kavKdrMap.entrySet()) {
            IntArray kavArr;
            if ((kavArr = kdrMap.get(kavKdrEntry.getValue())) == null) {
                kavArr = new IntArray();
                kdrMap.put(kavKdrEntry.getValue(), kavArr);
            }
            kavArr.add(kavKdrEntry.getKey());
        }
        for (final Map.Entry<Integer, IntArray> kdrvMapEntry : kdrMap.entrySet()) {
            keyGroups.createGroup(kdrvMapEntry.getValue());
        }
        return keyGroups;
    }

    CMKeyGroups getVariantGroups() {
        return this.variantGroups;
    }

    /**
     * Builds a sorted, duplicate-free set of every variant type in the catalog plus the markets
     * that joinMarketInfo joins to each of them.
     */
    IntArray getAllVariantTypes(final JoinMarketInfo joinMarketInfo) {
        final IntArray kvtArr = new IntArray();
        kvtArr.setSortFlag(true);
        for (final Map.Entry<Integer, Integer> kavKvtEntry : this.kavKvtMap.entrySet()) {
            final int kvtKey = kavKvtEntry.getValue();
            kvtArr.addUni(kvtKey);
            IntArray joinArr;
            if ((joinArr = joinMarketInfo.getJoinedMarkets(kvtKey)) != null) {
                kvtArr.addAllUni(joinArr.getArray());
            }
        }
        return kvtArr;
    }

    static final AddressCatalogInfo loadAddressCatalogInfo(final SQLAccess sqlAcc, final int katKey, final AddressSynchroConfig addressSynchroConfig, final Locale locale) throws ComoException {
        final AddressCatalogInfo addressCatalogInfo = new AddressCatalogInfo();
        String kdrError = null;
        boolean hasKdr = false;
        final ResourceMgr resMgr = ResourceMgr.getInstance(locale);
        try {
            sqlAcc.compile("SELECT kavkeyi, kavkvtkeyi, vdzkdrkeyi FROM kav LEFT OUTER JOIN vdz " + " ON vdzkavkeyi = kavkeyi WHERE kavkatkeyi = :1");
            sqlAcc.bind(0, katKey);
            sqlAcc.execute();
            // If a variant comes back in several rows, for example through several vdz rows, the
            // last row overwrites its map entries.
            while (sqlAcc.fetch()) {
                final Integer kavKey = sqlAcc.getLongValue(0);
                final Integer kvtKey = sqlAcc.getLongValue(1);
                final Integer kdrKey = sqlAcc.getLongValue(2);
                // Missing printing plants are tolerated only when no variant has one; a catalog
                // mixing both fails, naming the first variant found without one.
                if (kdrKey != 0) {
                    hasKdr = true;
                } else if (kdrError == null) {
                    kdrError = resMgr.getText(AddressSynchroResId.ErrVariantWithoutPrintingPlant) + " (kavkeyi=" + kavKey + ")";
                }
                addressCatalogInfo.kavKvtMap.put(kavKey, kvtKey);
                addressCatalogInfo.kavKdrMap.put(kavKey, kdrKey);
            }
        }
        finally {
            sqlAcc.endSelect();
        }
        if (hasKdr && kdrError != null) {
            throw new ComoException(kdrError, ErrorType.PRECONDITION_FAILED);
        }

        final CMKeyGroups keyGroups = DokEquivalenceUtil.loadEquivalence(sqlAcc, new KatKeyObj(katKey), 1);

        // Two variants stay in one group only if they are equivalent and also share a printing
        // plant.
        addressCatalogInfo.variantGroups = CMKeyGroups.interSection(keyGroups, addressCatalogInfo.getKdrKavGroups());

        final IntArray headVariants = addressCatalogInfo.variantGroups.getGroupKeys();
        // One document query runs for each returned IN list of head variant keys.
        final String[] inClauses = SqlTools.getInClauses(headVariants);

        final String dokWhere = " AND " + addressSynchroConfig.getAddrDokField() + " = '" + addressSynchroConfig.getAddrDokValue() + "'";
        try {
            for (int idx = 0; idx < inClauses.length; ++idx) {
                final StringBuilder cmdBuilder = new StringBuilder("SELECT dokkeyi, dokkavkeyi, doksnei, doksnli FROM dok WHERE dokkavkeyi IN ");
                cmdBuilder.append(inClauses[idx]);
                cmdBuilder.append(dokWhere);
                // The second branch finds documents reached through dve rows at level 0 and
                // reports them under the head variant dvekvekeyi, so both branches return head
                // variant keys; UNION drops identical rows found both ways.
                cmdBuilder.append(" UNION SELECT dokkeyi, dvekvekeyi, doksnei, doksnli FROM dve, dok WHERE dvekvekeyi IN ");
                cmdBuilder.append(inClauses[idx]);
                cmdBuilder.append(" AND dvelvls = 0 AND dokkeyi = dvedokkeyi AND dokkavkeyi = dvekavkeyi");
                cmdBuilder.append(dokWhere);
                sqlAcc.compile(cmdBuilder.toString());
                sqlAcc.execute();
                while (sqlAcc.fetch()) {
                    final Integer dokKey = sqlAcc.getLongValue(0);
                    final Integer kavKey = sqlAcc.getLongValue(1);
                    // A head variant reached by two different documents aborts the load.
                    if (addressCatalogInfo.kavDokMap.get(kavKey) != null) {
                        throw new ComoException(resMgr.getText(AddressSynchroResId.ErrDuplicateDocument) + " (kavkeyi=" + kavKey + ")", ErrorType.PRECONDITION_FAILED);
                    }
                    AddressCatalogInfo.AddressDocumentInfo addressDocumentInfo;
                    // A document shared by several head variants is created once, taking its sne
                    // and snl values from the first row seen.
                    if ((addressDocumentInfo = addressCatalogInfo.documentHash.find(dokKey)) == null) {
                        final Integer dokSne = sqlAcc.getLongValue(2);
                        final Integer dokSnl = sqlAcc.getLongValue(3);
                        addressDocumentInfo = new AddressCatalogInfo.AddressDocumentInfo(dokKey, dokSne, dokSnl);
                        addressCatalogInfo.documentHash.add(addressDocumentInfo);
                    }
                    addressCatalogInfo.kavDokMap.put(kavKey, addressDocumentInfo.dokKey);
                }
            }
        }
        finally {
            sqlAcc.endSelect();
        }
        // The load fails only when no document is found at all; single head variants without a
        // document are allowed, and getDokKey returns 0 for them.
        if (addressCatalogInfo.documentHash.isEmpty()) {
            throw new ComoException(resMgr.getText(AddressSynchroResId.ErrMissingDocument), ErrorType.PRECONDITION_FAILED);
        }
        return addressCatalogInfo;
    }
}
