/*
 * Answers the three database questions that PriceNumberAllocator asks when it numbers prices, each
 * with one SELECT on the shared SQLAccess. Every method runs compile, bind, execute, fetch and
 * endSelect in that order, so one call must finish before the next call starts on the same access
 * object.
 */
package com.drasalor.lago.lfc.price.number;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.PrsKeyObj;

public class PriceNumberAllocatorDataProvider implements IPriceNumberAllocatorDataProvider {

    private final SQLAccess sqlAcc;

    public PriceNumberAllocatorDataProvider(final SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    @Override
    public boolean isOfSameCatalog(final PrsKeyObj sourcePriceKey, final PrsKeyObj targetPriceKey) throws ComoException {
        // Bind index 0 fills :1 and index 1 fills :2. Counting distinct kavkatkeyi gives 1 when
        // every matched kav row carries the same kavkatkeyi, which includes the case where both
        // prices have the same prskavkeyi.
        this.sqlAcc.compile("SELECT COUNT( DISTINCT kavkatkeyi ) FROM kav WHERE kavkeyi = :1 OR kavkeyi = :2");
        this.sqlAcc.bind(0, sourcePriceKey.getPrskavkeyi());
        this.sqlAcc.bind(1, targetPriceKey.getPrskavkeyi());

        this.sqlAcc.execute();
        this.sqlAcc.fetch();
        final int count = this.sqlAcc.getLongValue(0);
        this.sqlAcc.endSelect();

        return (count == 1);
    }

    @Override
    public short getMaxPriceNumber(final PrsKeyObj priceKey) throws ComoException {
        this.sqlAcc.compile("SELECT MAX( prsnums ) FROM prs WHERE prsartkeyi = :1");
        this.sqlAcc.bind(0, priceKey.getPrsartkeyi());

        this.sqlAcc.execute();
        // Stays 0 when fetch returns no row; PriceNumberAllocator.getPriceNumber adds one, so that
        // article's first number becomes 1.
        short priceNumber = 0;
        if (this.sqlAcc.fetch()) {
            priceNumber = this.sqlAcc.getShortValue(0);
        }
        this.sqlAcc.endSelect();

        return priceNumber;
    }

    @Override
    public boolean exists(final PrsKeyObj priceKey) throws ComoException {
        this.sqlAcc.compile(
            "SELECT COUNT( 1 ) FROM prs WHERE prsartkeyi = :1 AND prskavkeyi = :2 AND prsnums = :3");
        this.sqlAcc.bind(0, priceKey.getPrsartkeyi());
        this.sqlAcc.bind(1, priceKey.getPrskavkeyi());
        this.sqlAcc.bind(2, priceKey.getPrsnums());

        this.sqlAcc.execute();
        this.sqlAcc.fetch();
        final int count = this.sqlAcc.getLongValue(0);
        this.sqlAcc.endSelect();

        // True when at least one row matches all three key parts: article, prskavkeyi and price
        // number.
        return (count > 0);
    }

}
