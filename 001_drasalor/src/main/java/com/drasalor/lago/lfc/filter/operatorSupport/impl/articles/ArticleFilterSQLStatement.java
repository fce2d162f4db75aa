/*
 * Statement generator for ARTICLE mode. It joins art with afl, aty, kat, kav and pfl, and every
 * table getter returns its table.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.articles;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.operatorSupport.TableInfo;

final class ArticleFilterSQLStatement extends ArticleFilterSQLStatementAbstract {

    /**
     * Declares the tables this statement may join; kvt is not among them, although getKvt returns
     * it.
     */
    private final TableInfo[] tableInfo =
            new TableInfo[] { art, afl, aty, kat, kav, pfl };

    ArticleFilterSQLStatement(boolean isOracle, String upperFunc) throws ComoException {
        super(isOracle, art, upperFunc);
    }

    @Override
    protected TableInfo[] getTableInfo() {
        return tableInfo;
    }

    @Override
    protected TableInfo getKat() {
        return kat;
    }

    @Override
    protected TableInfo getKav() {
        return kav;
    }

    @Override
    protected TableInfo getArt() {
        return art;
    }

    @Override
    protected TableInfo getAty() {
        return aty;
    }

    /**
     * Overrides the base default of true; the two Base* statements keep true.
     */
    @Override
    public boolean hasContext() {
        return false;
    }

    @Override
    protected TableInfo getAfl() {
        return afl;
    }

    @Override
    protected TableInfo getPfl() {
        return pfl;
    }

    @Override
    protected TableInfo getKvt() {
        return kvt;
    }
}
