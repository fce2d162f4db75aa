/*
 * Answers type-key lookups for the Trados import by querying the database and wrapping each result
 * in a key object, and hands back the master data accessor supplied at construction. Each lookup
 * runs compile, bind, execute and fetch in that order on the one shared SQLAccess, so every call
 * replaces the statement state left by the one before.
 */
package com.drasalor.lago.lfc.export.trados;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

public class DefaultTradosDataProvider implements ITradosDataProvider {
    private final SQLAccess sqlAcc;
    private final IMasterDataAccessor masterData;

    public DefaultTradosDataProvider(final SQLAccess sqlAcc, final IMasterDataAccessor masterData) {
        this.sqlAcc = sqlAcc;
        this.masterData = masterData;
    }

    @Override
    public IMasterDataAccessor getMasterData() {
        return this.masterData;
    }

    @Override
    public AtyKeyObj getArticleTypeKey(final int artkeyi) throws ComoException {
        this.sqlAcc.compile("SELECT DISTINCT artatykeyi FROM art WHERE artkeyi = :1");
        this.sqlAcc.bind(0, artkeyi);
        this.sqlAcc.execute();

        int atykeyi = 0;

        // Keeps the value of the last fetched row. With no matching row the key stays 0, so an
        // unknown artkeyi yields AtyKeyObj(0) rather than an error.
        while (this.sqlAcc.fetch()) {
            atykeyi = this.sqlAcc.getLongValue(0);
        }

        return new AtyKeyObj(atykeyi);
    }

    @Override
    public KtyKeyObj getCatalogTypeKey(final int katkeyi) throws ComoException {
        this.sqlAcc.compile("SELECT katktykeyi FROM kat WHERE katkeyi = :1");
        this.sqlAcc.bind(0, katkeyi);
        this.sqlAcc.execute();

        int ktykeyi = 0;

        // Same rule as the article lookup: no row leaves the catalog type key at 0.
        while (this.sqlAcc.fetch()) {
            ktykeyi = this.sqlAcc.getLongValue(0);
        }

        return new KtyKeyObj(ktykeyi);
    }
}
