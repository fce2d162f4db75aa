package com.drasalor.lago.lfc.document.proof.squinch;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

/** 
 *  This class is responsible for setting the initial ratings for the elements
 *  as well as for resetting the element ratings to their original values.
 * 
 */
public class ElementRatingUpdater {

    /** the where condition to be appended to the update command, for setting uninitialized ratings only */
    private static final String initRatingCondition = "AND (proraaf = 0 OR proraaf IS NULL)";
    /** copies the original ratings to the current ratings of all elements of a catalog variant within a page range */
    private static final String cmdUpdElements = 
        "UPDATE pro" +
        " SET proraaf = proaraf, prorarf = proarrf" +
        " WHERE prokavkeyi = :1" +
        " AND prosnei <= :3" +
        " AND prosnli >= :2 " ;
    
    /**
     * Loads the document row to get its catalog variant and page bounds, then fills in current
     * ratings from the original ratings only for elements whose current rating is 0 or null.
     */
    static public void initializeRatings(SQLAccess sqlAcc, DokKeyObj dokKey) throws ComoException {
            
        DokData dokData = new DokData();
        dokData.setDokkeyi(dokKey.getDokkeyi());
        dokData.setDokkavkeyi(dokKey.getDokkavkeyi());
        DataHandler.selRow(dokData, sqlAcc);
        
        distributeRatingsImpl(sqlAcc, new KavKeyObj (dokData.getDokkavkeyi()), dokData.getDoksnei(), dokData.getDoksnli(), true);
    }

    /**
     * Overwrites the current ratings of every matching element with the originals, whatever their
     * present values.
     */
    static public void resetRatings(SQLAccess sqlAcc, KavKeyObj kavKey, int pageFirstZeroBased_snli, int pageLastZeroBased_sneii) throws ComoException {
        distributeRatingsImpl(sqlAcc, kavKey, pageFirstZeroBased_snli, pageLastZeroBased_sneii, false);
    }
    
    
    static private void distributeRatingsImpl(SQLAccess sqlAcc, KavKeyObj kavKey, int pageFirstZeroBased_snli, int pageLastZeroBased_sneii, boolean isInitialization) throws ComoException {

        // The extra condition is appended as is; this relies on the trailing space in
        // cmdUpdElements and the leading AND.
        if (isInitialization) {
            sqlAcc.compile(cmdUpdElements + initRatingCondition);
        }
        else {
            sqlAcc.compile(cmdUpdElements);
        }
        
        // Bind positions 0 to 2 follow the order of the placeholders :1 to :3.
        sqlAcc.bind(0, kavKey.getKavkeyi());
        sqlAcc.bind(1, pageFirstZeroBased_snli);
        sqlAcc.bind(2, pageLastZeroBased_sneii);
        
        sqlAcc.execute();
    }
}
