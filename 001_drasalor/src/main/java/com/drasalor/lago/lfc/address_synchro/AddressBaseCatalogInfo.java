/*
 * Collects, for an address synchronization, the base catalog's single base element key and its
 * article per variant type, checking the base catalog's consistency along the way.
 * loadAddressBaseCatalogInfo runs three queries in order on one SQLAccess. They read the
 * destination catalog's valid-from date, then the one pro row of the configured element type, then
 * the articles of the configured article type valid on that date. A failed check throws a
 * PRECONDITION_FAILED ComoException with a localized text, and the getters then answer lookups by
 * variant type key.
 */
package com.drasalor.lago.lfc.address_synchro;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHash;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.resources.enums.AddressSynchroResId;

import java.util.Date;
import java.util.Locale;

class AddressBaseCatalogInfo {

    /**
     * Maps a variant type key to its article info; there is at most one entry per kvt key, since a
     * second one aborts loading.
     */
    private CMHash<VarArtInfo> varArtHash = new CMHash<>();

    /**
     * Filled from the columns of the pro query starting at column 0; a prokeyi of 0 means no
     * element was found.
     */
    private ProKeyObj srcProKeyObj = new ProKeyObj();

    private static final class VarArtInfo implements CMHashable {

        private final int kvtKey;

        private final int kavKey;

        private int artKey;

        private VarArtInfo(final int kvtKey, final int kavKey, final int artKey) {
            this.kvtKey = kvtKey;
            this.kavKey = kavKey;
            this.artKey = artKey;
        }

        /**
         * Hashes on the variant type key so that find(kvtKey) locates the entry.
         */
        @Override
        public int getCMHash() {
            return this.kvtKey;
        }
    }

    /**
     * Instances come only from loadAddressBaseCatalogInfo.
     */
    private AddressBaseCatalogInfo() {
    }

    /**
     * Returns 0 when the variant type has no base article.
     */
    int getKvtKavKey(final int kvtKey) {
        final VarArtInfo varArtInfo = this.varArtHash.find(kvtKey);
        if (varArtInfo != null) {
            return varArtInfo.kavKey;
        }
        return 0;
    }

    /**
     * Returns null both for an unknown variant type and for a stored article key of 0.
     */
    ArtKeyObj getArtKey(final int kvtKey) {
        final VarArtInfo varArtInfo = this.varArtHash.find(kvtKey);
        if (varArtInfo != null && varArtInfo.artKey != 0) {
            return new ArtKeyObj(varArtInfo.artKey, varArtInfo.kavKey);
        }
        return null;
    }

    final ProKeyObj getProKey() {
        return this.srcProKeyObj;
    }

    static final AddressBaseCatalogInfo loadAddressBaseCatalogInfo(SQLAccess sqlAcc, int baseKatKey, final int destKatKey, final AddressSynchroConfig addressSynchroConfig, final Locale locale) throws ComoException {
        final AddressBaseCatalogInfo addressBaseCatalogInfo = new AddressBaseCatalogInfo();
        final ResourceMgr resMgr = ResourceMgr.getInstance(locale);
        try {
            Date validFrom = null;
            // The date column name comes from the configuration, so only the catalog key is bound.
            StringBuilder cmdBuilder = new StringBuilder("SELECT ");
            cmdBuilder.append(addressSynchroConfig.getKatValidFromField());
            cmdBuilder.append(" FROM kat WHERE katkeyi = :1");
            sqlAcc.compile(cmdBuilder.toString());
            sqlAcc.bind(0, destKatKey);
            sqlAcc.execute();
            if (sqlAcc.fetch()) {
                validFrom = CMDate.stringLocaleIndependentToDate(sqlAcc.getStringValue(0));
                // Closes the open select before the same SQLAccess is compiled for the next query.
                sqlAcc.endSelect();
            }
            // A missing kat row or an unreadable date stops the load, with the destination catalog
            // key named in the message.
            if (validFrom == null) {
                throw new ComoException(CMResourceFormat.bind(resMgr.getText(AddressSynchroResId.ErrDestProjectInval), new Object[]{destKatKey}), ErrorType.PRECONDITION_FAILED);
            }
            sqlAcc.compile("SELECT prokeyi, min( prokavkeyi ) FROM pro WHERE prokatkeyi = :1 AND proetykeyi = :2 GROUP BY prokeyi");
            sqlAcc.bind(0, baseKatKey);
            sqlAcc.bind(1, addressSynchroConfig.getEtyKey());
            sqlAcc.execute();
            // Grouping by prokeyi yields one row per element, so a second row means the base
            // catalog holds more than one element of the configured type.
            while (sqlAcc.fetch()) {
                if (addressBaseCatalogInfo.srcProKeyObj.getProkeyi() != 0) {
                    throw new ComoException(resMgr.getText(AddressSynchroResId.ErrDuplicateBaseElement), ErrorType.PRECONDITION_FAILED);
                }
                DataHandler.getRow(addressBaseCatalogInfo.srcProKeyObj, sqlAcc, 0);
            }
            if (addressBaseCatalogInfo.srcProKeyObj.getProkeyi() == 0) {
                throw new ComoException(resMgr.getText(AddressSynchroResId.ErrMissingBaseElement), ErrorType.PRECONDITION_FAILED);
            }
            IntArray artKeys = new IntArray();
            artKeys.setSortFlag(true);
            // An article counts as valid when it starts on or before the date and either has no
            // end, ends on or after the date, or has an end before its start.
            sqlAcc.compile("SELECT /*+ Ordered INDEX(art artkavkeyi_FK) */ kavkvtkeyi, kavkeyi, artkeyi, kvtbezc FROM kav, kvt, art WHERE kavkatkeyi = :1 AND kvtkeyi = kavkvtkeyi AND artkavkeyi = kavkeyi AND artatykeyi = :2 AND artvfrd <= :3 AND ( artvtod >= :3 OR artvtod < artvfrd OR artvtod IS NULL )");
            sqlAcc.bind(0, baseKatKey);
            sqlAcc.bind(1, addressSynchroConfig.getAtyKey());
            sqlAcc.bind(2, validFrom);
            sqlAcc.execute();
            while (sqlAcc.fetch()) {
                final int kvtKey = sqlAcc.getLongValue(0);
                final int kavKey = sqlAcc.getLongValue(1);
                final int artKey = sqlAcc.getLongValue(2);
                // Example: two valid articles under the same kvt abort with that variant's
                // kvtbezc; one article found under two variants aborts through artKeys with its
                // artkeyi.
                if (addressBaseCatalogInfo.varArtHash.find(kvtKey) != null) {
                    throw new ComoException(resMgr.getText(AddressSynchroResId.ErrDuplicateBaseArticle) + " (kvtbezc=" + sqlAcc.getStringValue(3) + ")", ErrorType.PRECONDITION_FAILED);
                }
                if (artKeys.contains(artKey)) {
                    throw new ComoException(resMgr.getText(AddressSynchroResId.ErrBaseArticleVariants) + " (artkeyi=" + artKey + ")", ErrorType.PRECONDITION_FAILED);
                }
                artKeys.add(artKey);
                final VarArtInfo varProArtInfo = new VarArtInfo(kvtKey, kavKey, artKey);
                addressBaseCatalogInfo.varArtHash.add(varProArtInfo);
            }
        }
        finally {
            // Runs both on success and on any exception, so no select is left open.
            sqlAcc.endSelect();
        }
        return addressBaseCatalogInfo;
    }
}
