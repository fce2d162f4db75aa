/*
 * Supplies the table set for an element filter over pro, kav and kvt, passing pro to the
 * superclass together with the Oracle flag and the upper-function name. getPro, getKav and getKvt
 * return those table infos. Every other table getter throws IllegalArgumentException, which
 * includes kat, art, ety, dok, pag and the wob, sta, abp, afl and pfl tables. A criteria routed to
 * any of those tables therefore fails at the getter call.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.elements;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.operatorSupport.TableInfo;

final class BaseKvtFilterSQLStatement extends ElementFilterSQLStatementAbstract {

    /**
     * getTableInfo returns this array instance on every call, so it holds the three tables this
     * statement can use.
     */
    private final TableInfo[] tableInfo = new TableInfo[]{
            pro, kav, kvt
    };

    BaseKvtFilterSQLStatement( boolean isOracle, String upperFunc ) throws ComoException {
        super( isOracle, pro, upperFunc );
    }

    @Override
    protected TableInfo[] getTableInfo() {
        return this.tableInfo;
    }

    /**
     * Unlike the other getters here, getKav and getKvt declare no ComoException, and both return
     * fixed inherited fields.
     */
    @Override
    protected TableInfo getKav() {
        return kav;
    }

    @Override
    protected TableInfo getKvt() {
        return kvt;
    }

    @Override
    protected TableInfo getArt() throws ComoException {
        throw new IllegalArgumentException( "Table not supported " );
    }

    @Override
    protected TableInfo getEty() {
        throw new IllegalArgumentException( "Table not supported " );
    }

    @Override
    protected TableInfo getPro() throws ComoException {
        return pro;
    }

    @Override
    protected TableInfo getDok() {
        throw new IllegalArgumentException( "Table not supported " );
    }

    @Override
    protected TableInfo getPag() {
        throw new IllegalArgumentException( "Table not supported " );
    }

    @Override
    protected TableInfo getDokWob() {
        throw new IllegalArgumentException( "Table not supported " );
    }

    @Override
    protected TableInfo getDokSta() {
        throw new IllegalArgumentException( "Table not supported " );
    }

    @Override
    protected TableInfo getProWob() {
        throw new IllegalArgumentException( "Table not supported " );
    }

    @Override
    protected TableInfo getProSta() {
        throw new IllegalArgumentException( "Table not supported " );
    }

    @Override
    protected TableInfo getDokAbp() {
        throw new IllegalArgumentException( "Table not supported " );
    }

    @Override
    protected TableInfo getAfl() {
        throw new IllegalArgumentException( "Table not supported " );
    }

    @Override
    protected TableInfo getPfl() {
        throw new IllegalArgumentException( "Table not supported " );
    }

    @Override
    protected TableInfo getKat() {
        throw new IllegalArgumentException( "Table not supported " );
    }

}
