/*
 * Statement generator for PROJECT_VARIANT_TYPE mode. It joins only art, kvt and kav, and uses kav
 * to reach kvt through kav.kavkvtkeyi. getKat, getAty, getAfl and getPfl throw
 * IllegalArgumentException with the shared message, while getKvt, getKav and getArt return their
 * tables. hasContext keeps the base value true.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.articles;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.operatorSupport.TableInfo;

final class BaseKvtFilterSQLStatement extends ArticleFilterSQLStatementAbstract {

    /**
     * kav is needed because kvt's join condition refers to kav, and kav in turn joins to art.
     */
    private final TableInfo[] tableInfo =
            new TableInfo[] { art, kvt, kav};

    BaseKvtFilterSQLStatement(boolean isOracle, String upperFunc) throws ComoException {
        super(isOracle, art, upperFunc);
    }

    @Override
    protected TableInfo[] getTableInfo() {
        return tableInfo;
    }

    @Override
    protected TableInfo getKat() {
        throw new IllegalArgumentException(fail);
    }

    @Override
    protected TableInfo getKav() throws ComoException {
        return kav;
    }

    @Override
    protected TableInfo getArt() throws ComoException {
        return art;
    }

    @Override
    protected TableInfo getAty() { throw new IllegalArgumentException(fail);  }

    @Override
    protected TableInfo getAfl() {
        throw new IllegalArgumentException(fail);
    }

    @Override
    protected TableInfo getPfl() {
        throw new IllegalArgumentException(fail);
    }

    @Override
    protected TableInfo getKvt() { return kvt; }
}
