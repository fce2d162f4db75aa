/*
 * Supplies the table set for an element filter over pro, dok, doksta, dokwob and dokabp, passing
 * pro to the superclass together with the Oracle flag and the upper-function name. The getters for
 * pro, dok, dokwob, doksta and dokabp return those inherited table infos. Each other table getter
 * throws IllegalArgumentException, which includes kat, kvt, kav, art, ety, pag, afl, pfl and the
 * pro wob and sta tables. Page conditions therefore cannot be built against this statement.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.elements;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.operatorSupport.TableInfo;

final class BaseDokFilterSQLStatement extends ElementFilterSQLStatementAbstract {

    /**
     * getTableInfo returns this array instance on every call, so its order and members are what
     * the superclass gets.
     */
    private final TableInfo[] tableInfo = new TableInfo[]{
            pro, dok, doksta, dokwob, dokabp
    };

    BaseDokFilterSQLStatement( boolean isOracle, String upperFunc ) throws ComoException {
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
        return dok;
    }

    @Override
    protected TableInfo getPag() {
        // Any request for the pag table fails here, although dok itself is available.
        throw new IllegalArgumentException( "Table not supported " );
    }

    @Override
    protected TableInfo getDokWob() {
        return dokwob;
    }

    @Override
    protected TableInfo getDokSta() {
        return doksta;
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
        return dokabp;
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
