/*
 * Deletes prices together with their dependent pfl and pez rows, either for a single variant or
 * for every variant in a catalog. Each command set runs as an SqlBatch in pfl, pez, prs order, so
 * dependent rows go before the price rows. Parameters :1, :2 and :3 are bound by position as
 * article key, price number, and then either the variant key or the catalog key.
 */
package com.drasalor.lago.lfc.price;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlBatch;
import com.drasalor.common.tools.sql.SqlBatchProcessor;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

public class PriceEraser {
    /**
     * The pfl delete is limited to the Price owner type, so links with other owner types on the
     * same keys are kept.
     */
    private static SqlBatch.Cmd[] removeVariantDefs = new SqlBatch.Cmd[]{
            new SqlBatch.Cmd(
                    "DELETE FROM pfl WHERE pflobjkeyi = :1 AND pflosckeyi = :2 AND pflvarkeyi = :3 AND pfltyps = " +
                            GenericPropertyOwnerEnum.Price.value,
                    "prs/pfl"),
            new SqlBatch.Cmd(
                    "DELETE FROM pez WHERE pezartkeyi = :1 AND pezprsnums = :2 AND pezkavkeyi = :3",
                    "pez"),
            new SqlBatch.Cmd(
                    "DELETE FROM prs WHERE prsartkeyi = :1 AND prsnums = :2 AND prskavkeyi = :3",
                    "prs")
    };

    /**
     * Here :3 is a catalog key, and it selects every variant whose kav row has that kavkatkeyi.
     */
    private static SqlBatch.Cmd[] removeCatVariantsDefs = new SqlBatch.Cmd[]{
            new SqlBatch.Cmd(
                    "DELETE FROM pfl WHERE pflobjkeyi = :1 AND pflosckeyi = :2 "
                            + "AND pfltyps = " + GenericPropertyOwnerEnum.Price.value + " "
                            + "AND pflvarkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :3 )",
                    "prs/pfl"),
            new SqlBatch.Cmd(
                    "DELETE FROM pez "
                            + "WHERE pezartkeyi = :1 AND pezprsnums = :2 "
                            + "AND pezkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :3 )",
                    "pez"),
            new SqlBatch.Cmd(
                    "DELETE FROM prs "
                            + "WHERE prsartkeyi = :1 AND prsnums = :2 "
                            + "AND prskavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :3 )",
                    "prs")
    };

    private final SQLAccess sqlAcc;

    public PriceEraser(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    public void eraseVariant(PrsKeyObj priceKey) throws ComoException {

        SqlBatchProcessor p = new SqlBatchProcessor(
                new SqlBatch(removeVariantDefs),
                false);
        // The argument order must match :1, :2 and :3 in the SQL.
        p.execute(sqlAcc,
                priceKey.getPrsartkeyi(),
                priceKey.getPrsnums(),
                priceKey.getPrskavkeyi());
    }

    public void eraseAllVariants(int priceArtKey, short priceNum, KatKeyObj katKey) throws ComoException {
        SqlBatchProcessor p = new SqlBatchProcessor(
                new SqlBatch(removeCatVariantsDefs),
                false);
        // Example: article 5, number 2 and catalog 9 remove the pfl, pez and prs rows for price 2
        // of article 5 on every variant of catalog 9.
        p.execute(sqlAcc,
                priceArtKey, priceNum, katKey.getKatkeyi());
    }
}
