/*
 * Lists the reference links between the bfl table and four other tables, each pairing field
 * indices of the other table with field indices of BflData.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * This class is a bean class for referenced tables.
 */
public final class BflDataRef {

    /**
     * For example, column 0 of BldData is paired with BflData column 1, bflbldkeyi.
     */
    public static final TableRefInfo[] TABLEREFINFO = { 
        new TableRefInfo( BldData.TABLEINFO.getTableInfo(new int[]{ 0 }), BflData.TABLEINFO.getTableInfo(new int[]{ 1 }) ),
        new TableRefInfo( BfvData.TABLEINFO.getTableInfo(new int[]{ 0 }), BflData.TABLEINFO.getTableInfo(new int[]{ 0 }) ),
        new TableRefInfo( BftData.TABLEINFO.getTableInfo(new int[]{ 0 }), BflData.TABLEINFO.getTableInfo(new int[]{ 2 }) ),
        new TableRefInfo( BflhData.TABLEINFO.getTableInfo(new int[]{ 4 }), BflData.TABLEINFO.getTableInfo(new int[]{ 0 }) ) 
    };

}
