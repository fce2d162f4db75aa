/*
 * Finds price changes for a set of products. The query links products through aez to their
 * articles and, for each price, takes the earliest history row newer than the crp reference
 * timestamp. It hands the template, its placeholder and the prsh history class to the shared
 * detector base. The overrides turn each history row into a price key and load the current prices
 * plus their articles into one array. They then build a label from both, so getName depends on the
 * articles that loadActualDataInfo put into the lookup.
 */
package com.drasalor.lago.lfc.changenotification;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.PrshData;

import java.util.Map;

/**
 * Realization for {@link EnumTables#prs} operating class.
 */
class PriceChangesDetectorForPro
extends AbstractChangesForTableDetector<PrshData, PrsData, PrsKeyObj> {
    
    /**
     * SQL statement for detecting changes in prices
     * per selected product group
     */
    private final static String SQL_PRICE_CHANGES =
        "SELECT /*+ Ordered INDEX(prsh prsh_i3) */ %A FROM prsh prsh WHERE "+
            "( prsh.prshartkeyi, prsh.prshkavkeyi, prsh.prshnums, prsh.prshatsd ) IN "+
            "( SELECT /*+ Ordered INDEX(aez pk_aez) INDEX(crp crp_i2) INDEX(p2 prsh_i3) */ "+
                "    p2.prshartkeyi, p2.prshkavkeyi, prshnums, min( p2.prshatsd ) "+
                "FROM aez, crp, prsh p2 "+
                "WHERE %PROKEYCLAUSE% AND "+
                    "crpobjkeyi = aezprokeyi AND "+
                    "crpvarkeyi = aezkavkeyi AND "+
                    "crptyps = 1 AND "+
                    "( crpbnunamc IS NULL OR crpbnunamc = '' ) AND "+
                    "p2.prshartkeyi = aezartkeyi AND "+
                    "p2.prshkavkeyi = aezkavkeyi AND "+
                    "p2.prshatsd > crprtsd "+
                "GROUP By p2.prshartkeyi, p2.prshkavkeyi, prshnums )";
    
    
    public PriceChangesDetectorForPro(final SQLAccess sqlAcc,
        final ChangeNotificationConfig config, 
        final ProKeyObj[] prosToInspect) {
       
        // The subquery keeps only crp rows with crptyps 1 and a null or empty crpbnunamc. For each
        // article, variant and price number it takes the minimum prshatsd later than crprtsd. The
        // outer IN on those four columns then returns, for each price, the history rows at that
        // first timestamp after the reference.
        super(EnumTables.prs, sqlAcc,
              SQL_PRICE_CHANGES,
              "%PROKEYCLAUSE%",
              PrshData.class,
              config,
              prosToInspect);
    }
    
    @Override
    String getProkeyiFieldNameForWhereClause() {
        // In the subquery aezprokeyi is joined equal to crpobjkeyi, so product keys matched on
        // this column select both the aez links and the crp reference rows.
        return "aezprokeyi";
    }
    
    @Override
    String getProkavkeyiFieldNameForWhereClause() {
        return "aezkavkeyi";
    }

    @Override
    DataSet[] loadActualDataInfo(final DataSetKey[] prskeys)
    throws ComoException {
        
        final PrsData[] prsdata = dao.loadAll(prskeys, PrsData.class);
        DataSet[] datasets = prsdata;
        
        // A null or empty price result is returned as it is, and no article lookup is made.
        if(null == prsdata || 0 >= prsdata.length)
            return datasets;
        
        // load the articles belonging to the prices, for their labels
        final ArtKeyObj[] artkeys = new ArtKeyObj[prsdata.length];
        // Builds one article key per price from its article and variant, so two prices of the same
        // article give equal keys.
        for(int i = 0; i < prsdata.length; i++) {
            artkeys[i] = new ArtKeyObj(prsdata[i].getPrsartkeyi(),
                prsdata[i].getPrskavkeyi());
        }
        
        final ArtData[] artdata = dao.loadAll(artkeys, ArtData.class);
        if(null != artdata && 0 < artdata.length) {
            // Prices come first and articles after them: with 3 prices and 2 articles found, the
            // result holds 5 entries, with prices at 0 to 2 and articles at 3 to 4. If no article
            // loads, only the prices are returned.
            datasets = new DataSet[prsdata.length + artdata.length];
            System.arraycopy(prsdata, 0, datasets, 0, prsdata.length);
            System.arraycopy(artdata, 0, datasets, prsdata.length, artdata.length);
        }
        return datasets;
    }
    

    @Override
    PrsKeyObj createDataSetKey(final PrshData datah) {
        // Uses the same three columns the subquery groups by, so each history row maps onto the
        // key of the price it records.
        final PrsKeyObj key = new PrsKeyObj(datah.getPrshartkeyi(),
            datah.getPrshkavkeyi(), datah.getPrshnums());
        return key;
    }

    @Override
    String getName(final PrsKeyObj key, final PrshData prshdata,
        final Map<DataSetKey, DataSet> dataLookup) {
        
        // The label needs both the price and its article from the lookup. Article label "Chair"
        // and price number 2 give "Chair(2)", and a missing article gives "?(2)". A missing price
        // gives "?" even though the history row is at hand.
        final PrsData prsdata = (PrsData) dataLookup.get(key);
        if (null != prsdata) {
            final ArtKeyObj artkey = new ArtKeyObj(key.getPrsartkeyi(),
                key.getPrskavkeyi());
    
            final ArtData artdata = (ArtData) dataLookup.get(artkey);
    
            return (null != artdata ? artdata.getArtbezc() : "?") + "(" + prsdata.getPrsnums() + ")";
        }
        
        return "?";
    }
    
    
    @Override
    KavKeyObj getKavkey(final PrsKeyObj key) {
        // A null key gives null; otherwise the result is the variant of the price key.
        if(null != key)
            return new KavKeyObj(key.getPrskavkeyi());
        return null;
    }

    /**
     * We return an attached to the price article,
     * but not the changed CrpRule value.
     */
    @Override
    ProKeyObj[] getProKeys(PrsKeyObj key) throws ComoException {
        // Delegates with the article and variant of the price, so the products come from that
        // article.
        return getProKeysForArticle(
            new ArtKeyObj(key.getPrsartkeyi(), key.getPrskavkeyi()));
    }

}
