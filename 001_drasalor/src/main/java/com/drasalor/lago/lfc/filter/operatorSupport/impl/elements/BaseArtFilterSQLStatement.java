/*
 * Supplies the table set for an element filter over pro, aez, art, artkav and afl, passing pro to
 * the superclass together with the Oracle flag and the upper-function name. getKav answers artkav,
 * and getArt, getPro and getAfl return their own tables. Every other table getter throws
 * IllegalArgumentException, so a generator that routes a criteria to kat, kvt, ety, dok, pag or
 * the wob, sta, abp and pfl tables fails at that call.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.elements;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.operatorSupport.TableInfo;

final class BaseArtFilterSQLStatement extends ElementFilterSQLStatementAbstract {
    /**
     * getTableInfo returns this array instance on every call. aez appears only here, and no getter
     * in this class returns it.
     */
    private final TableInfo[] tableInfo = new TableInfo[]{
            pro, aez, art, artkav, afl
    };

    BaseArtFilterSQLStatement( boolean isOracle, String upperFunc ) throws ComoException {
        super( isOracle, pro, upperFunc );
    }

    @Override
    protected TableInfo[] getTableInfo() {
        return this.tableInfo;
    }

    @Override
    protected TableInfo getKat() {
        throw new IllegalArgumentException( "Table not supported " );
    }

    @Override
    protected TableInfo getKvt() {
        throw new IllegalArgumentException( "Table not supported " );
    }

    /**
     * Here getKav is mapped to artkav, while the kvt statement maps getKav to kav.
     */
    @Override
    protected TableInfo getKav() throws ComoException {
        return artkav;
    }

    @Override
    protected TableInfo getArt() throws ComoException {
        return art;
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
        return afl;
    }

    @Override
    protected TableInfo getPfl() {
        throw new IllegalArgumentException( "Table not supported " );
    }

}
