package com.drasalor.lago.lfc.element.squinch;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ProKeyObj;

public class SquinchDataEraser {

    private final SQLAccess sqlAcc;


    public SquinchDataEraser( SQLAccess sqlAcc ) {
        this.sqlAcc = sqlAcc;
    }


    //  *********************************************************************
    //  * Public methods.
    //  *********************************************************************

    /**
     * This method erases all squinch records related to a single element.
     * 
     * @throws com.drasalor.common.tools.exceptions.ComoException
     *             thrown DB error occurs.
     */
    public void eraseAll( ProKeyObj elementKey ) throws ComoException {
        // The subquery matches components of the element's variant as well as components with
        // variant 0.
        eraseDB( "DELETE FROM srf WHERE ( srfkomkeyi, srfkavkeyi ) IN ( " +
                "SELECT komkeyi, prokavkeyi FROM kom, pro " +
                "WHERE komprokeyi = prokeyi AND ( komkavkeyi = prokavkeyi OR komkavkeyi = 0 ) " +
                "AND prokeyi = :1 AND prokavkeyi = :2 )",
                elementKey.getProkeyi(), elementKey.getProkavkeyi() );
        // Removes the element's spz links for exactly this element and variant.
        eraseDB( "DELETE FROM spz WHERE spzprokeyi = :1 AND spzkavkeyi = :2",
                elementKey.getProkeyi(), elementKey.getProkavkeyi() );
    }

    /**
     * This method erases all squinch records related to a single element.
     *
     * @throws com.drasalor.common.tools.exceptions.ComoException
     *             thrown DB error occurs.
     */
    @SuppressWarnings( { "UnusedDeclaration" } )
    public void eraseAll( int elementKey ) throws ComoException {
        eraseDB( "DELETE FROM srf WHERE srfkomkeyi IN ( " +
                "SELECT komkeyi FROM kom WHERE komprokeyi = :1 )",
                elementKey );
        eraseDB( "DELETE FROM spz WHERE spzprokeyi = :1",
                elementKey );
    }


    //  *********************************************************************
    //  * Implementation methods.
    //  *********************************************************************

    private void eraseDB( String sql, int... keys ) throws ComoException {
        // Compiles on the shared sqlAcc, replacing the statement it held before.
        sqlAcc.compile(sql);
        // one key per placeholder, :1 the element key and :2 the variant key
        for ( int i = 0; i < keys.length; i++ ) {
            sqlAcc.bind( i, keys[i] );
        }
        sqlAcc.execute();
    }

}
