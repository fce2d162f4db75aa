/*
 * Finds feature changes for a set of products. The query reaches articles through aez and, for
 * each article, variant and feature type, takes the earliest aflh history row newer than the crp
 * reference timestamp. The overrides turn each history row into a feature key and load the current
 * features together with their articles. A change is labelled with its article's name, so getName
 * relies on the articles that loadActualDataInfo put into the lookup.
 */
package com.drasalor.lago.lfc.changenotification;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.AflhData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.Map;

/**
 * Realization for {@link EnumTables#afl} operating class.
 */
class PropertyChangesDetectorForPro extends
    AbstractChangesForTableDetector<AflhData, AflData, AflKeyObj> {
    
    /**
     * SQL statement for detecting changes in features
     * per selected product group
     */
    private final static String SQL_AFL_CHANGES =
        "SELECT /*+ Ordered INDEX(aflh aflh_i3) */ %A FROM aflh aflh WHERE "+
        "( aflh.aflhartkeyi, aflh.aflhkavkeyi, aflh.aflhftykeyi, aflh.aflhatsd ) IN "+
        "( SELECT /*+ Ordered INDEX(aez pk_aez) INDEX(crp crp_i2) INDEX(a2 aflh_i3) */ "+
        "    a2.aflhartkeyi, a2.aflhkavkeyi, aflhftykeyi, min( a2.aflhatsd ) "+
        "FROM aez, crp, aflh a2 "+
        "WHERE %PROKEYCLAUSE% AND "+
                "crpobjkeyi = aezprokeyi AND "+
                "crpvarkeyi = aezkavkeyi AND "+
                "crptyps = 1 AND "+
                "( crpbnunamc IS NULL OR crpbnunamc = '' ) AND "+
                "a2.aflhartkeyi = aezartkeyi AND "+
                "a2.aflhkavkeyi = aezkavkeyi AND "+
                "a2.aflhatsd > crprtsd "+
        "GROUP By a2.aflhartkeyi, a2.aflhkavkeyi, aflhftykeyi ) ";
    
    public PropertyChangesDetectorForPro(final SQLAccess sqlAcc,
        final ChangeNotificationConfig config,
        final ProKeyObj[] prosToInspect) {
       
        // The subquery keeps crp rows with crptyps 1 and a null or empty crpbnunamc. It groups by
        // article, variant and feature type, with the minimum aflhatsd later than crprtsd. The
        // outer IN on those four columns returns the aflh rows at that first timestamp.
        super(EnumTables.afl, sqlAcc,
              SQL_AFL_CHANGES,
              "%PROKEYCLAUSE%",
              AflhData.class,
              config,
              prosToInspect);
    }
    
    @Override
    String getProkeyiFieldNameForWhereClause() {
        // aezprokeyi is joined equal to crpobjkeyi in the subquery, so one product clause filters
        // both aez and crp.
        return "aezprokeyi";
    }
    
    @Override
    String getProkavkeyiFieldNameForWhereClause() {
        // Unlike the product column, this names the crp variant column. The subquery joins it
        // equal to aezkavkeyi, so it selects the same variants.
        return "crpvarkeyi";
    }

    @Override
    DataSet[] loadActualDataInfo(final DataSetKey[] aflkeys)
    throws ComoException {
        
        final AflData[] afldata = dao.loadAll(aflkeys, AflData.class);
        DataSet[] datasets = afldata;
        
        // A null or empty feature result is returned unchanged and skips the article lookup.
        if(null == afldata || 0 >= afldata.length)
            return datasets;
        
        // load the articles belonging to the features, for their labels
        final ArtKeyObj[] artkeys = new ArtKeyObj[afldata.length];
        for(int i = 0; i < afldata.length; i++) {
            // Builds one article key per feature from its article and variant, so several features
            // of one article give equal keys.
            artkeys[i] = new ArtKeyObj(afldata[i].getAflartkeyi(),
                afldata[i].getAflkavkeyi());
        }
        
        final ArtData[] artdata = dao.loadAll(artkeys, ArtData.class);
        if(null != artdata && 0 < artdata.length) {
            // Features come first and articles after them: 4 features and 3 articles found give 7
            // entries, with features at 0 to 3 and articles at 4 to 6. If no article loads, only
            // the features are returned.
            datasets = new DataSet[afldata.length + artdata.length];
            System.arraycopy(afldata, 0, datasets, 0, afldata.length);
            System.arraycopy(artdata, 0, datasets, afldata.length, artdata.length);
        }
        return datasets;
    }

    @Override
    AflKeyObj createDataSetKey(final AflhData datah) {
        // Built from the grouping columns of the subquery, so each history row maps to the key of
        // the feature it records.
        final AflKeyObj key = new AflKeyObj(datah.getAflhartkeyi(),
            datah.getAflhkavkeyi(), datah.getAflhftykeyi());
        return key;
    }

    @Override
    String getName(final AflKeyObj key, final AflhData aflhdata,
        final Map<DataSetKey, DataSet> dataLookup) {
        
        // The label is the article name only, with no feature-type suffix. A missing feature or a
        // missing article both give "?", and the history row is not used.
        final AflData afldata = (AflData) dataLookup.get(key);
        if (null != afldata) {
            final ArtKeyObj artkey = new ArtKeyObj(key.getAflartkeyi(),
                key.getAflkavkeyi());
    
            final ArtData artdata = (ArtData) dataLookup.get(artkey);
    
            return null != artdata ? artdata.getArtbezc() : "?";
        }
        
        return "?";
    }

    @Override
    KavKeyObj getKavkey(final AflKeyObj key) {
        // A null key gives null; otherwise the result is the variant of the feature key.
        if(null != key)
            return new KavKeyObj(key.getAflkavkeyi());
        return null;
    }

    
    /**
     * We return an attached to the feature article,
     * but not the changed CrpRule value.
     */
    @Override
    ProKeyObj[] getProKeys(AflKeyObj key) throws ComoException {
        // Delegates with the article and variant of the feature, so the products come from that
        // article.
        return getProKeysForArticle(
            new ArtKeyObj(key.getAflartkeyi(), key.getAflkavkeyi()));
    }
}
