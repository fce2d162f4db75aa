/*
 * Supplies the smallest element-filter table set in this package, only pro and kat, passing pro to
 * the superclass together with the Oracle flag and the upper-function name. getKat and getPro
 * return those two table infos. Every other table getter throws IllegalArgumentException with the
 * same message, including kav, art, dok, pag and the wob, sta, abp, afl and pfl tables. Any
 * criteria routed to one of those tables therefore stops the clause generation with that
 * exception.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.elements;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.operatorSupport.TableInfo;

final class BaseKatFilterSQLStatement extends ElementFilterSQLStatementAbstract {

    /**
     * getTableInfo returns this array instance on every call, so it holds every table this
     * statement can join.
     */
    private final TableInfo[] tableInfo = new TableInfo[]{
            pro, kat
    };

    BaseKatFilterSQLStatement( boolean isOracle, String upperFunc ) throws ComoException {
        super( isOracle, pro, upperFunc );
    }

    @Override
    protected TableInfo[] getTableInfo() {
        return this.tableInfo;
    }

    @Override
    protected TableInfo getKat() {
        // This is the only statement class in this package whose getKat returns a table instead of
        // throwing.
        return kat;
    }

    @Override
    protected TableInfo getKvt() {
        throw new IllegalArgumentException( "Table not supported " );
    }

    @Override
    protected TableInfo getKav() throws ComoException {
        throw new IllegalArgumentException( "Table not supported " );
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

}
