/*
 * Extends the base prefetch pass with more assets linked to a catalog. It runs the base pass
 * first, which queues the catalog's documents and used assets. It then collects asset keys from
 * boz rows (via pro for elements, via art and kav for articles) and from goz rows that share a
 * gozgtakeyi with the catalog's article rows, optionally filtered by the catalog's katcltkeyi.
 * Keys the base pass already handled are dropped, the rest are queued through addPrefetchAsset,
 * and only these new keys are returned.
 */
package com.drasalor.lago.lfc.lfs.synchronization;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.GenericTagAssignmentTypeEnum;
import com.drasalor.lago.model.enums.KatspesEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExtendedLfsCatalogAnalyzer extends LfsCatalogAnalyzer {

    /**
     * When true, the goz query gains the ocz filter and the bind for :4; both checks on this flag
     * must agree so the placeholders and binds match.
     */
    private boolean clusterFeatureEnabled;

    public ExtendedLfsCatalogAnalyzer(final SQLAccess sqlAcc, final Set<KatspesEnum> purgeStatuses,
        final Set<String> lfsTypes, final boolean culsterFeatureEnabled) {

        super(sqlAcc, purgeStatuses, lfsTypes);
        this.clusterFeatureEnabled = culsterFeatureEnabled;

    }

    @Override
    protected List<BldKeyObj> doPrefetchCatalog(final LfsSyncReport report, final KatData katRow)
        throws ComoException {

        // The base pass has already queued these assets; they are kept only to subtract them
        // below.
        List<BldKeyObj> alreadyAdded = super.doPrefetchCatalog(report, katRow);

        // A set, so a key returned by both queries, or twice by one, is queued only once, as
        // judged by BldKeyObj equality.
        Set<BldKeyObj> newAssets = new HashSet<>();

        Query<BldKeyObj> bozQuery = new Query<BldKeyObj>(
            "SELECT DISTINCT bozbldkeyi "
            + "FROM boz, pro "
            + "WHERE bozobjkeyi = prokeyi "
            + "AND boztyps = :1 "
            + "AND prokatkeyi = :3 "
            + "UNION "
            + "SELECT DISTINCT bozbldkeyi "
            + "FROM boz, art, kav "
            + "WHERE bozobjkeyi = artkeyi "
            + "AND boztyps = :2 "
            + "AND artkavkeyi = kavkeyi "
            + "AND kavkatkeyi = :3",

            BldKeyObj.class, sqlAcc);

        // Bind index i fills placeholder :(i+1), so :1 gets the element type, :2 the article type,
        // and both uses of :3 get the catalog key.
        bozQuery.bind(0, BoztypEnum.BOZ_ELEMENT.value);
        bozQuery.bind(1, BoztypEnum.BOZ_ARTICLE.value);
        bozQuery.bind(2, katRow.getKatkeyi());

        newAssets.addAll(bozQuery.list());

        String command = " SELECT DISTINCT  bld_goz.gozobjkeyi "
                + " FROM goz bld_goz,  goz art_goz "
                + " WHERE art_goz.gozgtakeyi = bld_goz.gozgtakeyi "
                + " AND art_goz.goztyps = :1 "
                + " AND bld_goz.goztyps = :2 "
                + " AND art_goz.gozvarkeyi IN (SELECT kavkeyi "
                + " FROM kav "
                + " WHERE kavkatkeyi = :3 ) ";

        // Keeps a tagged object if it has an ocz row of the BLD type for the catalog's katcltkeyi,
        // or has no ocz row of that type at all; :2 is reused here as the ocztyps value.
        if (this.clusterFeatureEnabled) {
            command += " AND ( ( bld_goz.gozobjkeyi IN (SELECT oczobjkeyi "
                    + " FROM ocz "
                    + " WHERE ocztyps = :2 "
                    + " AND oczcltkeyi = :4) ) "
                    + " OR ( NOT EXISTS "
                    + " (SELECT 1 FROM ocz "
                    + " WHERE ocz.ocztyps = :2 "
                    + " AND ocz.oczobjkeyi = bld_goz.gozobjkeyi) "
                    + " )) "
                    + " ORDER BY bld_goz.gozobjkeyi ";
        }

        Query<BldKeyObj> gozQuery = new Query<BldKeyObj>(command, BldKeyObj.class, sqlAcc);

        gozQuery.bind(0, GenericTagAssignmentTypeEnum.TYPE_ART.value);
        gozQuery.bind(1, GenericTagAssignmentTypeEnum.TYPE_BLD.value);
        gozQuery.bind(2, katRow.getKatkeyi());
        // The :4 placeholder exists only when the clause above was appended, so it is bound only
        // then.
        if (clusterFeatureEnabled) {
            gozQuery.bind(3, katRow.getKatcltkeyi());
        }
        newAssets.addAll(gozQuery.list());

        // Example: the base pass returned {A, B} and the queries found {B, C}; only C is queued
        // below and returned, so the caller never receives A or B from this override.
        newAssets.removeAll(alreadyAdded);

        for (BldKeyObj bldKey : newAssets) {
            addPrefetchAsset(report, bldKey);
        }

        return new ArrayList<>(newAssets);
    }

}
