package com.drasalor.lago.lfc.catalogvariant;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

/**
 * Catalog Variant a document should use to be rendered
 */
public class CatalogVariantStd {

    private SQLAccess   sqlAcc;
    private KavKeyObj   catVarKey;

    /**
     * Constructor.
     *
     * @param sqlAcc SQLAccess a document should use to find the variant for
     * @param kavkey Catalog Variant a document should use to be rendered
     */
    public CatalogVariantStd(SQLAccess sqlAcc, KavKeyObj kavkey) {
        this.sqlAcc = sqlAcc;
        this.catVarKey = kavkey;
    }

    /**
     * Sets the variant as standard variant of its catalog.
     *
     * @return KatData the updated catalog of the variant else null
     * @throws ComoException
     */
    public KatData setStdVariant() throws ComoException {
        // Looks up the variant's catalog and stores this variant in its katkavkeyi. If the variant
        // is unknown, katKey stays 0 and the update happens only if a catalog row for that key is
        // found.
        String sql;
        KatData catalog = null;
        boolean isFound = false;
        int katKey = 0;
        
        sql = "SELECT kavkatkeyi FROM kav WHERE kavkeyi = :1"; 
        sqlAcc.compile(sql);
        sqlAcc.bind(0, catVarKey.getKavkeyi()); 
        sqlAcc.execute(); 
        // isFound stops the loop after the first row.
        while (sqlAcc.fetch() && !isFound) { 
            katKey = sqlAcc.getLongValue(0);
            isFound = true;
        }
        sqlAcc.endSelect(); 
        
        catalog = getCatalog(new KatKeyObj(katKey));
        if (catalog != null) {
        	catalog.setKatkavkeyi(catVarKey.getKavkeyi());
        	DataHandler.updRow(catalog, sqlAcc);
        }
        
        return catalog;
    }
    
    /**
     * @param catalogKey KatKeyObj to retrieve catalog of
     * @return KatData given catalog of primary key else null
     * @throws ComoException
     */
    private KatData getCatalog(KatKeyObj catalogKey)
            throws ComoException {
        KatData catalog = null;
        boolean isFound = false;
        // parseSQL expands %A to the KatData columns before compiling.
        sqlAcc.compile(DataHandler.parseSQL(new KatData(), "SELECT %A FROM kat WHERE katkeyi = :1", null, null, false));
        sqlAcc.bind(0, catalogKey.getKatkeyi()); 
        sqlAcc.execute(); 
        // katkeyi is the primary key, so at most one row is expected; if several came back, the
        // last would win.
        while (sqlAcc.fetch()) {
            catalog = new KatData();
            DataHandler.getRow(catalog, sqlAcc, 0);
        }
        return catalog;
    }
}
