/*
 * Finds product changes for a set of products. For each product and variant that has a crp
 * reference row, it takes the earliest proh history row newer than crprtsd, and it passes the
 * template and the proh history class to the shared detector base. Keys come straight from the
 * history rows, current ProData supplies the label, and each change belongs only to its own
 * product.
 */
package com.drasalor.lago.lfc.changenotification;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.ProhData;

import java.util.Map;

class ProChangesDetectorForPro
extends AbstractChangesForTableDetector<ProhData, ProData, ProKeyObj>{
    
    /**
     * SQL statement for detecting changes in products
     * per selected product group
     */
    private final static String SQL_PRO_CHANGES =
        "SELECT /*+ Ordered */ %A FROM %T WHERE "+
            "( prohkeyi, prohkavkeyi, prohatsd ) IN "+
            "( SELECT /*+ INDEX(proh proh_i3) */ "+
            "prohkeyi, prohkavkeyi, min( prohatsd ) "+
            "FROM crp, proh "+ 
            "WHERE %PROKEYCLAUSE% AND "+
                    "crptyps = 1 AND "+
                    "( crpbnunamc IS NULL OR crpbnunamc = '' )  AND "+
                    "prohkeyi = crpobjkeyi AND "+
                    "prohkavkeyi = crpvarkeyi AND "+    
                    "prohatsd > crprtsd "+
            "GROUP By prohkeyi, prohkavkeyi )";
    
    public ProChangesDetectorForPro(final SQLAccess sqlAcc,
        final ChangeNotificationConfig config, final ProKeyObj[] prosToInspect) {
        
        // The subquery needs no article join: proh rows are matched to crp by product and variant.
        // Only crp rows with crptyps 1 and a null or empty crpbnunamc count, and the minimum
        // prohatsd later than crprtsd is kept for each product and variant.
        super(EnumTables.pro, sqlAcc,
              SQL_PRO_CHANGES,
              "%PROKEYCLAUSE%",
              ProhData.class,
              config,
              prosToInspect);
    }
    
    
    @Override
    String getProkeyiFieldNameForWhereClause() {
        // crpobjkeyi equals prohkeyi in the subquery, so a product clause on this column filters
        // crp and proh together.
        return "crpobjkeyi";
    }
    
    @Override
    String getProkavkeyiFieldNameForWhereClause() {
        return "crpvarkeyi";
    }

    @Override
    ProData[] loadActualDataInfo(final DataSetKey[] prokeys)
    throws ComoException {
       return dao.loadAll(prokeys, ProData.class);
    }
    
    @Override
    ProKeyObj createDataSetKey(final ProhData datah) {
       final ProKeyObj key = new ProKeyObj(datah.getProhkeyi(),
           datah.getProhkavkeyi());
       return key;
    }

    @Override
    String getName(final ProKeyObj key, final ProhData prohdata,
        final Map<DataSetKey, DataSet> dataLookup) {
        
        // The label falls back from the current product to the history row and then to "?", so a
        // product missing from the lookup still gets its historic label.
        final ProData prodata = (ProData) dataLookup.get(key);

        if (null != prodata) {
            return prodata.getProbezc();
        }
        
        if(null != prohdata)
            return prohdata.getProhbezc();
        
        return "?";
    }
    
    @Override
    KavKeyObj getKavkey(final ProKeyObj key) {
        if(null != key)
            return new KavKeyObj(key.getProkavkeyi());
        
        return null;
    }
    
    @Override
    ProKeyObj[] getProKeys(ProKeyObj key) {
        // A product change concerns only that product, so the result is a one-element array
        // holding the key itself.
        return new ProKeyObj[] {key};
    }
        
}
