/*
 * Statement generator for plain asset queries. It rests on a fixed table list with bld as its main
 * table. The getters for the supported tables return the shared TableInfo values inherited from
 * the abstract base. Getters for catalog, article, element, project, document and page tables
 * throw instead. hasContext returns false, so AssetFilterSQL skips the catalog filters for this
 * generator.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.assets;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.operatorSupport.TableInfo;

final class AssetFilterSQLStatement extends AssetFilterSQLStatementAbstract {

    /**
     * These are the tables the base class works with through getTableInfo.
     */
    private final TableInfo[] tableInfo =
    { bld, bid, bty, bldcltocz, bldktybkz, bldwob, bldsta, bldabp, bldzpl, bldabp, bldzpl, mmd, pbz, poo, bvw, sbz };

    AssetFilterSQLStatement(boolean isOracle, String upperFunc) throws ComoException {
        // bld is passed to the base as the statement's main table.
        super(isOracle, bld, upperFunc);
    }

    @Override
    protected TableInfo[] getTableInfo() {
        return tableInfo;
    }

    @Override
    protected TableInfo getBld() {
        return bld;
    }

    @Override
    protected TableInfo getBldCluOcz() {
        return bldcltocz;
    }

    @Override
    protected TableInfo getBldKtyBkz() {
        return bldktybkz;
    }

    @Override
    protected TableInfo getBldWob() {
        return bldwob;
    }

    @Override
    protected TableInfo getBldSta() {
        return bldsta;
    }

    @Override
    protected TableInfo getMmd() {
        return mmd;
    }

    @Override
    protected TableInfo getKat() {
        // Asking for a table this statement lacks throws IllegalArgumentException, so a clause
        // generator that needs it fails at build time.
        throw new IllegalArgumentException("Table not supported ");
    }

    @Override
    protected TableInfo getKav() {
        throw new IllegalArgumentException("Table not supported ");
    }

    @Override
    protected TableInfo getKvt() {
        throw new IllegalArgumentException("Table not supported ");
    }
    
    @Override
    protected TableInfo getArt() {
        throw new IllegalArgumentException("Table not supported ");       
    }

    @Override
    protected TableInfo getEty() {
        throw new IllegalArgumentException("Table not supported ");
    }

    @Override
    protected TableInfo getPro() {
        throw new IllegalArgumentException("Table not supported ");
    }

    @Override
    protected TableInfo getDok() {
        throw new IllegalArgumentException("Table not supported ");
    }

    @Override
    protected TableInfo getPag() {
        throw new IllegalArgumentException("Table not supported ");
    }

    @Override
    protected TableInfo getDokWob() {
        throw new IllegalArgumentException("Table not supported ");
    }

    @Override
    protected TableInfo getDokSta() {
        throw new IllegalArgumentException("Table not supported ");
    }

    @Override
    protected TableInfo getProWob() {
        throw new IllegalArgumentException("Table not supported ");
    }

    @Override
    protected TableInfo getProSta() {
        throw new IllegalArgumentException("Table not supported ");
    }

    /**
     * bvw, sbz and poo are supported here and appear in the table list.
     */
    @Override
    protected TableInfo getBvw() {
        return bvw;
    }

    @Override
    protected TableInfo getSbz() {
        return sbz;
    }

    @Override
    protected TableInfo getPoo() {
        return poo;
    }

    @Override
    public boolean hasContext() {
        // Always false, which makes passToGenerator skip the article-cluster filter and the
        // catalog criteria.
        return false;
    }
}
