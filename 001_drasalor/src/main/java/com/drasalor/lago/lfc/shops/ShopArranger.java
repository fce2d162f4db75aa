package com.drasalor.lago.lfc.shops;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Class lets arranging the shop entries.
 *
 */
public class ShopArranger {

    SQLAccess sqlAcc;

    public ShopArranger(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    /**
     * This method renumbers the shops
     *
     * @param shoKeys the key of the shops
     * @throws ComoException
     */
    public ShoData[] renumber(ShoKeyObj[] shoKeys) throws ComoException {

        ShoKeyObj key;
        ShoData shoData;
        // A transaction is begun, committed and rolled back here only when the caller has none
        // running; inside a caller's transaction, the caller decides.
        boolean inTransaction = sqlAcc.isInTransaction();
    	if (!inTransaction) {
    		sqlAcc.beginWork();
    	}

        try {
        	List<ShoData> shos = new ArrayList<ShoData>();

            // The array index becomes the new shonumi. For keys [A, B, C] with stored numbers 0,
            // 5, 2, only B is written, set to 1.
            for (int i = 0; i < shoKeys.length; i++) {
                key = shoKeys[i];

                shoData = new ShoData();
                shoData.setShokeyi(key.getShokeyi());
                shoData.setShovarkeyi(key.getShovarkeyi());
                // Keys with no row are skipped. Rows already at their index are neither written
                // nor returned, so the result holds only changed rows.
                if (DataHandler.selRow(shoData, sqlAcc) && shoData.getShonumi() != i) {
                    shoData.setShonumi(i);
                    DataHandler.updRow(shoData, sqlAcc);
                    shos.add(shoData);
                }
            }
    		if (!inTransaction) {
    			sqlAcc.commit();
    		}
    		return shos.toArray(new ShoData[shos.size()]);
        } catch (Exception e) {
    		if (!inTransaction) {
    			try {
    				// A failing rollback is ignored so that the original exception is the one
    				// passed on.
    				sqlAcc.rollBack();
    			} catch (Exception ex) {
    			}
    		}
    		// throw again if a comoex
    		if (e instanceof ComoException) {
        		throw (ComoException) e;
        	}
    		// simply wrap all other exceptions into ComoException
    		throw new ComoException("An error occurred during the rearrangement of the shop entries.", ErrorType.UNDEFINED, e);
    	}

    }

    /**
     * This method renumbers the shops in all given variants
     *
     * @param shoKeys an array of keyobjects
     * @param kavs an array of variants
     * @throws ComoException
     */
    public ShoData[] renumberInVariants(ShoKeyObj[] shoKeys, int[] kavs) throws ComoException {

        ShoKeyObj key;
        ShoData shopData;
        // Same transaction rule as in renumber.
        boolean inTransaction = sqlAcc.isInTransaction();
    	if (!inTransaction) {
    		sqlAcc.beginWork();
    	}

        try {
        	List<ShoData> shops = new ArrayList<ShoData>();
            for (int i = 0; i < shoKeys.length; i++) {
                key = shoKeys[i];

                // The key's own shovarkeyi is ignored; its index is applied in every variant of
                // kavs, and variants without the row are skipped.
                for (int j = 0; j < kavs.length; j++) {
                    // a separate data set per variant, so the result holds each updated row
                    shopData = new ShoData();
                    shopData.setShokeyi(key.getShokeyi());
                    shopData.setShovarkeyi(kavs[j]);
                    if (DataHandler.selRow(shopData, sqlAcc) && shopData.getShonumi() != i) {
                        shopData.setShonumi(i);
                        DataHandler.updRow(shopData, sqlAcc);
                        shops.add(shopData);
                    }

                }
            }
    		if (!inTransaction) {
    			sqlAcc.commit();
    		}
    		return shops.toArray(new ShoData[shops.size()]);
    	} catch (Exception e) {
    		if (!inTransaction) {
    			try {
    				sqlAcc.rollBack();
    			} catch (Exception ex) {
    			}
    		}
    		// throw again if a comoex
    		if (e instanceof ComoException) {
        		throw (ComoException) e;
        	}
    		// simply wrap all other exceptions into ComoException
    		throw new ComoException("An error occurred during the rearrangement of the shop entries.", ErrorType.UNDEFINED, e);
    	}

    }
}
